/*
 * Declares the contract for an IRC client as constants plus abstract operations, with no code of
 * its own. The constants cover numeric server reply codes, channel-kind codes, limits, command
 * keywords, CRLF and strings that begin with the CTCP marker. The operations cover connecting and
 * disconnecting, sending one command per named method, CTCP requests and notice replies, and DCC
 * sessions returned as DccChat, DccSend or DccGet objects. Listener registration for IrcEvent and
 * UIListener callbacks, plus `process` for a single line of text, connect implementations to the
 * code that uses them. Nearly every operation declares both IrcException and IOException, so
 * callers must handle both.
 */
package com.telnorix.irc;

import com.telnorix.irc.dcc.DccChat;
import com.telnorix.irc.dcc.DccGet;
import com.telnorix.irc.dcc.DccSend;
import com.telnorix.irc.event.IrcEvent;
import com.telnorix.irc.event.IrcEventListener;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

/**
 * Fields in an interface are implicitly public static final, so the modifiers written on each
 * constant change nothing. Any class that implements this interface can use the constants without
 * qualifying them.
 */
public interface IrcI {

	/**
	 * The limit is typed as short. Comparing it with String.length() widens it to int, so a check
	 * such as `nick.length() > MAX_NICKNAME_LENGTH` needs no cast.
	 */
	public static final short MAX_NICKNAME_LENGTH = 9;

	public static final short MAX_CHANNELNAME_LENGTH = 200;

	/**
	 * Each channel-kind code below is positive (1, 2 or 3), so the negative unknown value can
	 * never equal one of them. Zero is not assigned to any kind.
	 */
	public static final short UNKNOWN_CHANNEL = -1;

	public static final short PUBLIC_CHANNEL = 1;

	public static final short PRIVATE_CHANNEL = 2;

	public static final short SECONDARY_CHANNEL = 3;

	/**
	 * This is a plain count limit. The interface itself does not enforce it.
	 */
	public static final short MAX_CONCURRENT_CHANNELS = 10;

	// ///////////////////////////////////////////////////////////////
	// CONSTANTS for REPLIES
	// ///////////////////////////////////////////////////////////////
	public static final int RPL_WELCOME = 1;

	/**
	 * The reply constants are the numeric codes of IRC server replies, stored as int. A numeric
	 * read from the wire as the text "002" becomes 2 after Integer.parseInt and then equals this
	 * constant; leading zeros do not matter once the text is parsed.
	 */
	public static final int RPL_YOURHOST = 2;

	public static final int RPL_CREATED = 3;

	public static final int RPL_MYINFO = 4;

	public static final int RPL_BOUNCE = 5;

	/**
	 * 300 sits at the start of the 3xx command-reply range, while the connection-registration
	 * replies above use 1 to 5.
	 */
	public static final int RPL_NONE = 300;

	public static final int RPL_AWAY = 301;

	public static final int RPL_USERHOST = 302;

	public static final int RPL_ISON = 303;

	public static final int RPL_TEXT = 304;

	public static final int RPL_UNAWAY = 305;

	public static final int RPL_NOWAWAY = 306;

	public static final int RPL_WHOISUSER = 311;

	public static final int RPL_WHOISSERVER = 312;

	public static final int RPL_WHOISOPERATOR = 313;

	public static final int RPL_WHOWASUSER = 314;

	/**
	 * Declaration order does not follow numeric order here: 369 appears among the 31x WHOIS/WHOWAS
	 * codes. Any code that maps values back to names must not assume the constants are sorted.
	 */
	public static final int RPL_ENDOFWHOWAS = 369;

	public static final int RPL_WHOISCHANOP = 316;

	public static final int RPL_WHOISIDLE = 317;

	public static final int RPL_ENDOFWHOIS = 318;

	public static final int RPL_WHOISCHANNELS = 319;

	public static final int RPL_LISTSTART = 321;

	public static final int RPL_LIST = 322;

	public static final int RPL_LISTEND = 323;

	public static final int RPL_CHANNELMODEIS = 324;

	public static final int RPL_UNIQOPIS = 325;

	public static final int RPL_NOTOPIC = 331;

