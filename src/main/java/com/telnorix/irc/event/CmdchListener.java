/*
 * Sets the application's command character from the first character of the message's argument
 * text. Empty text throws IrcException instead.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;

import java.io.IOException;

public class CmdchListener implements IrcEventListener {
   public void handle(IrcEvent event) throws IrcException, IOException {
      String newCmdchString = event.getIrcMessage().getArgsAsText(0);
      if (newCmdchString.length() > 0) {
         // Only the first character counts, so "!x" sets '!'.
         char newCmdch = newCmdchString.charAt(0);
         ApplicationModel.getInstance().cmdch(newCmdch);
      } else
         throw new IrcException("*** Error: no command character specified");
   }

}
