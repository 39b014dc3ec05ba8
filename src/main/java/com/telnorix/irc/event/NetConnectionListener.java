/*
 * Callback interface that receives NetConnectionEvent notifications of connection changes.
 */
package com.telnorix.irc.event;

import java.util.EventListener;

/**
 * Connection listener
 * 
 */
public interface NetConnectionListener extends EventListener {
    void connectionChanged(NetConnectionEvent e);
}