	public static final int RPL_TOPIC = 332;

	public static final int RPL_INVITING = 341;

	public static final int RPL_SUMMONING = 342;

	public static final int RPL_INVITELIST = 346;

	public static final int RPL_ENDOFINVITELIST = 347;

	public static final int RPL_EXCEPTLIST = 348;

	public static final int RPL_ENDOFEXCEPTLIST = 349;

	public static final int RPL_VERSION = 351;

	public static final int RPL_WHOREPLY = 352;

	/**
	 * 315 is declared after 352 for the same reason: related replies are grouped together, not
	 * sorted by value.
	 */
	public static final int RPL_ENDOFWHO = 315;

	public static final int RPL_NAMREPLY = 353;

	public static final int RPL_ENDOFNAMES = 366;

	public static final int RPL_KILLDONE = 361;

	public static final int RPL_CLOSING = 362;

	public static final int RPL_CLOSEEND = 363;

	public static final int RPL_LINKS = 364;

	public static final int RPL_ENDOFLINKS = 365;

	public static final int RPL_BANLIST = 367;

	public static final int RPL_ENDOFBANLIST = 368;

	public static final int RPL_INFO = 371;

	public static final int RPL_MOTD = 372;

	public static final int RPL_INFOSTART = 373;

	public static final int RPL_ENDOFINFO = 374;

	public static final int RPL_MOTDSTART = 375;

	public static final int RPL_ENDOFMOTD = 376;

	public static final int RPL_YOUREOPER = 381;

	public static final int RPL_REHASHING = 382;

	public static final int RPL_YOURESERVICE = 383;

	public static final int RPL_MYPORTIS = 384;

	public static final int RPL_NOTOPERANYMORE = 385;

	public static final int RPL_TIME = 391;

	public static final int RPL_USERSSTART = 392;

	public static final int RPL_USERS = 393;

	public static final int RPL_ENDOFUSERS = 394;

	public static final int RPL_NOUSERS = 395;

	/**
	 * The 2xx block (trace, stats, luser, admin replies) starts here, after the 3xx block, so
	 * numbers jump back from 395 to 200.
	 */
	public static final int RPL_TRACELINK = 200;

	public static final int RPL_TRACECONNECTING = 201;

	public static final int RPL_TRACEHANDSHAKE = 202;

	public static final int RPL_TRACEUNKNOWN = 203;

	public static final int RPL_TRACEOPERATOR = 204;

	public static final int RPL_TRACEUSER = 205;

	public static final int RPL_TRACESERVER = 206;

	public static final int RPL_TRACESERVICE = 207;

	public static final int RPL_TRACENEWTYPE = 208;

	public static final int RPL_TRACECLASS = 209;

	public static final int RPL_TRACERECONNECT = 210;

	public static final int RPL_STATSLINKINFO = 211;

	public static final int RPL_STATSCOMMANDS = 212;

	public static final int RPL_STATSCLINE = 213;

	public static final int RPL_STATSNLINE = 214;

	public static final int RPL_STATSILINE = 215;

	public static final int RPL_STATSKLINE = 216;

	public static final int RPL_STATSQLINE = 217;

	public static final int RPL_STATSYLINE = 218;

	public static final int RPL_ENDOFSTATS = 219;

	public static final int RPL_UMODEIS = 221;

	public static final int RPL_SERVICEINFO = 231;

	public static final int RPL_ENDOFSERVICES = 232;

	public static final int RPL_SERVICE = 233;

	public static final int RPL_SERVLIST = 234;

	public static final int RPL_SERVLISTEND = 235;

	public static final int RPL_STATSIAUTH = 239;

	public static final int RPL_STATSVLINE = 240;

	public static final int RPL_STATSLLINE = 241;

	public static final int RPL_STATSUPTIME = 242;

	public static final int RPL_STATSOLINE = 243;

	public static final int RPL_STATSHLINE = 244;

	public static final int RPL_STATSSLINE = 245;

	public static final int RPL_STATSPING = 246;

	public static final int RPL_STATSBLINE = 247;

	public static final int RPL_STATSDEFINE = 248;

	public static final int RPL_STATSDEBUG = 249;

