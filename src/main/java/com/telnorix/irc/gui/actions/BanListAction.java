/*
 * Action that gathers the ban lists of every channel known to the names manager and then opens the
 * BanPanel dialog. For each channel, in turn, it marks the BanList as listing, asks the server for
 * the channel's b mode, and then blocks until that list ends or the CTCP timeout passes. The
 * channels are therefore fetched one at a time, and the dialog opens only after the last wait. The
 * action starts disabled, and refresh enables it on the same connected-and-users test used by the
 * other selection-aware actions.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.BanList;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.BanPanel;
import com.telnorix.irc.gui.IrcUIListener;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

public class BanListAction extends SelectionAwareAction {

    public BanListAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.banList"));
        setCommand("banList");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.banListDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.banListMnemonic"));
        setEnabled(false);
    }

    public void refresh() {
        setEnabled(isConnected() && hasUsers());
    }

    public void actionPerformed(ActionEvent event) {
        try {
            // the server lists the bans (367, 368) of the channels the names came from into the
            // BanList, each listing replacing the channel's old one; the dialog opens on the lists
            String[] channels = ApplicationModel.getInstance().getNamesManager().getAllChannels();
            BanList bans = ApplicationModel.getInstance().getBanList();
            // With no channels the loop body never runs, and the dialog opens at once on whatever
            // the BanList already holds.
            for (int i = 0; i < channels.length; i++) {
                // This is called before the mode request is sent, so the BanList is set up for
                // this channel before any reply can arrive.
                bans.listing(channels[i]);
                ApplicationModel.getInstance().getIrc().addChannelMode(channels[i], 'b');
                // The wait runs on the thread that invoked the action, so a slow server can hold
                // that thread for up to the timeout once per channel.
                bans.waitEnd(IrcUIListener.CTCP_TIMEOUT);
            }
            new BanPanel().showDialog();
        } catch (final Throwable e) {
            DispatcherSupport.getInstance().fireErrorEvent(
                    getClass().getName() + ".actionPerformed failed", e);
        }
    }

}
