package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;
import com.telnorix.irc.IrcMessage;

import java.io.IOException;

/**
 * PING listener
 * 
 */
public class PingListener implements IrcEventListener {
    /**
     * Answers a PING with PONG carrying the same arguments and no prefix, so the server's token is
     * echoed back unchanged.
     */
    public void handle(IrcEvent e) throws IrcException, IOException {
        ApplicationModel.getInstance().getIrc().command(
                new IrcMessage(
                        null,
                        "PONG",
                        e.getIrcMessage().getArguments()).toString());
    }
}