	public static final int RPL_STATSDLINE = 250;

	public static final int RPL_LUSERCLIENT = 251;

	public static final int RPL_LUSEROP = 252;

	public static final int RPL_LUSERUNKNOWN = 253;

	public static final int RPL_LUSERCHANNELS = 254;

	public static final int RPL_LUSERME = 255;

	public static final int RPL_ADMINME = 256;

	public static final int RPL_ADMINLOC1 = 257;

	public static final int RPL_ADMINLOC2 = 258;

	public static final int RPL_ADMINEMAIL = 259;

	public static final int RPL_TRACELOG = 261;

	public static final int RPL_TRACEEND = 262;

	public static final int RPL_TRYAGAIN = 263;

	public static final int RPL_LOCAL_USERS = 265;

	/**
	 * This is the last reply constant; 265 and 266 form a pair of local and global user counts.
	 */
	public static final int RPL_GLOABL_USERS = 266;

	// ///////////////////////////////////////////////////////////////
	// CONSTANTS for COMMANDS
	// ///////////////////////////////////////////////////////////////
	public static final String ACTION = "ACTION";

	/**
	 * The command keywords are uppercase plain strings. ACTION, DCC, SOUND, FINGER, SOURCE and
	 * CLIENTINFO appear in none of the command arrays below; they are used only to build the
	 * CTCP-prefixed constants.
	 */
	public static final String DCC = "DCC";

	public static final String SOUND = "SOUND";

	public static final String USER = "USER";

	public static final String PING = "PING";

	public static final String PONG = "PONG";

	public static final String PRIVMSG = "PRIVMSG";

	public static final String SIGNOFF = "SIGNOFF";

	public static final String QUIT = "QUIT";

	public static final String SQUIT = "SQUIT";

	/**
	 * EXIT and BYE are listed in VALID_COMMANDS and VALID_CLIENT_COMMANDS but not in
	 * VALID_SERVER_COMMANDS. QUIT, SIGNOFF and SQUIT, by contrast, are in the server list.
	 */
	public static final String EXIT = "EXIT";

	public static final String BYE = "BYE";

	public static final String SUMMON = "SUMMON";

	public static final String STATS = "STATS";

	public static final String USERS = "USERS";

	public static final String TIME = "TIME";

	public static final String DATE = "DATE";

	public static final String NAMES = "NAMES";

	public static final String NICK = "NICK";

	public static final String WHO = "WHO";

	public static final String WHOIS = "WHOIS";

	public static final String WHOWAS = "WHOWAS";

	public static final String LEAVE = "LEAVE";

	public static final String PART = "PART";

	public static final String WOPS = "WOPS";

	public static final String JOIN = "JOIN";

	public static final String NJOIN = "NJOIN";

	public static final String CHANNEL = "CHANNEL";

	public static final String EXEC = "EXEC";

	public static final String OPER = "OPER";

	public static final String PASS = "PASS";

	public static final String WALLOPS = "WALLOPS";

	public static final String AWAY = "AWAY";

	public static final String ISON = "ISON";

	public static final String MSG = "MSG";

	public static final String TOPIC = "TOPIC";

	public static final String CMDCH = "CMDCH";

	public static final String INVITE = "INVITE";

	public static final String INFO = "INFO";

	public static final String LIST = "LIST";

	public static final String KILL = "KILL";

	public static final String QUOTE = "QUOTE";

	public static final String LINKS = "LINKS";

	public static final String ADMIN = "ADMIN";

	public static final String IGNORE = "IGNORE";

	public static final String TRACE = "TRACE";

	public static final String NOTICE = "NOTICE";

	public static final String HELP = "HELP";

	public static final String ERROR = "ERROR";

	public static final String LOG = "LOG";

	public static final String VERSION = "VERSION";

	public static final String FINGER = "FINGER";

	public static final String CLEAR = "CLEAR";

	/**
	 * The name has the _COMMAND suffix because the identifier CTCP is already taken by the marker
	 * string declared below. Its value "CTCP" appears only in VALID_CLIENT_COMMANDS.
	 */
	public static final String CTCP_COMMAND = "CTCP";

	public static final String BAN = "BAN";

