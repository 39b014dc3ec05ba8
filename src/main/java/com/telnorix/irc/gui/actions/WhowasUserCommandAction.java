/*
 * Prompts for a nickname, pre-filled from the selected user, and opens the whois panel with true
 * as its first argument. The flow matches the whois action: refresh keeps the last non-null
 * selected user, a cancelled dialog returns quietly, an empty nick gives an error box, and the
 * confirmed nick is saved as the default for the next click.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.NickInputPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.gui.WhoisPanel;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class WhowasUserCommandAction extends SelectionAwareAction {
    /**
     * Holds the last selected or confirmed nick across refreshes and clicks.
     */
    private String nick;

    public WhowasUserCommandAction() {
        super();
        setName(ConfigManager.getInstance().getString(
                "plexirc.gui.whowasUser"));
        setCommand("whowasUser");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.whowasUserDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.whowasUserMnemonic"));
        setEnabled(false);
    }
    
    public void refresh() {
        setEnabled(isConnected() && hasUsers());
        // The nick changes only when a user is actually selected.
        if (getSelectedUser() != null) { 
            this.nick = getSelectedUser();
        }
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // The panel always receives a non-null starting value.
            if (nick == null) {
                nick = "";
            }
            NickInputPanel nameInputPanel = new NickInputPanel(this.nick);
            nameInputPanel.showDialog();

            if (!nameInputPanel.isOk()) { return; }

            // Replaces the remembered nick with what was confirmed.
            nick = nameInputPanel.getNick();

            // Null or empty input stops here with the no-nick message.
            if (nick == null || nick.length() == 0) {
                JOptionPane.showMessageDialog(null, ConfigManager
                        .getInstance().getString("plexirc.gui.noNick"),
                        ConfigManager.getInstance().getString(
                                "plexirc.gui.errorMessage"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            // The true flag is the only difference from the whois action's call.
            new WhoisPanel(true, nick).showDialog();            
        } catch (Throwable t) { 
            DispatcherSupport.getInstance().fireErrorEvent(
                    getClass().getName() +".actionPerformed failed", t);            
        }
    }
}
