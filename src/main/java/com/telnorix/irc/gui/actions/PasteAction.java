/*
 * Paste menu and toolbar action with text, icon, tooltip, mnemonic and a 'V' accelerator; it
 * starts disabled, and refresh enables it whenever a component is selected.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class PasteAction extends SelectionAwareAction {
    public PasteAction() {
        super();
        setName(ConfigManager.getInstance().getString("plexirc.gui.paste"));
        setCommand("paste");
        setIcon(new ImageIcon(getClass().getResource(
            "/toolbarButtonGraphics/general/Paste24.gif")));
        setToolTipText(ConfigManager.getInstance().getString(
            "plexirc.gui.pasteDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
            "plexirc.gui.pasteMnemonic"));
        // Unlike the mnemonic, the accelerator is fixed as 'V' rather than read from
        // ConfigManager.
        setAccelerator('V');

        setEnabled(false);
    }

    public void refresh() {
        // Any selected component enables it; the connection state is not checked.
        setEnabled(getSelectedComponent() != null);
    }

    /**
     * This is overriden with no-op
     */
    public void actionPerformed(ActionEvent evt) {
    }
}
