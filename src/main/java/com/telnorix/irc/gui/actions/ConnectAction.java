/*
 * Action that opens the ServersPanel dialog. Its constructor calls refresh, so its enabled state
 * is correct from construction onward. It uses the opposite of the connected test that most of the
 * other actions use.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.gui.ServersPanel;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ConnectAction extends SelectionAwareAction {

    public ConnectAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.connect"));
        setCommand("connect");
        setIcon(new ImageIcon(getClass().getResource(
                "/resources/images/connect.gif")));
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.connectDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.connectMnemonic"));
        // The accelerator reuses the mnemonic key, so one configured character drives both
        // shortcuts.
        setAccelerator(ConfigManager.getInstance().getChar(
                "plexirc.gui.connectMnemonic"));
        refresh();
    }

    public void refresh() {
        // It is enabled only while not connected and hasUsers is true. Once connected it turns
        // off, so this action cannot open the server dialog again during a session.
        setEnabled(!isConnected() && hasUsers());
    }

    public void actionPerformed(ActionEvent event) {
        try {
            new ServersPanel().showDialog();
        } catch (final Throwable e) {
            DispatcherSupport.getInstance().fireErrorEvent(
                    getClass().getName() + ".actionPerformed failed", e);
        }
    }

}
