/*
 * Action that opens the ChannelsPanel dialog. Unlike the actions that start disabled, its
 * constructor calls refresh, so its first enabled state already reflects whether the
 * SelectionAwareAction base reports a connection. Later refresh calls keep it in step.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.ChannelsPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ChannelsAction extends SelectionAwareAction {

    public ChannelsAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.channels"));
        setCommand("channels");
        setIcon(new ImageIcon(getClass().getResource(
                "/toolbarButtonGraphics/general/Properties24.gif")));
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.channelsDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.channelsMnemonic"));
        // Calling refresh here instead of setEnabled(false) means a connection that is already
        // open enables the action from the start.
        refresh();
    }

    public void refresh() {
        // Only the connection matters here; the users check used by other actions is not applied.
        setEnabled(isConnected());
    }

    public void actionPerformed(ActionEvent event) {
        try {
            new ChannelsPanel().showDialog();
        } catch (final Throwable e) {
            DispatcherSupport.getInstance().fireErrorEvent(
                    getClass().getName() + ".actionPerformed failed", e);
        }
    }
}
