/*
 * Receives the connection's UIListener callbacks and turns a few of them into desktop windows,
 * while many others are left as empty methods. The request methods record what they wait for under
 * lock, send the command, and wait on lock until a reply callback or debugRead changes the shared
 * state and calls notifyAll, or until their deadline passes. Whois replies are built up in record
 * by the whois, whoisServer, whoisIdle and whoisChannels callbacks, and debugRead moves the
 * finished record into whoisReply and whoisCache. join and query park later callbacks in maps
 * keyed by channel or sender and replay them to the frames once the window has been added.
 */
package com.telnorix.irc.gui;

import com.telnorix.irc.AddressEntry;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;
import com.telnorix.irc.IrcI;
import com.telnorix.irc.UIListener;
import com.telnorix.irc.UserManager;
import com.telnorix.irc.dcc.DccChat;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.util.Logger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The UIListener that ApplicationModel.getIrc() creates with each connection: it opens the
 * channel window when the local user joins, a query window on a private message and the DCC
 * window of an accepted chat, and it gathers the replies to the blocking requests (whois, whowas,
 * finger, ctcp) that panels and actions make.
 * <p>
 * The callbacks come on the connection's reader thread, which holds the connection's and the
 * UIListenerSupport's locks, so they never block: window work goes to the event thread through
 * invokeLater. The requests wait with a timeout and must not be called from the reader thread.
 * Between a join or a first private message and the opening of its window, the names, topic and
 * messages that arrive are kept and handed to the new window.
 */
public class IrcUIListener implements UIListener {
    /** Milliseconds whois and whowas wait for the end of the reply. */
    public static final long WHOIS_TIMEOUT = 15000;

    /** Milliseconds finger and ctcp wait for the reply notice. */
    public static final long CTCP_TIMEOUT = 10000;

    /**
     * The connection this listener answers for; every request is sent through it, and most first
     * check isConnected.
     */
    private final IrcI irc;

    private final Logger logger;

    /**
     * Used only by isLocal, for the default nick before any welcome or NICK change.
     */
    private final UserManager users;

    /** Guards all the state below; the requests wait on it. */
    private final Object lock = new Object();

    /** One whois or whowas at a time, since 312 and the end replies carry no nick. */
    private final Object whoisLock = new Object();

    /**
     * Nick of the whois or whowas in flight, or null; debugRead ends a reply only for this nick,
     * and whoEnd caches only while it is null.
     */
    private String whoisNick;

    /** The reply being filled from 311/314 up to its end. */
    private Properties record;

    /**
     * The record handed back to ask; it stays null when the end line arrives with no 311 or 314
     * before it, as for an unknown nick.
     */
    private Properties whoisReply;

    /**
     * Set by debugRead on the matching end line; ask's wait loop stops on it.
     */
    private boolean whoisEnded;

    /** Lower-case nick to its last whois reply. */
    private final Hashtable whoisCache = new Hashtable();

    /** "KEY nick" (nick in lower case) to the last CTCP reply text. */
    private final Hashtable ctcpReplies = new Hashtable();

    /** The "KEY nick" keys of the CTCP replies that a request waits for. */
    private final Hashtable waiting = new Hashtable();

    /** Lower-case nicks the server answered 401 (no such nick) for since they were asked. */
    private final Hashtable gone = new Hashtable();

    /** The local nick from the welcome and NICK changes; null means the default user's nick. */
    private String localNick;

    /** Channel to the names (String[]) and topics (String) heard while its window opens. */
    private final Hashtable pendingChannels = new Hashtable();

    /** Nick to the {"privmsg"|"act", text} pairs heard while its query window opens. */
    private final Hashtable pendingQueries = new Hashtable();

    public IrcUIListener(IrcI irc) {
        this.irc = irc;
        ApplicationModel model = ApplicationModel.getInstance();
        // getIrc() stores this listener only after the constructor, so this still finds the one of
        // the previous connection, which is dropped so that events are not handled twice.
        IrcUIListener old = model.getIrcUIListener();
        if (old != null) {
            model.removeUIListener(old);
        }
        // Kept so that logging on the reader thread does not need the ApplicationModel lock.
        this.logger = model.getLogger();
        this.users = model.getUserManager();
    }

    // ----------------------------------------------------------------- requests

    /**
     * Sends WHOIS and waits for the reply: NickName, User, Hosts, Name, Email, Server, Idle and
     * Channels. Null when not connected, for an unknown nick, or on timeout.
     */
    public Properties whois(String nick) throws IrcException, IOException {
        return ask(nick, false);
    }

