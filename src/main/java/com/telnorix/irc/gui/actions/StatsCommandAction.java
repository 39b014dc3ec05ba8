/*
 * Asks the user for a STATS query and sends it through the IRC connection. The input dialog is
 * parented to the root frame and starts empty. A cancelled or empty reply shows the noQuery error
 * and sends nothing. The action starts disabled, and refresh enables it only while connected with
 * users.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * This class implements command for STATS
 * 
 * 	isConnected()
 *  irccommand STATS [<query>] [<server>]
 */
public class StatsCommandAction extends SelectionAwareAction {

    /**
     * Constructor
     */
    public StatsCommandAction() {
        super();
        setName(ConfigManager.getInstance().getString("plexirc.gui.stats"));
        setCommand("stats");
        setToolTipText(ConfigManager.getInstance().getString(
            "plexirc.gui.statsDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
            "plexirc.gui.statsMnemonic"));

        setEnabled(false);
    }

    public void refresh() {
        setEnabled(isConnected() && hasUsers());
    }

    public void actionPerformed(ActionEvent evt) {
        try {
            // showInputDialog returns an Object that is cast to String; with no selection values
            // it is the typed text, or null on cancel.
            String query = (String) JOptionPane.showInputDialog(
                ApplicationModel.getInstance().getRootFrame(), ConfigManager
                    .getInstance().getString("plexirc.gui.enterQuery"),
                ConfigManager.getInstance().getString(
                    "plexirc.gui.enterQuery"),
                JOptionPane.QUESTION_MESSAGE, null, null, "");

            // null covers Cancel and an empty string covers OK with nothing typed; both stop
            // before any request is sent.
            if (query == null || query.length() == 0) {
                JOptionPane.showMessageDialog(null, ConfigManager.getInstance().getString("plexirc.gui.noQuery"),
                    ConfigManager.getInstance().getString("plexirc.gui.errorMessage"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The query text is passed on exactly as typed, so entering 'u' calls stats("u").
            ApplicationModel.getInstance().getIrc().stats(query); 
        } catch (Throwable e) {
            DispatcherSupport.getInstance().fireErrorEvent(
                getClass().getName() + ".actionPerformed failed", e);
        }
    }

}
