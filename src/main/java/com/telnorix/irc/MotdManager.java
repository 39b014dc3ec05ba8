/*
 * Collects message-of-the-day lines: motdStart clears the list and begins a new one, motd appends
 * a line, and motdEnd marks the end and wakes waiting readers. getMotd blocks until a start line,
 * any line or the end marker has arrived, then returns a copy of the lines gathered so far, which
 * may be incomplete.
 */
package com.telnorix.irc;

import java.util.ArrayList;

/**
 * MotdManager handles motd (Message Of The Day) events.
 */
public class MotdManager {
    public synchronized void motdStart(String text) {
        motd.clear();
        motd.add(text);
        motdStarted = true;
    }

    public synchronized void motd(String text) {
        motd.add(text);
    }

    public synchronized void motdEnd() {
        motdEnded = true;
        notifyAll();
    }

    public synchronized String[] getMotd() {
        // The two flags are never reset, so once the first message has started, getMotd never
        // waits again.
        while (motd.size() == 0 && !motdStarted && !motdEnded) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }

        String[] text = new String[motd.size()];
        for (int i = 0; i < motd.size(); i++) {
            text[i] = (String) motd.get(i);
        }
        return text;
    }

    private ArrayList motd;
    private boolean motdStarted;
    private boolean motdEnded;

    // initializer
    {
        motd = new ArrayList();
    }
} // MotdManager
