/*
 * Turns a MODE message that has a nick prefix into UI calls for op, deop, voice and ban changes on
 * a channel.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;

import java.io.IOException;

/**
 * MODE listener
 * 
 */
public class ModeListener implements IrcEventListener {
    public void handle(final IrcEvent e) throws IrcException, IOException {
        final String from = e.getIrcMessage().parseNick();
        if (from != null) {
            final String channel = e.getIrcMessage().getArgument(0);
            final String mode = e.getIrcMessage().getArgument(1);
            // Only these five exact mode strings are acted on. Combined strings such as "+ov", and
            // any other mode, produce no call.
            if (mode.equals("+o")) {
                String who = e.getIrcMessage().getArgument(2);
                ApplicationModel.getInstance().getUIListeners().op(from,
                        channel, who);
            } else if (mode.equals("-o")) {
                String who = e.getIrcMessage().getArgument(2);
                ApplicationModel.getInstance().getUIListeners().deop(from,
                        channel, who);
            } else if (mode.equals("+v")) {
                // Voice changes pass the arguments from index 2 on as one text, so several nicks
                // given together reach the UI in one call.
                ApplicationModel.getInstance().getUIListeners().giveVoice(from,
                        channel, e.getIrcMessage().getArgsAsText(2));
            } else if (mode.equals("-v")) {
                ApplicationModel.getInstance().getUIListeners().takeVoice(from,
                        channel, e.getIrcMessage().getArgsAsText(2));
            } else if (mode.equals("+b")) {
                String who = e.getIrcMessage().getArgument(2);
                // Unlike op and voice, ban passes the target first and the setter second.
                ApplicationModel.getInstance().getUIListeners().ban(who, from,
                        channel);
            }
        }
    }
}
