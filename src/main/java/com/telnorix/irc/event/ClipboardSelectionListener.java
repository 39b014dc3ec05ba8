/*
 * Callback that DispatcherSupport invokes on a pool thread for each ClipboardSelectionEvent.
 */
package com.telnorix.irc.event;

import java.util.EventListener;

public interface ClipboardSelectionListener extends EventListener {
   void clipboardSelection(ClipboardSelectionEvent evt);
}
