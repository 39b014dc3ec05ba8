/*
 * Tiles the internal frames on the application's desktop pane. The label, tooltip and mnemonic
 * come from config, and the action never calls setEnabled itself.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.gui.GenericAction;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

public class TileWindowsAction extends GenericAction {
    public TileWindowsAction() {
        super();
        setName(ConfigManager.getInstance().getString(
                "plexirc.gui.tileWindows"));
        setCommand("tileWindows");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.tileWindowsDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.tileWindowsMnemonic"));
    }
    
    public void actionPerformed(ActionEvent e) {
        // The desktop is looked up through the application singleton on each click, so the action
        // applies to whichever frames are open at that moment.
        ApplicationModel.getInstance().getDesktop().getDesktopPane().tileFrames();
    }
}
