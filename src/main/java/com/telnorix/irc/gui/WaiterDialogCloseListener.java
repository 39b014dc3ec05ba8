/*
 * Treats closing the waiter dialog's window as a cancellation by calling completed(true), which
 * runs the canceller and disposes the dialog.
 */
package com.telnorix.irc.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WaiterDialogCloseListener extends WindowAdapter {
    private final WaiterDialog waiter;

    /**
     * Constructor
     * 
     * @param aWaiter
     */
    WaiterDialogCloseListener(WaiterDialog aWaiter) {
        this.waiter = aWaiter;
    }

    /**
     * Method overrides windowClosing method
     * 
     * @param ev
     */
    public void windowClosing(WindowEvent ev) {
        waiter.completed(true);
    }
}
