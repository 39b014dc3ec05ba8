/*
 * Carries a type code and a channel name in public final fields. The codes come in groups by
 * hundreds (101-103, 201-202, 301-302). DispatcherSupport documents the channel as possibly null.
 */
package com.telnorix.irc.event;

import java.util.EventObject;

public class ChannelChangeEvent extends EventObject {
   public static final int CHANNEL_ADDED = 101;

   public static final int CHANNEL_DELETED = 102;

   public static final int CHANNEL_CHANGED = 103;

   public static final int CHANNEL_SELECTED = 201;

   public static final int CHANNEL_DESELECTED = 202;

   public static final int CHANNEL_JOIN = 301;

   public static final int CHANNEL_PART = 302;

   public final int type;

   public final String channel;

   public ChannelChangeEvent(Object source, int type, String channel) {
      super(source);
      this.type = type;
      this.channel = channel;
   }
}
