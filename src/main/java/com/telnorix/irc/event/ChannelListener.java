package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;

import java.io.IOException;

public class ChannelListener implements IrcEventListener {
   public void handle(IrcEvent event) throws IrcException, IOException {
      // Nothing happens when no nick can be parsed from the message.
      String userName = event.getIrcMessage().parseNick();
      if (userName != null) {

         String channel = event.getIrcMessage().getArgument(0);
         // servers send "JOIN :#c" or "JOIN #c": the channel is kept without the colon
         channel = channel.startsWith(":") ? channel.substring(1) : channel;
         // keep only the last of comma-separated entries
         int comma = channel.lastIndexOf(",");
         if (comma != -1)
            channel = channel.substring(comma + 1);
         // only the user's own join makes the channel the one that typed text goes to
         if (ApplicationModel.getInstance().getIrcUIListener().isLocal(userName))
            ApplicationModel.getInstance().setQueryChannel(channel);
         event.getIrcMessage().getPrefix();
         ApplicationModel.getInstance().getUIListeners().join(userName, channel);
      }
   }

}
