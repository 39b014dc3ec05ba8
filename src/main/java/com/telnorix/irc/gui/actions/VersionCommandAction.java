/*
 * Asks the connected server for its version information. The action starts disabled and is enabled
 * by refresh only when both the connection and user checks pass. A click sends the request
 * directly, with no dialog, and any thrown error goes to the dispatcher.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

public class VersionCommandAction extends SelectionAwareAction {
    public VersionCommandAction() {
        super();
        setName(ConfigManager.getInstance().getString(
                "plexirc.gui.version"));
        setCommand("version");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.versionDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.versionMnemonic"));
        setEnabled(false);
    }
    
    public void refresh() {
        // Either check being false disables the action.
        setEnabled(isConnected() && hasUsers());
    }
    
    public void actionPerformed(ActionEvent e) {
        try {
            // Retrieve version information from the server
            ApplicationModel.getInstance().getIrc().version();
        } catch (Throwable t) {
            DispatcherSupport.getInstance().fireErrorEvent(
                    getClass().getName() +".actionPerformed failed", t);                        
        }
    }
}
