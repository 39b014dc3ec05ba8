/*
 * Keeps channel membership from NAMES replies and updates it from the join, part, kick, ban, nick
 * and quit callbacks it receives as a UIListener, registering itself when constructed. Each reply
 * is stored as a String array under a "channel:type" key; getPublicNames, getPrivateNames,
 * getSecondaryNames and getUnknownNames read types 1, 2, 3 and -1. getNames blocks while the map
 * is empty and namesEnd has not been called; namesEnd sets the flag and wakes waiting threads.
 * Every method that touches the map is synchronized on the instance, and the listener methods it
 * does not need have empty bodies.
 */
package com.telnorix.irc;

import com.telnorix.irc.dcc.DccChat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * NamesManager handles all namreply events, and keeps track of nicks and
 * channels
 */
public class NamesManager implements UIListener {
    /**
     * hashCode is taken from the "channel: nick" text, so two Names with the same channel and nick
     * hash alike and are matched by the indexOf calls that remove duplicates.
     */
    public static class Name {
        public final String channel;
        public final String nick;

        public Name(String channel, String nick) {
            this.channel = channel;
            this.nick = nick;
        }

        public String toString() {
            return channel + ": " + nick;
        }

        public int hashCode() {
            return toString().hashCode();
        }

        public boolean equals(Object c) {
            if (c == null) {
                return false;
            }
            return toString().hashCode() == c.toString().hashCode();
        }
    }

    /**
     * Registration makes the instance receive callbacks as soon as it is built, so
     * ApplicationModel must already be available.
     */
    public NamesManager() {
        ApplicationModel.getInstance().addUIListener(this);
    }

    public synchronized void namesEnd() {
        done = true;
        notifyAll();
    }

    public synchronized String[] getPrivateNames(String channel) {
        return getNames(2, channel);
    }

    public synchronized String[] getPublicNames(String channel) {
        return getNames(1, channel);
    }

    public synchronized String[] getSecondaryNames(String channel) {
        return getNames(3, channel);
    }

    public synchronized String[] getUnknownNames(String channel) {
        return getNames(-1, channel);
    }

    /**
     * Merges the lists in the order private, public, secondary, unknown. A nick found in several
     * lists appears once, at its first position, and a missing list is skipped. Each getNames call
     * may wait, and that wait releases this lock.
     */
    public synchronized String[] getAllNames(String channel) {
        ArrayList nameList = new ArrayList();

        String[] array = getNames(2, channel);
        for (int i = 0; array != null && i < array.length; i++) {
            if (nameList.indexOf(array[i]) == -1) {
                nameList.add(array[i]);
            }
        }

        array = getNames(1, channel);
        for (int i = 0; array != null && i < array.length; i++) {
            if (nameList.indexOf(array[i]) == -1) {
                nameList.add(array[i]);
            }
        }

        array = getNames(3, channel);
        for (int i = 0; array != null && i < array.length; i++) {
            if (nameList.indexOf(array[i]) == -1) {
                nameList.add(array[i]);
            }
        }

        array = getNames(-1, channel);
        for (int i = 0; array != null && i < array.length; i++) {
            if (nameList.indexOf(array[i]) == -1) {
                nameList.add(array[i]);
            }
        }

        array = new String[nameList.size()];
        for (int i = 0; i < nameList.size(); i++) {
            array[i] = (String) nameList.get(i);
        }

        return array;
    }

    /**
     * Takes the text before the first colon of each key and drops repeats, so each channel appears
     * once, in HashMap order.
     */
    public synchronized String[] getAllChannels() {
        ArrayList nameList = new ArrayList();
        for (Iterator it = namemap.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            String c = key.substring(0, key.indexOf(':'));

            if (nameList.indexOf(c) == -1) {
                nameList.add(c);
            }
        }
        String[] array = new String[nameList.size()];
        for (int i = 0; i < nameList.size(); i++) {
            array[i] = (String) nameList.get(i);
        }

        return array;
    }

    /**
     * Reads the map directly without waiting, unlike getNames, and lists each channel/nick pair
     * once.
     */
    public synchronized Name[] getAllNames() {
        ArrayList nameList = new ArrayList();
        for (Iterator it = namemap.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            String[] array = (String[]) namemap.get(key);

            for (int i = 0; array != null && i < array.length; i++) {
                // the key is "channel:type"
                Name n = new Name(key.substring(0, key.indexOf(':')), array[i]);
                if (nameList.indexOf(n) == -1) {
                    nameList.add(n);
                }
            }
        }

        Name[] array = new Name[nameList.size()];
        for (int i = 0; i < nameList.size(); i++) {
            array[i] = (Name) nameList.get(i);
        }

        return array;
    }

    public synchronized String[] getNames(int type, String channel) {
        // Waits only while the map is empty and the done flag is unset; once any reply is stored,
        // it returns at once, possibly before namesEnd.
        while ((namemap.size() == 0) && (!done)) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
        // For example, getNames(1, "#java") reads the key "#java:1" and returns null when no such
        // reply was stored.
        return (String[]) namemap.get(channel + ":" + type);
    }

