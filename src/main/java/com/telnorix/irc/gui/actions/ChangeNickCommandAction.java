/*
 * Asks for a new nick in a dialog and sends it over the application's IRC connection. refresh
 * enables the action only while connected with users present. actionPerformed prefills the dialog
 * with the last nick entered, stops on cancel or an empty entry, and reports any Throwable as an
 * error event instead of letting it reach Swing.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.NickInputPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Registered under the changeNick command. It stays disabled until refresh finds a connection with
 * users present.
 */
public class ChangeNickCommandAction extends SelectionAwareAction {
    /** Last nick entered; it prefills the next prompt. */
    private String nick;

    public ChangeNickCommandAction() {
        setName(ConfigManager.getInstance()
                .getString("plexirc.gui.changeNick"));
        setCommand("changeNick");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.changeNickDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.changeNickMnemonic"));
        setEnabled(false);
    }

    public void refresh() {
        setEnabled(isConnected() && hasUsers());
    }

    public void actionPerformed(ActionEvent event) {
        try {
            // The first run has no stored nick, so null becomes empty and the dialog opens blank.
            if (nick == null) {
                nick = "";
            }
            NickInputPanel panel = new NickInputPanel(nick);
            panel.showDialog();
            // Cancel sends nothing.
            if (!panel.isOk()) {
                return;
            }
            // The entry is stored before it is checked, so even an empty entry replaces the
            // prefill for the next prompt; a null one is turned back into empty on the next run.
            nick = panel.getNick();
            if ((nick == null) || (nick.length() == 0)) {
                JOptionPane.showMessageDialog(null, ConfigManager.getInstance().getString("plexirc.gui.noNick"), ConfigManager.getInstance()
                        .getString("plexirc.gui.errorMessage"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Only reached with a non-empty nick.
            ApplicationModel.getInstance().getIrc().nick(nick);
        } catch (Throwable e) {
            // Dialog and send failures alike end here, tagged with this class's name.
            DispatcherSupport.getInstance().fireErrorEvent(getClass().getName() + ".actionPerformed failed", e);
        }
    }

}
