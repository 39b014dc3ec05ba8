/*
 * Sends an IRC users request, either for one channel or with no argument. The click handler starts
 * a new thread. Its run method, synchronized on the action, optionally prompts for a channel,
 * normalizes it with Channel.validateName, and uses the no-argument call when the result is null
 * or empty. The channel field is shared between refresh, setChannel and run, so a name confirmed
 * in the dialog becomes the default for the next click.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.Channel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.ChannelInputPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

public class UsersCommandAction extends SelectionAwareAction implements Runnable{
    private String channel;
    /**
     * When false, run shows the channel dialog first. When true, it goes straight to the request
     * with the stored channel.
     */
    private boolean prompt;
    
    public UsersCommandAction() {
        super();
        setName(ConfigManager.getInstance().getString(
                "plexirc.gui.users"));
        setCommand("users");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.usersDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.usersMnemonic"));
        // The constructor calls refresh instead of setting disabled, so the initial state follows
        // the current connection and user checks.
        refresh();
    }
    
    public void refresh() {
        refresh(getSelectedChannel());
    }
    
    public void refresh(String channel) {
        if (channel != null) this.channel = channel;
        setEnabled(isConnected() && hasUsers());
    }
    
    public void actionPerformed(ActionEvent e) {
        // Each click gets its own thread. Because run is synchronized, two quick clicks run one
        // after the other.
        new Thread(this).start();
    }
    
    public synchronized void run() {
        try {
            if (!prompt) {
                // The panel is given an empty string rather than null when no channel is known
                // yet.
                if (channel == null) channel = "";
                ChannelInputPanel channelPanel = new ChannelInputPanel(channel);
                channelPanel.showDialog();
                if (channelPanel.isOk()) {
                    channel = channelPanel.getChannel();
                } else {
                    // Cancel does not abort. It blanks the channel, so the request is still sent
                    // without one.
                    channel = "";
                }
            }
            // Both dialog input and a stored value pass through the validator before use.
            channel = Channel.validateName(channel);
            // Null or empty after validation falls back to the form with no channel argument.
            if (channel == null || channel.length() == 0) {
                ApplicationModel.getInstance().getIrc().users();            
            } else {
                ApplicationModel.getInstance().getIrc().users(channel);            
            }
        } catch (Throwable t) {
            DispatcherSupport.getInstance().fireErrorEvent(
                    "UsersCommand failed", t);
        }
    }
    /**
     * @return Returns the channel.
     */
    public String getChannel() {
        return channel;
    }
    /**
     * @param channel The channel to set.
     */
    public void setChannel(String channel) {
        this.channel = channel;
        refresh();
    }
}
