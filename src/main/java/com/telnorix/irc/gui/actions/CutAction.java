package com.telnorix.irc.gui.actions;

import com.telnorix.gui.GenericAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * This class implements Cut action.
 */
public class CutAction extends GenericAction {
    /**
     * Instantiates action class CutAction.
     *
     * 
     */
    public CutAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.cut"));
        setCommand("cut"); //$NON-NLS-1$
        // The icon must be on the classpath: getResource returns null for a missing path, and the
        // ImageIcon constructor then fails.
        setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Cut24.gif"))); //$NON-NLS-1$
        setToolTipText(ConfigManager.getInstance().getString("plexirc.gui.cutDesc"));
        setMnemonic(ConfigManager.getInstance().getChar("plexirc.gui.cutMnemonic")); //$NON-NLS-1$
        // Ctrl-style accelerator on X.
        setAccelerator('X');
        // Starts disabled.
        setEnabled(false);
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
