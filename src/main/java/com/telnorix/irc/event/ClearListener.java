/*
 * Reads nothing from the message and only asks the UI listeners to clear.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;

import java.io.IOException;

public class ClearListener implements IrcEventListener {

   public void handle(IrcEvent event) throws IrcException, IOException {
      ApplicationModel.getInstance().getUIListeners().clear();
   }

}
