/*
 * Immutable event with a public type field and a text read through getText; listeners tell a
 * selection from a clear by the type.
 */
package com.telnorix.irc.event;

import java.util.EventObject;

/**
 * Clipboard selection events: type 101 carries the selected text, 102 clears it.
 */
public class ClipboardSelectionEvent extends EventObject {
   public final int type;

   private final String text;

   public ClipboardSelectionEvent(Object source, int type, String text) {
      super(source);
      this.type = type;
      this.text = text;
   }

   public String getText() {
      return text;
   }
}
