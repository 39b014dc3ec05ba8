/*
 * Action that opens a CtcpPanel for the CTCP SOURCE command. refresh keeps the last non-null
 * selected user in a field. actionPerformed uses that field to prefill a NickInputPanel, saves the
 * confirmed entry, and shows an error box for an empty entry instead of opening the panel. The
 * action starts disabled, and refresh enables it when connected and users are present.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.CtcpPanel;
import com.telnorix.irc.gui.NickInputPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class CtcpSourceCommandAction extends SelectionAwareAction {
    private String nick;

    public CtcpSourceCommandAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.ctcpSource"));
        setCommand("ctcpSource");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.ctcpSourceDesc"));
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
            // Null becomes an empty string so the input dialog starts with text even before any
            // user was selected.
            if (this.nick == null) {
                this.nick = "";
            }
            final NickInputPanel panel = new NickInputPanel(this.nick);
            panel.showDialog();
            // Cancelling stops here with no message. Only a confirmed but empty nick is reported
            // as an error.
            if (!panel.isOk()) {
                return;
            }
            // The confirmed entry overwrites the remembered nick, so it prefills the next run
            // unless refresh sees a new selection first.
            this.nick = panel.getNick();
            if (this.nick == null || this.nick.length() == 0) {
                JOptionPane.showMessageDialog(null, ConfigManager
                        .getInstance().getString("plexirc.gui.noNick"),
                        ConfigManager.getInstance().getString(
                                "plexirc.gui.errorMessage"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The SOURCE command name and an empty third argument are passed along with the nick.
            new CtcpPanel(this.nick, "SOURCE", "").showDialog();

        } catch (final Throwable e) {
            DispatcherSupport.getInstance().fireErrorEvent(
                    getClass().getName() + ".actionPerformed failed", e);
        }
    }

}
