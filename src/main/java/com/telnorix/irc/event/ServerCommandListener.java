/*
 * Branches on the prefix: typed lines are rebuilt as command plus arguments and sent, while
 * received ones become a log line in the UI. INVITE, WALLOPS and KILL are formatted, and anything
 * else is logged in raw form.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;
import com.telnorix.irc.IrcMessage;

import java.io.IOException;

/**
 * Listener for the commands the server itself answers (TIME, STATS, NAMES, WHOIS, LIST,
 * VERSION...). A line typed with the command char has no prefix and is sent on as it is. Of
 * these words the server only sends INVITE, WALLOPS and KILL to a client; such lines carry a
 * prefix and are logged, never sent back.
 */
public class ServerCommandListener implements IrcEventListener {
    public void handle(IrcEvent e) throws IrcException, IOException {
        IrcMessage m = e.getIrcMessage();
        String args = m.getArgsAsText(0);
        if (m.getPrefix() == null) {
            ApplicationModel.getInstance().getIrc().command(
                    m.getCommand() + (args.length() > 0 ? " " + args : ""));
            return;
        }
        // When parseNick yields nothing, the whole prefix stands in as the sender.
        String from = m.parseNick().length() > 0 ? m.parseNick() : m.getPrefix();
        String text = m.getArgsAsText(1);
        if (text.startsWith(":")) {
            text = text.substring(1);
        }
        // For INVITE argument 0 is our own nick and the rest is the channel; for KILL argument 0
        // is the victim and the rest is the reason.
        if (m.getCommand().equals("INVITE")) {
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** " + from + " invites you to " + text);
        } else if (m.getCommand().equals("WALLOPS")) {
            // WALLOPS has a single trailing parameter
            ApplicationModel.getInstance().getUIListeners().log(
                    "!" + from + "! " + (args.startsWith(":") ? args.substring(1) : args));
        } else if (m.getCommand().equals("KILL")) {
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** " + m.getArgument(0) + " killed by " + from + ": " + text);
        } else {
            ApplicationModel.getInstance().getUIListeners().log(m.toString());
        }
    }
}
