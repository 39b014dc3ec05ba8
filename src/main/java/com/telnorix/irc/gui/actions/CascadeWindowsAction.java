/*
 * Arranges the desktop's internal frames in a cascade when fired, with its label, tooltip and
 * mnemonic read from ConfigManager keys.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.gui.GenericAction;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

/**
 * Registered under the cascadeWindows command. Only name, tooltip and mnemonic are set, and it is
 * never disabled.
 */
public class CascadeWindowsAction extends GenericAction {

    public CascadeWindowsAction() {
        setName(ConfigManager.getInstance().getString(
                "plexirc.gui.cascadeWindows"));
        setCommand("cascadeWindows");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.cascadeWindowsDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.cascadeWindowsMnemonic"));
    }

    public void actionPerformed(ActionEvent event) {
        // Reaches the frames through the ApplicationModel singleton's desktop, so a null desktop
        // throws here; no try/catch turns that into an error event as the other actions do.
        ApplicationModel.getInstance().getDesktop().getDesktopPane().cascadeFrames();
    }

}
