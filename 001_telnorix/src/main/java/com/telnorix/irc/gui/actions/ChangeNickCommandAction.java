package com.telnorix.irc.gui.actions;

import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

/**
 * Registered under the changeNick command. It stays disabled until refresh finds a connection with
 * users present.
 */
public class ChangeNickCommandAction extends SelectionAwareAction {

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
    }

}
