/*
 * Lets the user set a channel's topic through an input panel pre-filled with the remembered
 * channel. refresh(String) keeps the most recent non-null channel in the field while it recomputes
 * the enabled state. setChannel writes the field and then refreshes, and that refresh can replace
 * the value with the current selection. actionPerformed shows the panel, stops on cancel, and
 * sends the channel and topic the user confirmed.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.ChannelTopicInputPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

public class TopicCommandAction extends SelectionAwareAction {
    /**
     * Channel used to pre-fill the dialog; it stays null until a refresh or setChannel supplies
     * one.
     */
    private String channel;
    
    public TopicCommandAction() {
        super();
        setName(ConfigManager.getInstance().getString(
                "plexirc.gui.topic"));
        setCommand("topic");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.topicDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.topicMnemonic"));
        // The accelerator reuses the mnemonic key, so both are bound to the same letter.
        setAccelerator(ConfigManager.getInstance().getChar(
                "plexirc.gui.topicMnemonic"));
        setEnabled(false);
    }
    
    public void refresh() {
        refresh(getSelectedChannel());
    }
    
    public void refresh(String channel) {
        // A null selection keeps the earlier channel, so the dialog still opens pre-filled after
        // the selection is cleared.
        if (channel != null) this.channel = channel;
        setEnabled(isConnected() && hasUsers());
    }
    
    public void actionPerformed(ActionEvent e) {
        try {
            ChannelTopicInputPanel nameInputPanel = new ChannelTopicInputPanel(
                    channel);
            nameInputPanel.showDialog();
            String chan = null;
            String topic = null;
                        
            // Cancel returns here, and no topic request is sent.
            if (!nameInputPanel.isOk()) { return; }

            // The channel is read from the panel, so an edited name is the one used, while the
            // field keeps its old value.
            chan = nameInputPanel.getChannel();
            topic = nameInputPanel.getTopic();
            // Set the topic of the specified channel
            ApplicationModel.getInstance().getIrc().topic(chan, topic);
        } catch (Throwable t) {
            DispatcherSupport.getInstance().fireErrorEvent(
                    "TopicCommand failed", t);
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
        // refresh re-reads the selected channel, which replaces the value just set whenever a
        // channel is selected.
        refresh();
    }
}
