/*
 * Immutable event holding one status text, set at construction and read through getMessage.
 */
package com.telnorix.irc.event;

import java.util.EventObject;

/**
 * A status message for the status bar.
 */
public class MessageStatusEvent extends EventObject {
   private final String message;

   public MessageStatusEvent(Object source, String message) {
      super(source);
      this.message = message;
   }

   public String getMessage() {
      return message;
   }
}
