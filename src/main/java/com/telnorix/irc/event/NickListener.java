/*
 * Reports a nick change to the UI when the message carries a parsable sender nick.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;

import java.io.IOException;

/**
 * NICK listener
 * 
 */
public class NickListener implements IrcEventListener {
    public void handle(IrcEvent e) throws IrcException, IOException {
        String from = e.getIrcMessage().parseNick();
        if (from != null) {
            String newnick = e.getIrcMessage().getArgument(0);
            // The first character of the new nick is dropped, so ":bob" reaches the UI as "bob".
            ApplicationModel.getInstance().getUIListeners().nick(from,
                    newnick.substring(1));
        }
    }
}
