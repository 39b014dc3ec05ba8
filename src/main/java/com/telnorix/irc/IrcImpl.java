/*
 * Keeps one IRC client connection. connect() opens a socket, starts a daemon reader thread running
 * run(), and sends the registration lines. The command methods format protocol lines and pass them
 * to command(), which writes them over the shared writer while holding this object's lock. The
 * reader thread hands each received line to process(), which parses it into an IrcMessage, checks
 * the command name and dispatches it through fireIrcEvent() to listeners kept per command string.
 * close() tears down the socket, streams and thread state, fires disconnect events, and may
 * reconnect when configured, unless quitting was set by disconnect() or by a QUIT command.
 */
package com.telnorix.irc;

import com.telnorix.irc.dcc.DccChat;
import com.telnorix.irc.dcc.DccGet;
import com.telnorix.irc.dcc.DccSend;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.event.IrcEvent;
import com.telnorix.irc.event.IrcEventListener;
import com.telnorix.irc.event.IrcEventRegistrar;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.util.StringHelper;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implements the IrcI operations over a single socket. The default instance performs the full
 * setup and fires the connect events; other instances only register, with a nickname suffixed by
 * their hash code.
 */
public class IrcImpl implements Runnable, IrcI {
    /**
     * Read timeout for the socket, in milliseconds (60000). When readLine() times out, run()
     * catches the InterruptedIOException and reads again, so the timeout alone never ends the
     * connection.
     */
    public static final int TIMEOUT = 60 * 1000; // one minute
    /**
     * The reader thread. close() clears it, and run() calls close() only while it is still this
     * thread, so an old reader that exits after a reconnect leaves the new connection alone.
     */
    private Thread runner;
    /**
     * Host name as passed to connect(). connect() with no arguments reuses it for reconnects, and
     * the server-change events carry it.
     */
    private String serverName;
    /**
     * Host names looked up from the socket's local and remote addresses. localServer goes into the
     * USER line and remoteServer into each IrcEvent.
     */
    private String localServer;
    private String remoteServer;
    private int port;
    private Socket socket;
    private BufferedReader reader;
    private DataOutputStream writer;
    /**
     * Stops the read loop. connect() clears it and close() sets it; while it is set, isConnected()
     * reports false.
     */
    private boolean terminate;
    /**
     * Prefix that makes message() treat typed input as a command rather than chat. It is '/'
     * unless cmdch() changes it.
     */
    private char cmdchar;
    /**
     * Maps a command string (a name, or a numeric reply as text) to a Vector of listeners. The int
     * forms of add and remove turn the number into this key with String.valueOf.
     */
    private Hashtable listeners;
    /**
     * Decides in connect() between the full setup() and a bare USER/NICK registration, and in
     * run() whether the online events fire.
     */
    private boolean defaultInstance;
    private boolean connecting;
    /** set by disconnect(): the user ended the session, so close() does not reconnect */
    private boolean quitting;

    /**
     * Builds an instance that is not yet connected and registers it with IrcEventRegistrar. No
     * socket is opened until connect() is called.
     */
    public IrcImpl(boolean defaultInstance) throws IrcException, IOException {
        this.defaultInstance = defaultInstance;
        this.cmdchar = '/';
        this.listeners = new Hashtable();
        IrcEventRegistrar.register(this);
    }

    /**
     * Connects at once. Any exception from connect() passes out of the constructor, after the
     * instance has already been registered.
     */
    public IrcImpl(String serverName, int port, boolean defaultInstance) throws IrcException, IOException {
        this(defaultInstance);
        connect(serverName, port);
    }

    /**
     * UI listeners are stored in the ApplicationModel singleton, not in this object.
     */
    public synchronized void addUIListener(UIListener listener) {
        ApplicationModel.getInstance().getUIListeners().addUIListener(listener);
    }

    public synchronized void removeUIListener(UIListener listener) {
        ApplicationModel.getInstance().getUIListeners().removeUIListener(listener);
    }

    /**
     * Reconnects to the last server and port. Before any connect(host, port) call these fields are
     * still null and 0.
     */
    public void connect() throws IrcException, IOException {
        connect(serverName, port);
    }

