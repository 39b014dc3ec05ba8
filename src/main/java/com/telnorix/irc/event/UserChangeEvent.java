/*
 * Carries one user change to a UserChangeListener as an int type code plus a nick and a channel,
 * all public final fields set once by the constructor, with the source kept by EventObject.
 */
package com.telnorix.irc.event;

import java.util.EventObject;

/**
 * User events. user is the nick the event is about; channel is the channel it happened in, or
 * null. Types: 101 added to a channel's list, 102 removed from it, 201 selected, 202 deselected,
 * 301 online, 302 offline.
 */
public class UserChangeEvent extends EventObject {
   public final int type;

   public final String user;

   public final String channel;

   public UserChangeEvent(Object source, int type, String user, String channel) {
      super(source);
      this.type = type;
      this.user = user;
      this.channel = channel;
   }
}
