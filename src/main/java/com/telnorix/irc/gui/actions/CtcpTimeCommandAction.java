/*
 * Requests the local time of a nick via CTCP TIME. refresh keeps the enabled state tied to being
 * connected with users present, and remembers the latest selected user. actionPerformed shows that
 * nick in an input dialog, checks the answer and opens a CtcpPanel for TIME. The nick field
 * persists between invocations, so each dialog starts with the last selected or accepted nick.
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
 * This class implements action for CTCP TIME <nick>
 */
public class CtcpTimeCommandAction extends SelectionAwareAction {
    /**
     * Last selected user or last accepted dialog entry; null until either is known.
     */
    private String nick;

    /**
     * Instantiates action class CtcpTimeCommandAction.
     *
     * 
     */
    public CtcpTimeCommandAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.ctcpTime"));
        setCommand("ctcpTime");
        setToolTipText(ConfigManager.getInstance().getString("plexirc.gui.ctcpTimeDesc"));
        setMnemonic(ConfigManager.getInstance().getChar("plexirc.gui.ctcpTimeMnemonic"));
        // Starts disabled, and only refresh can enable it.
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

        // A null selection keeps the previous nick instead of clearing it.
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
            // The input dialog is given an empty string rather than null when no nick has been
            // known yet.
            if (nick == null) {
                nick = "";
            }

            NickInputPanel panel = new NickInputPanel(nick);
            panel.showDialog();

            // Cancelling returns without touching nick, so the earlier value remains for next
            // time.
            if (!panel.isOk()) {
                return;
            }

            nick = panel.getNick();

            // An empty entry is already stored in nick here, so the next dialog opens blank.
            if ((nick == null) || (nick.length() == 0)) {
                JOptionPane.showMessageDialog(null, ConfigManager.getInstance().getString("plexirc.gui.noNick"), ConfigManager.getInstance()
                        .getString("plexirc.gui.errorMessage"), JOptionPane.ERROR_MESSAGE);

                return;
            }

            new CtcpPanel(nick, "TIME", "").showDialog();
        } catch (Throwable e) {
            // Any failure, including one from the dialogs, is reported through the dispatcher
            // instead of reaching the Swing caller.
            DispatcherSupport.getInstance().fireErrorEvent(getClass().getName() + ".actionPerformed failed", e);
        }
    }
}
