/*
 * Shows the server message of the day in an output dialog. The action is enabled only while
 * connected with users present. It reads the lines held by the MOTD manager and reports any
 * failure as an error event.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.OutputPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

public class MotdCommandAction extends SelectionAwareAction {

    /**
     * Constructs command.
     * 
     */
    public MotdCommandAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.motd"));
        setCommand("motd");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.motdDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.motdMnemonic"));
        // The accelerator reuses the same configured character as the mnemonic.
        setAccelerator(ConfigManager.getInstance().getChar(
                "plexirc.gui.motdMnemonic"));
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
     * This method performs MOTD commands.
     */
    public void actionPerformed(final ActionEvent ev) {
        try {
            // No request is sent here. The dialog shows whatever lines the MOTD manager holds at
            // that moment.
            final String[] motd = ApplicationModel.getInstance()
                    .getMotdManager().getMotd();
            final String title = ConfigManager.getInstance().getString(
                    "plexirc.gui.motdResult");
            final OutputPanel panel = new OutputPanel(title, motd);
            panel.showDialog();
        } catch (Throwable t) {
            // Failures are tagged with a fixed message instead of the class name.
            DispatcherSupport.getInstance().fireErrorEvent("MOTD failed", t);
        }
    }
}