	public static final String REHASH = "REHASH";

	public static final String QUERY = "QUERY";

	public static final String LUSERS = "LUSERS";

	public static final String MOTD = "MOTD";

	public static final String UNKILL = "UNKILL";

	public static final String SERVER = "SERVER";

	public static final String MODE = "MODE";

	public static final String UMODE = "UMODE";

	public static final String RECONNECT = "RECONNECT";

	public static final String SERVICE = "SERVICE";

	public static final String KICK = "KICK";

	public static final String CONNECT = "CONNECT";

	public static final String MAIL = "MAIL";

	public static final String SOURCE = "SOURCE";

	public static final String CLIENTINFO = "CLIENTINFO";

	/**
	 * CRLF - Carriage Return and Linefeed
	 */
	public static final String CRLF = "\r\n";

	/**
	 * This holds the single control character with code 1 that CTCP uses to mark the start and end
	 * of an embedded request inside PRIVMSG or NOTICE text.
	 */
	public static final String CTCP = "\001";

	/**
	 * Every CTCP_* constant is a compile-time concatenation, so CTCP_NOTICE is the six-character
	 * string "\001NOTICE". Each constant holds only the opening marker plus the keyword; none of
	 * them includes a closing marker, a space before arguments, or CRLF.
	 */
	public static final String CTCP_NOTICE = CTCP + NOTICE;

	public static final String CTCP_FINGER = CTCP + FINGER;

	public static final String CTCP_VERSION = CTCP + VERSION;

	public static final String CTCP_TIME = CTCP + TIME;

	public static final String CTCP_SOURCE = CTCP + SOURCE;

	/**
	 * ERRMSG and USERINFO have no keyword constant of their own, so their words are written as
	 * literals directly after the marker.
	 */
	public static final String CTCP_ERRMSG = CTCP + "ERRMSG";

	public static final String CTCP_PING = CTCP + PING;

	public static final String CTCP_CLIENTINFO = CTCP + CLIENTINFO;

	public static final String CTCP_USERINFO = CTCP + "USERINFO";

	public static final String CTCP_ACTION = CTCP + ACTION;

	public static final String CTCP_DCC = CTCP + DCC;

	public static final String CTCP_SOUND = CTCP + SOUND;

	/**
	 * These constants build on CTCP_DCC and add a space, giving for example "\001DCC SEND". They
	 * therefore share the DCC prefix, so checking a line for CTCP_DCC first would also match SEND,
	 * CHAT and GET lines.
	 */
	public static final String CTCP_DCC_SEND = CTCP_DCC + " SEND";

	public static final String CTCP_DCC_CHAT = CTCP_DCC + " CHAT";

	public static final String CTCP_DCC_GET = CTCP_DCC + " GET";

	/**
	 * Every entry of VALID_SERVER_COMMANDS also appears here, together with client-side words such
	 * as MSG, QUERY, CMDCH and QUOTE. CTCP_COMMAND, LOG, BAN and CLEAR are absent even though they
	 * are in VALID_CLIENT_COMMANDS.
	 */
	public final static String[] VALID_COMMANDS = { USER, PING, PONG, PRIVMSG,
			SIGNOFF, QUIT, SQUIT, EXIT, BYE, SUMMON, STATS, USERS, TIME, DATE,
			NAMES, NICK, WHO, WHOIS, WHOWAS, LEAVE, PART, WOPS, JOIN, NJOIN,
			CHANNEL, EXEC, OPER, PASS, WALLOPS, AWAY, MSG, TOPIC, CMDCH,
			INVITE, INFO, LIST, KILL, QUOTE, LINKS, ADMIN, IGNORE, TRACE,
			NOTICE, HELP, ERROR, VERSION, REHASH, QUERY, LUSERS, MOTD, UNKILL,
			SERVER, MODE, UMODE, RECONNECT, SERVICE, KICK, ISON, CONNECT, MAIL };

