package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.Server;
import com.telnorix.irc.util.LongTaskManager;
import com.telnorix.tools.tpool.ThreadPool;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Provides support for message dispatcher model.
 */
public class DispatcherSupport implements FocusListener {
   /**
    * Each key below selects one listener Vector in lookupTable; the fire methods cast every
    * element to the interface matching its key, so only that type may be stored under it.
    */
   public static final String FOCUS_LISTENER = "FocusListener";

   public static final String LONG_TASK_LISTENER = "LongTaskListener";

   public static final String ERROR_LISTENER = "ErrorListener";

   public static final String CONNECTION_LISTENER = "NetConnectionListener";

   public static final String MESSAGE_STATUS_LISTENER = "MessageStatusListener";

   public static final String CLIPBOARD_SELECTION_LISTENER = "ClipboardSelectionListener";

   public static final String USER_CHANGE_LISTENER = "UserChangeListener";

   public static final String SERVER_CHANGE_LISTENER = "ServerChangeListener";

   public static final String CHANNEL_CHANGE_LISTENER = "ChannelChangeListener";

   /**
    * Maps each key to a Vector of listeners; the synchronized accessors below guard it, and a
    * Vector is created on first lookup of its key.
    */
   private Hashtable lookupTable = new Hashtable();

   private static DispatcherSupport instance;

   /**
    * The next getInstance call builds a new dispatcher with an empty table; listeners registered
    * on the old one are not carried over, and components passed to addFocusableComponent stay
    * wired to the old one.
    */
   public static synchronized void reset() {
      instance = null;
   }

   /**
    * Synchronized so concurrent first calls all get the same instance.
    */
   public static synchronized DispatcherSupport getInstance() {
      if (instance == null)
         instance = new DispatcherSupport();
      return instance;
   }

   private DispatcherSupport() {
   }

   /**
    * adds generic listener if component has focus session.
    */
   public void addFocusableComponent(Component comp) {
      // The dispatcher itself becomes the component's AWT focus listener and forwards its focus
      // events to every registered FocusListener.
      comp.addFocusListener(this);
   }

   /**
    * Adds a listener for focus session management.
    */
   public void addFocusListener(FocusListener l) {
      addListener(FOCUS_LISTENER, l);
   }

   /**
    * Removes a listener for focus session management.
    */
   public void removeFocusListener(FocusListener l) {
      removeListener(FOCUS_LISTENER, l);
   }

   /**
    * Invoked when a Component gains the keyboard focus.
    */
   public void focusGained(final FocusEvent evt) {
      // Delivery runs in a Runnable on the default thread pool rather than in this AWT callback;
      // the same FocusEvent object reaches every listener.
      ThreadPool.getDefaultThreadPool().allocateThread(new Runnable() {
         public void run() {
            // Iterates a snapshot, so listeners added or removed during delivery take effect only
            // for later events.
            Enumeration e = getListenersCopy(FOCUS_LISTENER).elements();
            while (e.hasMoreElements())
               ((FocusListener) e.nextElement()).focusGained(evt);
         }
      });
   }

   /**
    * Invoked when a Component loses the keyboard focus.
    */
   public void focusLost(final FocusEvent evt) {
      ThreadPool.getDefaultThreadPool().allocateThread(new Runnable() {
         public void run() {
            Enumeration e = getListenersCopy(FOCUS_LISTENER).elements();
            while (e.hasMoreElements())
               ((FocusListener) e.nextElement()).focusLost(evt);
         }
      });
   }

   /**
    * Adds LongTaskListener for the event.
    */
   public void addLongTaskListener(LongTaskListener l) {
      addListener(LONG_TASK_LISTENER, l);
   }

   /**
    * Removes LongTaskListener for the event.
    */
   public void removeLongTaskListener(LongTaskListener l) {
      removeListener(LONG_TASK_LISTENER, l);
   }

   /**
    * Fires LongTaskEvent.
    * 
    * @param type -
    *           task state
    * @param taskEntry -
    *           task entry
    */
   public void fireLongTaskEvent(int type, LongTaskManager.TaskEntry taskEntry) {
      // Uses this dispatcher as the event source; every two-argument fire method below does the
      // same.
      fireLongTaskEvent(new LongTaskEvent(this, type, taskEntry));
   }

   /**
    * Fires LongTaskEvent in separate thread.
    * 
    * @param evt -
    *           LongTaskEvent
    */
   public void fireLongTaskEvent(final LongTaskEvent evt) {
      // Listeners are called one after another in registration order inside one pool task; an
      // exception from one skips the rest for this event.
      ThreadPool.getDefaultThreadPool().allocateThread(new Runnable() {
         public void run() {
            Enumeration e = getListenersCopy(LONG_TASK_LISTENER).elements();
            while (e.hasMoreElements()) {
               ((LongTaskListener) e.nextElement()).longTask(evt);
            }
         }
      });
   }

   /**
    * Adds ErrorListener for the event.
    */
   public void addErrorListener(ErrorListener l) {
      addListener(ERROR_LISTENER, l);
   }

