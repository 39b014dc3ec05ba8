/*
 * Enabled only while connected with users present. When triggered, it issues the lusers request
 * and starts a new thread running a listener. Failures become error events.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.LUsersListener;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

/**
 * Sends LUSERS and then starts an LUsersListener.
 */
public class ListUsersCommandAction extends SelectionAwareAction {

    /**
     * Constructs command.
     * 
     */
    public ListUsersCommandAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.listUsers"));
        setCommand("listUsers");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.listUsersDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.listUsersMnemonic"));
        setEnabled(false);
    }

    /**
     * This method updates enabled state of the action.
     * 
     */
    public void refresh() {
        setEnabled(isConnected() && hasUsers());
    }

    /**
     * This method performs command.
     */
    public void actionPerformed(final ActionEvent ev) {
        try {
            ApplicationModel.getInstance().getIrc().lusers();
            // The listener starts only after the request has returned, and each trigger starts a
            // new thread with its own listener.
            new Thread(new LUsersListener()).start();
        } catch (Throwable t) {
            // If lusers throws, no listener is started.
            DispatcherSupport.getInstance().fireErrorEvent(
                    "ListUsersCommand failed", t);
        }
    }
}
