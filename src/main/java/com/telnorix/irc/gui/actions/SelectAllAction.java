/*
 * Select-all action with an 'A' accelerator, disabled until refresh finds a selected component.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

public class SelectAllAction extends SelectionAwareAction {
    public SelectAllAction() {
        super();
        setName(ConfigManager.getInstance().getString("plexirc.gui.selectall"));
        setCommand("selectall");
        setToolTipText(ConfigManager.getInstance().getString(
            "plexirc.gui.selectallDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
            "plexirc.gui.selectallMnemonic"));
        setAccelerator('A');

        setEnabled(false);
    }

    public void refresh() {
        // Only a selected component is needed here; the connection state is not checked.
        setEnabled(getSelectedComponent() != null);
    }

    /**
     * This is overriden with no-op
     */
    public void actionPerformed(ActionEvent evt) {
    }
}
