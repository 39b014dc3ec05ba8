/*
 * Writes the message's string form to the UI log; nothing is sent to the server.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;

import java.io.IOException;

/**
 * LOG listener
 * 
 */
public class LogListener implements IrcEventListener {
    public void handle(IrcEvent e) throws IrcException, IOException {
        ApplicationModel.getInstance().getUIListeners().log(
                e.getIrcMessage().toString());
    }
}
