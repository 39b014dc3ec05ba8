/*
 * Flips a boolean kept in ApplicationModel and reports the new state in the log; received lines
 * leave it unchanged.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;

import java.io.IOException;

/**
 * UNKILL listener: a typed UNKILL toggles the client's unkill mode. Nothing is sent, as UNKILL is
 * no server command.
 */
public class UnkillListener implements IrcEventListener {
    public void handle(IrcEvent e) throws IrcException, IOException {
        if (e.getIrcMessage().getPrefix() != null) {
            return;
        }
        // The current mode is read, negated and written back as two separate calls.
        boolean unkill = !ApplicationModel.getInstance().unkill();
        ApplicationModel.getInstance().unkill(unkill);
        ApplicationModel.getInstance().getUIListeners().log(
                "*** Unkill mode " + (unkill ? "on" : "off"));
    }
}
