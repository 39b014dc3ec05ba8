/*
 * Removes a nickname from the application's blocked-users list and logs the removal to the UI.
 * refresh records the selected user in the nick field along with the enabled state.
 * actionPerformed pre-fills a nick dialog with that value, stops on cancel or an empty nick, and
 * otherwise removes by nick and writes a log line. The confirmed nick is stored back, so the next
 * dialog starts from it until a new selection replaces it.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.NickInputPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class UnignoreUserCommandAction extends SelectionAwareAction {
    /**
     * Last selected or last entered nick, shared between refresh and actionPerformed.
     */
    private String nick;

    public UnignoreUserCommandAction() {
        super();
        setName(ConfigManager.getInstance().getString(
                "plexirc.gui.unignoreUser"));
        setCommand("unignoreUser");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.unignoreUserDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.unignoreUserMnemonic"));
        setIcon(new ImageIcon(getClass().getResource(
                "/resources/images/check.gif")));
        setEnabled(false);
    }
    
    public void refresh() {
        setEnabled(isConnected() && hasUsers());
        // A null selection leaves the previous nick in place.
        if (getSelectedUser() != null) { 
            this.nick = getSelectedUser();
        }
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // Null is turned into an empty string before it is handed to the panel as its starting
            // text.
            if (nick == null) {
                nick = "";
            }
            NickInputPanel nameInputPanel = new NickInputPanel(this.nick);
            nameInputPanel.showDialog();

            if (!nameInputPanel.isOk()) { return; }

            // Overwrites the field, so a later click with no new selection shows this value again.
            nick = nameInputPanel.getNick();

            // Only null or empty input is rejected here.
            if (nick == null || nick.length() == 0) {
                JOptionPane.showMessageDialog(null, ConfigManager
                        .getInstance().getString("plexirc.gui.noNick"),
                        ConfigManager.getInstance().getString(
                                "plexirc.gui.errorMessage"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Remove the user from the ignore list
            ApplicationModel.getInstance().getBlockUsers().removeByNick(nick);
            // The log line echoes the nick as entered.
            ApplicationModel.getInstance().getUIListeners().log(
                            "*** Removed " + nick + " from ignore list");
        } catch (Throwable t) { 
            DispatcherSupport.getInstance().fireErrorEvent(
                    getClass().getName() +".actionPerformed failed", t);            
        }
    }
}
