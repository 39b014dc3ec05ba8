/*
 * Wires IRC command names and numeric reply codes to the listeners that handle them, on the IrcI
 * instance passed in. Each command name gets a freshly built listener object, while all numeric
 * codes share a single NumericListener instance. Several names share one listener class: QUIT,
 * EXIT and BYE all use QuitListener, and LEAVE and SQUIT use KillListener, which builds the
 * outgoing line from the message's own command name, so each keeps its name when forwarded.
 * Registration runs in the order written, and an exception from any addIrcEventListener call stops
 * the rest.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.IrcException;
import com.telnorix.irc.IrcI;

import java.io.IOException;

/**
 * IRC event registry
 * 
 */
public class IrcEventRegistrar {
    /**
     * Private so the class is never instantiated; the only entry point is the static register
     * method.
     */
    private IrcEventRegistrar() {
    }

    /**
     * Keeps no state of its own, so calling it twice on the same IrcI repeats every
     * addIrcEventListener call. An IrcException or IOException from any call propagates unchanged,
     * and the calls before it have already been made.
     */
    public static void register(IrcI irc) throws IrcException, IOException {
        irc.addIrcEventListener("PING", new PingListener());
        irc.addIrcEventListener("PRIVMSG", new PrivmsgListener());
        // SIGNOFF, like most of the names below, goes to a ServerCommandListener rather than a
        // dedicated listener.
        irc.addIrcEventListener("SIGNOFF", new ServerCommandListener());
        irc.addIrcEventListener("QUIT", new QuitListener());
        irc.addIrcEventListener("EXIT", new QuitListener());
        irc.addIrcEventListener("BYE", new QuitListener());
        irc.addIrcEventListener("KILL", new KillListener());
        irc.addIrcEventListener("SUMMON", new ServerCommandListener());
        irc.addIrcEventListener("STATS", new ServerCommandListener());
        irc.addIrcEventListener("USERS", new ServerCommandListener());
        irc.addIrcEventListener("TIME", new ServerCommandListener());
        irc.addIrcEventListener("DATE", new ServerCommandListener());
        irc.addIrcEventListener("NAMES", new ServerCommandListener());
        irc.addIrcEventListener("WHO", new ServerCommandListener());
        irc.addIrcEventListener("WHOIS", new ServerCommandListener());
        irc.addIrcEventListener("WHOWAS", new ServerCommandListener());
        // LEAVE is handled by KillListener, which sends the line to the server under the same
        // command name it arrived with.
        irc.addIrcEventListener("LEAVE", new KillListener());
        irc.addIrcEventListener("WOPS", new ServerCommandListener());
        irc.addIrcEventListener("WALLOPS", new ServerCommandListener());
        // JOIN and CHANNEL both go to ChannelListener, each with its own instance.
        irc.addIrcEventListener("JOIN", new ChannelListener());
        irc.addIrcEventListener("CHANNEL", new ChannelListener());
        irc.addIrcEventListener("OPER", new OperListener());
        irc.addIrcEventListener("AWAY", new AwayListener());
        irc.addIrcEventListener("MSG", new MsgListener());
        irc.addIrcEventListener("CMDCH", new CmdchListener());
        irc.addIrcEventListener("INVITE", new ServerCommandListener());
        irc.addIrcEventListener("INFO", new ServerCommandListener());
        irc.addIrcEventListener("LIST", new ServerCommandListener());
        irc.addIrcEventListener("KILL", new ServerCommandListener());
        irc.addIrcEventListener("QUOTE", new QuoteListener());
        irc.addIrcEventListener("LINKS", new ServerCommandListener());
        irc.addIrcEventListener("ADMIN", new ServerCommandListener());
        irc.addIrcEventListener("IGNORE", new IgnoreListener());
        irc.addIrcEventListener("TRACE", new ServerCommandListener());
        irc.addIrcEventListener("HELP", new HelpListener());
        irc.addIrcEventListener("LOG", new LogListener());
        irc.addIrcEventListener("VERSION", new ServerCommandListener());
        irc.addIrcEventListener("CLEAR", new ClearListener());
        irc.addIrcEventListener("REHASH", new ServerCommandListener());
        irc.addIrcEventListener("QUERY", new QueryListener());
        irc.addIrcEventListener("LUSERS", new ServerCommandListener());
        irc.addIrcEventListener("MOTD", new ServerCommandListener());
        irc.addIrcEventListener("UNKILL", new UnkillListener());
        irc.addIrcEventListener("SERVER", new ServerListener());
        irc.addIrcEventListener("MAIL", new ServerCommandListener());
        irc.addIrcEventListener("KICK", new KickListener());
        irc.addIrcEventListener("ISON", new ServerCommandListener());
        irc.addIrcEventListener("CONNECT", new ServerCommandListener());
        irc.addIrcEventListener("SQUIT", new KillListener());
        irc.addIrcEventListener("NOTICE", new NoticeListener());
        irc.addIrcEventListener("MODE", new ModeListener());
        irc.addIrcEventListener("NICK", new NickListener());
        irc.addIrcEventListener("PART", new PartListener());
        irc.addIrcEventListener("TOPIC", new TopicListener());
        // One call registers every numeric reply code with a single shared NumericListener through
        // the int-array overload of addIrcEventListener. A code is handled only if it is in this
        // array.
        irc.addIrcEventListener(new int[] { 401, 406, 402, 403, 408, 405,
                407, 411, 412, 413, 414, 421, 431, 433, 436, 432, 434, 435,
                441, 442, 473, 467, 475, 482, 474, 451, 461, 462, 463, 464,
                465, 466, 471, 404, 481, 491, 501, 502, 301, 302, 303, 311,
                314, 312, 313, 316, 317, 319, 321, 322, 323, 331, 332, 341,
                351, 254, 361, 371, 375, 372, 422, 376, 381, 385, 382, 384,
                391, 324, 364, 352, 353, 367, 200, 206, 201, 202, 203, 204,
                205, 207, 208, 261, 209, 211, 212, 218, 221, 213, 214, 215,
                216, 217, 231, 315, 318, 369, 374, 394, 365, 366, 219, 368,
                232, 1, 251, 252, 253, 255, 256, 257, 258, 259, 445, 446 },
                new NumericListener());
    }
}
