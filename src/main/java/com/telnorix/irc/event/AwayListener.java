/*
 * Passes the message's argument text from index 0, unchanged, to the IRC connection's away call.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;

import java.io.IOException;

public class AwayListener implements IrcEventListener {
   public void handle(IrcEvent event) throws IrcException, IOException {
      ApplicationModel.getInstance().getIrc().away(
            event.getIrcMessage().getArgsAsText(0));
   }
   
}
