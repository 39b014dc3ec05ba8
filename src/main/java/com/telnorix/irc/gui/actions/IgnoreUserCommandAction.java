/*
 * Adds a user-chosen nick to the application's block list and logs a confirmation line. refresh
 * enables the action only while connected with users present, and carries any selected user into
 * nick. actionPerformed shows that nick in an input dialog and rejects an empty answer before
 * adding. This code never removes an entry or checks for an existing one.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.AddressEntry;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.NickInputPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * This class ignores users
 */
public class IgnoreUserCommandAction extends SelectionAwareAction {
    /**
     * Most recent selection or accepted entry, reused as the dialog's start value.
     */
    private String nick;

    /**
     * Instantiates action class IgnoreUserCommandAction.
     *
     * 
     */
    public IgnoreUserCommandAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.ignoreUser"));
        setCommand("ignoreUser");
        setToolTipText(ConfigManager.getInstance().getString("plexirc.gui.ignoreUserDesc"));
        setMnemonic(ConfigManager.getInstance().getChar("plexirc.gui.ignoreUserMnemonic"));
        setIcon(new ImageIcon(getClass().getResource("/resources/images/Error.gif")));
        // Starts disabled until a refresh sees a connection and users.
        setEnabled(false);
    }

    /**
     * Refreshes the status of this action.
     * 
     *
     * 
     */
    public void refresh() {
        setEnabled(isConnected() && hasUsers());

        // Only a non-null selection overwrites nick, so the last target is remembered.
        if (getSelectedUser() != null) {
            nick = getSelectedUser();
        }
    }

    /**
     * Invoked when an action occurs.
     * 
     *
     * 
     */
    public void actionPerformed(ActionEvent event) {
        try {
            if (nick == null) {
                // Null is replaced so the dialog receives a string.
                nick = "";
            }

            NickInputPanel panel = new NickInputPanel(nick);
            panel.showDialog();

            // Cancelling adds nothing and leaves nick as it was.
            if (!panel.isOk()) {
                return;
            }

            nick = panel.getNick();

            // An empty entry is refused with the noNick error, so no blank entry reaches the block
            // list.
            if ((nick == null) || (nick.length() == 0)) {
                JOptionPane.showMessageDialog(null, ConfigManager.getInstance().getString("plexirc.gui.noNick"), ConfigManager.getInstance()
                        .getString("plexirc.gui.errorMessage"), JOptionPane.ERROR_MESSAGE);

                return;
            }

            // Each call wraps the nick in a new AddressEntry; whether a repeated nick adds a
            // second entry depends on the block list, not this code.
            ApplicationModel.getInstance().getBlockUsers().add(new AddressEntry(nick));
            // Logged only after the add returns, so a failed add produces the error event instead
            // of this line.
            ApplicationModel.getInstance().getUIListeners().log("*** Added " + nick + " to ignore list");
        } catch (Throwable e) {
            // Any failure is reported through the dispatcher rather than thrown to the caller.
            DispatcherSupport.getInstance().fireErrorEvent(getClass().getName() + ".actionPerformed failed", e);
        }
    }
}
