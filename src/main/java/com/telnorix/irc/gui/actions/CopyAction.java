/*
 * Copy action that carries the configured name, tooltip and mnemonic plus the Copy24 toolbar icon.
 * It is created disabled, and its accelerator is the fixed character C rather than a ConfigManager
 * value.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.gui.GenericAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class CopyAction extends GenericAction {

    public CopyAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.copy"));
        setCommand("copy");
        setIcon(new ImageIcon(getClass().getResource(
                "/toolbarButtonGraphics/general/Copy24.gif")));
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.copyDesc"));
        setMnemonic(ConfigManager.getInstance()
                .getChar("plexirc.gui.copyMnemonic"));
        setAccelerator('C');
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent event) {
    }

}