    /**
     * Returns at once when already connected. Without a default user it throws IrcException before
     * any socket is opened. Otherwise it sets up the streams, starts the reader and sends the
     * registration.
     */
    public synchronized void connect(String serverName, int port) throws IrcException, IOException {
        if (isConnected()) {
            return;
        }
        try {
            // While connecting is true, isConnected() reports false, so close() does not reconnect
            // a half-built connection. The finally block clears the flag even when the socket
            // cannot be opened.
            connecting = true;
            // Checked before the socket exists, so a missing default user leaves no half-open
            // connection.
            final User defaultUser = ApplicationModel.getInstance().getUserManager().getDefaultUser();
            if (defaultUser == null) {
                throw new IrcException("No default user");
            }
            // Both flags are reset before the reader starts, so an earlier close() does not stop
            // the new read loop, and an earlier quit does not block the next reconnect.
            this.terminate = false;
            this.quitting = false;
            this.serverName = serverName;
            this.port = port;
            ApplicationModel.getInstance().getUIListeners().log("Connecting server " + serverName + ":" + port);
            // Blocks until the TCP connection is made. If this throws, serverName and port already
            // hold the new values, and the finally block still clears connecting.
            this.socket = new Socket(serverName, port);
            // Makes readLine() in run() give up after TIMEOUT instead of blocking forever.
            socket.setSoTimeout(TIMEOUT);
            // TCP keep-alive is switched on exactly when reconnect-on-disconnect is configured.
            socket.setKeepAlive(ConfigManager.getInstance().isReconnectOnDisconnect());
            this.localServer = socket.getLocalAddress().getHostName();
            this.remoteServer = socket.getInetAddress().getHostName();
            this.reader = new BufferedReader(new InputStreamReader(
                    new DataInputStream(socket.getInputStream())));
            this.writer = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            // The thread is a daemon, so it does not keep the JVM alive. It starts before any line
            // is sent, so replies are read as soon as they arrive.
            this.runner = new Thread(this);
            runner.setDaemon(true);
            runner.start();

            // Only the default instance sends PASS/channel setup and fires the connect events
            // (server change 201 and net connection 102's counterpart 101): run() fires them when
            // the server has accepted the registration.
            if (defaultInstance) {
                setup(defaultUser);
            } else {
                // A secondary instance registers with the default user's nick plus this object's
                // hash code. For example, nick "alice" and hash code 12345 give NICK alice12345.
                user(defaultUser, localServer, serverName);
                nick(defaultUser.getNickName() + hashCode());
            }
        } finally {
            connecting = false;
        }
    }

    /**
     * quitting is set before QUIT is sent, so the close() that follows does not reconnect.
     * Exceptions from quit() or close() are only logged, not passed to the caller.
     */
    public void disconnect() throws IrcException, IOException {
        try {
            quitting = true;
            quit();
            close();
        } catch (Exception e) {
            ApplicationModel.getInstance().debug(this + ": " + e.getMessage());
        }
    }

