/*
 * Shows a non-modal progress dialog, centred using the root frame's size, while an optional worker
 * Runnable runs on its own thread. When the work ends, the dialog switches to a done or cancelled
 * state. The constructor builds the option pane content and starts the worker at once. start()
 * must then be called to create and show the dialog, and it can also launch a thread that slowly
 * moves the progress bar forward. Completion arrives through completed(): from the worker thread
 * when its run returns or throws, or as completed(true) from a pane button or a window close. The
 * completed and cancelled flags are shared between these threads and the event thread, and the
 * last message label is reused for the final status text.
 */
package com.telnorix.irc.gui;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.util.ConfigManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * This class implementes Waiter dialog that is used to show transfer progress.
 * 
 */
public class WaiterDialog {
    /**
     * Parent for the dialog and the basis for centring it, fetched once when the object is built.
     */
    private Frame frame = ApplicationModel.getInstance().getRootFrame();
    private JProgressBar progressBar;
    /**
     * One label per constructor message. completed() overwrites the last one with the done or
     * cancelled text, so the message array must not be empty.
     */
    private JLabel[] messagesL;
    private String title;
    private boolean setProgress;
    private JOptionPane pane;
    private JDialog dialog;
    /**
     * Set by completed(boolean) and polled by ProgressUpdater, which stops advancing the bar once
     * it is true.
     */
    private boolean completed;
    private Runnable canceller;
    private Runnable worker;
    private boolean showClose;
    private boolean cancelled;

    /**
     * Single-button option arrays shared by all instances: the pane starts with the cancel button
     * and is switched to the close button when the work succeeds.
     */
    private static final Object[] cancelOptions = { ConfigManager
        .getInstance()
        .getString("plexirc.gui.cancel") };
    private static final Object[] closeOptions = { ConfigManager
        .getInstance()
        .getString("plexirc.gui.close") };

