/*
 * Shows the registration dialog from a menu or toolbar entry with a bookmark icon, whose label,
 * description and mnemonic come from ConfigManager.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.gui.GenericAction;
import com.telnorix.irc.gui.Registration;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class RegistrationAction extends GenericAction {

    public RegistrationAction() {
        super();

        setName(ConfigManager.getInstance().getString(
            "plexirc.gui.registration"));
        setCommand("registration");
        setIcon(new ImageIcon(getClass().getResource(
            "/toolbarButtonGraphics/general/Bookmarks24.gif")));
        setToolTipText(ConfigManager.getInstance().getString(
            "plexirc.gui.registrationDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
            "plexirc.gui.registrationMnemonic"));
    }

    /**
     * Each call builds a new Registration and shows it; nothing here catches failures, so
     * exceptions reach the caller.
     */
    public void actionPerformed(ActionEvent evt) {
        Registration reg = new Registration();
        reg.showDialog();
    }
}