	/**
	 * This list is a subset of VALID_COMMANDS. It contains only keywords a server understands and
	 * leaves out client conveniences such as EXIT, DATE, LEAVE and MSG.
	 */
	public final static String[] VALID_SERVER_COMMANDS = { USER, PING, PONG,
			PRIVMSG, SIGNOFF, QUIT, SQUIT, SUMMON, STATS, USERS, TIME, NAMES,
			NICK, WHO, WHOIS, WHOWAS, PART, JOIN, OPER, PASS, WALLOPS, AWAY,
			TOPIC, INVITE, INFO, LIST, KILL, LINKS, ADMIN, TRACE, NOTICE,
			ERROR, VERSION, REHASH, SERVER, MODE, KICK, ISON, LUSERS, HELP,
			CONNECT };

	/**
	 * PART, JOIN, HELP and LUSERS appear both here and in VALID_SERVER_COMMANDS, so the two arrays
	 * are not disjoint. The trailing comma after MAIL is legal Java and adds no element.
	 */
	public final static String[] VALID_CLIENT_COMMANDS = { CTCP_COMMAND, MSG, EXIT, BYE,
			DATE, LEAVE, PART, WOPS, JOIN, CHANNEL, CMDCH, IGNORE, HELP, LOG,
			BAN, CLEAR, QUERY, LUSERS, MAIL, };

	/**
	 * The no-argument form takes its host and port from state the implementation already holds,
	 * while the two-argument form receives them explicitly.
	 */
	void connect() throws IrcException, IOException;

	void connect(String host, int port) throws IrcException, IOException;

	void disconnect() throws IrcException, IOException;

	/**
	 * isConnected and getServer declare no checked exceptions, unlike most operations here, so
	 * they can be called without a try block.
	 */
	boolean isConnected();

	Server getServer();

	void admin() throws IrcException, IOException;

	void admin(String server) throws IrcException, IOException;

	void away() throws IrcException, IOException;

	void away(String message) throws IrcException, IOException;

	void bye() throws IrcException, IOException;

	void channel(String channel) throws IrcException, IOException;

	void clear() throws IrcException, IOException;

	/**
	 * Takes a single char, not a String, so a multi-character command prefix cannot be passed.
	 */
	void cmdch(char commandChar) throws IrcException, IOException;

	void date() throws IrcException, IOException;

	void date(String server) throws IrcException, IOException;

	void exit() throws IrcException, IOException;

	void exec(String command) throws IrcException, IOException;

	void help() throws IrcException, IOException;

	void help(String command) throws IrcException, IOException;

	/**
	 * The three ignore operations all take a mask string; listing, adding and removing are
	 * separate methods rather than one method with a mode flag.
	 */
	void listIgnore(String mask) throws IrcException, IOException;

	void addIgnore(String mask) throws IrcException, IOException;

	void removeIgnore(String mask) throws IrcException, IOException;

	void ison(String nicks) throws IrcException, IOException;

	void info() throws IrcException, IOException;

	void info(String server) throws IrcException, IOException;

	void invite(String nick, String channel) throws IrcException, IOException;

	/**
	 * join has three overloads: a Channel object, a bare channel name, or a name plus a key for
	 * protected channels.
	 */
	void join(Channel channel) throws IrcException, IOException;

	void join(String channel) throws IrcException, IOException;

	void join(String channel, String key) throws IrcException, IOException;

	void kick(String channel, String nick) throws IrcException, IOException;

	void kick(String channel, String nick, String reason)
			throws IrcException, IOException;

	void ban(String channel, String mask) throws IrcException, IOException;

	void ban(String channel, String mask, String reason)
			throws IrcException, IOException;

	void links() throws IrcException, IOException;

	void links(String server) throws IrcException, IOException;

	void links(String server, String mask) throws IrcException, IOException;

	void list() throws IrcException, IOException;

	void list(String channel) throws IrcException, IOException;

	void list(String channel, String server) throws IrcException, IOException;

	void lusers() throws IrcException, IOException;

	void log(String file) throws IrcException, IOException;

	void msg(String target, String message) throws IrcException, IOException;

	/**
	 * addMode and removeMode accept a whole string of mode letters against any target. The
	 * addChannelMode and addUserMode families below take one mode char at a time, with optional
	 * arguments.
	 */
	void addMode(String target, String modes) throws IrcException, IOException;

