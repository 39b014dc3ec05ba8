/*
 * Callback that DispatcherSupport invokes on a pool thread for each ErrorEvent.
 */
package com.telnorix.irc.event;

import java.util.EventListener;

/**
 * Defines error listener. 
 * 
 */
public interface ErrorListener extends EventListener {
   void handleError(ErrorEvent evt);
}
