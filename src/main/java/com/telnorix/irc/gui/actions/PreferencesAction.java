/*
 * Opens the preferences dialog from a menu or toolbar entry whose text, tooltip and mnemonic come
 * from ConfigManager and whose icon is loaded from the classpath.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.gui.GenericAction;
import com.telnorix.irc.gui.PreferencesDialog;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class PreferencesAction extends GenericAction {
    public PreferencesAction() {
        super();
        setName(ConfigManager.getInstance()
            .getString("plexirc.gui.preferences"));
        setCommand("preferences");
        setIcon(new ImageIcon(getClass().getResource(
            "/toolbarButtonGraphics/general/Preferences24.gif")));
        setToolTipText(ConfigManager.getInstance().getString(
            "plexirc.gui.preferencesDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
            "plexirc.gui.preferencesMnemonic"));
    }

    /**
     * A new PreferencesDialog is built on each call, so this action keeps no dialog between uses;
     * it runs on the calling thread with no try block around it.
     */
    public void actionPerformed(ActionEvent evt) {
        PreferencesDialog dlg = new PreferencesDialog();
        dlg.showDialog();
    }
}
