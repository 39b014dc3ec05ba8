/*
 * Disconnects from the current server when invoked. It enables itself only while isConnected and
 * hasUsers both hold. Its constructor calls refresh, so the initial state reflects the model at
 * creation time rather than starting disabled.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * This class implements action for disconnecting from server
 */
public class DisconnectAction extends SelectionAwareAction {
    /**
     * Instantiates action class DisconnectAction.
     *
     * 
     */
    public DisconnectAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.disconnect"));
        setCommand("disconnect");
        setIcon(new ImageIcon(getClass().getResource("/resources/images/disconnect.gif")));
        setToolTipText(ConfigManager.getInstance().getString("plexirc.gui.disconnectDesc"));
        setMnemonic(ConfigManager.getInstance().getChar("plexirc.gui.disconnectMnemonic"));
        // The same configured character serves as both mnemonic and accelerator.
        setAccelerator(ConfigManager.getInstance().getChar("plexirc.gui.disconnectMnemonic"));
        refresh();
    }

    /**
     * Refreshes the status of this action.
     * 
     *
     * 
     */
    public void refresh() {
        // Recomputed on each refresh from the base class checks; nothing is cached.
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
            // Skipped when getServer returns null, so disconnect is only called while the client
            // has a server set.
            if (ApplicationModel.getInstance().getIrc().getServer() != null) {
                ApplicationModel.getInstance().getIrc().disconnect();
            }
        } catch (Throwable e) {
            // Failures are reported through the dispatcher rather than thrown to the event thread.
            DispatcherSupport.getInstance().fireErrorEvent(getClass().getName() + ".actionPerformed failed", e);
        }
    }
}