    /**
     * Puts the nick at the front of every type list of the channel that lacks it; if the channel
     * has no stored reply yet, nothing is added.
     */
    protected synchronized void addUser(String nick, String channel) {
        if ((nick == null) || (channel == null)) {
            return;
        }

        for (Iterator it = namemap.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            // The channel name must equal the key's channel part exactly, including case.
            if (channel.equals(key.substring(0, key.indexOf(':')))) {
                String[] array = (String[]) namemap.get(key);
                boolean found = false;
                for (int i = 0; i < array.length; i++) {
                    if (array[i].equals(nick)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    String[] newArray = new String[array.length + 1];
                    newArray[0] = nick;
                    for (int i = 0; i < array.length; i++) {
                        newArray[i + 1] = array[i];
                    }
                    // Replacing the value of an existing key is not a structural change to the
                    // HashMap, so the key iterator stays valid.
                    namemap.put(key, newArray);
                }
            }
        }
    }

    /**
     * The nick's first occurrence is removed from every list of the given channel, or of every
     * channel when channel is null.
     */
    protected synchronized void removeUser(String nick, String channel) {
        if (nick == null) {
            return;
        }

        for (Iterator it = namemap.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            // A null channel matches every key, which lets quit remove the nick everywhere.
            if (channel != null && !channel.equals(key.substring(0, key.indexOf(':')))) {
                continue;
            }
            String[] array = (String[]) namemap.get(key);
            int inx = -1;

            for (int i = 0; i < array.length; i++) {
                if (array[i].equals(nick)) {
                    inx = i;
                    break;
                }
            }
            // Builds a copy one element shorter that skips index inx, so only the first matching
            // entry goes.
            if (inx != -1) {
                String[] newArray = new String[array.length - 1];
                int j = 0;
                for (int i = 0; i < array.length; i++) {
                    if (i != inx) {
                        newArray[j++] = array[i];
                    }
                }
                namemap.put(key, newArray);
            }
        }
    }

    /**
     * Renames every occurrence in every list by writing into the stored arrays, so arrays handed
     * out earlier by getNames see the new nick too.
     */
    protected synchronized void updateUser(String oldNick, String newNick) {
        if (oldNick == null || newNick == null) {
            return;
        }

        for (Iterator it = namemap.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            String[] array = (String[]) namemap.get(key);
            int inx = -1;

            for (int i = 0; i < array.length; i++) {
                if (array[i].equals(oldNick)) {
                    array[i] = newNick;
                }
            }
        }
    }

    public void act(String target, String channel, String action) {
    }

    public void privmsg(String target, String channel, String message) {
    }

    /**
     * Replaces the whole list for this channel and type, and clears done so the batch counts as
     * unfinished until namesEnd.
     */
    public synchronized void namreply(int type, String channel, String[] names) {
        done = false;
        namemap.put(channel + ":" + type, names);
    }

    public void join(String nick, String channel) {
        addUser(nick, channel);
    }

    public void part(String nick, String channel) {
        removeUser(nick, channel);
    }

    /**
     * The ban and kick calls pass the channel third, after the nick and the one who set it.
     */
    public void ban(String nick, String by, String channel) {
        removeUser(nick, channel);
    }

    /**
     * Uses the same argument order as ban; the kicked nick leaves only the named channel.
     */
    public void kick(String nick, String by, String channel) {
        removeUser(nick, channel);
    }

    public void nick(String oldNick, String newNick) {
        updateUser(oldNick, newNick);
    }

    public void op(String target, String channel, String op) {
    }

    public void deop(String target, String channel, String op) {
    }

    public void giveVoice(String target, String channel, String op) {
    }

    public void takeVoice(String target, String channel, String op) {
    }

    /**
     * The nick to remove is the second argument; the null channel removes it from every channel.
     */
    public void quit(String source, String nick, String s) {
        removeUser(nick, null);
    }

    public void topic(String channel, String topic) {
    }

    public void whoEnd() {
    }

    public void receiveCtcp(String source, String command, String payload) {
    }

    public void noticeFinger(String source, String query) {
    }

    public void whois(String nick, String login, String host, String n2) {
    }

    public void whowas(String nick, String login, String host, String n2) {
    }

    public void whoisServer(String server) {
    }

    public void whoisIdle(String idle, long signon) {
    }

    public void whoisChannels(String source, String[] channels) {
    }

    public void terminate() {
    }

    public void help() {
    }

    public void help(String command) {
    }

    public void log(String message) {
    }

    public void debugRead(String input) {
    }

    public void debugWrite(String output) {
    }

    public void sound(String nick, String channel, String filename) {
    }

    public void dccOpen(String nick, Object o) {
    }

    public void dccClose(String nick, Object o) {
    }

    public void dccUpdate(String nick, Object o) {
    }

    public void dccChat(DccChat o, String nick, String channel) {
    }

    public void startConversation(String nick) {
    }

    public void endConversation(String nick) {
    }

    public void clear() {
    }

    public void serverName(String name) {
    }

    public void serverVersion(String version) {
    }

    /**
     * Maps "channel:type" keys to String arrays of nicks; created in the initializer block below.
     */
    private HashMap namemap;
    private boolean done;

    // initializer
    {
        namemap = new HashMap();
    }
} // NamesManager
