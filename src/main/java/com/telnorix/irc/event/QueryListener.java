/*
 * Keeps the query target in ApplicationModel: a nick argument replaces it and opens a conversation
 * in the UI, while an empty argument clears it. Lines from the server are ignored.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;

import java.io.IOException;

/**
 * QUERY listener: a typed "QUERY nick" sends later plain text to that nick instead of the
 * channel, and a bare QUERY ends the conversation. This is client side only; nothing is sent.
 */
public class QueryListener implements IrcEventListener {
    public void handle(IrcEvent e) throws IrcException, IOException {
        if (e.getIrcMessage().getPrefix() != null) {
            return;
        }
        String nick = e.getIrcMessage().getArgument(0);
        if (nick.length() > 0) {
            ApplicationModel.getInstance().setQueryUser(nick);
            ApplicationModel.getInstance().getUIListeners().startConversation(nick);
        } else {
            // The old nick is read before clearing so the UI can close that conversation; nothing
            // is signalled when none was open.
            String old = ApplicationModel.getInstance().getQueryUser();
            ApplicationModel.getInstance().setQueryUser(null);
            if (old != null) {
                ApplicationModel.getInstance().getUIListeners().endConversation(old);
            }
        }
    }
}
