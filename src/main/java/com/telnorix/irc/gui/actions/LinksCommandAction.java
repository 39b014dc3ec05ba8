/*
 * Sends the IRC LINKS request when triggered. The action is enabled only while connected with
 * users present, and any failure becomes an error event.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

public class LinksCommandAction extends SelectionAwareAction {

    /**
     * Constructs command.
     * 
     */
    public LinksCommandAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.links"));
        setCommand("links");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.linksDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.linksMnemonic"));
        // The accelerator reuses the same configured character as the mnemonic.
        setAccelerator(ConfigManager.getInstance().getChar(
                "plexirc.gui.linksMnemonic"));
        setEnabled(false);
    }

    /**
     * This method updates enabled state of the action.
     * 
     */
    public void refresh() {
        // Starts disabled in the constructor and is enabled only when both conditions hold.
        setEnabled(isConnected() && hasUsers());
    }

    /**
     * This method performs LINKS command.
     */
    public void actionPerformed(final ActionEvent ev) {
        try {
            // Only the request is sent; this method reads no reply.
            ApplicationModel.getInstance().getIrc().links();
        } catch (Throwable t) {
            final DispatcherSupport support = DispatcherSupport.getInstance();
            support.fireErrorEvent(this.getClass().getName()
                    + ".actionPerformed failed", t);
        }
    }
}
