/*
 * Bundles a parsed IrcMessage with the sending User and the user-host string. All three are set
 * once in the constructor and only read afterwards, as the handlers here do through getIrcMessage.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.IrcMessage;
import com.telnorix.irc.User;

import java.util.EventObject;

/**
 * Defines IRC Event.
 * 
 */
public class IrcEvent extends EventObject {
   private User user;

   private IrcMessage message;

   private String userHost;

   public IrcEvent(Object source, User user, String userHost, IrcMessage msg) {
      super(source);
      this.user = user;
      this.userHost = userHost;
      this.message = msg;
   }

   public User getUser() {
      return user;
   }

   public String getUserHost() {
      return userHost;
   }

   public IrcMessage getIrcMessage() {
      return message;
   }

   /**
    * Joins all three fields into one line; null fields print as null.
    */
   public String toString() {
      return "IrcEvent(user " + user + ", message " + message + ", host "
            + userHost + ")";
   }
}
