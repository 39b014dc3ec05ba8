/*
 * Callback interface through which MessageStatusEvent notifications are delivered.
 */
package com.telnorix.irc.event;

import java.util.EventListener;

/**
 * Message status listener
 * 
 */
public interface MessageStatusListener extends EventListener {
    void messageStatus(MessageStatusEvent e);
}
