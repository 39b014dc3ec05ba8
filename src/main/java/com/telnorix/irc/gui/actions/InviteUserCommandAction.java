/*
 * Invites a user to a channel. refresh enables the action while connected with users present and
 * remembers the selected nick and channel. actionPerformed prefills a channel-and-nick dialog with
 * those remembered values and sends the invite with whatever the user confirmed. It stores the
 * confirmed values back so the next dialog starts from them. Cancelling shows an error box and
 * sends nothing, and failures become error events.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.ChannelNickInputPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class InviteUserCommandAction extends SelectionAwareAction {
    /**
     * Last channel taken from the selection, the dialog or setChannel. It stays null until one of
     * those sets it.
     */
    private String channel;
    /**
     * Last nick taken from the selection or the dialog. It stays null until one of those sets it.
     */
    private String nick;

    /**
     * Constructs command.
     * 
     */
    public InviteUserCommandAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.inviteUser"));
        setCommand("inviteUser");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.inviteUserDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.inviteUserMnemonic"));
        setEnabled(false);
    }

    /**
     * This method updates enabled state of the action.
     * 
     */
    public void refresh() {
        setEnabled(isConnected() && hasUsers());
        // A null selection leaves the earlier value in place, so the remembered nick survives a
        // cleared selection.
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

            final ChannelNickInputPanel panel = new ChannelNickInputPanel(
                    this.nick, this.channel);
            panel.showDialog();
            // A cancelled dialog is treated as missing input: an error box appears and no invite
            // is sent.
            if (!panel.isOk()) {
                final String message = ConfigManager.getInstance().getString(
                        "plexirc.gui.noInfo");
                JOptionPane.showMessageDialog(null, message, ConfigManager
                        .getInstance().getString("plexirc.gui.errorMessage"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The confirmed values replace the remembered ones before sending, so they prefill the
            // next dialog.
            this.channel = panel.getChannel();
            this.nick = panel.getNick();

            // The nick comes first and the channel second in this call.
            ApplicationModel.getInstance().getIrc().invite(this.nick,
                    this.channel);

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
