/*
 * Action that sends the IRC admin request through the application's Irc object. It is built
 * disabled and only becomes usable through refresh, which enables it when the SelectionAwareAction
 * base reports both a connection and users. Errors from the send go to DispatcherSupport.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

public class AdminCommandAction extends SelectionAwareAction {

    public AdminCommandAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.admin"));
        setCommand("admin");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.adminDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.adminMnemonic"));
        setAccelerator(ConfigManager.getInstance().getChar(
                "plexirc.gui.adminMnemonic"));
        // It stays disabled until the first refresh call works out the real state.
        setEnabled(false);
    }

    public void refresh() {
        // Both checks must hold; losing either the connection or the users turns the action off
        // again on the next refresh.
        setEnabled(isConnected() && hasUsers());
    }

    public void actionPerformed(ActionEvent event) {
        try {
            ApplicationModel.getInstance().getIrc().admin();
        } catch (final Throwable e) {
            DispatcherSupport.getInstance().fireErrorEvent(
                    getClass().getName() + ".actionPerformed failed", e);
        }
    }

}
