/*
 * Asks the IRC connection for server information and shows the returned lines in an output dialog.
 * The constructor loads the label, tooltip and mnemonic from the configuration and starts the
 * action disabled. refresh enables it only while connected with users present. actionPerformed
 * sends the request, then reads the lines from the info manager and displays them, and reports any
 * failure as an error event instead of throwing it.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.OutputPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

public class InfoCommandAction extends SelectionAwareAction {

    /**
     * Constructs command.
     * 
     */
    public InfoCommandAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.info"));
        setCommand("info");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.infoDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.infoMnemonic"));
        setEnabled(false);
    }

    /**
     * This method updates enabled state of the action.
     * 
     */
    public void refresh() {
        // Both conditions come from SelectionAwareAction, and the action is enabled only when both
        // hold.
        setEnabled(isConnected() && hasUsers());
    }

    /**
     * This method performs commands.
     */
    public void actionPerformed(final ActionEvent ev) {
        try {
            // first, request information
            ApplicationModel.getInstance().getIrc().info();
            // next retrieve it from our delegate
            String[] info = ApplicationModel.getInstance().getInfoManager()
                    .getInfo();
            // show it
            final String title = ConfigManager.getInstance().getString(
                    "plexirc.gui.infoResult");
            final OutputPanel panel = new OutputPanel(title, info);
            panel.showDialog();
        } catch (Throwable t) {
            // Every failure, errors included, goes to the dispatcher as an error event tagged with
            // this class name, so nothing propagates to the caller.
            final DispatcherSupport support = DispatcherSupport.getInstance();
            support.fireErrorEvent(this.getClass().getName()
                    + ".actionPerformed failed", t);
        }
    }
}
