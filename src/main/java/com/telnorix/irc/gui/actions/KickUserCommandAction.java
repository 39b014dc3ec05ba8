/*
 * Kicks a user from a channel with a message. refresh enables the action while connected with
 * users present and remembers the selected nick and channel. actionPerformed prefills a channel,
 * nick and message dialog with them and sends the kick with the confirmed values. It keeps the
 * confirmed channel and nick for next time. Cancelling shows an error box and sends nothing, and
 * failures become error events.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.ChannelNickMessageInputPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class KickUserCommandAction extends SelectionAwareAction {
    /**
     * Last channel taken from the selection, the dialog or setChannel; null until one of those
     * sets it.
     */
    private String channel;
    /**
     * Last nick taken from the selection or the dialog; null until one of those sets it.
     */
    private String nick;

    /**
     * Constructs command.
     * 
     */
    public KickUserCommandAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.kickUser"));
        setCommand("kickUser");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.kickUserDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.kickUserMnemonic"));
        setEnabled(false);
    }

    /**
     * This method updates enabled state of the action.
     * 
     */
    public void refresh() {
        setEnabled(isConnected() && hasUsers());
        // Null selections keep the earlier values, so a kick can still target the last chosen
        // user.
        if (getSelectedUser() != null) {
            nick = getSelectedUser();
        }
        if (getSelectedChannel() != null) {
            channel = getSelectedChannel();
        }
    }

    /**
     * This method performs commands.
     */
    public void actionPerformed(final ActionEvent ev) {
        try {

            final ChannelNickMessageInputPanel panel = new ChannelNickMessageInputPanel(
                    this.nick, this.channel);
            panel.showDialog();
            // A cancelled dialog shows an error box, and no kick is sent.
            if (!panel.isOk()) {
                final String message = ConfigManager.getInstance().getString(
                        "plexirc.gui.noInfo");
                JOptionPane.showMessageDialog(null, message, ConfigManager
                        .getInstance().getString("plexirc.gui.errorMessage"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            this.channel = panel.getChannel();
            this.nick = panel.getNick();
            // The message is not stored, so each kick starts without one.
            final String msg = panel.getMessage();
            // The channel comes first and the nick second here, the reverse of the invite call.
            ApplicationModel.getInstance().getIrc().kick(this.channel,
                    this.nick, msg);

        } catch (Throwable t) {
            final DispatcherSupport support = DispatcherSupport.getInstance();
            support.fireErrorEvent(this.getClass().getName()
                    + ".actionPerformed failed", t);
        }

    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
        // refresh overwrites the value at once whenever a channel is selected. The value passed
        // here therefore lasts only while nothing is selected.
        refresh();
    }
}
