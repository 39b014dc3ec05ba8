/*
 * Leaves an IRC channel on a background thread. The no-argument constructor leaves the channel
 * open to be asked for, while the one-argument form stores a channel and sets prompt. refresh
 * keeps the channel in step with the selected channel and enables the action only when connected
 * with users. actionPerformed starts run on a new thread. run may show a ChannelInputPanel and
 * passes the name through Channel.validateName. It then either reports that no channel was given,
 * or fires channel change event 302 and logs the part.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.Channel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.ChannelInputPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * This class implements command for PART
 * 
 * 	isConnected()
 *  irccommand 	PART <channel>{,<channel>}
 *  
 */
public class PartCommandAction extends SelectionAwareAction
    implements Runnable {
    /**
     * Target channel; written by the constructor, refresh, setChannel and run, and read by
     * getChannel.
     */
    private String channel;
    private boolean prompt;

    /**
     * Constructor with no channel - it means prompts will be displayed
     */
    public PartCommandAction() {
        this(null);
    }

    /**
     * Constructor - it means no prompt will display.
     * 
     * @param channel
     */
    public PartCommandAction(String channel) {
        this.channel = channel;
        // prompt is true only for a non-null, non-empty channel, and run shows the input dialog
        // only when it is false, so new PartCommandAction() always asks.
        prompt = channel == null || channel.length() == 0 ? false : true;
        setName(ConfigManager.getInstance().getString("plexirc.gui.part"));
        setCommand("part");
        setToolTipText(ConfigManager.getInstance().getString(
            "plexirc.gui.partDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
            "plexirc.gui.partMnemonic"));
        setAccelerator(ConfigManager.getInstance().getChar(
            "plexirc.gui.partMnemonic"));
        refresh();
    }
    
    public void refresh() {
        refresh(getSelectedChannel());
    }

    public void refresh(String channel) {
        // A null selection keeps the channel already stored rather than clearing it.
        if (channel != null)
            this.channel = channel;
        setEnabled(isConnected() && hasUsers());
    }

    public void actionPerformed(ActionEvent evt) {
        (new Thread(this)).start();
    }

    public synchronized void run() {
        try {
            if (prompt == false) {
            	// ChannelInputPanel gets an empty string instead of null as its starting text.
            	if (channel == null)
            		channel = "";
                ChannelInputPanel channelInput = new ChannelInputPanel(channel);
                channelInput.showDialog();
                if (channelInput.isOk()) {
                    channel = channelInput.getChannel();
                } else {
                	// Cancelling sets the channel to an empty string before it reaches validation.
                	channel = "";
                }
            }
            channel = Channel.validateName(channel);

            // validateName may hand back null or an empty name; either case shows the error and
            // fires no event.
            if (channel == null || channel.length() == 0) {
                JOptionPane.showMessageDialog(null, ConfigManager
                    .getInstance().getString("plexirc.gui.noChannel"),
                    ConfigManager.getInstance().getString(
                        "plexirc.gui.errorMessage"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            // 302 is the PART channel change event
            DispatcherSupport.getInstance().fireChannelChangeEvent(
                302, channel);
            ApplicationModel.getInstance().log(
                "Parted channel " + channel);
        } catch (Throwable e) {
            // Any Throwable from the dialog, validation or dispatch on this thread is reported as
            // an error event.
            DispatcherSupport
                .getInstance()
                .fireErrorEvent("PartCommand failed", e);
        }

    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        // refresh then reads the selected channel and overwrites this value if a channel is
        // selected.
        this.channel = channel;
        refresh();
    }

}
