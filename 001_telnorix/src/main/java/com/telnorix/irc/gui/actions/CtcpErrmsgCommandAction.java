package com.telnorix.irc.gui.actions;

import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

/**
 * Registered under ctcpErrmsg, with no mnemonic. Refresh enables it only when connected with users
 * present.
 */
public class CtcpErrmsgCommandAction extends SelectionAwareAction {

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
    }

    public void actionPerformed(ActionEvent event) {
    }
}
