/*
 * Sends OPER using the event user's stored user ID and password; the message's own arguments are
 * not used.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;

import java.io.IOException;

/**
 * OPER listener
 * 
 */
public class OperListener implements IrcEventListener {
    public void handle(IrcEvent e) throws IrcException, IOException {
        ApplicationModel.getInstance().getIrc().oper(e.getUser().getUserID(), e.getUser().getPassword());
    }
}
