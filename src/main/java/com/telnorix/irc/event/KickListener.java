package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;

import java.io.IOException;

/**
 * KICK listener
 * 
 */
public class KickListener implements IrcEventListener {
    /**
     * Ignored unless a sender nick can be parsed from the prefix. Argument 0 is the channel,
     * argument 1 the kicked nick, and everything from index 2 is the reason.
     */
    public void handle(IrcEvent e) throws IrcException, IOException {
        final String from = e.getIrcMessage().parseNick();
        if (from != null) {
            String channel = e.getIrcMessage().getArgument(0);
            String who = e.getIrcMessage().getArgument(1);
            String why = e.getIrcMessage().getArgsAsText(2);
            // The kick is sent before the UI is told. The UI call takes the kicked nick first and
            // the kicker second.
            // only a typed KICK (no prefix) is sent; one from the server is not echoed back
            if (from.length() == 0) {
                ApplicationModel.getInstance().getIrc().kick(channel, who, why);
            }
            ApplicationModel.getInstance().getUIListeners()
                    .kick(who, from, channel);
        }
    }
}