	void removeMode(String target, String modes) throws IrcException,
			IOException;

	// channel modes
	void addChannelMode(String channel, char mode) throws IrcException,
			IOException;

	void addChannelMode(String channel, char mode, int limit)
			throws IrcException, IOException;

	void addChannelMode(String channel, char mode, String param)
			throws IrcException, IOException;

	/**
	 * This overload carries both a numeric limit and a string parameter, so a single call can
	 * supply both kinds of argument that mode letters may need.
	 */
	void addChannelMode(String channel, char mode, int limit, String param)
			throws IrcException, IOException;

	void removeChannelMode(String channel, char mode) throws IrcException,
			IOException;

	void removeChannelMode(String channel, char mode, int limit)
			throws IrcException, IOException;

	void removeChannelMode(String channel, char mode, String param)
			throws IrcException, IOException;

	/**
	 * The removal overloads mirror the add overloads argument for argument, so each add form has a
	 * matching remove form.
	 */
	void removeChannelMode(String channel, char mode, int limit, String param)
			throws IrcException, IOException;

	// user modes
	void addUserMode(String nick, char mode) throws IrcException, IOException;

	void removeUserMode(String nick, char mode) throws IrcException, IOException;

	void addUserMode(String nick, char mode, String param)
			throws IrcException, IOException;

	void removeUserMode(String nick, char mode, String param)
			throws IrcException, IOException;

	void motd() throws IrcException, IOException;

	void motd(String server) throws IrcException, IOException;

	void names() throws IrcException, IOException;

	void names(String channel) throws IrcException, IOException;

	void nick(String nick) throws IrcException, IOException;

	void query(String nick) throws IrcException, IOException;

	void query() throws IrcException, IOException;

	void quit() throws IrcException, IOException;

	void quit(String message) throws IrcException, IOException;

	void server(String host) throws IrcException, IOException;

	void server(String host, int port) throws IrcException, IOException;

	void server(String host, int port, String password) throws IrcException,
			IOException;

	void signoff() throws IrcException, IOException;

	void stats() throws IrcException, IOException;

	void stats(String query) throws IrcException, IOException;

	void stats(String query, String server) throws IrcException, IOException;

	void summon(String user) throws IrcException, IOException;

	void summon(String user, String server) throws IrcException, IOException;

	void me(String target, String action) throws IrcException, IOException;

	void time() throws IrcException, IOException;

	void time(String server) throws IrcException, IOException;

	void topic(String channel) throws IrcException, IOException;

	void topic(String channel, String topic) throws IrcException, IOException;

	void unkill() throws IrcException, IOException;

	void users() throws IrcException, IOException;

	void users(String server) throws IrcException, IOException;

	void version() throws IrcException, IOException;

	void version(String server) throws IrcException, IOException;

	void oper(String name, String password) throws IrcException, IOException;

	void who(String mask) throws IrcException, IOException;

	void whoMask(String mask) throws IrcException, IOException;

	void whois(String nick) throws IrcException, IOException;

	void whois(String nick, String server) throws IrcException, IOException;

	void whowas(String nick) throws IrcException, IOException;

	/**
	 * The int count narrows a WHOWAS request to a number of history entries, and the
	 * three-argument form also names the server that should answer.
	 */
	void whowas(String nick, int count) throws IrcException, IOException;

	void whowas(String nick, int count, String server) throws IrcException,
			IOException;

	/**
	 * Takes a User object together with separate userName and realName strings rather than reading
	 * those values from the User.
	 */
	void user(User user, String userName, String realName)
			throws IrcException, IOException;

	/**
	 * The notice* methods take a target plus an already-formed answer string (version data, ping
	 * timestamp, info text). They pair with the ctcp* request methods further down, which take
	 * only a target or a short argument.
	 */
	void noticeVersion(String target, String name, String version,
			String environment) throws IrcException, IOException;

	void noticeSource(String target, String source) throws IrcException,
			IOException;

	void noticeAction(String target, String action) throws IrcException,
			IOException;

	void noticePing(String target, String timestamp) throws IrcException,
			IOException;

	void noticeProxyInfo(String target, String info) throws IrcException,
			IOException;

