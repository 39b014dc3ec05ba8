/*
 * A single callback; it runs on a pool thread, so any Swing work inside it belongs on the event
 * thread.
 */
package com.telnorix.irc.event;

import java.util.EventListener;

/**
 * Invoked inside a Runnable handed to the default thread pool by
 * DispatcherSupport.fireServerChangeEvent.
 */
public interface ServerChangeListener extends EventListener {
   void serverChanged(ServerChangeEvent evt);
}
