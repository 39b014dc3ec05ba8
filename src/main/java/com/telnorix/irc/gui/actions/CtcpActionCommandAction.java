/*
 * Action that opens a CtcpPanel for the CTCP ACTION command. refresh remembers the last non-null
 * selected user. actionPerformed prefills a NickInputPanel with that user, stores the confirmed
 * entry back into the field, and rejects an empty entry with an error box before opening the
 * panel. The action starts disabled, and refresh enables it when connected with users.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.CtcpPanel;
import com.telnorix.irc.gui.NickInputPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class CtcpActionCommandAction extends SelectionAwareAction {
    private String nick;

    public CtcpActionCommandAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.ctcpAction"));
        setCommand("ctcpAction");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.ctcpActionDesc"));
        setEnabled(false);
    }

    public void refresh() {
        setEnabled(isConnected() && hasUsers());
        if (getSelectedUser() != null) {
            this.nick = getSelectedUser();
        }
    }

    public void actionPerformed(ActionEvent event) {
        try {
            // A null nick becomes an empty string, so the input panel is given text even when no
            // user has ever been selected.
            if (this.nick == null) {
                this.nick = "";
            }
            final NickInputPanel panel = new NickInputPanel(this.nick);
            panel.showDialog();
            // Cancelling ends quietly here, whereas a confirmed empty entry is reported below with
            // the noNick error.
            if (!panel.isOk()) {
                return;
            }
            // The entry replaces the field even when it is empty, so an empty confirm clears the
            // remembered nick until the next selection.
            this.nick = panel.getNick();
            if (this.nick == null || this.nick.length() == 0) {
                JOptionPane.showMessageDialog(null, ConfigManager
                        .getInstance().getString("plexirc.gui.noNick"),
                        ConfigManager.getInstance().getString(
                                "plexirc.gui.errorMessage"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // An empty string is passed as the third CtcpPanel argument alongside the nick and the
            // ACTION command name.
            new CtcpPanel(this.nick, "ACTION", "").showDialog();

        } catch (final Throwable e) {
            DispatcherSupport.getInstance().fireErrorEvent(
                    getClass().getName() + ".actionPerformed failed", e);
        }
    }

}
