/*
 * Quit action that disconnects the IRC connection; it is enabled only while connected with users
 * and reports failures as error events.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

/**
 * This class implements command for QUIT
 * 
 * isConnected()
 * irccommand QUIT [<Quit Message>]
 */
public class QuitCommandAction extends SelectionAwareAction {

    /**
     * Constructor
     */
    public QuitCommandAction() {
        super();

        setName(ConfigManager.getInstance().getString("plexirc.gui.quit"));
        setCommand("quit");
        setToolTipText(ConfigManager.getInstance().getString(
            "plexirc.gui.quitDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
            "plexirc.gui.quitMnemonic"));

        setEnabled(false);
    }

    public void refresh() {
        setEnabled(isConnected() && hasUsers());
    }

    /**
     * Disconnects from the server if there is one
     */
    public void actionPerformed(ActionEvent evt) {
        try {
            // With no server there is nothing to disconnect, so the call is skipped and no error
            // is raised.
            if (ApplicationModel.getInstance().getIrc().getServer() != null) {
                ApplicationModel.getInstance().getIrc().disconnect();
            }
        } catch (Throwable e) {
            // Any Throwable from getIrc, getServer or disconnect is sent to DispatcherSupport
            // instead of reaching the Swing event handler.
            DispatcherSupport.getInstance().fireErrorEvent(
                getClass().getName() + ".actionPerformed failed", e);
        }
    }

}
