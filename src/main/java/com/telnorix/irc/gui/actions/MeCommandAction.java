/*
 * Sends the text of the me command to a nick. refresh enables the action while connected with
 * users present and remembers the selected nick. actionPerformed opens a message dialog prefilled
 * with that nick, an empty message and a configured title. It then sends the text to the confirmed
 * nick. Cancelling shows an error box and sends nothing, and failures become error events.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.MessageInputPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class MeCommandAction extends SelectionAwareAction {

    /**
     * Last selected or confirmed target nick, used to prefill the dialog. It stays null until one
     * is chosen.
     */
    private String nick;

    /**
     * Constructs command.
     * 
     */
    public MeCommandAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.me"));
        setCommand("me");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.meDesc"));
        setEnabled(false);
    }

    /**
     * This method updates enabled state of the action.
     * 
     */
    public void refresh() {
        setEnabled(isConnected() && hasUsers());
        // A null selection keeps the earlier nick.
        if (getSelectedUser() != null) {
            nick = getSelectedUser();
        }
    }

    /**
     * This method performs commands.
     */
    public void actionPerformed(final ActionEvent ev) {
        try {
            // The message field starts empty on every run; only the nick carries over.
            final MessageInputPanel panel = new MessageInputPanel(nick, "",
                    ConfigManager.getInstance()
                            .getString("plexirc.gui.action"));
            panel.showDialog();
            if (!panel.isOk()) {
                final String message = ConfigManager.getInstance().getString(
                        "plexirc.gui.noInfo");
                JOptionPane.showMessageDialog(null, message, ConfigManager
                        .getInstance().getString("plexirc.gui.errorMessage"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            final String msg = panel.getMessage();
            // The confirmed nick is kept for the next dialog.
            nick = panel.getNick();
            ApplicationModel.getInstance().getIrc().me(nick, msg);
        } catch (Throwable t) {
            final DispatcherSupport support = DispatcherSupport.getInstance();
            support.fireErrorEvent(this.getClass().getName()
                    + ".actionPerformed failed", t);
        }

    }
}
