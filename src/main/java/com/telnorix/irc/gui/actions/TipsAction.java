/*
 * Opens the tips dialog from a menu or toolbar. The constructor takes its text from config, loads
 * a toolbar icon from the classpath and binds the accelerator letter 'T'. The click handler only
 * constructs the dialog.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.gui.GenericAction;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.TipsDialog;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class TipsAction extends GenericAction {
    public TipsAction() {
        super();
        setName(ConfigManager.getInstance().getString(
                "plexirc.gui.tips"));
        setCommand("tips");
        // The icon is resolved from the classpath when the action is built, not when it is
        // clicked.
        setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/TipOfTheDay24.gif")));
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.tipsDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.tipsMnemonic"));
        // The accelerator letter is fixed here rather than read from a config key, unlike the
        // mnemonic.
        setAccelerator('T');

    }
    
    public void actionPerformed(ActionEvent e) {
        try {
            // Show dialog box displaying TIPS
            new TipsDialog();
        } catch (Throwable t) {
             // The dialog object is not kept, and any failure while building it goes to the
             // dispatcher.
             DispatcherSupport.getInstance().fireErrorEvent(
                    getClass().getName() +".actionPerformed failed", t);                        
        }
    }
}
