/*
 * Action that opens the same AddressBookPanel editor used for the address book, bound instead to
 * the block-users list from ApplicationModel. It takes its label, tooltip and keys from
 * ConfigManager. Any failure while opening the editor is reported through DispatcherSupport.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.gui.GenericAction;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.AddressBookPanel;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

public class BlockUsersAction extends GenericAction {

    public BlockUsersAction() {
        setName(ConfigManager.getInstance().getString(
                "plexirc.gui.blockUsers"));
        setCommand("blockUsers");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.blockUsersDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.blockUsersMnemonic"));
        // Accelerator and mnemonic share one configured character, so changing that key moves both
        // shortcuts.
        setAccelerator(ConfigManager.getInstance().getChar(
                "plexirc.gui.blockUsersMnemonic"));
    }

    public void actionPerformed(ActionEvent event) {
        try {
            new AddressBookPanel(ApplicationModel.getInstance()
                    .getBlockUsers()).showDialog();
        } catch (final Throwable e) {
            DispatcherSupport.getInstance().fireErrorEvent(
                    getClass().getName() + ".actionPerformed failed", e);
        }
    }

}
