/*
 * Builds the client's main window: a menu bar and toolbar above a multi-document desktop that
 * holds internal frames for the console, friends list, license text, channels, queries and DCC
 * chats. The constructor checks the license and lays out the panel behind a splash screen. It then
 * queues showGUI on the event thread, which mounts the panel in the frame, restores the saved
 * bounds, installs an error dialog, and runs the startup dialogs and auto-connect. Every frame
 * passes through addInternalFrame, which tracks it in iframes until it closes. Per-kind tables,
 * keyed by channel name, target or chat object, let a repeat request reuse a frame that is already
 * open.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.MdiDesktopPane;
import com.telnorix.gui.Nagware;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.Channel;
import com.telnorix.irc.Server;
import com.telnorix.irc.dcc.DccChat;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.event.ErrorEvent;
import com.telnorix.irc.event.ErrorListener;
import com.telnorix.irc.event.ServerChangeEvent;
import com.telnorix.irc.event.ServerChangeListener;
import com.telnorix.irc.license.LicenseManager;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.license.IllegalLicenseException;
import com.telnorix.license.LicenseExpireException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Implements ServerChangeListener so it can react to server events once showGUI registers it, and
 * ComponentListener so that moves and resizes of the host frame are saved to the configuration.
 */
public class IrcDesktop extends JPanel implements ServerChangeListener,
        ComponentListener {

    /**
     * Desktop pane that receives every internal frame and the status bar.
     */
    private MdiDesktopPane desktop;

    /**
     * Host window: the constructor listens to it for moves and resizes, and showGUI places this
     * panel in its content pane and makes it visible.
     */
    private JFrame frame;

    private JMenuBar menuBar;

    private JToolBar toolbar;

    private JPanel popup;

    /**
     * Application size read from the configuration at construction; it is used as this panel's
     * preferred size and passed to refit on the status bar and the friends frame.
     */
    private Dimension screenSize;

    /**
     * The status bar is added straight to the desktop rather than through addInternalFrame, so it
     * never appears in iframes.
     */
    private StatusBar statusFrame;

    /**
     * The console, friends and license frames are each kept as a single instance that is non-null
     * only while open: the matching create method shows an existing one, and its close listener
     * sets the field back to null.
     */
    private ConsoleFrame consoleFrame;

    private FriendsFrame friendsFrame;

    private HtmlViewer licenseFrame;

    private JMenuItem iframesMenu;

    /**
     * Frames added through addInternalFrame, in order of addition; an entry leaves when its frame
     * closes or through removeInternalFrame.
     */
    private Vector iframes;

    /**
     * Channel frames keyed by channel name.
     */
    private Hashtable channelFrames;

    /**
     * DCC chat frames keyed by the DccChat object itself, so lookups rely on that class's equals
     * and hashCode.
     */
    private Hashtable dccChatFrames;

    /**
     * Query frames keyed by target.
     */
    private Hashtable queryChatFrames;
    /**
     * Assigned only in showGUI, and only when the license is a demo license.
     */
    private Nagware nagware;

    /**
     * Builds the layout in stages while advancing the splash screen from 10 to 80, and throws a
     * license exception if the license is still invalid after one registration attempt.
     */
    public IrcDesktop(JFrame frame) throws IllegalLicenseException,
            LicenseExpireException {
        try {

            // Option pane button labels are replaced with localized text from the configuration
            // before any dialog is built.
            UIManager.put("OptionPane.yesButtonText", ConfigManager
                    .getInstance().getString("plexirc.gui.yes"));
            UIManager.put("OptionPane.noButtonText", ConfigManager
                    .getInstance().getString("plexirc.gui.no"));
            UIManager.put("OptionPane.okButtonText", ConfigManager
                    .getInstance().getString("plexirc.gui.ok"));
            UIManager.put("OptionPane.cancelButtonText", ConfigManager
                    .getInstance().getString("plexirc.gui.cancel"));
            this.frame = frame;
            // Lets componentMoved and componentResized persist the frame's location and size from
            // now on.
            this.frame.addComponentListener(this);
            // Final so that the runnable queued at the end can set it to 100 and destroy it.
            final SplashScreen splash = new SplashScreen();
            setLayout(new BorderLayout());
            this.screenSize = ConfigManager.getInstance().getAppSize();
            setPreferredSize(screenSize);

            // create menu and toolbar
            JPanel menubarPanel = new JPanel();
            // The menu bar goes in NORTH of this holder and the toolbar panel in SOUTH; the holder
            // itself sits at the top of this panel.
            menubarPanel.setLayout(new BorderLayout());
            add(menubarPanel, BorderLayout.NORTH);

            splash.updateProgress(10);
            splash
                    .setProgressString(ConfigManager.getInstance().getString(
                            "plexirc.gui.check_license"));
            // make sure that we have valid license
            for (int i = 0; i < 2; i++) {
                try {
                    LicenseManager.getInstance().checkLicense();
                } catch (IllegalLicenseException e) {
                    if (i == 0) {
                        new Registration().showDialog();
                    } else {
                        // The outer catch passes this exception on unchanged.
                        throw e;
                    }
                } catch (LicenseExpireException e) {
                    if (i == 0) {
                        new Registration().showDialog();
                    } else {
                        throw e;
                    }
                }
            }
            splash.updateProgress(20);
            splash
                    .setProgressString(ConfigManager.getInstance().getString(
                            "plexirc.gui.loading_menu"));
            menuBar = new IrcMenu();
            menubarPanel.add(menuBar, BorderLayout.NORTH);

            JPanel panel = new JPanel();
            // The FlowLayout places the toolbar at the left edge, inside the lowered bevel border.
            panel.setLayout(new FlowLayout(FlowLayout.LEFT));
            panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            splash.updateProgress(40);
            splash.setProgressString(ConfigManager.getInstance().getString(
                    "plexirc.gui.loading_toolbar"));
            toolbar = new IrcToolbar();
            panel.add(toolbar, BorderLayout.CENTER);
            menubarPanel.add(panel, BorderLayout.SOUTH);

            splash.updateProgress(60);
            splash.setProgressString(ConfigManager.getInstance().getString(
                    "plexirc.gui.loading_desktop"));
            desktop = new MdiDesktopPane();
            add(desktop, BorderLayout.CENTER);

            // These collections must exist before showGUI calls createFriendsFrame, which goes
            // through addInternalFrame.
            iframes = new Vector();
            channelFrames = new Hashtable();
            dccChatFrames = new Hashtable();
            queryChatFrames = new Hashtable();
            splash.updateProgress(80);
            splash.setProgressString(ConfigManager.getInstance().getString(
                    "plexirc.gui.loading_status_frame"));
            // Puts the status bar at desktop index 0 directly, bypassing the iframes bookkeeping.
            createStatusFrame();
            // Queued on the event thread, so it runs only after the constructor has returned; the
            // frame stays hidden until showGUI runs there.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    splash.updateProgress(100);
                    splash.setProgressString(ConfigManager.getInstance()
                            .getString("plexirc.gui.finished_loading"));
                    splash.destroy();
                    showGUI();
                }
            });
        } catch (LicenseExpireException e) {
            throw e;
        } catch (IllegalLicenseException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            // Any other Throwable, including an Error, is printed to standard output and rethrown
            // as a RuntimeException that keeps only its toString text, not the original as its
            // cause.
            e.printStackTrace(System.out);
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * Shows the console, creating it on first use; while one is open, a repeat call only focuses
     * and shows it.
     */
    public void createConsoleFrame() {
        if (consoleFrame != null) {
            consoleFrame.requestFocus();
            consoleFrame.show();
            return;
        }

        consoleFrame = new ConsoleFrame();
        // Only the closed event acts: clearing the field lets the next call build a fresh console
        // instead of showing a closed frame.
        InternalFrameListener listener = new InternalFrameListener() {

            public void internalFrameActivated(InternalFrameEvent e) {
            }

            public void internalFrameClosed(InternalFrameEvent e) {
                consoleFrame = null;
            }

            public void internalFrameClosing(InternalFrameEvent e) {
            }

            public void internalFrameDeactivated(InternalFrameEvent e) {
            }

            public void internalFrameDeiconified(InternalFrameEvent e) {
            }

            public void internalFrameIconified(InternalFrameEvent e) {
            }

            public void internalFrameOpened(InternalFrameEvent e) {
            }

        };
        consoleFrame.addInternalFrameListener(listener);
        // addInternalFrame attaches its own close listener as well, so on close both the field and
        // the iframes entry are cleared.
        addInternalFrame(consoleFrame);

    }

    /**
     * Same single-instance pattern as the console; in addition, refit sizes the frame to the
     * application size before it is added. showGUI calls this once at startup.
     */
    public void createFriendsFrame() {
        if (friendsFrame != null) {
            friendsFrame.show();
            friendsFrame.requestFocus();
            return;
        }
        friendsFrame = new FriendsFrame();
        InternalFrameListener listener = new InternalFrameListener() {

            public void internalFrameActivated(InternalFrameEvent e) {
            }

            public void internalFrameClosed(InternalFrameEvent e) {
                friendsFrame = null;
            }

            public void internalFrameClosing(InternalFrameEvent e) {
            }

            public void internalFrameDeactivated(InternalFrameEvent e) {
            }

            public void internalFrameDeiconified(InternalFrameEvent e) {
            }

            public void internalFrameIconified(InternalFrameEvent e) {
            }

            public void internalFrameOpened(InternalFrameEvent e) {
            }

        };
        friendsFrame.addInternalFrameListener(listener);
        friendsFrame.refit(screenSize);
        addInternalFrame(friendsFrame);

    }

    /**
     * Opens a viewer titled with the localized license label and fills it from the bundled license
     * resource, keeping one instance as with the console.
     */
    public void createLicenseFrame() {
        if (licenseFrame != null) {
            licenseFrame.requestFocus();
            licenseFrame.show();
            return;
        }

        licenseFrame = new HtmlViewer(ConfigManager.getInstance().getString(
                "plexirc.gui.license"));
        InputStream is = this.getClass().getResourceAsStream(
                "/resources/PlexIrc/LICENSE");
        // When the resource is missing, the viewer opens empty. Any exception while reading is
        // ignored and the viewer is still shown.
        if (is != null) {
            try {
                licenseFrame.getViewerPane().read(is,
                        ConfigManager.getInstance()
                                .getString("plexirc.gui.license"));
            } catch (Exception e) {
            }
        }
        InternalFrameListener listener = new InternalFrameListener() {
            public void internalFrameActivated(InternalFrameEvent e) {
            }

            public void internalFrameClosed(InternalFrameEvent e) {
                licenseFrame = null;
            }

            public void internalFrameClosing(InternalFrameEvent e) {
            }

            public void internalFrameDeactivated(InternalFrameEvent e) {
            }

            public void internalFrameDeiconified(InternalFrameEvent e) {
            }

            public void internalFrameIconified(InternalFrameEvent e) {
            }

            public void internalFrameOpened(InternalFrameEvent e) {
            }

        };
        licenseFrame.addInternalFrameListener(listener);
        addInternalFrame(licenseFrame);
    }

    /**
     * Adds the frame at child index 0 of the desktop and appends it to iframes. If the same frame
     * is already listed, as judged by equals through Vector.indexOf, it is only focused and shown.
     */
    public synchronized void addInternalFrame(final JInternalFrame jif) {
        int found = iframes.indexOf(jif);
        if (found != -1) {
            jif.requestFocus();
            jif.show();
            return;
        }
        desktop.add(jif, 0);
        iframes.addElement(jif);
        // This close listener keeps iframes in step with the frames that are open, so getIframes
        // stops reporting a closed frame and adding it again is treated as new.
        jif.addInternalFrameListener(new InternalFrameListener() {
            public void internalFrameActivated(InternalFrameEvent e) {
            }

            public void internalFrameClosed(InternalFrameEvent e) {
                int found = iframes.indexOf(jif);
                if (found != -1) {
                    iframes.removeElementAt(found);
                }
            }

            public void internalFrameClosing(InternalFrameEvent e) {
            }

            public void internalFrameDeactivated(InternalFrameEvent e) {
            }

            public void internalFrameDeiconified(InternalFrameEvent e) {
            }

            public void internalFrameIconified(InternalFrameEvent e) {
            }

            public void internalFrameOpened(InternalFrameEvent e) {
            }
        });

    }

    /**
     * Removes only the iframes entry; nothing happens when the frame is not listed.
     */
    public void removeInternalFrame(JInternalFrame jif) {
        int found = iframes.indexOf(jif);
        if (found != -1) {
            iframes.removeElementAt(found);
        }
    }

    /**
     * Reuses the open frame for this channel name, or creates one bound to the channel that
     * getOrAddChannel returns for the name. In both cases the frame is refreshed afterwards.
     */
    public synchronized void addChannelFrame(final String channelName) {
        ChannelFrame f = (ChannelFrame) channelFrames.get(channelName);
        if (f != null) {
            f.requestFocus();
            f.show();
        } else {

            f = new ChannelFrame(ApplicationModel.getInstance()
                    .getChannelManager().getOrAddChannel(channelName));
            // Recorded before addInternalFrame, so any later call for the same name finds this
            // frame.
            channelFrames.put(channelName, f);
            addInternalFrame(f);

        }
        f.refresh();
    }

    /**
     * Clears the name from the table and the frame from iframes; an unknown name does nothing.
     */
    public void removeChannelFrame(final String channelName) {
        ChannelFrame f = (ChannelFrame) channelFrames.get(channelName);
        if (f != null) {
            channelFrames.remove(channelName);
            removeInternalFrame(f);
        }
    }

    /**
     * Keeps one frame per target. When a frame already exists, displayName, host and msg are not
     * used and the frame is only focused and shown.
     */
    public synchronized void addQueryChatFrame(String target,
            String displayName, String host, String msg) {

        QueryChatFrame f = (QueryChatFrame) queryChatFrames.get(target);

        if (f != null) {
            f.requestFocus();
            f.show();
        } else {
            f = new QueryChatFrame(target, displayName, host, msg);
            queryChatFrames.put(target, f);
            addInternalFrame(f);
        }
    }

    public synchronized boolean hasQueryChatFrame(String target) {
        return queryChatFrames.get(target) != null;
    }

    public void removeQueryChatFrame(String target) {
        QueryChatFrame f = (QueryChatFrame) queryChatFrames.get(target);
        if (f != null) {
            queryChatFrames.remove(target);
            removeInternalFrame(f);
        }
    }

    /**
     * Keeps one frame per chat object. When a frame already exists, nick is not used and the frame
     * is only focused and shown.
     */
    public synchronized void addDccChatFrame(DccChat chat, String nick) {
        DccChatFrame f = (DccChatFrame) dccChatFrames.get(chat);

        if (f != null) {
            f.requestFocus();
            f.show();
        } else {
            f = new DccChatFrame(chat, nick);
            dccChatFrames.put(chat, f);
            addInternalFrame(f);
        }
    }

    public void removeDccChatFrame(DccChat chat) {
        DccChatFrame f = (DccChatFrame) dccChatFrames.get(chat);
        if (f != null) {
            dccChatFrames.remove(chat);
            removeInternalFrame(f);
        }
    }

    public synchronized boolean hasDccChatFrame(DccChat chat) {
        return dccChatFrames.get(chat) != null;
    }

    public static void beep() {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        toolkit.beep();
    }

    /**
     * Returns the field itself, so callers see later additions and removals.
     */
    public Vector getIframes() {
        return iframes;
    }

    public Frame getFrame() {
        return frame;
    }

    public MdiDesktopPane getDesktopPane() {
        return desktop;
    }

    public void componentHidden(ComponentEvent e) {
    }

    /**
     * Stores the host frame's screen position in the same configuration value that showGUI applies
     * with setLocation.
     */
    public void componentMoved(ComponentEvent e) {
        ConfigManager.getInstance().setAppLocation(e.getComponent()
                .getLocationOnScreen());
    }

    /**
     * Stores the host frame's size, which showGUI reads back for setSize.
     */
    public void componentResized(ComponentEvent e) {
        ConfigManager.getInstance().setAppSize(e.getComponent().getSize());
    }

    public void componentShown(ComponentEvent e) {
    }

    private void createStatusFrame() {
        statusFrame = new StatusBar();
        statusFrame.refit(screenSize);
        desktop.add(statusFrame, 0);
    }

    /**
     * Acts only on type 201: for each channel marked join-on-connect, it fires a channel change
     * event of type 301 with that channel's name. Type 202 and all other types do nothing. Any
     * failure becomes an error event, which the listener installed in showGUI shows as a dialog.
     */
    public void serverChanged(ServerChangeEvent e) {

        if (e.type == 201) {
            try {
                Channel channels[] = ApplicationModel.getInstance()
                        .getChannelManager().getAll();
                for (int i = 0; i < channels.length; i++) {
                    if (channels[i].isJoinOnConnect()) {
                        // IrcImpl.setup has joined it already, with its password
                        DispatcherSupport.getInstance()
                                .fireChannelChangeEvent(
                                        301,
                                        channels[i].getName());
                    }
                }
            } catch (Throwable ex) {
                DispatcherSupport.getInstance().fireErrorEvent(
                        getClass().getName() + " failed to join channel", ex);
            }
        } else if (e.type == 202) {
        }
    } // end of serverChange

    /**
     * Runs once on the event thread after the splash is destroyed. It mounts the panel, restores
     * the saved bounds, installs the error dialog, shows the frame, and then runs the startup
     * steps in order.
     */
    private synchronized void showGUI() {
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(this, BorderLayout.CENTER);
        // the look and theme the menu applied reach the parts made before it
        SwingUtilities.updateComponentTreeUI(frame);

        frame.setLocation(ConfigManager.getInstance().getAppLocation());
        frame.setSize(ConfigManager.getInstance().getAppSize());

        // From here on, every error event becomes a modal error dialog owned by the frame: the
        // message line comes first, then the error's stack trace, and either part may be absent.
        DispatcherSupport.getInstance().addErrorListener(new ErrorListener() {
            public void handleError(ErrorEvent e) {
                try {
                    String message = "Error";
                    StringBuffer err = new StringBuffer();
                    if (e.message != null) {
                        err.append(e.message).append("\n");
                    }
                    // The stack trace is printed into a byte buffer so it can be appended to the
                    // dialog text; it is decoded with the platform default charset.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
                    PrintStream ps = new PrintStream(baos);
                    if (e.error != null) {
                        e.error.printStackTrace(ps);
                    }
                    err.append(new String(baos.toByteArray()));
                    // Exceptions while building or showing the dialog are discarded, so
                    // handleError itself never throws.
                    JOptionPane.showMessageDialog(getFrame(), err, message,
                            JOptionPane.ERROR_MESSAGE);
                } catch (Throwable t) {
                }
            } // end of handleError

        });
        // The frame is visible before the friends frame and the startup dialogs open.
        frame.setVisible(true);
        createFriendsFrame();

        // The lock screen, user wizard and tips run in that order. A failure in one skips the rest
        // of this block and is only logged.
        try {
            if (ConfigManager.getInstance().isPasswordProtect()) {
                LockScreen.lock(3, true);
            }

            // The user wizard appears only when the user manager holds no users.
            if (ApplicationModel.getInstance().getUserManager().size() == 0) {
                new UserWizard().showDialog();
            }
            if (ConfigManager.getInstance().showTips()) {
                new TipsDialog();
            }
        } catch (Throwable e) {
            ApplicationModel.getInstance().log(
                    getClass().getName() + " failed to show dialog", e);
        }

        // for auto connect
        DispatcherSupport.getInstance().addServerChangeListener(this);
        // The listener is registered before connecting, so serverChanged can receive events from
        // this connection. Connecting on startup takes precedence; the servers dialog is offered
        // only when auto-connect is off.
        if (ConfigManager.getInstance().isConnectOnStartup()) {
            try {
                // Any exception while looking up or connecting to the default server is logged,
                // and startup continues.
                Server defaultServer = ApplicationModel.getInstance()
                        .getServerManager().getDefaultServer();
                ApplicationModel.getInstance().getIrc().connect(
                        defaultServer.getName(), defaultServer.getPort());
            } catch (Throwable e) {
                ApplicationModel.getInstance().log(
                        getClass().getName() + " failed to connect", e);
            }
        } else if (ConfigManager.getInstance().isShowConnectOnStartup()) {
            try {
                new ServersPanel().showDialog();
            } catch (Throwable e) {
                ApplicationModel.getInstance().log(
                        getClass().getName() + " failed to show servers panel",
                        e);
            }
        }

        // The reminder text is filled with the licensed user's name and with the install and
        // expiry times, each converted to a Date.
        final String title = ConfigManager.getInstance().getString(
                "plexirc.gui.nagwareTitle");
        final String msg = ConfigManager.getInstance().messageFormatWithKey(
                "plexirc.gui.nagwareMessage",
                new Object[] { LicenseManager.getInstance().getUser().getName(),
                        new Date(LicenseManager.getInstance().getLicense()
                                .getInstallDate()),
                        new Date(LicenseManager.getInstance().getLicense()
                                .getExpireTime()) });
        // Only a demo license gets a Nagware instance, passing the value 20 * 60000 = 1,200,000
        // and a callback that asks the license manager again whether the license is still a demo.
        if (LicenseManager.isDemoLicense()) {
            nagware = new Nagware(
                    frame,
                    title,
                    msg,
                    "https://www.regnow.com/softsell/nph-softsell.cgi?item=YOUR_ITEM_ID&affiliate=YOUR_AFFILIATE_ID",
                    20 * 60000, new Nagware.DemoLicenseCallback() {
                        public boolean isDemoLicense() {
                            return LicenseManager.isDemoLicense();
                        }
                    });
        }
    }

    /**
     * Removes only the server change listener added in showGUI; the frames and the error listener
     * stay in place.
     */
    public void shutdown() {
        DispatcherSupport.getInstance().removeServerChangeListener(this);
    }

}// end of class
