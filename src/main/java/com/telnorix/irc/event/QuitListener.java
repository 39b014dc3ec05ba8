/*
 * Handles QUIT both ways on one path: the reason is taken from all the arguments with any leading
 * ':' removed. A typed line then disconnects through IrcI, and a received line is reported to the
 * UI.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;
import com.telnorix.irc.IrcMessage;

import java.io.IOException;

/**
 * QUIT listener (SIGNOFF, EXIT and BYE are rewritten to QUIT). A server line tells the UI that a
 * user has left; a typed one quits with the given reason.
 */
public class QuitListener implements IrcEventListener {
    public void handle(IrcEvent e) throws IrcException, IOException {
        IrcMessage m = e.getIrcMessage();
        String reason = m.getArgsAsText(0);
        if (reason.startsWith(":")) {
            reason = reason.substring(1);
        }
        if (m.getPrefix() == null) {
            // An empty reason calls the no-argument quit() rather than passing an empty string.
            if (reason.length() == 0) {
                ApplicationModel.getInstance().getIrc().quit();
            } else {
                ApplicationModel.getInstance().getIrc().quit(reason);
            }
            return;
        }
        String nick = m.parseNick();
        // A quit has no channel. The UIListener javadoc reads the nick first, the existing
        // implementers (ChannelFrame, NamesManager) read it second, so it goes in both.
        ApplicationModel.getInstance().getUIListeners().quit(nick, nick, reason);
    }
}
