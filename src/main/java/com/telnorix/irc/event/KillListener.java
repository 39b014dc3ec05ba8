/*
 * Forwards a command line to the server under the message's own command name, adding argument 1
 * after " :" when it is non-empty. For PART it also sets the query channel to the event user's
 * nickname.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;

import java.io.IOException;

/**
 * KILL listener
 * 
 */
public class KillListener implements IrcEventListener {
    public void handle(IrcEvent e) throws IrcException, IOException {
        String reason = e.getIrcMessage().getArgument(1);
        // A null or empty second argument takes the plain path, so no trailing " :" is sent.
        if (reason != null && reason.length() > 0) {
            ApplicationModel.getInstance().getIrc().command(
                    e.getIrcMessage().getCommand() 
                            + " "
                            + e.getIrcMessage().getArgsAsText(0) + " :"
                            + reason);
        } else {
            ApplicationModel.getInstance().getIrc().command(
                    e.getIrcMessage().getCommand() 
                            + " "
                            + e.getIrcMessage().getArgsAsText(0));
        }
        if (e.getIrcMessage().getCommand().equals("PART")) {
            ApplicationModel.getInstance().setQueryChannel(
                    e.getUser().getNickName());
        }
    }
}
