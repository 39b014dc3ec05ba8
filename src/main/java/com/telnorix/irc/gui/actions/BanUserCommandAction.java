/*
 * Action that bans a nick from a channel over IRC. refresh keeps the last non-null selected user
 * and channel in fields. actionPerformed uses them to prefill a ChannelNickInputPanel. When the
 * dialog is confirmed, its values replace the fields and are passed to the Irc ban call. Otherwise
 * an error box is shown and nothing is sent. setChannel lets a caller set the channel directly and
 * then refreshes.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.ChannelNickInputPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class BanUserCommandAction extends SelectionAwareAction {
    /**
     * The last channel chosen. It survives refreshes while no channel is selected and is
     * overwritten by the dialog's value after a confirmed ban.
     */
    private String channel;
    private String nick;

    public BanUserCommandAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.banUser"));
        setCommand("banUser");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.banUserDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.banUserMnemonic"));
        setIcon(new ImageIcon(getClass().getResource(
                "/resources/images/Hide.gif")));
        setEnabled(false);
    }

    public void refresh() {
        setEnabled(isConnected() && hasUsers());
        // A null selection leaves the previous nick in place, so the dialog still prefills the
        // last user chosen.
        if (getSelectedUser() != null) {
            this.nick = getSelectedUser();
        }
        if (getSelectedChannel() != null) {
            this.channel = getSelectedChannel();
        }
    }

    public void actionPerformed(ActionEvent event) {
        try {
            final ChannelNickInputPanel panel = new ChannelNickInputPanel(
                    this.nick, this.channel);
            panel.showDialog();
            // An unconfirmed dialog shows the noInfo error message and returns before any ban is
            // sent.
            if (!panel.isOk()) {
                JOptionPane.showMessageDialog(null, ConfigManager
                        .getInstance().getString("plexirc.gui.noInfo"),
                        ConfigManager.getInstance().getString(
                                "plexirc.gui.errorMessage"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (!panel.isOk()) {
                return;
            }
            // Storing the entered values makes them the defaults the next time the action runs.
            this.channel = panel.getChannel();
            this.nick = panel.getNick();
            ApplicationModel.getInstance().getIrc().ban(this.channel,
                    this.nick);

        } catch (final Throwable e) {
            DispatcherSupport.getInstance().fireErrorEvent(
                    getClass().getName() + ".actionPerformed failed", e);
        }
    }

    public String getChannel() {
        return this.channel;
    }

    public void setChannel(final String channel) {
        this.channel = channel;
        // refresh then recomputes the enabled state; if a channel is currently selected, it
        // replaces the value that was just set.
        refresh();
    }

}
