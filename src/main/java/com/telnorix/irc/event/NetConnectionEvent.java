/*
 * Event reporting that the network connection went online or offline, identified by an int type.
 */
package com.telnorix.irc.event;

import java.util.EventObject;

/**
 * Connection events
 * 
 */
public class NetConnectionEvent extends EventObject {
    public static final int CONNECTION_ONLINE = 101;
    public static final int CONNECTION_OFFLINE = 102;

    public final int type;

    public NetConnectionEvent(Object source, int type) {
        super(source);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * True only for CONNECTION_ONLINE; OFFLINE and any unrecognised type give false.
     */
    public boolean isOnline() {
        return type == CONNECTION_ONLINE;
    }

    public String toString() {
        return "NetConnectionEvent(" + type + ")";
    }
}