	void noticeClientInfo(String target, String info) throws IrcException,
			IOException;

	void noticeFinger(String target, String info) throws IrcException,
			IOException;

	void noticeUserInfo(String target, String info) throws IrcException,
			IOException;

	void noticeErrmsg(String target, String message) throws IrcException,
			IOException;

	void message(String message) throws IrcException, IOException;

	/**
	 * message and command each take one String with no target, unlike privmsg and msg, which take
	 * the target separately.
	 */
	void command(String command) throws IrcException, IOException;

	void ctcpFinger(String target) throws IrcException, IOException;

	void ctcpSendNotice(String target, String message) throws IrcException,
			IOException;

	void ctcpVersion(String target) throws IrcException, IOException;

	void ctcpPing(String target) throws IrcException, IOException;

	void ctcpClientInfo(String target, String command) throws IrcException,
 IOException;

	void ctcpAction(String target, String action) throws IrcException,
			IOException;

	void ctcpErrmsg(String target, String message) throws IrcException,
			IOException;

	void ctcpNotice(String target, String message) throws IrcException,
			IOException;

	/**
	 * This is the general form of the named ctcp* methods: command and message are passed
	 * separately, so any CTCP keyword can be sent, including ones that have no dedicated method.
	 */
	void ctcp(String target, String command, String message)
			throws IrcException, IOException;

	void privmsg(String target, String message) throws IrcException,
			IOException;

	void part(String channel) throws IrcException, IOException;

	/**
	 * Takes exactly one line of text. A multi-line buffer must be split by the caller before it is
	 * passed in.
	 */
	void process(String line) throws IrcException, IOException;

	void dccClose(String nick, String fileName) throws IrcException,
			IOException;

	/**
	 * The nick-only overload supplies no host or port. The Socket overloads let a caller pass a
	 * connection that is already open instead of giving the implementation only a host and port.
	 */
	DccChat dccChat(String nick) throws IrcException, IOException;

	DccChat dccChat(String nick, String host, int port) throws IrcException,
			IOException;

	DccChat dccChat(String nick, String host, int port, Socket socket)
			throws IrcException, IOException;

	DccSend dccSend(String nick, String host, int port) throws IrcException,
			IOException;

	/**
	 * fileSize is a long, so transfers larger than Integer.MAX_VALUE bytes can be described. The
	 * File parameter names the local destination, and the overload at 743 again accepts an
	 * existing Socket.
	 */
	DccGet dccGet(String nick, String host, int port, long fileSize, File file)
			throws IrcException, IOException;

	DccGet dccGet(String nick, String host, int port, long fileSize,
			File file, Socket socket) throws IrcException, IOException;

	/**
	 * Listeners can be registered by event name, by a single event id, or by an array of ids for
	 * one listener. Each removal overload below mirrors one of these, so removal should use the
	 * same keying as registration.
	 */
	void addIrcEventListener(String eventName, IrcEventListener listener)
			throws IrcException, IOException;

	void addIrcEventListener(int eventId, IrcEventListener listener)
			throws IrcException, IOException;

	void addIrcEventListener(int[] eventIds, IrcEventListener listener)
			throws IrcException, IOException;

	void removeIrcEventListener(String eventName, IrcEventListener listener)
			throws IrcException, IOException;

	void removeIrcEventListener(int eventId, IrcEventListener listener)
			throws IrcException, IOException;

	void removeIrcEventListener(int[] eventIds, IrcEventListener listener)
			throws IrcException, IOException;

	/**
	 * Declared on the interface, so code holding only an IrcI reference can dispatch an IrcEvent
	 * to the listeners registered above.
	 */
	void fireIrcEvent(IrcEvent event) throws IrcException, IOException;

	/**
	 * Returns a String rather than a boolean, so callers receive a channel name back. Its declared
	 * IrcException is the other path out of the method.
	 */
	String validateChannelName(String channel) throws IrcException, IOException;

	/**
	 * UI listeners are managed separately from IrcEventListener registration and, unlike those
	 * methods, declare no checked exceptions.
	 */
	void addUIListener(UIListener listener);

	void removeUIListener(UIListener listener);
}
