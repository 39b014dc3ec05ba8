/*
 * Tells the UI that the prefix nick left the channel named in argument 0. Nothing is sent to the
 * server, and messages without a parsable nick are ignored.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;

import java.io.IOException;

/**
 * PART listener
 * 
 */
public class PartListener implements IrcEventListener {

    public void handle(IrcEvent e) throws IrcException, IOException {
        final String from = e.getIrcMessage().parseNick();

        if (from != null) {
            String channel = e.getIrcMessage().getArgument(0);
            ApplicationModel.getInstance().getUIListeners().part(from, channel);
        }
    }
}
