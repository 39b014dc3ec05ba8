/*
 * Shows general help when the message has no argument text, and help for that text otherwise.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;

import java.io.IOException;

public class HelpListener implements IrcEventListener {
   public void handle(IrcEvent event) throws IrcException, IOException {
      String args = event.getIrcMessage().getArgsAsText(0);
      // Null and empty text both fall back to the general help.
      if (args == null || args.length() == 0) {
         ApplicationModel.getInstance().getUIListeners().help();
      } else {
         ApplicationModel.getInstance().getUIListeners().help(args);
      }
   }

}