   /**
    * Removes ErrorListener for the event.
    */
   public void removeErrorListener(ErrorListener l) {
      removeListener(ERROR_LISTENER, l);
   }

   /**
    * Fires ErrorEvent.
    * 
    * @param msg -
    *           message if any
    * @param exception -
    *           exception; may be null
    */
   public void fireErrorEvent(String msg, Throwable exception) {
      // exception may be null; msg is passed through as given.
      fireErrorEvent(new ErrorEvent(this, msg, exception));
   }

   /**
    * Fires ErrorEvent in separate thread.
    * 
    * @param evt -
    *           ErrorEvent
    */
   public void fireErrorEvent(final ErrorEvent evt) {
      ThreadPool.getDefaultThreadPool().allocateThread(new Runnable() {
         public void run() {
            Enumeration e = getListenersCopy(ERROR_LISTENER).elements();
            while (e.hasMoreElements()) {
               ((ErrorListener) e.nextElement()).handleError(evt);
            }
         }
      });
   }

   /**
    * Adds NetConnectionListener for the event.
    */
   public void addNetConnectionListener(NetConnectionListener l) {
      addListener(CONNECTION_LISTENER, l);
   }

   /**
    * Removes NetConnectionListener for the event.
    */
   public void removeNetConnectionListener(NetConnectionListener l) {
      removeListener(CONNECTION_LISTENER, l);
   }

   /**
    * Fires NetConnectionEvent.
    * 
    * @param type -
    *           connection state
    */
   public void fireNetConnectionEvent(int type) {
      fireNetConnectionEvent(new NetConnectionEvent(this, type));
   }

   /**
    * Fires NetConnectionEvent in separate thread.
    * 
    * @param evt -
    *           NetConnectionEvent
    */
   public void fireNetConnectionEvent(final NetConnectionEvent evt) {
      ThreadPool.getDefaultThreadPool().allocateThread(new Runnable() {
         public void run() {
            Vector v = getListenersCopy(CONNECTION_LISTENER);
            // Logs the size of the snapshot, i.e. how many listeners this event will reach.
            ApplicationModel.getInstance().debug(
                  "DispatcherSupport.fireNetConnectionEvent(" + evt
                        + ") listeners " + v.size());
            Enumeration e = v.elements();
            while (e.hasMoreElements()) {
               ((NetConnectionListener) e.nextElement()).connectionChanged(evt);
            }
         }
      });
   }

   /**
    * Adds ClipboardSelectionListener for the event.
    */
   public void addClipboardSelectionListener(ClipboardSelectionListener l) {
      addListener(CLIPBOARD_SELECTION_LISTENER, l);
   }

   /**
    * Removes ClipboardSelectionListener for the event.
    */
   public void removeClipboardSelectionListener(ClipboardSelectionListener l) {
      removeListener(CLIPBOARD_SELECTION_LISTENER, l);
   }

   /**
    * Fires ClipboardSelectionEvent.
    * 
    * @param type -
    *           selection state
    * @param selection -
    *           selected text
    */
   public void fireClipboardSelectionEvent(int type, String selection) {
      fireClipboardSelectionEvent(new ClipboardSelectionEvent(this, type,
            selection));
   }

   /**
    * Fires ClipboardSelectionEvent in separate thread.
    * 
    * @param evt -
    *           ClipboardSelectionEvent
    */
   public void fireClipboardSelectionEvent(final ClipboardSelectionEvent evt) {
      ThreadPool.getDefaultThreadPool().allocateThread(new Runnable() {
         public void run() {
            Enumeration e = getListenersCopy(CLIPBOARD_SELECTION_LISTENER)
                  .elements();
            while (e.hasMoreElements()) {
               ((ClipboardSelectionListener) e.nextElement())
                     .clipboardSelection(evt);
            }
         }
      });
   }

   /**
    * Adds MessageStatusListener for the event.
    */
   public void addMessageStatusListener(MessageStatusListener l) {
      addListener(MESSAGE_STATUS_LISTENER, l);
   }

   /**
    * Removes MessageStatusListener for the event.
    */
   public void removeMessageStatusListener(MessageStatusListener l) {
      removeListener(MESSAGE_STATUS_LISTENER, l);
   }

   /**
    * Fires MessageStatusEvent.
    * 
    * @param status -
    *           status message
    */
   public void fireMessageStatusEvent(String status) {
      fireMessageStatusEvent(new MessageStatusEvent(this, status));
   }

   /**
    * Fires MessageStatusEvent in separate thread.
    * 
    * @param evt -
    *           MessageStatusEvent
    */
   public void fireMessageStatusEvent(final MessageStatusEvent evt) {
      ThreadPool.getDefaultThreadPool().allocateThread(new Runnable() {
         public void run() {
            Enumeration e = getListenersCopy(MESSAGE_STATUS_LISTENER)
                  .elements();
            while (e.hasMoreElements()) {
               ((MessageStatusListener) e.nextElement()).messageStatus(evt);
            }
         }
      });
   }

   /**
    * Adds UserChangeListener for the event.
    */
   public void addUserChangeListener(UserChangeListener l) {
      addListener(USER_CHANGE_LISTENER, l);
   }

