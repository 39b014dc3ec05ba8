/*
 * Builds a bottom strip as an internal frame without a title bar, showing connection state on the
 * left, the latest status or error message in the middle, and a clock and a new-messages label on
 * the right. The constructor registers it with the dispatcher for message status, error and
 * connection events, and each event reaches the labels on the event dispatch thread. Two loops run
 * on pool threads until their shutdown flag is set: one rewrites the clock every second, and the
 * other checks once a minute and clears a message older than a minute. They share
 * messageStatusUpdate, the time the message was last set. Connection codes 101 and 102 select the
 * online and offline icons and texts.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.FixedInternalFrame;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.event.ErrorEvent;
import com.telnorix.irc.event.ErrorListener;
import com.telnorix.irc.event.MessageStatusEvent;
import com.telnorix.irc.event.MessageStatusListener;
import com.telnorix.irc.event.NetConnectionEvent;
import com.telnorix.irc.event.NetConnectionListener;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.tools.tpool.ThreadPool;
import com.telnorix.util.DateUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.MatteBorder;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * This class implements status bar using JLabel and it shows connection status
 * in status bar. It also shows any errors.
 */
public class StatusBar extends FixedInternalFrame implements MessageStatusListener, ErrorListener,
        NetConnectionListener {
    JLabel messageStatus;

    JLabel connectionStatus;

    JLabel timeL;

    JLabel newMessages;

    /**
     * 0 while the message label is empty; written on the event thread and read by the eraser
     * thread.
     */
    long messageStatusUpdate;

    /**
     * Because it checks only once a minute, a message stays between just over one and just under
     * two minutes: set 1 s after a check, it is 59 s old at the next check and is cleared at the
     * one after, 119 s old.
     */
    class MessageStatusEraser implements Runnable {
        boolean shutdown;

        public void run() {
            while (!shutdown) {
                try {
                    // A zero timestamp means there is nothing to clear.
                    if (messageStatusUpdate != 0
                            && System.currentTimeMillis() - messageStatusUpdate > 1000 * 60) {
                        clearMessageStatus();
                    }
                    // Exceptions, an interrupted sleep included, are swallowed, so the loop ends
                    // only through shutdown.
                    Thread.currentThread().sleep(1000 * 60);
                } catch (Throwable e) {                    
                }
            }
        }

        void shutdown() {
            shutdown = true;
        }
    }

    /**
     * Writes the formatted day and time, with the full date as tooltip, once a second.
     */
    class TimeUpdater implements Runnable {
        boolean shutdown;

        public void run() {
            while (!shutdown) {
                try {
                    Date date = new Date();
                    timeL.setText(DateUtil.DAY_AND_TIME.format(date));
                    timeL.setToolTipText(date.toString());
                    Thread.currentThread().sleep(1000);
                } catch (Throwable e) {
                }
            }
        }

        void shutdown() {
            shutdown = true;
        }
    }

    /**
     * Constructor.
     */
    public StatusBar() {
        super("", false, false, false, false, 0, 95, 100, 5);
        setRequestFocusEnabled(true);
        this.setVisible(true);
        ((BasicInternalFrameUI) this.getUI()).setNorthPane(null);

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        this.setBorder(new BevelBorder(BevelBorder.LOWERED));

        connectionStatus = new JLabel();
        connectionStatus.setBorder(BorderFactory.createEtchedBorder());
        connectionStatus.setHorizontalAlignment(SwingConstants.CENTER);
        contentPane.add(connectionStatus, BorderLayout.WEST);

        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout());
        panel.add(new JSeparator(SwingConstants.VERTICAL));
        messageStatus = new JLabel();
        messageStatus.setBorder(BorderFactory.createEtchedBorder());
        messageStatus.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(messageStatus);
        panel.add(new JSeparator(SwingConstants.VERTICAL));
        contentPane.add(panel, BorderLayout.CENTER);

        panel = new JPanel();
        panel.setLayout(new FlowLayout());

        timeL = new JLabel();
        timeL.setBorder(new MatteBorder(1, 1, 2, 2, Color.black));
        timeL.setHorizontalAlignment(SwingConstants.RIGHT);
        panel.add(timeL);
        panel.add(new JSeparator(SwingConstants.VERTICAL));

        newMessages = new JLabel();
        newMessages.setBorder(new MatteBorder(1, 1, 2, 2, Color.black));
        newMessages.setHorizontalAlignment(SwingConstants.RIGHT);
        panel.add(newMessages);

        contentPane.add(panel, BorderLayout.EAST);

        ThreadPool.getDefaultThreadPool().allocateThread(new TimeUpdater());

        ThreadPool.getDefaultThreadPool().allocateThread(
                new MessageStatusEraser());
        // 102: offline
        this.setNetConnectionStatus(102);

        // Registered last, after every label exists, so an event arriving immediately finds the
        // labels built.
        DispatcherSupport.getInstance().addMessageStatusListener(this);
        DispatcherSupport.getInstance().addErrorListener(this);
        DispatcherSupport.getInstance().addNetConnectionListener(this);
    }

    /**
     * A new look and feel brings the title bar back; the status bar has none.
     */
    public void updateUI() {
        super.updateUI();
        ((BasicInternalFrameUI) getUI()).setNorthPane(null);
    }

    /**
     * @param message
     *            status message
     */
    public void setMessageStatus(final String message) {
        // Runs inline on the event thread and otherwise queues the same three updates. The
        // timestamp is taken when the label actually changes, which starts the eraser's one-minute
        // count.
        if (SwingUtilities.isEventDispatchThread()) {
            messageStatus.setText(message);
            messageStatus.setToolTipText(message);
            messageStatusUpdate = System.currentTimeMillis();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    messageStatus.setText(message);
                    messageStatus.setToolTipText(message);
                    messageStatusUpdate = System.currentTimeMillis();
                }
            });
        }
    }

    /**
     * Clears the status message.
     */
    public void clearMessageStatus() {
        // A zero timestamp stops the eraser from clearing again until a new message is set.
        if (SwingUtilities.isEventDispatchThread()) {
            messageStatus.setToolTipText("");
            messageStatus.setText("");
            messageStatusUpdate = 0;
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    messageStatus.setToolTipText("");
                    messageStatus.setText("");
                    messageStatusUpdate = 0;
                }
            });
        }
    }

    /**
     * This method sets status message with appropriate icon.
     * 
     * @param status
     *            connection status
     */
    public void setNetConnectionStatus(final int status) {
        // Same thread hand-off as setMessageStatus, so connection codes may arrive from any
        // thread.
        if (SwingUtilities.isEventDispatchThread()) {
            _setNetConnectionStatus(status);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    _setNetConnectionStatus(status);
                }
            });
        }
    }

    /**
     * This method sets status message with appropriate icon.
     * 
     * @param status
     *            connection status
     */
    protected void _setNetConnectionStatus(final int status) {

        // Only 101 and 102 set an icon and tooltip; any other code blanks the text but leaves the
        // previous icon and tooltip in place.
        switch (status) {
        case 101: // online
            // The icon is loaded from the classpath on each status change.
            connectionStatus.setIcon(new ImageIcon(getClass().getResource(
                    "/resources/images/connect.gif")));
            connectionStatus.setText(ConfigManager.getInstance()
                    .getString("plexirc.gui.online"));
            connectionStatus.setToolTipText(ConfigManager.getInstance()
                    .getString("plexirc.gui.onlineDesc"));
            break;
        case 102: // offline
            connectionStatus.setIcon(new ImageIcon(getClass().getResource(
                    "/resources/images/disconnect.gif")));
            connectionStatus.setText(ConfigManager.getInstance()
                    .getString("plexirc.gui.offline"));
            connectionStatus.setToolTipText(ConfigManager.getInstance()
                    .getString("plexirc.gui.offlineDesc"));
            break;
        default:
            connectionStatus.setText("");
            break;
        }
    }

    /**
     * This method handles message status events.
     * 
     * @param event
     */
    public void messageStatus(final MessageStatusEvent event) {
        // Moving to the event thread here lets setMessageStatus run its updates inline instead of
        // queuing them again.
        if (SwingUtilities.isEventDispatchThread()) {
            setMessageStatus(event.getMessage());
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    setMessageStatus(event.getMessage());
                }
            });
        }
    }

    /**
     * @see com.telnorix.irc.event.ErrorListener#handleError
     */
    public void handleError(final ErrorEvent event) {
        if (SwingUtilities.isEventDispatchThread()) {
            // Errors share the message label with status messages, so the eraser also clears an
            // error after one to two minutes.
            setMessageStatus(event.message);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    setMessageStatus(event.message);
                }
            });
        }
    }

    /**
     * @see com.telnorix.irc.event.NetConnectionListener#connectionChanged
     */
    public void connectionChanged(final NetConnectionEvent event) {
        if (SwingUtilities.isEventDispatchThread()) {
            // The event type is passed on as the connection code, so only types 101 and 102 show
            // an icon.
            setNetConnectionStatus(event.getType());
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    setNetConnectionStatus(event.getType());
                }
            });
        }
    }
}