    /**
     * Constructor
     * 
     * @param aTitle -
     *            title of dialog
     * @param someMessages -
     *            array of Strings
     * @param aWorker -
     *            thread object to provide work
     * @param aCanceller -
     *            thread object to provide cancellation work
     * @param aShowClose -
     *            true to show close option
     * @param aSetProgress -
     *            true to advance the progress bar while waiting
     */
    public WaiterDialog(String aTitle,
            String[] someMessages,
            Runnable aWorker,
            Runnable aCanceller,
            boolean aShowClose,
            boolean aSetProgress) {
        this.title = aTitle;
        this.worker = aWorker;
        this.canceller = aCanceller;
        this.showClose = aShowClose;
        this.setProgress = aSetProgress;
        progressBar = new JProgressBar(0, 100);
        progressBar.setValue(0);
        progressBar.setStringPainted(true);
        messagesL = new JLabel[someMessages.length];
        for (int i = 0; i < someMessages.length; i++) {
            messagesL[i] = new JLabel(someMessages[i]);
        }
        // Pane content is the progress bar at index 0, then the messages in order, then a checkbox
        // slot when the close option is shown; for example, two messages with aShowClose give four
        // slots: bar, message, message, checkbox.
        Object[] array = null;
        if (aShowClose) {
            array = new Object[someMessages.length + 2];
        }
        else {
            array = new Object[someMessages.length + 1];
        }
        array[0] = progressBar;
        for (int i = 0; i < someMessages.length; i++) {
            array[i + 1] = messagesL[i];
        }
        if (aShowClose) {
            JCheckBox cb = new JCheckBox(ConfigManager
                .getInstance()
                .getString("plexirc.gui.closeAfterTransfer"), null,
                ConfigManager.getInstance().isCloseAfterTransfer());
            // Each click writes the checkbox state straight back to the configuration.
            cb.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    ConfigManager.getInstance().setCloseAfterTransfer(cb
                        .isSelected());
                }
            });
            array[array.length - 1] = cb;
        }
        // The pane's only button is the cancel option; pressing it changes VALUE_PROPERTY, which
        // the listener added in start() treats as a cancellation.
        pane = new JOptionPane(array, JOptionPane.PLAIN_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION, null, cancelOptions,
                cancelOptions[0]);
        // The worker starts before start() is called, so it may finish before the dialog exists;
        // completed() then waits in its polling loop until start() assigns the dialog.
        if (this.worker != null) {
            Worker thread = new Worker(this);
            thread.start();
        }
    }

    /**
     * Displays dialog.
     */
    public void start() {
        // The fake progress thread starts before the dialog is built and only stops once completed
        // is set.
        if (setProgress) {
            ProgressUpdater updater = new ProgressUpdater(this);
            updater.start();
        }

        dialog = pane.createDialog(frame, title);
        // Non-modal, so setVisible returns at once and the caller's thread is not blocked while
        // the worker runs.
        dialog.setModal(false);
        dialog.addWindowListener(new WaiterDialogCloseListener(this));
        // Any value or input-value change counts as a cancellation. While the dialog is visible,
        // completed(true) runs even after a normal completion, so pressing Close after success
        // also marks the dialog cancelled, runs the canceller and disposes the dialog. When the
        // dialog is hidden, it runs only if the work has not yet completed.
        pane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                if (dialog.isVisible()
                        && (prop.equals(JOptionPane.VALUE_PROPERTY) || prop
                            .equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
                    ApplicationModel.getInstance().debug(
                        "WaiterDialog.property changed for " + prop);
                    cancelled = true;
                    completed(true);
                }
                else if (prop.equals(JOptionPane.VALUE_PROPERTY)
                        || prop.equals(JOptionPane.INPUT_VALUE_PROPERTY)) {
                    ApplicationModel.getInstance().debug(
                        "WaiterDialog.property changed for " + prop);
                    cancelled = true;
                    if (!completed) {
                        completed(true);
                    }
                }
            }
        });
        dialog.pack();
        // The location is computed from the frame's width and height only, not from its screen
        // position; for example, an 800x600 frame and a 300x100 dialog give (250, 250).
        Dimension size = frame.getSize();
        dialog.setLocation(size.width / 2 - dialog.getSize().width / 2,
            size.height / 2 - dialog.getSize().height / 2);
        dialog.setVisible(true);
    }

    /**
     * Set canceller object
     * 
     * @param a
     *            canceller
     */
    public void setCanceller(Runnable a) {
        canceller = a;
    }

    /**
     * Return true if cancelled, otherwise false
     * 
     * @return true if cancelled, otherwise false
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Set status to completed
     */
    public void completed() {
        completed(false);
    }

    /**
     * Set message for specified index.
     */
    public void setMessage(int index, String msg) {
        if (msg != null) {
            messagesL[index].setText(msg);
        }
    }

    /**
     * Update progress of work.
     * 
     * @param aString -
     *            completion status
     * @param perc -
     *            percent completion 0..100
     */
    public void updateProgress(String aString, int perc) {
        // Swing components are touched only on the event thread, so calls from the worker or
        // updater threads are queued with invokeLater. A null or empty string leaves the bar's
        // current text unchanged, which is why the updater passes "".
        if (SwingUtilities.isEventDispatchThread()) {
            if (aString != null && aString.length() > 0) {
                progressBar.setString(aString);
            }
            progressBar.setValue(perc);
        }
        else {
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (aString != null && aString.length() > 0) {
                        progressBar.setString(aString);
                    }
                    progressBar.setValue(perc);
                }
            });
        }
    }

    /**
     * Notify that process completed.
     */
    final void completed(boolean cancelled) {
        ApplicationModel.getInstance().debug(
            "WaiterDialog.completed cancelled ? " + cancelled);
        this.completed = true;
        this.cancelled = cancelled;
        if (cancelled) {
            if (canceller != null) {
                // The canceller runs synchronously on the calling thread, before the status text
                // changes.
                canceller.run();
            }
            messagesL[messagesL.length - 1].setText(ConfigManager
                .getInstance()
                .getString("plexirc.gui.cancelled"));
        }
        else {
            // On success the cancel button is replaced by the close button, so when showClose is
            // set the dialog stays open until the user dismisses it.
            pane.setOptionType(JOptionPane.YES_NO_OPTION);
            pane.setOptions(closeOptions);
            messagesL[messagesL.length - 1].setText(ConfigManager
                .getInstance()
                .getString("plexirc.gui.done"));
        }
        // Waits, polling every 100 ms, until start() has created the dialog, because the worker
        // can finish first; interrupts are ignored and the loop continues.
        while (dialog == null) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
            }
        }
        if (dialog != null) {
            dialog.pack();
            // A null string keeps the bar's text and only sets the value to 100.
            updateProgress(null, 100);
        }
        // A cancelled run, or one without the close option, is disposed on the event thread; a
        // successful run with showClose keeps the dialog until Close is pressed.
        if ((cancelled || !showClose) && dialog != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    destroy();
                }
            });
        }
    }

    private void destroy() {
        if (dialog != null) {
            dialog.setVisible(false);
            dialog.dispose();
        }
    }

    /**
     * Simulates progress when the real amount is unknown. Each tick adds one, up to a cap of 90,
     * and the ticks grow longer: 3 s below 50, 5 s from 50 to 59, 10 s from 60 to 69 and 60 s from
     * 70 on, so the bar reaches 50 after about 49 × 3 = 147 s.
     */
    private static class ProgressUpdater extends Thread {
        private final WaiterDialog waiter;

        private ProgressUpdater(WaiterDialog aWaiter) {
            this.waiter = aWaiter;
        }

        public void run() {
            int sleepTime = 3000;
            int current = 0;
            // The completed flag is checked only between sleeps, so the thread can outlive
            // completion by up to one sleep before its final update.
            while (!waiter.completed) {
                try {
                    if (current < 90) {
                        current = current + 1;
                    }
                    waiter.updateProgress("", current);
                    if (current < 50) {
                        sleepTime = 3000;
                    }
                    else if (current < 60) {
                        sleepTime = 5000;
                    }
                    else if (current < 70) {
                        sleepTime = 10000;
                    }
                    else if (current < 80) {
                        sleepTime = 60000;
                    }
                    try {
                        Thread.sleep(sleepTime);
                    }
                    catch (InterruptedException e) {
                    }
                }
                catch (Exception e) {
                }
            }
            waiter.updateProgress("", 100);
        }
    }

    /**
     * Runs the supplied worker off the event thread. The finally block reports a normal completion
     * even when the worker throws; the exception still ends this thread afterwards.
     */
    private static class Worker extends Thread {
        private final WaiterDialog waiter;

        private Worker(WaiterDialog aWaiter) {
            this.waiter = aWaiter;
        }

        public void run() {
            try {
                waiter.worker.run();
            }
            finally {
                waiter.completed();
            }
        }
    }
}
