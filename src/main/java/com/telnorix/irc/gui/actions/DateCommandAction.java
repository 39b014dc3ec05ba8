/*
 * Sends a date request on the current IRC connection when invoked. refresh enables it only while
 * isConnected and hasUsers both hold, and it starts disabled until then. No dialog or nick is
 * involved, so the whole action is one call to the client wrapped in error reporting.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

/**
 * This class implements date action
 */
public class DateCommandAction extends SelectionAwareAction {
    /**
     * Instantiates action class DateCommandAction.
     *
     * 
     */
    public DateCommandAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.date"));
        setCommand("date");
        setToolTipText(ConfigManager.getInstance().getString("plexirc.gui.dateDesc"));
        setEnabled(false);
    }

    /**
     * Refreshes the status of this action.
     * 
     *
     * 
     */
    public void refresh() {
        // Holds no state of its own; the enabled flag is recomputed from the base class checks on
        // each call.
        setEnabled(isConnected() && hasUsers());
    }

    /**
     * Invoked when an action occurs.
     * 
     *
     * 
     */
    public void actionPerformed(ActionEvent event) {
        try {
            ApplicationModel.getInstance().getIrc().date();
        } catch (Throwable e) {
            // A failed request is reported through the dispatcher with the class name, not thrown
            // to the event thread.
            DispatcherSupport.getInstance().fireErrorEvent(getClass().getName() + ".actionPerformed failed", e);
        }
    }
}
