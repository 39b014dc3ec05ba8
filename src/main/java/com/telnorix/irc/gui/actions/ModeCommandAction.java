package com.telnorix.irc.gui.actions;

import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.ModeDialog;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

/**
 * Opens a mode dialog for either a channel or a user. Which one is fixed at construction.
 */
public class ModeCommandAction extends SelectionAwareAction {
    private String channel;

    private String nick;

    private boolean isChannel;

    /**
     * Constructs command. We have to provide flag that indicates what kind of
     * mode is to be changed: user or channel.
     * 
     * @param isChannel
     *            true for channel; false for user.
     */
    public ModeCommandAction(final boolean isChannel) {
        // The flag selects the name, the command string and the config keys, and it is passed on
        // to ModeDialog.
        this.isChannel = isChannel;

        if (this.isChannel) {
            setName(ConfigManager.getInstance().getString(
                    "plexirc.gui.channelMode"));
            setCommand("channelMode");
            setToolTipText(ConfigManager.getInstance().getString(
                    "plexirc.gui.channelModeDesc"));
            setMnemonic(ConfigManager.getInstance().getChar(
                    "plexirc.gui.channelModeMnemonic"));
        } else {
            setName(ConfigManager.getInstance().getString(
                    "plexirc.gui.userMode"));
            setCommand("userMode");
            setToolTipText(ConfigManager.getInstance().getString(
                    "plexirc.gui.userModeDesc"));
            setMnemonic(ConfigManager.getInstance().getChar(
                    "plexirc.gui.userModeMnemonic"));
        }
        // The state is computed at construction, unlike actions that start disabled.
        refresh();
    }

    /**
     * This method updates enabled state of the action.
     * 
     */
    public void refresh() {
        setEnabled(isConnected() && hasUsers());
        // Only a non-null selection replaces the remembered nick.
        if (getSelectedUser() != null) {
            nick = getSelectedUser();
        }
        if (getSelectedChannel() != null) {
            channel = getSelectedChannel();
        }
    }

    /**
     * This method performs command.
     */
    public void actionPerformed(final ActionEvent ev) {
        try {
            // The dialog receives the remembered channel and nick. Either may be null if never
            // set. This action itself sends nothing.
            new ModeDialog(this.channel, this.nick, this.isChannel)
                    .showDialog();
        } catch (Throwable t) {
            final DispatcherSupport support = DispatcherSupport.getInstance();
            support.fireErrorEvent(this.getClass().getName()
                    + ".actionPerformed failed", t);
        }

    }

    /**
     * @return the channel
     */
    public String getChannel() {
        return channel;
    }

    /**
     * @param channel
     *            the channel to set
     */
    public void setChannel(String channel) {
        this.channel = channel;
        refresh();
    }
}
