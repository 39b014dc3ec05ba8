/*
 * Opens the channel search dialog, ChannelsPanel, bound to Ctrl+F3; it is disabled at first and
 * enabled by refresh only while connected with users.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.ChannelsPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class SearchChannelAction extends SelectionAwareAction {

    public SearchChannelAction() {
        super();
        setName(ConfigManager.getInstance().getString(
            "plexirc.gui.searchChannel"));
        setCommand("searchChannel");
        setIcon(new ImageIcon(getClass().getResource(
            "/resources/images/SearchRow.gif")));
        setToolTipText(ConfigManager.getInstance().getString(
            "plexirc.gui.searchChannelDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
            "plexirc.gui.searchChannelMnemonic"));
        // Ctrl+F3 keeps this apart from SearchUserAction, which uses plain F3.
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3,
            ActionEvent.CTRL_MASK));

        setEnabled(false);
    }

    public void refresh() {
        setEnabled(isConnected() && hasUsers());
    }

    public void actionPerformed(ActionEvent evt) {
        try {
            // A fresh ChannelsPanel is made on each use; errors while building or showing it
            // become error events named after this class.
            ChannelsPanel dlg = new ChannelsPanel();
            dlg.showDialog();
        } catch (Throwable e) {
            DispatcherSupport.getInstance().fireErrorEvent(
                getClass().getName() + ".actionPerformed failed", e);
        }
    }
}
