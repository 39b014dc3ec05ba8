/*
 * Menu action for the IRC password command, labelled from ConfigManager, starting disabled and
 * re-enabled by refresh only while connected with users present.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

/**
 * This class implements command for PASSWORD 
 */
public class PasswordCommandAction extends SelectionAwareAction {

    /**
     * Constructor 
     */
    public PasswordCommandAction() {
        super();
        setName(ConfigManager.getInstance().getString("plexirc.gui.password"));
        setCommand("password");
        setToolTipText(ConfigManager.getInstance().getString(
            "plexirc.gui.passwordDesc"));
        setEnabled(false);
    }

    public void refresh() {
        // Both isConnected and hasUsers must hold for the action to be enabled.
        setEnabled(isConnected() && hasUsers());
    }

    /**
     * This is overriden with no-op
     */
    public void actionPerformed(ActionEvent evt) {
    }

}
