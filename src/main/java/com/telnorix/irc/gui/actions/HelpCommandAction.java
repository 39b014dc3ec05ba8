package com.telnorix.irc.gui.actions;

import com.telnorix.gui.GenericAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

/**
 * This class implements action for opening help window
 */
public class HelpCommandAction extends GenericAction {
    /**
     * Instantiates action class HelpCommandAction.
     *
     * 
     */
    public HelpCommandAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.help"));
        setCommand("help");
        setToolTipText(ConfigManager.getInstance().getString("plexirc.gui.helpDesc"));
        setMnemonic(ConfigManager.getInstance().getChar("plexirc.gui.helpMnemonic"));
        // The accelerator reuses the mnemonic character.
        setAccelerator(ConfigManager.getInstance().getChar("plexirc.gui.helpMnemonic"));
    }

    /**
     * This is invoked when the action occurs.
     * 
     *
     * 
     */
    public void actionPerformed(ActionEvent event) {
    }
}
