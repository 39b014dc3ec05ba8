/*
 * Action that opens a CtcpPanel for the CTCP CLIENTINFO command. refresh tracks the last non-null
 * selected user. actionPerformed shows a NickInputPanel prefilled with that user, keeps the
 * confirmed entry, and refuses an empty one with an error box. Only a non-empty nick reaches the
 * panel. The action starts disabled, and refresh enables it while connected with users.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.CtcpPanel;
import com.telnorix.irc.gui.NickInputPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class CtcpClientInfoCommandAction extends SelectionAwareAction {
    private String nick;

    public CtcpClientInfoCommandAction() {
        setName(ConfigManager.getInstance().getString(
                "plexirc.gui.ctcpClientInfo"));
        setCommand("ctcpClientInfo");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.ctcpClientInfoDesc"));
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
            // Turning null into an empty string keeps the input panel from being built with no
            // initial text.
            if (this.nick == null) {
                this.nick = "";
            }
            final NickInputPanel panel = new NickInputPanel(this.nick);
            panel.showDialog();
            // An unconfirmed dialog returns without any message. Only a confirmed empty nick
            // triggers the error box below.
            if (!panel.isOk()) {
                return;
            }
            // The confirmed value becomes the remembered nick, and it is the default the next time
            // the action runs.
            this.nick = panel.getNick();
            if (this.nick == null || this.nick.length() == 0) {
                JOptionPane.showMessageDialog(null, ConfigManager
                        .getInstance().getString("plexirc.gui.noNick"),
                        ConfigManager.getInstance().getString(
                                "plexirc.gui.errorMessage"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The nick, the CLIENTINFO command name and an empty third argument are handed to the
            // panel, which is then shown.
            new CtcpPanel(this.nick, "CLIENTINFO", "").showDialog();

        } catch (final Throwable e) {
            DispatcherSupport.getInstance().fireErrorEvent(
                    getClass().getName() + ".actionPerformed failed", e);
        }
    }

}