    /**
     * As whois, with WHOWAS.
     */
    public Properties whowas(String nick) throws IrcException, IOException {
        return ask(nick, true);
    }

    private Properties ask(String nick, boolean was) throws IrcException, IOException {
        // A null, empty or offline request returns at once without taking whoisLock.
        if (nick == null || nick.length() == 0 || !irc.isConnected()) {
            return null;
        }
        // whoisLock is held across the send and the wait, so a second caller waits for the first
        // to finish, while lock is released inside wait so the reader thread can deliver the
        // reply.
        synchronized (whoisLock) {
            synchronized (lock) {
                // The state is reset before the command is sent, so a reply that arrives straight
                // after the send already finds whoisNick set.
                whoisNick = nick;
                whoisReply = null;
                whoisEnded = false;
                record = null;
            }
            try {
                if (was) {
                    irc.whowas(nick);
                } else {
                    irc.whois(nick);
                }
                synchronized (lock) {
                    // The wait is recomputed from a fixed deadline, so wake-ups from CTCP replies
                    // or a 401 do not stretch it past 15000 ms in all; a wake-up after 4000 ms
                    // leaves 11000.
                    long end = System.currentTimeMillis() + WHOIS_TIMEOUT;
                    for (long left = WHOIS_TIMEOUT; !whoisEnded && left > 0; left = end
                            - System.currentTimeMillis()) {
                        try {
                            lock.wait(left);
                        } catch (InterruptedException e) {
                            // An interrupt ends the wait early and returns whoisReply, which is
                            // null unless the end line has already arrived.
                            break;
                        }
                    }
                    return whoisReply;
                }
            } finally {
                synchronized (lock) {
                    // Cleared even when the send throws, so whoEnd caches replies to typed WHOIS
                    // commands again and a late 318 for this nick is ignored.
                    whoisNick = null;
                }
            }
        }
    }

    /**
     * The last whois reply for the nick, without asking the server; null if there is none.
     */
    public Properties getCachedWhois(String nick) {
        synchronized (lock) {
            // Keys are lower-cased on both store and lookup, so "Nick" finds a reply cached as
            // "nick".
            return nick == null ? null : (Properties) whoisCache.get(nick.toLowerCase());
        }
    }

    /**
     * True if a whois for the nick gets a reply.
     */
    public boolean exists(String nick) throws IrcException, IOException {
        // whois gives null on timeout or for an unknown nick, and an empty Properties also counts
        // as no reply, so both give false.
        Properties p = whois(nick);
        return p != null && p.size() > 0;
    }

    /**
     * Sends CTCP FINGER and returns the reply text; null when not connected, for an unknown nick
     * or on timeout.
     */
    public String finger(String nick) throws IrcException, IOException {
        if (nick == null || !irc.isConnected()) {
            return null;
        }
        // The key pairs the keyword with the lower-case nick, for example "FINGER nick" for
        // "Nick", the same form that reply builds from the sender.
        String key = "FINGER " + nick.toLowerCase();
        synchronized (lock) {
            // Put in waiting before the send so that reply treats the answer as asked for and does
            // not log it; an old reply and an old 401 for the nick are cleared so that neither
            // ends this wait at once.
            waiting.put(key, key);
            ctcpReplies.remove(key);
            gone.remove(nick.toLowerCase());
        }
        irc.ctcpFinger(nick);
        return clean(await(key, nick), "FINGER");
    }

    /**
     * Sends the CTCP command and returns the reply text (for PING with the round trip time); null
     * when not connected, for an unknown nick or on timeout. ACTION expects no reply and returns
     * at once.
     */
    public String ctcp(String nick, String command, String parameter) throws IrcException,
            IOException {
        // ACTION skips all the waiting set-up and returns the parameter as the text to show.
        String cmd = command.toUpperCase();
        if (cmd.equals("ACTION")) {
            irc.ctcpAction(nick, parameter);
            return parameter;
        }
        if (nick == null || !irc.isConnected()) {
            return null;
        }
        String key = cmd + " " + nick.toLowerCase();
        synchronized (lock) {
            waiting.put(key, key);
            ctcpReplies.remove(key);
            gone.remove(nick.toLowerCase());
        }
        // start is taken before the send, so a request sent at 1000 and answered at 1250 gets "
        // (250 ms)" appended.
        long start = System.currentTimeMillis();
        if (cmd.equals("PING")) {
            irc.ctcpPing(nick);
        } else if (cmd.equals("VERSION")) {
            irc.ctcpVersion(nick);
        } else {
            // Any other keyword goes out through the generic ctcp call, with the parameter.
            irc.ctcp(nick, cmd, parameter);
        }
        String reply = clean(await(key, nick), cmd);
        if (reply != null && cmd.equals("PING")) {
            reply = reply + " (" + (System.currentTimeMillis() - start) + " ms)";
        }
        return reply;
    }