    /**
     * True only when this instance has a socket and a reader thread, is neither connecting nor
     * terminated, and the ApplicationModel reports a connection. Any exception during the check
     * counts as not connected.
     */
    public synchronized boolean isConnected() {
        try {
            if (connecting || this.socket == null || terminate || runner == null) {
                return false;
            } else {
                return ApplicationModel.getInstance().isConnected();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Looks up the server entry by the host name given to connect() and the socket's remote port.
     * Returns null when not connected.
     */
    public Server getServer() {
        if (isConnected()) {
            // the name as connect() was given it: an address such as 127.0.0.1 would come back
            // from the socket as a looked-up name
            return ApplicationModel.getInstance().getServerManager().getByAddress(
                    serverName, socket.getPort());
        } else {
            return null;
        }
    }

    /**
     * Reader thread. It runs until terminate is set, the stream ends, or an exception escapes. On
     * exit it calls close() while it is still the current runner, which may start a new connection
     * from this same thread.
     */
    public void run() {
        try {
            String data = null;
            // terminate is only checked between lines, so a close() on another thread is seen
            // after the current read returns or times out.
            while (!terminate) {
                try {
                    // A null line means the server closed the stream. That ends the loop and leads
                    // to close() below.
                    if ((data = reader.readLine()) == null) {
                        break;
                    } else {
                        ApplicationModel.getInstance().getUIListeners().debugRead(data);
                    }
                } catch (InterruptedIOException e) {
                    // A read timeout is not an error: the loop checks terminate again and goes
                    // back to reading.
                    continue;
                }
                // Registration state before this line is processed. Comparing it with the state
                // afterwards finds the one line that completes registration, so the online events
                // fire once per connection.
                final boolean registered = isConnected();
                process(data);
                // The registration ends with the MOTD, where ApplicationModel.connect() runs: only
                // then is the connection announced, so one that the server refuses never shows
                // online (the events run on pool threads, in no fixed order).
                if (defaultInstance && !registered && isConnected()) {
                    DispatcherSupport.getInstance().fireServerChangeEvent(201,
                            new Server(serverName, port));
                    DispatcherSupport.getInstance().fireNetConnectionEvent(101);
                    ApplicationModel.getInstance().getUIListeners().log(this + ": is ONLINE");
                }
            }
        } catch (Exception e) {
            // An IOException from readLine() ends the loop here, for example when close() on
            // another thread has shut the socket. process() catches its own exceptions.
            ApplicationModel.getInstance().getUIListeners().log(e.getMessage());
            e.printStackTrace();
        }
        // The check and close() run under the lock, so they cannot interleave with a connect()
        // that installs a new runner.
        synchronized (this) {
            if (runner == Thread.currentThread()) {
                close();
            }
        }
    }

    public void admin() throws IrcException, IOException {
        command("ADMIN");
    }

    public void admin(String server) throws IrcException, IOException {
        command("ADMIN " + server);
    }

    public void away() throws IrcException, IOException {
        command("AWAY");
    }

    public void away(String message) throws IrcException, IOException {
        // The colon makes the whole message one trailing parameter, so the spaces in it are kept.
        command("AWAY :" + message);
    }

    public void bye() throws IrcException, IOException {
        quit();
    }

    public void channel(String channel) throws IrcException, IOException {
        // Joins through join(String), so only the last name of a comma-separated list is joined.
        join(validateChannelName(channel));
    }

    public void clear() throws IrcException, IOException {
    }

    /**
     * Takes effect from the next message() call; only message() reads this character.
     */
    public void cmdch(char cmdchar) throws IrcException, IOException {
        this.cmdchar = cmdchar;
    }

    /**
     * No DATE command is sent; the date is requested with TIME.
     */
    public void date() throws IrcException, IOException {
        time();
    }

    public void date(String server) throws IrcException, IOException {
        time(server);
    }

    public void exit() throws IrcException, IOException {
        quit();
    }

    public void exec(String command) throws IrcException, IOException {
    }

    public void help() throws IrcException, IOException {
    }

    public void help(String topic) throws IrcException, IOException {
    }

    public void listIgnore(String mask) throws IrcException, IOException {
    }

    public void addIgnore(String mask) throws IrcException, IOException {
    }

    public void removeIgnore(String mask) throws IrcException, IOException {
    }

    /**
     * validateNickName turns a list of nicks into space-separated tokens, which is the form ISON
     * takes.
     */
    public void ison(String nicks) throws IrcException, IOException {
        command("ISON " + validateNickName(nicks));
    }

    public void info() throws IrcException, IOException {
        command("INFO");
    }

    public void info(String server) throws IrcException, IOException {
        command("INFO " + server);
    }

    public void invite(String nick, String channel) throws IrcException, IOException {
        command("INVITE " + validateNickName(nick) + " " + validateChannelName(channel));
    }

    /**
     * The key is sent only when the channel has a password; it follows the channel name.
     */
    public void join(Channel channel) throws IrcException, IOException {
        if (channel.hasPassword()) {
            join(channel.getName(), channel.getPassword());
        } else {
            join(channel.getName());
        }
    }

    /**
     * Only the part after the last comma is joined: "#a,#b" sends JOIN #b. A name without a comma
     * is sent whole.
     */
    public void join(String channels) throws IrcException, IOException {
        final int lastIndexOf = channels.lastIndexOf(",");
        if (lastIndexOf != -1) {
            channels = channels.substring(lastIndexOf + 1);
        }
        command("JOIN " + validateChannelName(channels));
    }

    /**
     * Trims the channel list the same way as join(String) and appends the key unchanged, so
     * "#a,#b" with key "k" sends JOIN #b k.
     */
    public void join(String channels, String key) throws IrcException, IOException {
        final int lastIndexOf = channels.lastIndexOf(",");
        if (lastIndexOf != -1) {
            channels = channels.substring(lastIndexOf + 1);
        }
        command("JOIN " + validateChannelName(channels) + " " + key);
    }

    public void kick(String channel, String nick) throws IrcException, IOException {
        command("KICK " + validateChannelName(channel) + " " + validateNickName(nick)
                + " :No comment");
    }

    /**
     * A null or empty comment becomes "No comment", the same text the two-argument form sends.
     */
    public void kick(String channel, String nick, String comment) throws IrcException, IOException {
        if (comment == null || comment.length() == 0) {
            comment = "No comment";
        }
        command("KICK " + validateChannelName(channel) + " " + validateNickName(nick) + " :"
                + comment);
    }

    public void ban(String channel, String nick) throws IrcException, IOException {
        // servers know no BAN command: a ban is the channel mode +b
        command("MODE " + validateChannelName(channel) + " +b " + validateNickName(nick));
    }

    /**
     * The comment is not sent: as in the two-argument form, the ban is the channel mode +b.
     */
    public void ban(String channel, String nick, String comment) throws IrcException, IOException {
        command("MODE " + validateChannelName(channel) + " +b " + validateNickName(nick));
    }

    public void links() throws IrcException, IOException {
        command("LINKS");
    }

    public void links(String server) throws IrcException, IOException {
        command("LINKS " + server);
    }

    public void links(String server, String mask) throws IrcException, IOException {
        command("LINKS " + server + " " + mask);
    }

    public void list() throws IrcException, IOException {
        command("LIST\r\n");
    }

    public void list(String channel) throws IrcException, IOException {
        command("LIST " + validateChannelName(channel));
    }

    public void list(String channel, String target) throws IrcException, IOException {
        command("LIST " + validateChannelName(channel) + " " + target);
    }

    public void lusers() throws IrcException, IOException {
        command("LUSERS");
    }

    public void log(String text) throws IrcException, IOException {
        command("LOG " + text);
    }

    public void msg(String nick, String text) throws IrcException, IOException {
        command("MSG " + validateNickName(nick) + " " + text);
    }

    /**
     * A target starting with ", " or ". " is shorthand. The rest of the target replaces the passed
     * text, and the recipient becomes the last user written to or the last user heard from. For
     * example, target ", hi" sends "hi" to getLastToUser().
     */
    public void privmsg(String target, String text) throws IrcException, IOException {
        if (target.startsWith(", ")) {
            text = target.substring(2);
            target = ApplicationModel.getInstance().getLastToUser();
        } else if (target.startsWith(". ")) {
            text = target.substring(2);
            target = ApplicationModel.getInstance().getLastFromUser();
        }
        // validateNickName also removes a leading @ or . from the target, so "@op" is sent as
        // "op".
        command("PRIVMSG " + validateNickName(target) + " :" + text);
    }

    /**
     * Neither target nor mode is validated, so this works for channels and nicks alike.
     */
    public void addMode(String target, String mode) throws IrcException, IOException {
        command("MODE " + target + " +" + mode);
    }

    public void removeMode(String target, String mode) throws IrcException, IOException {
        command("MODE " + target + " -" + mode);
    }

    public void addChannelMode(String channel, char mode) throws IrcException, IOException {
        command("MODE " + validateChannelName(channel) + " +" + mode);
    }

    /**
     * Puts a number after the mode: channel "#c", mode 'l' and value 10 give MODE #c +l 10.
     */
    public void addChannelMode(String channel, char mode, int value) throws IrcException,
            IOException {
        command("MODE " + validateChannelName(channel) + " +" + mode + " " + value);
    }

    /**
     * A null or empty param sends the bare mode, so callers can pass an optional argument straight
     * through.
     */
    public void addChannelMode(String channel, char mode, String param) throws IrcException,
            IOException {
        if (param != null && param.length() > 0) {
            command("MODE " + validateChannelName(channel) + " +" + mode + " " + param);
        } else {
            command("MODE " + validateChannelName(channel) + " +" + mode);
        }
    }

    public void addChannelMode(String channel, char mode, int value, String nick)
            throws IrcException, IOException {
        command("MODE " + validateChannelName(channel) + " +" + mode + " " + value + " "
                + validateNickName(nick));
    }

    public void removeChannelMode(String channel, char mode) throws IrcException, IOException {
        command("MODE " + validateChannelName(channel) + " -" + mode);
    }

    public void removeChannelMode(String channel, char mode, int value) throws IrcException,
            IOException {
        command("MODE " + validateChannelName(channel) + " -" + mode + " " + value);
    }

    /**
     * The same optional-parameter rule as the add form, sent with '-'.
     */
    public void removeChannelMode(String channel, char mode, String param) throws IrcException,
            IOException {
        if (param != null && param.length() > 0) {
            command("MODE " + validateChannelName(channel) + " -" + mode + " " + param);
        } else {
            command("MODE " + validateChannelName(channel) + " -" + mode);
        }
    }

    public void removeChannelMode(String channel, char mode, int value, String nick)
            throws IrcException, IOException {
        command("MODE " + validateChannelName(channel) + " -" + mode + " " + value + " "
                + validateNickName(nick));
    }

    public void addUserMode(String nick, char mode) throws IrcException, IOException {
        command("MODE " + validateNickName(nick) + " +" + mode);
    }

    public void removeUserMode(String nick, char mode) throws IrcException, IOException {
        command("MODE " + validateNickName(nick) + " -" + mode);
    }

    /**
     * A null or empty param sends the bare user mode, the same rule as the channel form.
     */
    public void addUserMode(String nick, char mode, String param) throws IrcException, IOException {
        if (param != null && param.length() > 0) {
            command("MODE " + validateNickName(nick) + " +" + mode + " " + param);
        } else {
            command("MODE " + validateNickName(nick) + " +" + mode);
        }
    }

    public void removeUserMode(String nick, char mode, String param) throws IrcException,
            IOException {
        if (param != null && param.length() > 0) {
            command("MODE " + validateNickName(nick) + " -" + mode + " " + param);
        } else {
            command("MODE " + validateNickName(nick) + " -" + mode);
        }
    }

    public void motd() throws IrcException, IOException {
        command("MOTD");
    }

    public void motd(String target) throws IrcException, IOException {
        command("MOTD " + target);
    }

    public void names() throws IrcException, IOException {
        command("NAMES");
    }

    public void names(String channel) throws IrcException, IOException {
        command("NAMES " + validateChannelName(channel));
    }

    public void nick(String nickName) throws IrcException, IOException {
        command("NICK " + validateNickName(nickName));
    }

    /**
     * Sent as is; command() replaces the password with asterisks in the debug output.
     */
    public void password(String password) throws IrcException, IOException {
        command("PASS " + password);
    }

    /**
     * The password is masked in debug output because command() treats lines starting with "OPER "
     * like "PASS ".
     */
    public void oper(String nick, String password) throws IrcException, IOException {
        command("OPER " + validateNickName(nick) + " " + password);
    }

    /**
     * Stores the nick, so later plain text typed into message() goes to that user. An empty or
     * null nick leaves the stored query user unchanged, but QUERY is still sent.
     */
    public void query(String nick) throws IrcException, IOException {
        if (nick != null && nick.length() > 0) {
            ApplicationModel.getInstance().setQueryUser(nick);
        }
        command("QUERY " + validateNickName(nick));
    }

    public void query() throws IrcException, IOException {
        command("QUERY");
    }

    /**
     * command() sees the QUIT prefix and sets quitting, so the close() after the server hangs up
     * does not reconnect. The unkill flag in ApplicationModel is then set to false.
     */
    public void quit() throws IrcException, IOException {
        command("QUIT");
        ApplicationModel.getInstance().unkill(false);
    }

    public void quit(String message) throws IrcException, IOException {
        // command() sets quitting here as well; unlike quit(), the unkill flag is left as it is.
        command("QUIT " + message);
    }

    /**
     * Records the name, sends SERVER and closes this connection without waiting for a reply.
     */
    public void server(String serverName) throws IrcException, IOException {
        this.serverName = serverName;
        command("SERVER " + serverName);
        close();
        terminate = true;
    }

    public void server(String serverName, int port) throws IrcException, IOException {
        this.serverName = serverName;
        command("SERVER " + serverName + " " + port);
        close();
        terminate = true;
    }

    public void server(String serverName, int port, String info) throws IrcException, IOException {
        this.serverName = serverName;
        command("SERVER " + serverName + " " + port + " " + info);
        close();
        terminate = true;
    }

    public void signoff() throws IrcException, IOException {
        quit();
    }

    public void stats() throws IrcException, IOException {
        command("STATS");
    }

    public void stats(String query) throws IrcException, IOException {
        command("STATS " + query);
    }

    public void stats(String query, String server) throws IrcException, IOException {
        command("STATS " + query + " " + server);
    }

    public void summon(String nick) throws IrcException, IOException {
        command("SUMMON " + validateNickName(nick));
    }

    public void summon(String nick, String server) throws IrcException, IOException {
        command("SUMMON " + validateNickName(nick) + " " + server);
    }

    /**
     * Sent as a CTCP ACTION to the nick through ctcp().
     */
    public void me(String nick, String action) throws IrcException, IOException {
        ctcp(validateNickName(nick), "ACTION", action);
    }

    public void time() throws IrcException, IOException {
        command("TIME");
    }

    public void time(String server) throws IrcException, IOException {
        command("TIME " + server);
    }

    public void topic(String channel) throws IrcException, IOException {
        command("TOPIC " + validateChannelName(channel));
    }

    public void topic(String channel, String topic) throws IrcException, IOException {
        command("TOPIC " + validateChannelName(channel) + " :" + topic);
    }

    public void unkill() throws IrcException, IOException {
        // Flips ApplicationModel's unkill flag before sending UNKILL; quit() later resets it to
        // false.
        ApplicationModel.getInstance().unkill(!ApplicationModel.getInstance().unkill());
        command("UNKILL");
    }

    public void users() throws IrcException, IOException {
        command("USERS");
    }

    public void users(String target) throws IrcException, IOException {
        command("USERS " + target);
    }

    public void version() throws IrcException, IOException {
        command("VERSION");
    }

    public void version(String target) throws IrcException, IOException {
        command("VERSION " + target);
    }

    public void who(String target) throws IrcException, IOException {
        command("WHO " + validateChannelName(target));
    }

    public void whoMask(String channel) throws IrcException, IOException {
        // The "o" flag asks the server to list operators only.
        command("WHO " + validateChannelName(channel) + " o");
    }

    public void whois(String nick) throws IrcException, IOException {
        command("WHOIS " + validateNickName(nick));
    }

    public void whois(String server, String nick) throws IrcException, IOException {
        command("WHOIS " + server + " " + validateNickName(nick));
    }

    public void whowas(String nick) throws IrcException, IOException {
        command("WHOWAS " + validateNickName(nick));
    }

    public void whowas(String nick, int count) throws IrcException, IOException {
        command("WHOWAS " + validateNickName(nick) + " " + count);
    }

    public void whowas(String nick, int count, String server) throws IrcException, IOException {
        command("WHOWAS " + validateNickName(nick) + " " + count + " " + server);
    }

    /**
     * The USER line carries the user ID, local host and server host; the full name is the trailing
     * parameter, so it may contain spaces.
     */
    public void user(User user, String localHost, String serverHost) throws IrcException,
            IOException {
        command("USER " + user.getUserID() + " " + localHost + " " + serverHost + " :"
                + user.getFullName());
    }

    public void ctcpNotice(String target, String text) throws IrcException, IOException {
        command("NOTICE " + target + " :" + text + '\1');
    }

    /**
     * CTCP replies go out as NOTICE with the payload between \1 characters, so the other client
     * does not answer them in turn. VERSION carries name, version and environment separated by
     * colons.
     */
    public void noticeVersion(String nick, String name, String version, String environment)
            throws IrcException, IOException {
        command("NOTICE " + validateNickName(nick) + " :" + '\1' + "VERSION" + " " + name + ":"
                + version + ":" + environment + '\1');
    }

    public void noticeAction(String nick, String text) throws IrcException, IOException {
        command("NOTICE " + validateNickName(nick) + " :" + '\1' + "ACTION" + " :" + text + '\1');
    }

    public void noticePing(String nick, String text) throws IrcException, IOException {
        // the payload is echoed as it came, for the asker to time the round trip
        command("NOTICE " + validateNickName(nick) + " :" + '\1' + "PING" + " " + text + '\1');
    }

    public void noticeErrmsg(String nick, String text) throws IrcException, IOException {
        command("NOTICE " + validateNickName(nick) + " :" + '\1' + "ERRMSG" + " :" + text + '\1');
    }

    public void noticeSource(String nick, String text) throws IrcException, IOException {
        command("NOTICE " + validateNickName(nick) + " :" + '\1' + "SOURCE" + " :" + text + '\1');
    }

    public void noticeFinger(String nick, String text) throws IrcException, IOException {
        command("NOTICE " + validateNickName(nick) + " :" + '\1' + "FINGER" + " :" + text + '\1');
    }

    public void noticeClientInfo(String nick, String text) throws IrcException, IOException {
        command("NOTICE " + validateNickName(nick) + " :" + '\1' + "CLIENTINFO" + " :" + text
                + '\1');
    }

    public void noticeUserInfo(String nick, String text) throws IrcException, IOException {
        command("NOTICE " + validateNickName(nick) + " :" + '\1' + "USERINFO" + " :" + text + '\1');
    }

    public void noticeProxyInfo(String nick, String text) throws IrcException, IOException {
        command("NOTICE " + validateNickName(nick) + " :" + '\1' + "CLIENTINFO" + " :" + text
                + '\1');
    }

    public void ctcpSendNotice(String target, String text) throws IrcException, IOException {
        command("PRIVMSG " + target + " :" + '\1' + "NOTICE" + " " + validateNickName(target)
                + " :" + text + '\1');
    }

    public void ctcpFinger(String nick) throws IrcException, IOException {
        command("PRIVMSG " + validateNickName(nick) + " :" + '\1' + "FINGER" + '\1');
    }

    public void ctcpVersion(String nick) throws IrcException, IOException {
        command("PRIVMSG " + validateNickName(nick) + " :" + '\1' + "VERSION" + '\1');
    }

    /**
     * The payload is the current date as text; the other client echoes it back, as noticePing()
     * does for requests received here.
     */
    public void ctcpPing(String nick) throws IrcException, IOException {
        command("PRIVMSG " + validateNickName(nick) + " :" + '\1' + "PING" + " "
                + new Date(System.currentTimeMillis()) + '\1');
    }

    public void ctcpClientInfo(String nick, String text) throws IrcException, IOException {
        command("PRIVMSG " + validateNickName(nick) + " :" + '\1' + "CLIENTINFO" + " " + text
                + '\1');
    }

    public void ctcpAction(String nick, String text) throws IrcException, IOException {
        command("PRIVMSG " + validateNickName(nick) + " :" + '\1' + "ACTION" + " " + text + '\1');
    }

    public void ctcpErrmsg(String nick, String text) throws IrcException, IOException {
        command("PRIVMSG " + validateNickName(nick) + " :" + '\1' + "ERRMSG" + " " + text + '\1');
    }

    /**
     * Generic CTCP request with the command and parameters between \1 characters. With empty
     * parameters a trailing space is still sent after the command.
     */
    public void ctcp(String nick, String command, String parameters) throws IrcException,
            IOException {
        command("PRIVMSG " + validateNickName(nick) + " :" + '\1' + command + " " + parameters
                + '\1');
    }

    public void part(String channel) throws IrcException, IOException {
        command("PART " + validateChannelName(channel));
    }

    /**
     * Routes typed input. Empty text is only logged. Text that does not start with the command
     * character is chat, sent as PRIVMSG and echoed to the UI.
     */
    public synchronized void message(String text) throws IrcException, IOException {
        if (text == null || text.length() == 0) {
            ApplicationModel.getInstance().getUIListeners().log("*** IrcImpl didn't send empty message");
            return;
        }
        if (text.charAt(0) != cmdchar) {
            // plain text goes to the current query user, or else to the current channel
            final String queryUser = ApplicationModel.getInstance().getQueryUser();
            // A stored query user takes precedence over the query channel.
            if (queryUser != null && queryUser.length() > 0) {
                privmsg(queryUser, text);
                ApplicationModel.getInstance().getUIListeners().privmsg(queryUser, "", text);
            } else {
                String queryChannel = ApplicationModel.getInstance().getQueryChannel();
                privmsg(queryChannel, text);
                ApplicationModel.getInstance().getUIListeners().privmsg("", queryChannel, text);
            }
            return;
        }
        // The command character followed by a space sends the rest as chat: "/ hello" sends
        // "hello" to the query channel, without an echo to the UI.
        if (text.length() > 1 && text.charAt(1) == ' ') {
            privmsg(ApplicationModel.getInstance().getQueryChannel(), text.substring(2));
        } else if (text.length() > 1) {
            // substring(3) keeps the leading space, so "/me waves" sends the payload \001ACTION
            // waves\001 to the query channel.
            if (text.startsWith("/me")) {
                final String channel = ApplicationModel.getInstance().getQueryChannel();
                privmsg(channel,
                        "\001ACTION" + text.substring(3) + '\001');
                ApplicationModel.getInstance().getUIListeners().log(
                        channel + ": " + text);
                ApplicationModel.getInstance().getUIListeners().act("", channel, text.substring(3));
            } else {
                // Any other command is parsed and dispatched to local listeners as if the server
                // had sent it: "/JOIN #x" reaches process() as "JOIN #x". process() itself writes
                // nothing to the socket. A lone command character does nothing.
                process(text.substring(1));
                ApplicationModel.getInstance().getUIListeners().log(text.substring(1));
            }
        }
    }

    /**
     * Every outgoing line passes through here; the lock keeps lines from different threads from
     * interleaving on the writer. An IOException, including the one assertConnected() throws, is
     * logged and leads to close() instead of reaching the caller. When there is no socket, close()
     * returns at once.
     */
    public synchronized void command(String line) throws IrcException, IOException {
        // keep passwords out of the debug output
        final String logged = line != null && (line.startsWith("PASS ") || line.startsWith("OPER "))
                ? line.substring(0, 5) + "****" : line;
        // a QUIT, typed or chosen, ends the session: close() does not reconnect after it
        if (line != null && line.toUpperCase().startsWith("QUIT")) {
            // toUpperCase makes a lower-case "quit" count as well; this covers all quit variants
            // and QUIT lines typed by the user.
            quitting = true;
        }
        try {
            assertConnected();
            ApplicationModel.getInstance().getUIListeners().debugWrite("COMMAND: " + logged);
            // IRC lines end in CR LF. writeBytes writes one byte per char, keeping only the low
            // eight bits.
            writer.writeBytes(line + "\r\n");
            // The stream is buffered, so without flush the line could stay in the buffer.
            writer.flush();
        } catch (IOException e) {
            ApplicationModel.getInstance().getUIListeners().debugWrite(
                    "FAILED to send: \"" + logged + "\" socket " + socket + ", due to " + e);
            close();
        }
    }

    /**
     * Synchronized, like the isConnected() and connect() it calls. A connection
     * that the server closes before the end of the MOTD (e.g. a wrong password) is closed too, but
     * not reconnected. When already closed it does nothing, so repeated calls are harmless.
     */
    private synchronized void close() {
        // Read before teardown, so only a connection that had completed registration is
        // reconnected afterwards.
        final boolean registered = isConnected();
        if (socket == null) {
            ApplicationModel.getInstance().debug(
                    "IrcImpl.close returning because not connected connecting ? " + connecting
                            + ", socket " + socket + " AppModel.connected "
                            + ApplicationModel.getInstance().isConnected());
            return;
        }
        try {
            ApplicationModel.getInstance().debug("IrcImpl.close() DISCONNECTED");
            ApplicationModel.getInstance().disconnect();
            // Disconnect events fire before the streams are closed, with codes 202 and 102 and the
            // server name and port of this connection.
            DispatcherSupport.getInstance().fireServerChangeEvent(202,
                    new Server(serverName, port));
            DispatcherSupport.getInstance().fireNetConnectionEvent(102);
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ignore) {
            }
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception ignore) {
            }
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception ignore) {
            }
            // Clearing these fields makes assertConnected() and isConnected() fail, and makes an
            // exiting reader thread skip its own close().
            reader = null;
            writer = null;
            socket = null;
            terminate = true;
            runner = null;
            if (ConfigManager.getInstance().isReconnectOnDisconnect() && !quitting && registered) {
                // connect() runs on the calling thread, which may be the old reader thread. If it
                // fails, the outer catch swallows the exception and the instance stays closed.
                connect();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Empty or null input is ignored. A line whose command is neither in VALID_COMMANDS nor a
     * number is logged and dropped. Listener failures and parse failures are both logged, not
     * thrown, so the reader loop keeps running.
     */
    public void process(String line) throws IrcException, IOException {
        if (line == null || line.length() == 0) {
            return;
        }
        try {
            final IrcMessage message = new IrcMessage(line);
            if (!isValidCommand(message.getCommand())) {
                ApplicationModel.getInstance().getUIListeners().log("*** Error: Unknown command ==> " + message.toString());
                return;
            }
            // Logs CTCP ACTION payloads with the sender's nick; substring(7) drops the seven
            // characters of "ACTION ".
            if (message.getArgsAsText(0).startsWith("ACTION ")) {
                ApplicationModel.getInstance().getUIListeners().log(message.getArgsAsText(0) + "\n" + message.parseNick() + message.getArgsAsText(0).substring(7));
            }
            final User defaultUser = ApplicationModel.getInstance().getUserManager().getDefaultUser();
            try {
                fireIrcEvent(new IrcEvent(getClass().getName(), defaultUser, remoteServer, message));
            } catch (Exception e) {
                ApplicationModel.getInstance().getUIListeners().log("*** Error: " + e.getMessage());
                e.printStackTrace();
            }
        } catch (Exception e) {
            ApplicationModel.getInstance().getUIListeners().log(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Matches against VALID_COMMANDS without regard to case. Otherwise any string that
     * Integer.parseInt accepts counts as a numeric reply, so "372" is valid while an unlisted word
     * is not.
     */
    public static boolean isValidCommand(String command) {
        if (command == null || command.length() == 0) {
            return false;
        }
        command = command.toUpperCase();
        for (int i = 0; i < VALID_COMMANDS.length; i++) {
            if (command.equals(VALID_COMMANDS[i])) {
                return true;
            }
        }
        try {
            Integer.parseInt(command);
            return true;
        } catch (NumberFormatException ignore) {
        }
        return false;
    }

    /**
     * Checks only the local fields, not registration. This lets command() send the registration
     * lines while isConnected() is still false.
     */
    public void assertConnected() throws IOException {
        if (socket == null || reader == null || writer == null || runner == null) {
            throw new IOException("Not connected");
        }
    }

    /**
     * Sent as the CTCP command "DCC CLOSE", with the argument and the nick as parameters.
     */
    public void dccClose(String argument, String nick) throws IrcException, IOException {
        ctcp(nick, "DCC CLOSE", argument + " " + nick);
    }

    /**
     * The DCC objects are created and returned; this instance keeps no reference to them.
     */
    public DccChat dccChat(String name) throws IrcException, IOException {
        return new DccChat(name);
    }

    public DccChat dccChat(String name, String ip, int port) throws IrcException, IOException {
        return new DccChat(name, ip, port);
    }

    public DccChat dccChat(String name, String ip, int port, Socket ircSocket)
            throws IrcException, IOException {
        return new DccChat(name, ip, port, ircSocket);
    }

    public DccSend dccSend(String name, String ip, int port) throws IrcException, IOException {
        return new DccSend(name, ip, port);
    }

    public DccGet dccGet(String name, String ip, int port, long size, File file)
            throws IrcException, IOException {
        return new DccGet(name, ip, port, size, file);
    }

    public DccGet dccGet(String name, String ip, int port, long size, File file, Socket ircSocket)
            throws IrcException, IOException {
        return new DccGet(name, ip, port, size, file, ircSocket);
    }

    /**
     * Registers the listener under the decimal string of each type, so {372} adds the key "372".
     */
    public synchronized void addIrcEventListener(int[] types, IrcEventListener listener)
            throws IrcException, IOException {
        for (int i = 0; i < types.length; i++) {
            addIrcEventListener(String.valueOf(types[i]), listener);
        }
    }

    public synchronized void addIrcEventListener(int type, IrcEventListener listener)
            throws IrcException, IOException {
        addIrcEventListener(String.valueOf(type), listener);
    }

    /**
     * A listener is stored at most once per type. The put() stores the new Vector the first time a
     * type is seen.
     */
    public synchronized void addIrcEventListener(String type, IrcEventListener listener)
            throws IrcException, IOException {
        Vector v = (Vector) listeners.get(type);
        if (v == null) {
            v = new Vector();
        }
        if (v.indexOf(listener) == -1) {
            v.addElement(listener);
        }
        listeners.put(type, v);
    }

    /**
     * Removing an unknown type or listener does nothing; emptied Vectors stay in the map.
     */
    public synchronized void removeIrcEventListener(String type, IrcEventListener listener)
            throws IrcException, IOException {
        Vector v = (Vector) listeners.get(type);
        if (v != null) {
            v.removeElement(listener);
        }
    }

    public synchronized void removeIrcEventListener(int[] types, IrcEventListener listener)
            throws IrcException, IOException {
        for (int i = 0; i < types.length; i++) {
            removeIrcEventListener(String.valueOf(types[i]), listener);
        }
    }

    public synchronized void removeIrcEventListener(int type, IrcEventListener listener)
            throws IrcException, IOException {
        removeIrcEventListener(String.valueOf(type), listener);
    }

    /**
     * Runs on the reader thread. It does not hold this object's lock while the listeners run: a
     * listener that waits for ApplicationModel's lock while a thread holding that lock waits in
     * command() would stop both for good.
     */
    public void fireIrcEvent(IrcEvent e) throws IrcException, IOException {
        // The lookup uses the message's command exactly as received, so a listener has to register
        // under the same spelling and case.
        Vector v = (Vector) listeners.get(e.getIrcMessage().getCommand());
        if (v != null) {
            for (Enumeration enm = v.elements(); enm.hasMoreElements();) {
                ((IrcEventListener) enm.nextElement()).handle(e);
            }
        }
    }

    public String validateNickName(String nick) {
        String[] tokens = StringHelper.split(nick, " \t\r\n,;:");
        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i].length() > 1 && (tokens[i].startsWith("@") || tokens[i].startsWith("."))) {
                tokens[i] = tokens[i].substring(1);
            }
        }
        if (tokens.length == 1) {
            return tokens[0];
        }
        return StringHelper.join(tokens, " ");
    }

    /**
     * Returns the name unchanged; every channel argument above passes through here before it is
     * sent.
     */
    public String validateChannelName(String channel) throws IrcException, IOException {
        return channel;
    }

    /**
     * Sends PASS first when a password is set, then NICK and USER, in the order the server expects
     * for registration. Then come the optional invisible mode, a channel LIST and the joins of
     * configured channels. Every write goes through command(), so a send failure closes the
     * connection instead of throwing.
     */
    protected void setup(User user) throws IOException {
        try {
            if (user.getPassword() != null && user.getPassword().length() > 0) {
                password(user.getPassword());
            }
            nick(user.getNickName());
            user(user, localServer, serverName);
            if (ConfigManager.getInstance().isInvisibleOnConnect()) {
                ApplicationModel.getInstance().markUserMode(user.getNickName(), "userInvisible", true);
                addUserMode(user.getNickName(), 'i');
            }
            list();
            // now we joining selected channels from configuration
            final Channel[] channels = ApplicationModel.getInstance().getChannelManager().getAll();
            for (int i = 0; i < channels.length; i++) {
                if (channels[i].isJoinOnConnect()) {
                    join(channels[i]);
                    // Each joined channel in turn becomes the query channel, so the last one
                    // joined wins.
                    ApplicationModel.getInstance().setQueryChannel(channels[i].getName());
                }
            }
            // Only when no channels are configured at all does the own nick become the query
            // target. When channels exist but none joins on connect, the query channel keeps its
            // earlier value.
            if (channels.length == 0) {
                String nick = user.getNickName();
                ApplicationModel.getInstance().setQueryChannel(nick);
            }
            // With these values, a ", " or ". " prefix in privmsg() resolves to "," or "." until
            // they are set again.
            ApplicationModel.getInstance().setLastFromUser(".");
            ApplicationModel.getInstance().setLastToUser(",");
            ApplicationModel.getInstance().getUIListeners().log("Connected and registered.");
        } catch (IrcException e) {
            // An IrcException from these steps is only logged; an IOException is declared and
            // passes up to connect().
            ApplicationModel.getInstance().getUIListeners().log(e.getMessage());
            e.printStackTrace();
        }
    }
}
