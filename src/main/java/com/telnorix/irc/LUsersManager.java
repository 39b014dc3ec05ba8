/*
 * Collects LUSERS lines as key/value pairs split at the first colon, so a later line with the same
 * key replaces the earlier one. getLUsers returns them joined again as "key:value" in HashMap
 * order, not in arrival order.
 */
package com.telnorix.irc;

import java.util.HashMap;
import java.util.Iterator;

/**
 * LUsersManager handles LUSERS events
 */
public class LUsersManager {
    public synchronized void lusers(String text) {
        // Text without a colon is ignored.
        int i = text.indexOf(':');
        if (i != -1) {
            lusers.put(text.substring(0, i), text.substring(i + 1));
        }
    }

    public synchronized String[] getLUsers() {
        String[] text = new String[lusers.size()];
        int i = 0;
        for (Iterator iter = lusers.keySet().iterator(); iter.hasNext(); i++) {
            String key = (String) iter.next();
            String value = (String) lusers.get(key);
            text[i] = key + ":" + value;
        }
        return text;
    }

    private HashMap lusers = new HashMap();
    private boolean done;
} // LUsersManager
