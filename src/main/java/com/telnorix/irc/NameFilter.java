/*
 * Selects NamesManager.Name entries whose nick and channel contain the given substrings; both set
 * criteria must match. A null or empty criterion matches everything. When caseSensitive is false,
 * both sides are lower-cased, using lower-case copies that the setters keep in step with the
 * originals.
 */
package com.telnorix.irc;

import java.util.ArrayList;

/**
 * NameFilter filters channel/nicks from NamesManager
 */
public class NameFilter {
    protected String nick;
    /**
     * Lower-case copy of nick kept by setNick; assigning nick directly would leave this copy
     * stale.
     */
    protected String lnick;
    protected String channel;
    protected String lchannel;
    protected boolean caseSensitive;

    // constructor
    public NameFilter() {
        setNick(null);
        setChannel(null);
        caseSensitive = false;
    }

    public NameFilter(String nick, String channel, boolean caseSensitive) {
        setNick(nick);
        setChannel(channel);
        this.caseSensitive = caseSensitive;
    }

    /**
     * A null array gives an empty result; accepted entries keep their input order.
     */
    public NamesManager.Name[] accept(NamesManager.Name[] array) {
        ArrayList list = new ArrayList();
        for (int i = 0; array != null && i < array.length; i++) {
            if (accept(array[i])) {
                list.add(array[i]);
            }
        }

        NamesManager.Name[] filtered = new NamesManager.Name[list.size()];
        for (int i = 0; i < list.size(); i++) {
            filtered[i] = (NamesManager.Name) list.get(i);
        }

        return filtered;
    }

    public boolean accept(NamesManager.Name name) {
        // This is a substring test, not equality: a nick filter "bo" accepts "Bob" when
        // case-insensitive, because "bob" contains "bo".
        if (nick != null && nick.length() > 0) {
            // Once a nick criterion is set, entries with a missing or empty nick are rejected.
            if (name.nick == null || name.nick.length() == 0) {
                return false;
            } else {
                if (caseSensitive) {
                    if (name.nick.indexOf(nick) == -1) {
                        return false;
                    }
                } else {
                    if (name.nick.toLowerCase().indexOf(lnick) == -1) {
                        return false;
                    }
                }
            }
        }
        // The channel is checked the same way as the nick, so an entry must pass both tests.
        if (channel != null && channel.length() > 0) {
            if (name.channel == null || name.channel.length() == 0) {
                return false;
            } else {
                if (caseSensitive) {
                    if (name.channel.indexOf(channel) == -1) {
                        return false;
                    }
                } else {
                    if (name.channel.toLowerCase().indexOf(lchannel) == -1) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // get methods
    public String getNick() {
        return nick;
    }

    // set methods
    public void setNick(String nick) {
        this.nick = nick;
        if (nick != null) {
            lnick = nick.toLowerCase();
        } else {
            lnick = null;
        }
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
        if (channel != null) {
            lchannel = channel.toLowerCase();
        } else {
            lchannel = null;
        }
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    /**
     * Clears both criteria and their lower-case copies but keeps the caseSensitive setting.
     */
    public void reset() {
        nick = null;
        lnick = null;
        channel = null;
        lchannel = null;
    }

    public String toString() {
        return super.toString() + ",nick=" + nick + ",channel=" + channel
                + ",caseSensitive=" + caseSensitive;
    }
} // NameFilter
