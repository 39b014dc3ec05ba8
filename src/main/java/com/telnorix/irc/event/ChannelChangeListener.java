/*
 * Callback that DispatcherSupport invokes on a pool thread for each ChannelChangeEvent.
 */
package com.telnorix.irc.event;

import java.util.EventListener;

public interface ChannelChangeListener extends EventListener {
   void channelChanged(ChannelChangeEvent evt);
}
