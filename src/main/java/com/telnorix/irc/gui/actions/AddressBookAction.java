/*
 * Action that opens an AddressBookPanel dialog on the address book held by the ApplicationModel
 * singleton. Its label, tooltip, mnemonic and accelerator are read from ConfigManager. Any failure
 * while building or showing the dialog is reported through DispatcherSupport, so it does not
 * propagate to the caller.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.gui.GenericAction;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.AddressBookPanel;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class AddressBookAction extends GenericAction {

    public AddressBookAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.addressBook"));
        setCommand("addressBook");
        setIcon(new ImageIcon(getClass().getResource(
                "/resources/images/addressbook.gif")));
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.addressBookDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.addressBookMnemonic"));
        // The accelerator reuses the mnemonic key, so both shortcuts follow the same configured
        // character.
        setAccelerator(ConfigManager.getInstance().getChar(
                "plexirc.gui.addressBookMnemonic"));
    }

    public void actionPerformed(ActionEvent event) {
        try {
            new AddressBookPanel(ApplicationModel.getInstance()
                    .getAddressBook()).showDialog();
        } catch (final Throwable e) {
            // The error text is built from the class name, so each action's failures can be told
            // apart in the dispatched event.
            DispatcherSupport.getInstance().fireErrorEvent(
                    getClass().getName() + ".actionPerformed failed", e);
        }
    }
}
