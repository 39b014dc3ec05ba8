package com.telnorix.irc.gui.actions;

import com.telnorix.gui.GenericAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * This class implements Help Index action.
 */
public class IndexHelpAction extends GenericAction {
    /**
     * Instantiates action class IndexHelpAction.
     *
     * 
     */
    public IndexHelpAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.helpIndex"));
        setCommand("helpIndex"); //$NON-NLS-1$
        // The icon must be on the classpath: getResource returns null for a missing path, and the
        // ImageIcon constructor then fails.
        setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/ContextualHelp24.gif"))); //$NON-NLS-1$
        setToolTipText(ConfigManager.getInstance().getString("plexirc.gui.helpIndexDesc"));
        // No accelerator is set, unlike the help command action.
        setMnemonic(ConfigManager.getInstance().getChar("plexirc.gui.helpIndexMnemonic")); //$NON-NLS-1$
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
