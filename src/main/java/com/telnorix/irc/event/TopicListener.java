/*
 * Applies a topic change to the stored channel state and then to the UI, both keyed by argument 0.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;

import java.io.IOException;

/**
 * TOPIC listener: a channel's topic changed.
 * 
 */
public class TopicListener implements IrcEventListener {

    /**
     * Argument 0 is the channel and the rest, after its ':', the new topic. The channel's stored
     * topic and the UI are told; nothing is sent to the server.
     */
    public void handle(IrcEvent e) throws IrcException, IOException {
        String channel = e.getIrcMessage().getArgument(0);
        String topic = e.getIrcMessage().getArgsAsText(1);
        // Only one leading ':' is removed; an empty topic is passed on as an empty string.
        topic = topic.startsWith(":") ? topic.substring(1) : topic;
        ApplicationModel.getInstance().getChannelManager().updateTopic(channel, topic);
        ApplicationModel.getInstance().getUIListeners().topic(channel, topic);
    }
}
