/*
 * Sends a typed line's whole argument text to the server unchanged through IrcI.command; received
 * lines are ignored, and an empty text raises IrcException for the caller to report.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;

import java.io.IOException;

/**
 * QUOTE listener: a typed QUOTE sends the rest of the line to the server as a raw command.
 */
public class QuoteListener implements IrcEventListener {
    public void handle(IrcEvent e) throws IrcException, IOException {
        if (e.getIrcMessage().getPrefix() != null) {
            return;
        }
        String raw = e.getIrcMessage().getArgsAsText(0);
        if (raw.length() == 0) {
            throw new IrcException("*** Error: no text to quote");
        }
        ApplicationModel.getInstance().getIrc().command(raw);
    }
}