   /**
    * Removes UserChangeListener for the event.
    */
   public void removeUserChangeListener(UserChangeListener l) {
      removeListener(USER_CHANGE_LISTENER, l);
   }

   /**
    * Fires UserChangeEvent.
    * 
    * @param type -
    *           state
    * @param olduser -
    *           User if any
    * @param user -
    *           new User if any
    */
   public void fireUserChangeEvent(int type, String olduser, String user) {
      fireUserChangeEvent(new UserChangeEvent(this, type, olduser, user));
   }

   /**
    * Fires UserChangeEvent in separate thread.
    * 
    * @param evt -
    *           UserChangeEvent
    */
   public void fireUserChangeEvent(final UserChangeEvent evt) {
      ThreadPool.getDefaultThreadPool().allocateThread(new Runnable() {
         public void run() {
            Enumeration e = getListenersCopy(USER_CHANGE_LISTENER).elements();
            while (e.hasMoreElements()) {
               ((UserChangeListener) e.nextElement()).userChanged(evt);
            }
         }
      });
   }

   /**
    * Adds ServerChangeListener for the event.
    */
   public void addServerChangeListener(ServerChangeListener l) {
      addListener(SERVER_CHANGE_LISTENER, l);
   }

   /**
    * Removes ServerChangeListener for the event.
    */
   public void removeServerChangeListener(ServerChangeListener l) {
      removeListener(SERVER_CHANGE_LISTENER, l);
   }

   /**
    * Fires ServerChangeEvent.
    * 
    * @param type -
    *           state
    * @param server -
    *           Server if any
    */
   public void fireServerChangeEvent(int type, Server server) {
      fireServerChangeEvent(new ServerChangeEvent(this, type, server));
   }

   /**
    * Fires ServerChangeEvent in separate thread.
    * 
    * @param evt -
    *           ServerChangeEvent
    */
   public void fireServerChangeEvent(final ServerChangeEvent evt) {
      ThreadPool.getDefaultThreadPool().allocateThread(new Runnable() {
         public void run() {
            Vector v = getListenersCopy(SERVER_CHANGE_LISTENER);
            ApplicationModel.getInstance().debug(
                  "DispatcherSupport.fireServerChangeEvent(" + evt
                        + ") listeners " + v.size());
            Enumeration e = v.elements();
            while (e.hasMoreElements()) {
               ((ServerChangeListener) e.nextElement()).serverChanged(evt);
            }
         }
      });
   }

   /**
    * Adds ChannelChangeListener for the event.
    */
   public void addChannelChangeListener(ChannelChangeListener l) {
      addListener(CHANNEL_CHANGE_LISTENER, l);
   }

   /**
    * Removes ChannelChangeListener for the event.
    */
   public void removeChannelChangeListener(ChannelChangeListener l) {
      removeListener(CHANNEL_CHANGE_LISTENER, l);
   }

   /**
    * Fires ChannelChangeEvent.
    * 
    * @param type -
    *           event type
    * @param channel -
    *           channel or null
    */
   public void fireChannelChangeEvent(int type, String channel) {
      fireChannelChangeEvent(new ChannelChangeEvent(this, type, channel));
   }

   /**
    * Fires ChannelChangeEvent in separate thread.
    * 
    * @param evt -
    *           ChannelChangeEvent
    */
   public void fireChannelChangeEvent(final ChannelChangeEvent evt) {
      ThreadPool.getDefaultThreadPool().allocateThread(new Runnable() {
         public void run() {
            Enumeration e = getListenersCopy(CHANNEL_CHANGE_LISTENER)
                  .elements();
            while (e.hasMoreElements()) {
               ((ChannelChangeListener) e.nextElement()).channelChanged(evt);
            }
         }
      });
   }

   /**
    * returns listeners associated with the key.
    */
   protected synchronized Vector getListeners(String key) {
      // Never returns null: an absent key gets a new empty Vector stored in the table, so later
      // adds reach that same Vector.
      Vector v = (Vector) lookupTable.get(key);
      if (v == null) {
         v = new Vector();
         lookupTable.put(key, v);
      }
      return v;
   }

   /**
    * returns copy of listeners associated with the key.
    */
   protected synchronized Vector getListenersCopy(String key) {
      // Shallow clone taken under the lock; the fire loops iterate it unlocked, so a listener may
      // add or remove listeners without disturbing the running loop.
      return (Vector) getListeners(key).clone();
   }

   /**
    * add listener associated with key.
    */
   protected synchronized void addListener(String key, Object l) {
      Vector v = getListeners(key);
      // Duplicates by equals are ignored, so registering the same listener twice still delivers
      // once per event.
      if (v.indexOf(l) == -1)
         v.addElement(l);
   }

   /**
    * removes listener associated with key.
    */
   protected synchronized void removeListener(String key, Object l) {
      Vector v = getListeners(key);
      // At most one entry can match because addListener rejects duplicates; removing an absent
      // listener does nothing.
      int index = v.indexOf(l);
      if (index != -1)
         v.removeElementAt(index);
   }
}
