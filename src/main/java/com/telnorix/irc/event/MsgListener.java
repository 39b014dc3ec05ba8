/*
 * Handles a typed MSG by sending a private message, logging it and telling the UI. A first
 * argument starting with ", " or ". " is shorthand: the rest of that argument is sent to the
 * last-to or last-from user kept in ApplicationModel. Any other first argument is the target
 * itself and becomes the new last-to user.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;

import java.io.IOException;

/**
 * MSG listener
 * 
 */
public class MsgListener implements IrcEventListener {
    public void handle(IrcEvent e) throws IrcException, IOException {
        String from = e.getIrcMessage().parseNick();
        if (from != null) {
            String to = e.getIrcMessage().getArgument(0);
            String text = e.getIrcMessage().getArgsAsText(1);
            if (to.startsWith(", ")) {
                ApplicationModel.getInstance().getIrc().privmsg(
                        ApplicationModel.getInstance().getLastToUser(),
                        to.substring(2));
                // The comma reply also makes the last-to user the last-from user, so a following
                // ". " reply reaches the same person.
                ApplicationModel.getInstance().setLastFromUser(
                        ApplicationModel.getInstance().getLastToUser());
                ApplicationModel.getInstance().getUIListeners().log(
                        "-> !!*" + ApplicationModel.getInstance().getLastToUser()
                                + "* " + text);
                ApplicationModel.getInstance().getUIListeners().privmsg(from, to,
                        text.substring(1));
            } else if (to.startsWith(". ")) {
                ApplicationModel.getInstance().getIrc().privmsg(
                        ApplicationModel.getInstance().getLastFromUser(),
                        to.substring(2));
                ApplicationModel.getInstance().getUIListeners().log(
                        "-> ##*" + ApplicationModel.getInstance().getLastFromUser()
                                + "* " + text);
                ApplicationModel.getInstance().getUIListeners().privmsg(from,
                        to.substring(2), text.substring(1));
            } else {
                ApplicationModel.getInstance().getIrc().privmsg(to, text);
                // A direct message records its recipient as the last-to user.
                ApplicationModel.getInstance().setLastToUser(to);
                try {
                    // Picks the log prefix. Channel-style targets starting with #, & or + log as
                    // "to> text" without parsing. Other targets go through Integer.parseInt. A
                    // name such as "bob" throws, and the catch logs "->bob> text". "42" parses
                    // and, not being Integer.MIN_VALUE, logs "42> text".
                    if (to.charAt(0) != '#' && to.charAt(0) != '&'
                            && to.charAt(0) != '+'
                            && Integer.parseInt(to) <= Integer.MIN_VALUE) {
                        ApplicationModel.getInstance().getUIListeners().log("->" + to + "> " + text);
                    } else {
                        ApplicationModel.getInstance().getUIListeners().log(to + "> " + text);
                    }
                } catch (NumberFormatException ex) {
                    ApplicationModel.getInstance().getUIListeners().log("->" + to + "> " + text);
                }
                ApplicationModel.getInstance().getUIListeners().privmsg(from, to, text);
            }
        }
    }
}
