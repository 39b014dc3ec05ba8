/*
 * A help action whose label, tooltip, mnemonic and Help24 icon come from the configuration and the
 * class path. Triggering it does nothing.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.gui.GenericAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class IntroductionHelpAction extends GenericAction {

    /**
     * Constructs action.
     * 
     */
    public IntroductionHelpAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.helpIntro"));
        setCommand("helpIntro");
        // The icon is looked up on the class path. If the resource is absent, getResource returns
        // null and building the ImageIcon fails, which aborts the constructor.
        setIcon(new ImageIcon(getClass().getResource(
                "/toolbarButtonGraphics/general/Help24.gif")));
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.helpIntroDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.helpIntroMnemonic"));
    }

    /**
     * This action performs no work.
     */
    public void actionPerformed(final ActionEvent ev) {
    }
}
