/*
 * Prompts for a nick, defaulting to the user selected in the list, and opens a CTCP dialog set to
 * the ERRMSG request for that nick. refresh both updates enablement and copies the current
 * selection into the stored nick, so whichever of a refresh or a dialog entry came last decides
 * the prefill. Cancel or an empty nick ends the run, and any Throwable is reported as an error
 * event.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.CtcpPanel;
import com.telnorix.irc.gui.NickInputPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Registered under ctcpErrmsg, with no mnemonic. Refresh enables it only when connected with users
 * present.
 */
public class CtcpErrmsgCommandAction extends SelectionAwareAction {
    /** Last nick used, from the user-list selection or the dialog; it prefills the next prompt. */
    private String nick;

    public CtcpErrmsgCommandAction() {
        setName(ConfigManager.getInstance()
                .getString("plexirc.gui.ctcpErrmsg"));
        setCommand("ctcpErrmsg");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.ctcpErrmsgDesc"));
        setEnabled(false);
    }

    public void refresh() {
        setEnabled(isConnected() && hasUsers());
        // A null selection keeps the previous nick, so the prompt still prefills after the
        // selection is cleared.
        if (getSelectedUser() != null) {
            nick = getSelectedUser();
        }
    }

    public void actionPerformed(ActionEvent event) {
        try {
            if (nick == null) {
                nick = "";
            }
            NickInputPanel panel = new NickInputPanel(nick);
            panel.showDialog();
            if (!panel.isOk()) {
                return;
            }
            // Stored before the empty check, so a blank entry replaces the remembered nick until
            // the next refresh finds a selection.
            nick = panel.getNick();
            if ((nick == null) || (nick.length() == 0)) {
                JOptionPane.showMessageDialog(null, ConfigManager.getInstance().getString("plexirc.gui.noNick"), ConfigManager.getInstance()
                        .getString("plexirc.gui.errorMessage"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // This method sends nothing itself; it only opens the CTCP panel for the confirmed
            // nick.
            new CtcpPanel(nick, "ERRMSG", "").showDialog();
        } catch (Throwable e) {
            DispatcherSupport.getInstance().fireErrorEvent(getClass().getName() + ".actionPerformed failed", e);
        }
    }
}
