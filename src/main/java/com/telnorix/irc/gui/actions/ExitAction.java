/*
 * Shuts the application down using two pool threads started together. One waits for long tasks,
 * then disposes the root frame and exits with status 0 on the event thread. The other sleeps for
 * the configured exit timeout and then exits with status 1. Whichever finishes first ends the
 * process, so long tasks get at most the timeout to complete. The calling thread only allocates
 * the two threads and returns.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.gui.GenericAction;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.irc.util.LongTaskManager;
import com.telnorix.tools.tpool.ThreadPool;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * This class implements action for exiting the application
 */
public class ExitAction extends GenericAction {
    /**
     * Instantiates action class ExitAction.
     *
     * 
     */
    public ExitAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.exit"));
        setCommand("exit");
        setIcon(new ImageIcon(getClass().getResource("/resources/images/exit.gif")));
        setToolTipText(ConfigManager.getInstance().getString("plexirc.gui.exitDesc"));
        setMnemonic(ConfigManager.getInstance().getChar("plexirc.gui.exitMnemonic"));
        // No enabled state is set, so exit stays available regardless of connection.
        setAccelerator(ConfigManager.getInstance().getChar("plexirc.gui.exitMnemonic"));
    }

    /**
     * This is invoked when the action occurs.
     * 
     *
     * 
     */
    public void actionPerformed(ActionEvent event) {
        // - do not allow exit to keep hanging here
        ThreadPool.getDefaultThreadPool().allocateThread(new Runnable() {
            public void run() {
                try {
                    // Thread.sleep takes milliseconds, so a timeout of 5000 gives long tasks about
                    // five seconds before the forced exit.
                    Thread.sleep(ConfigManager.getInstance().getExitTimeout());
                    // Status 1 marks an exit forced by the timeout rather than a clean shutdown.
                    System.exit(1);
                } catch (Throwable e) {
                    // ignore
                }
            }
        });
        // - wait for long tasks to complete
        ThreadPool.getDefaultThreadPool().allocateThread(new Runnable() {
            public void run() {
                try {
                    // Blocks this pool thread, not the event thread, until long tasks finish.
                    LongTaskManager.getInstance().waitUntilCompleted();
                    // Frame disposal is moved onto the event thread, where Swing expects frame
                    // work.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            ApplicationModel.getInstance().getRootFrame().dispose();
                            // Exits with 0 after the frame is disposed; this also ends the timeout
                            // thread's sleep.
                            System.exit(0);
                        }
                    });
                } catch (Throwable e) {
                    // ignore
                }
            }
        });
    }
}
