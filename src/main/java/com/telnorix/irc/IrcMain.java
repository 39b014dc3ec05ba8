/*
 * Builds the main Swing window, records its screen position and size in ConfigManager on every
 * move or resize, creates the IrcDesktop and registers frame and desktop with ApplicationModel,
 * then hands two polling Runnables to the default thread pool. FriendNotifier waits 15 seconds,
 * then once per configured interval fingers each address-book entry flagged for online
 * notification and fires a user-change event. NetConnectionChecker fires a net-connection event
 * every interval from the IRC connection state. Both loop until their shutdown flag is set, and
 * they catch every Throwable on each pass so one failure does not end polling. main builds the
 * application and then blocks its own thread.
 */
package com.telnorix.irc;

import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.IrcDesktop;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.license.IllegalLicenseException;
import com.telnorix.license.LicenseExpireException;
import com.telnorix.tools.tpool.ThreadPool;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/*
 * PlexIrc application
 */
public class IrcMain {
    /**
     * Built in the constructor around the frame and shared through ApplicationModel.
     */
    private IrcDesktop desktop;
    private JFrame frame;

    /*
     * FriendNotifier notifies system and IrcDesktop periodically with each
     * friend's online status.
     */
    private class FriendNotifier implements Runnable {
        /**
         * Checked only once per loop pass, so after shutdown() the thread can still finish the
         * current sleep and one full round of finger calls.
         */
        boolean shutdown;

        public void run() {
            // Read once when the thread starts, so a later change to the interval takes effect
            // only in a new notifier.
            int interval = ConfigManager.getInstance().getFriendConnectionInterval();
            try {
                // Delays the first check by 15000 ms; an interrupt is swallowed and only shortens
                // this delay.
                Thread.currentThread().sleep(15000);
            } catch (InterruptedException e) {
            }
            while (!shutdown) {
                try {

                    try {
                        Thread.currentThread().sleep(interval);
                    } catch (InterruptedException e) {
                    }
                    /*
                     * Use finger to check if friend is online.
                     */
                    AddressBook addressBook = ApplicationModel.getInstance().getAddressBook();
                    // The address book is fetched again on every pass and its size is read on
                    // every iteration, so entries added between passes are picked up.
                    for (int i = 0; i < addressBook.size(); i++) {
                        AddressEntry entry = (AddressEntry) addressBook.get(i);
                        if (entry.isNotifyWhenOnline()) {
                            try {
                                // A null or empty finger reply counts as offline and fires 302;
                                // any other text fires 301.
                                String reply = ApplicationModel.getInstance().getIrcUIListener()
                                        .finger(entry.getNick());

                                // 301: user online, 302: user offline
                                if (reply == null || reply.length() == 0) {
                                    DispatcherSupport.getInstance().fireUserChangeEvent(
                                            302, entry.getNick(), null);
                                } else {
                                    DispatcherSupport.getInstance().fireUserChangeEvent(
                                            301, entry.getNick(), null);
                                }

                            } catch (Throwable t) {
                                // Catching per entry means one failed finger is logged and the
                                // loop moves on to the next entry.
                                ApplicationModel.getInstance().log(
                                        "Failed to check if user " + entry.getNick() + " is online: " + t);
                            }
                        }
                    }
                } catch (Throwable t) {
                    // This outer catch keeps the polling thread alive after a failure such as a
                    // missing address book.
                    ApplicationModel.getInstance().log("Failed to check if users are online: " + t);
                }
            }
        }

        public void shutdown() {
            shutdown = true;
        }
    }

    /*
     * NetConnectionChecker periodically checks whether the IRC connection is
     * still up and fires a net connection event with the result.
     */
    private class NetConnectionChecker implements Runnable {
        boolean shutdown;

        /**
         * Any exception while reaching the connection, including a missing model object, is logged
         * at debug level and reported as not connected.
         */
        boolean isAlive() {
            try {
                return ApplicationModel.getInstance().getIrc().isConnected();
            } catch (Throwable t) {
                ApplicationModel.getInstance().debug("NetConnectionChecker.isAlive() FALSE: " + t);
            }
            return false;
        }

        public void run() {
            // Read once when the thread starts, like the friend interval.
            int interval = ConfigManager.getInstance().getNetConnectionInterval();
            while (!shutdown) {
                try {
                    try {
                        Thread.currentThread().sleep(interval);
                    } catch (InterruptedException e) {
                    }
                    // 102: network down, 101: network up
                    if (!isAlive()) {
                        // Fired on every pass, not only when the state changes, so listeners
                        // receive 101 or 102 once per interval.
                        DispatcherSupport.getInstance().fireNetConnectionEvent(102);
                    } else {
                        DispatcherSupport.getInstance().fireNetConnectionEvent(101);
                    }
                } catch (Throwable t) {
                    // Logging here instead of rethrowing keeps the checker running after a failed
                    // pass.
                    ApplicationModel.getInstance().log("Net connection failed: " + t);
                }
            }
        }

        public void shutdown() {
            shutdown = true;
        }
    }

    /**
     * IrcMain main application. Creates the main frame and Desktop and shares
     * them with ApplicationModel.
     * 
     * @throws IllegalLicenseException
     * @throws LicenseExpireException
     */
    public IrcMain() throws IllegalLicenseException, LicenseExpireException {
        super();

        try {
            frame = new JFrame("PlexIrc 1.1.2");
            // Together with the windowClosing handler below, closing the window ends the whole
            // JVM, including the pool threads and the blocked main thread.
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

            // Add a WindowListener for the close box.
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    System.exit(0);
                }
            });

            // Remember where user moves or resizes the app so that
            // we can persist right away.
            frame.addComponentListener(new ComponentListener() {
                public void componentHidden(ComponentEvent e) {
                }

                public void componentMoved(ComponentEvent e) {
                    // Each move and each resize is written to ConfigManager straight away instead
                    // of being saved at exit.
                    ConfigManager.getInstance().setAppLocation(frame.getLocationOnScreen());
                }

                public void componentResized(ComponentEvent e) {
                    ConfigManager.getInstance().setAppSize(frame.getSize());
                }

                public void componentShown(ComponentEvent e) {
                }
            });

            // now create desktop
            desktop = new IrcDesktop(frame);
            // The frame is registered before the desktop. Both are registered before the pollers
            // start, so the pollers find them in ApplicationModel.
            ApplicationModel.getInstance().setRootFrame(frame);
            ApplicationModel.getInstance().setDesktop(desktop);

            // now start notifier
            ThreadPool.getDefaultThreadPool().allocateThread(new FriendNotifier());
            ThreadPool.getDefaultThreadPool().allocateThread(new NetConnectionChecker());
        } catch (LicenseExpireException e) {
            throw e;
        } catch (IllegalLicenseException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            t.printStackTrace(System.out);
            throw new RuntimeException("Unexpected exception " + t);
        }
    }

    /**
     * Any failure in the constructor is shown in an error dialog and ends the process with exit
     * status 1.
     */
    public static void main(String[] args) {
        try {
            new IrcMain();
            // A thread that joins itself waits for its own end, which never comes, so main stays
            // blocked until System.exit is called.
            Thread.currentThread().join();
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
            JOptionPane.showMessageDialog(null, e.toString(), "PlexIrc 1.1.2", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        } catch (Throwable t) {
            JOptionPane.showMessageDialog(null, t.toString(), "PlexIrc 1.1.2", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }
} // IrcMain