    /**
     * Sends the notice and returns the text sent, for the panel to show.
     */
    public String notice(String nick, String message) throws IrcException, IOException {
        irc.command("NOTICE " + nick + " :" + message);
        return message;
    }

    /**
     * Waits for the reply under key; null on timeout or when the nick turns out unknown.
     */
    private String await(String key, String nick) {
        synchronized (lock) {
            long end = System.currentTimeMillis() + CTCP_TIMEOUT;
            // Ends on the reply for this key, on a 401 for the nick, or at the 10000 ms deadline,
            // whichever comes first.
            for (long left = CTCP_TIMEOUT; !ctcpReplies.containsKey(key)
                    && !gone.containsKey(nick.toLowerCase()) && left > 0; left = end
                    - System.currentTimeMillis()) {
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    break;
                }
            }
            // The key leaves waiting in every case, so a reply that arrives after a timeout is
            // logged as unasked.
            waiting.remove(key);
            // A reply that came in between the wake-up and this line is still returned, while a
            // 401 alone leaves the result null.
            return (String) ctcpReplies.get(key);
        }
    }

    /**
     * ":\001KEY :text\001" gives "text". A reply with no text gives the key, so that an answer
     * never reads as none.
     */
    private static String clean(String reply, String key) {
        if (reply == null) {
            return null;
        }
        // "\001FINGER :away 5m\001" with key "FINGER" becomes "FINGER :away 5m" here, then ":away
        // 5m" once the key is cut, then "away 5m" once the colon is cut.
        String s = reply.replace('\001', ' ').trim();
        if (s.startsWith(":")) {
            s = s.substring(1).trim();
        }
        // The key match ignores case because the text is upper-cased only for the test.
        if (s.toUpperCase().startsWith(key)) {
            s = s.substring(key.length()).trim();
        }
        if (s.startsWith(":")) {
            s = s.substring(1).trim();
        }
        // "\001PING\001" leaves "" after the key is cut, so the result is "PING".
        return s.length() > 0 ? s : key;
    }

    // ----------------------------------------------------------------- replies

    public void whois(String nick, String userName, String hostName, String realName) {
        // Each 311 or 314 starts a fresh record and drops any unfinished one, and put writes only
        // while a record exists.
        synchronized (lock) {
            record = new Properties();
            put(AddressEntry.TAG_NICK, nick);
            put(AddressEntry.TAG_USER, userName);
            put(AddressEntry.TAG_HOST, hostName);
            put(AddressEntry.TAG_NAME, realName);
            // Email is stored as an empty string, so a started record always has that key.
            put(AddressEntry.TAG_EMAIL, "");
        }
    }

    public void whowas(String nick, String userName, String hostName, String realName) {
        // A whowas reply fills the same record, so ask reads both kinds the same way.
        whois(nick, userName, hostName, realName);
    }

    /**
     * The text is the server's description; it is also what the whois panel shows as the server.
     */
    public void whoisServer(String server) {
        synchronized (lock) {
            put(AddressEntry.TAG_SERVER, server);
        }
        // setServerDesc is called after lock is released.
        ApplicationModel.getInstance().setServerDesc(server);
    }

    public void whoisIdle(String nick, long idle) {
        synchronized (lock) {
            // The idle time is stored as decimal text, so 125 becomes "125".
            put(AddressEntry.TAG_IDLE, String.valueOf(idle));
        }
    }

    public void whoisChannels(String nick, String[] channels) {
        // The trimmed names are joined with single spaces, so {"@#a ", "#b"} gives "@#a #b", and a
        // null array stores an empty string.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; channels != null && i < channels.length; i++) {
            sb.append(i > 0 ? " " : "").append(channels[i].trim());
        }
        synchronized (lock) {
            put(AddressEntry.TAG_CHANNELS, sb.toString());
        }
    }

    /**
     * Ends a reply that answers no request, such as one to a typed WHOIS, and keeps it. The
     * replies to requests are ended by debugRead, as many end-of-list replies come here.
     */
    public void whoEnd() {
        synchronized (lock) {
            String nick = record != null ? record.getProperty(AddressEntry.TAG_NICK) : null;
            // While a request is in flight whoisNick is set and the record is left for debugRead;
            // otherwise a record with a nick is cached and cleared, and an end without a record
            // changes nothing.
            if (whoisNick == null && nick != null) {
                whoisCache.put(nick.toLowerCase(), record);
                record = null;
            }
        }
    }

    /** Called holding lock. */
    private void put(String key, String value) {
        // Lines that arrive with no started record, such as a 312 after the record was cleared,
        // are dropped.
        if (record != null && value != null) {
            record.setProperty(key, value);
        }
    }

    public void noticeFinger(String from, String message) {
        reply("FINGER", from, message);
    }

    /**
     * The CTCP keyword is read from the message ("\001PING 123\001"), as callers differ on what
     * they pass as the target.
     */
    public void receiveCtcp(String source, String target, String message) {
        // For "\001PING 123\001" the text after the first \001 becomes "PING 123" and the keyword
        // before the space is "PING"; a message without \001 is ignored.
        int x = message == null ? -1 : message.indexOf('\001');
        if (x != -1) {
            String key = message.substring(x + 1).replace('\001', ' ').trim();
            int space = key.indexOf(' ');
            reply(space == -1 ? key : key.substring(0, space), source, message);
        }
    }

    private void reply(String key, String from, String text) {
        if (key == null || from == null || text == null) {
            return;
        }
        boolean asked;
        synchronized (lock) {
            // Stored before notifyAll so that a woken await finds it, under a key built the way
            // finger and ctcp build theirs: upper-case keyword, a space, lower-case nick.
            ctcpReplies.put(key.toUpperCase() + " " + from.toLowerCase(), text);
            asked = waiting.containsKey(key.toUpperCase() + " " + from.toLowerCase());
            lock.notifyAll();
        }
        // one that no request waits for (e.g. to a typed /ctcp) is shown as server replies are
        if (!asked) {
            final String line = "*** CTCP " + key.toUpperCase() + " from " + from + ": "
                    + clean(text, key.toUpperCase());
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ApplicationModel.getInstance().getUIListeners().log(line);
                }
            });
        }
    }

    // ----------------------------------------------------------------- windows

    /**
     * A join of the local nick opens the channel's window.
     */
    public void join(final String user, final String channel) {
        // Joins by other users, and joins with no channel name, return without touching the
        // pending map.
        if (channel == null || channel.length() == 0 || !isLocal(user)) {
            return;
        }
        synchronized (lock) {
            // A second join for a channel whose window is still being opened is dropped, so only
            // one frame request is queued per channel.
            if (pendingChannels.containsKey(channel)) {
                return;
            }
            // The empty Vector marks the channel as pending; namreply and topic append to it only
            // while it is in the map.
            pendingChannels.put(channel, new Vector());
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    // With no desktop no frame is added, but the pending entry is still removed
                    // below.
                    if (ApplicationModel.getInstance().getDesktop() != null) {
                        ApplicationModel.getInstance().addChannelFrame(channel);
                    }
                } catch (Throwable t) {
                    DispatcherSupport.getInstance().fireErrorEvent(
                            "Failed to open channel " + channel, t);
                }
                Vector heard;
                synchronized (lock) {
                    // Removed only after addChannelFrame returns, so names and topics heard up to
                    // then are in heard and later ones go to the frame directly.
                    heard = (Vector) pendingChannels.remove(channel);
                }
                // Every ChannelFrame on the desktop is given the heard items in arrival order: a
                // String as a topic, a String[] as names with reply number 1.
                for (Enumeration f = frames(); f.hasMoreElements();) {
                    Object frame = f.nextElement();
                    for (int i = 0; frame instanceof ChannelFrame && i < heard.size(); i++) {
                        if (heard.get(i) instanceof String) {
                            ((ChannelFrame) frame).topic(channel, (String) heard.get(i));
                        } else {
                            ((ChannelFrame) frame).namreply(1, channel, (String[]) heard.get(i));
                        }
                    }
                }
            }
        });
    }

    public void namreply(int repNum, String channel, String[] nicks) {
        synchronized (lock) {
            Vector heard = (Vector) pendingChannels.get(channel);
            // A null nick array is not queued, since the replay casts every non-String item to
            // String[].
            if (heard != null && nicks != null) {
                heard.add(nicks);
            }
        }
    }

    public void topic(String channel, String topic) {
        synchronized (lock) {
            Vector heard = (Vector) pendingChannels.get(channel);
            if (heard != null && topic != null) {
                heard.add(topic);
            }
        }
    }

    /**
     * A private message opens a query window with the sender. Channel messages and the local
     * echo (empty sender or target) are left to the windows.
     */
    public void privmsg(String from, String target, String message) {
        query(from, target, "privmsg", message);
    }

    public void act(String from, String target, String message) {
        query(from, target, "act", message);
    }

    private void query(final String from, String target, String kind, String text) {
        // A message needs a sender and a target, and a target beginning with #, &, + or !, such as
        // "#java", is a channel and returns here.
        if (from == null || from.length() == 0 || target == null || target.length() == 0
                || "#&+!".indexOf(target.charAt(0)) != -1) {
            return;
        }
        synchronized (lock) {
            // Later messages from the same sender join the queue and return, so only the first one
            // schedules a window; the key is the sender as given, so "Nick" and "nick" queue
            // apart.
            Vector heard = (Vector) pendingQueries.get(from);
            if (heard != null) {
                heard.add(new String[] { kind, text });
                return;
            }
            heard = new Vector();
            heard.add(new String[] { kind, text });
            pendingQueries.put(from, heard);
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // open stays true when there is no desktop or a query window already exists, and
                // then the queue is removed without being replayed.
                boolean open = true;
                Vector heard;
                try {
                    IrcDesktop desktop = ApplicationModel.getInstance().getDesktop();
                    if (desktop != null && !desktop.hasQueryChatFrame(from)) {
                        open = false;
                        synchronized (lock) {
                            heard = (Vector) pendingQueries.get(from);
                        }
                        // The first queued message opens the window: a privmsg passes its text to
                        // addQueryChatFrame, an action passes an empty string.
                        String[] first = (String[]) heard.get(0);
                        // User and host come from a cached whois if there is one, else they are
                        // empty.
                        Properties p = getCachedWhois(from);
                        ApplicationModel.getInstance().addQueryChatFrame(from,
                                p != null ? p.getProperty(AddressEntry.TAG_USER, "") : "",
                                p != null ? p.getProperty(AddressEntry.TAG_HOST, "") : "",
                                first[0].equals("privmsg") ? first[1] : "");
                    }
                } catch (Throwable t) {
                    DispatcherSupport.getInstance().fireErrorEvent(
                            "Failed to open query with " + from, t);
                }
                // Removed only now that the new window listens, so nothing falls in between; an
                // open window heard the messages itself.
                synchronized (lock) {
                    heard = (Vector) pendingQueries.remove(from);
                }
                if (open) {
                    return;
                }
                for (Enumeration f = frames(); f.hasMoreElements();) {
                    Object frame = f.nextElement();
                    for (int i = 0; frame instanceof QueryChatFrame && i < heard.size(); i++) {
                        String[] m = (String[]) heard.get(i);
                        // Actions are all replayed, but a privmsg at index 0 is skipped because
                        // its text already went to addQueryChatFrame.
                        if (m[0].equals("act")) {
                            ((QueryChatFrame) frame).act(from, "", m[1]);
                        } else if (i > 0) {
                            ((QueryChatFrame) frame).privmsg(from, "", m[1]);
                        }
                    }
                }
            }
        });
    }

    /**
     * An incoming DCC chat (CTCP offer or DCC server) gets its window.
     */
    public void dccOpen(final String nick, final Object conn) {
        // Any conn that is not a DccChat is ignored.
        if (!(conn instanceof DccChat)) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                IrcDesktop desktop = ApplicationModel.getInstance().getDesktop();
                // The check runs on the event thread right before the add, so a chat that already
                // has a frame does not get a second one.
                if (desktop != null && !desktop.hasDccChatFrame((DccChat) conn)) {
                    ApplicationModel.getInstance().addDccChatFrame((DccChat) conn, nick);
                }
            }
        });
    }

    /**
     * The internal frames of the desktop, on the event thread.
     */
    private static Enumeration frames() {
        IrcDesktop desktop = ApplicationModel.getInstance().getDesktop();
        // The desktop's frames are copied into a new Vector, so the replay loops walk a snapshot
        // of them.
        return desktop == null ? new Vector().elements() : new Vector(desktop.getIframes())
                .elements();
    }

    /**
     * The local nick follows its changes.
     */
    public void nick(String oldNick, String newNick) {
        // Only a change away from the current local nick moves localNick; changes by other users
        // are ignored.
        if (isLocal(oldNick)) {
            synchronized (lock) {
                localNick = newNick;
            }
        }
    }

    /**
     * Whether the nick is the local user's, as the welcome and NICK changes have it.
     */
    public boolean isLocal(String nick) {
        // localNick is read under lock and the default nick outside it: before any 001, with
        // default nick "me", isLocal("ME") is true.
        String local;
        synchronized (lock) {
            local = localNick;
        }
        if (local == null) {
            local = users.getDefaultNick();
        }
        return nick != null && nick.equalsIgnoreCase(local);
    }

    // ----------------------------------------------------------------- server text

    public void log(String msg) {
        if (logger != null) {
            logger.log(msg);
        }
    }

    /**
     * Every line from the server comes here before it is handled. The end of a whois (318) or
     * whowas (369) and the 401 for an unknown nick name the nick they answer, which whoEnd does
     * not: ":server 318 me nick :End of WHOIS list". The welcome (001) names the local nick.
     */
    public void debugRead(String msg) {
        if (logger != null && ConfigManager.getInstance().isDebug()) {
            logger.log("<< " + msg);
        }
        // The split gives at most five words (prefix, command, target, first parameter, rest), so
        // w[3] is the nick in 318, 369 and 401 lines.
        String[] w = msg.split(" ", 5);
        // Lines with no prefix, such as "PING :x", or with fewer than four words, are not
        // examined.
        if (w.length < 4 || !w[0].startsWith(":")) {
            return;
        }
        synchronized (lock) {
            if (w[1].equals("001")) {
                // the welcome names the nick the server took, maybe the alternate one
                localNick = w[2];
            } else if (w[1].equals("401")) {
                // The nick is marked gone and every waiter wakes; await stops on it, while ask's
                // loop waits on for the 318.
                gone.put(w[3].toLowerCase(), w[3]);
                lock.notifyAll();
            } else if ((w[1].equals("318") || w[1].equals("369")) && whoisNick != null
                    && whoisNick.equalsIgnoreCase(w[3])) {
                // the reply lines before this one have all been handled
                whoisReply = record;
                // An end line with no record gives whoisReply null, which is how an unknown nick
                // makes whois return null; an end line for another nick leaves the request
                // waiting.
                if (record != null) {
                    whoisCache.put(whoisNick.toLowerCase(), record);
                }
                record = null;
                whoisEnded = true;
                lock.notifyAll();
            }
        }
    }

    public void debugWrite(String msg) {
        if (logger != null && ConfigManager.getInstance().isDebug()) {
            logger.log(">> " + msg);
        }
    }

    public void serverName(String name) {
        ApplicationModel.getInstance().setServerName(name);
    }

    public void serverVersion(String version) {
        ApplicationModel.getInstance().serverVersion(version);
    }

    /**
     * Lists the commands.
     */
    public void help() {
        // With commands JOIN and PART this logs "*** Commands: JOIN PART".
        StringBuffer sb = new StringBuffer("*** Commands:");
        for (int i = 0; i < IrcI.VALID_COMMANDS.length; i++) {
            sb.append(' ').append(IrcI.VALID_COMMANDS[i]);
        }
        log(sb.toString());
    }

    // ----------------------------------------------------------------- left to the windows

    public void help(String topic) {
    }

    public void part(String user, String channelEntry) {
    }

    public void ban(String nick, String by, String channel) {
    }

    public void kick(String nick, String by, String channel) {
    }

    public void op(String channel, String source, String target) {
    }

    public void deop(String channel, String source, String target) {
    }

    public void giveVoice(String channel, String source, String target) {
    }

    public void takeVoice(String channel, String source, String target) {
    }

    public void quit(String nick, String channel, String message) {
    }

    public void terminate() {
    }

    public void clear() {
    }

    public void sound(String source, String target, String cmd) {
    }

    public void dccClose(String nick, Object conn) {
    }

    public void dccUpdate(String nick, Object conn) {
    }

    public void dccChat(DccChat protocol, String remoteIpAddress, String port) {
    }

    public void startConversation(String nickname) {
    }

    public void endConversation(String nickname) {
    }
}
