/*
 * Callback for UserChangeEvent notifications, in which one method receives each event with its
 * type, nick and channel.
 */
package com.telnorix.irc.event;

import java.util.EventListener;

/**
 * Invoked inside a Runnable handed to the default thread pool by
 * DispatcherSupport.fireUserChangeEvent.
 */
public interface UserChangeListener extends EventListener {
   void userChanged(UserChangeEvent evt);
}
