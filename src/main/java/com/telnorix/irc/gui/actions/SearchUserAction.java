/*
 * Opens the user search dialog, NamesPanel, on plain F3; it is disabled at first and enabled by
 * refresh only while connected with users.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.NamesPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class SearchUserAction extends SelectionAwareAction {

    public SearchUserAction() {
        super();
        setName(ConfigManager.getInstance().getString(
            "plexirc.gui.searchUser"));
        setCommand("searchUser");
        setIcon(new ImageIcon(getClass().getResource(
            "/resources/images/UserMagnify.gif")));
        setToolTipText(ConfigManager.getInstance().getString(
            "plexirc.gui.searchUserDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
            "plexirc.gui.searchUserMnemonic"));
        // Modifier 0 means F3 alone, since Ctrl+F3 is taken by SearchChannelAction.
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));

        setEnabled(false);
    }

    public void refresh() {
        setEnabled(isConnected() && hasUsers());
    }

    public void actionPerformed(ActionEvent evt) {
        try {
            // Each call builds and shows a new NamesPanel; any Throwable becomes an error event
            // instead of escaping to the caller.
            NamesPanel dlg = new NamesPanel();
            dlg.showDialog();
        } catch (Throwable e) {
            DispatcherSupport.getInstance().fireErrorEvent(
                getClass().getName() + ".actionPerformed failed", e);
        }
    }

}
