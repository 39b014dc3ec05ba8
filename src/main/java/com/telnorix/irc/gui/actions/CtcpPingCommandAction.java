/*
 * Action that opens a CtcpPanel for the CTCP PING command. refresh records the last non-null
 * selected user. actionPerformed prefills a NickInputPanel with it, saves the confirmed entry, and
 * shows an error box instead of continuing when that entry is empty. Unlike the other CTCP actions
 * without a configured mnemonic, this one also reads a mnemonic key. It starts disabled until
 * refresh finds a connection and users.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.CtcpPanel;
import com.telnorix.irc.gui.NickInputPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class CtcpPingCommandAction extends SelectionAwareAction {
    private String nick;

    public CtcpPingCommandAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.ctcpPing"));
        setCommand("ctcpPing");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.ctcpPingDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.ctcpPingMnemonic"));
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
            // A null nick is replaced by an empty string, so the input panel always receives text.
            if (this.nick == null) {
                this.nick = "";
            }
            final NickInputPanel panel = new NickInputPanel(this.nick);
            panel.showDialog();
            // Cancel returns silently. The noNick error below covers only a confirmed empty nick.
            if (!panel.isOk()) {
                return;
            }
            // A null or empty result is stored too, which clears the remembered nick until a later
            // refresh supplies a new selection.
            this.nick = panel.getNick();
            if (this.nick == null || this.nick.length() == 0) {
                JOptionPane.showMessageDialog(null, ConfigManager
                        .getInstance().getString("plexirc.gui.noNick"),
                        ConfigManager.getInstance().getString(
                                "plexirc.gui.errorMessage"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The panel receives the nick, the PING command name and an empty third argument.
            new CtcpPanel(this.nick, "PING", "").showDialog();

        } catch (final Throwable e) {
            DispatcherSupport.getInstance().fireErrorEvent(
                    getClass().getName() + ".actionPerformed failed", e);
        }
    }
}
