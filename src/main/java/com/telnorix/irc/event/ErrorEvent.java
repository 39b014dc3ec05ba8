/*
 * Carries an error's message and its throwable as public final fields; DispatcherSupport documents
 * the throwable as possibly null.
 */
package com.telnorix.irc.event;

import java.util.EventObject;

/**
 * Defines error event.
 * 
 */
public class ErrorEvent extends EventObject {

   public final String message;

   public final Throwable error;

   public ErrorEvent(Object source, String message, Throwable error) {
      super(source);
      this.message = message;
      this.error = error;
   }
}
