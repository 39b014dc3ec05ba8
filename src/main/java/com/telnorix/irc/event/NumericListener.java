/*
 * Turns each numeric server reply into client actions. handle reads the reply code, then one large
 * switch does one of several things: it formats a line for the UI log, feeds a model manager
 * (channel list, names, LUSERS, MOTD, info, ban list), opens an output dialog, or reacts to an
 * error. Branches read their data from the event's IrcMessage, either by position with getArgument
 * or as the rest of the line with getArgsAsText. They reach shared state through the
 * ApplicationModel and DispatcherSupport singletons. Streamed replies feed a manager item by item
 * until the matching end reply closes it. Nickname errors retry with the default user's configured
 * names or prompt through dialogs, and end with a TerminateException when no usable nick is left.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;
import com.telnorix.irc.TerminateException;
import com.telnorix.irc.User;
import com.telnorix.irc.gui.OperInputPanel;
import com.telnorix.irc.gui.OutputPanel;
import com.telnorix.irc.gui.UserPropertyPanel;
import com.telnorix.irc.gui.UserWizard;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.util.StringHelper;

import java.io.IOException;

/**
 * The listener keeps no fields of its own. Every piece of state it reads or changes is reached
 * through ApplicationModel, ConfigManager or DispatcherSupport at the moment a reply is handled.
 */
public class NumericListener implements IrcEventListener {

    /**
     * parseNick runs before anything else, so the sender is resolved for every branch. The command
     * is then turned into an int, and a non-numeric command is logged and skipped. Parse failures
     * inside a branch are not caught here and leave handle; this includes NumberFormatException
     * from parseInt or parseLong and StringIndexOutOfBoundsException from substring(1) on empty
     * text. Only the nickname and OPER password branches catch Throwable, and the nickname
     * branches may end with TerminateException instead of returning.
     */
    public void handle(IrcEvent event) throws IrcException, IOException {
        event.getIrcMessage().parseNick();
        // The initial 0 is never switched on. If the parse fails, the method returns before the
        // switch.
        int command = 0;
        try {
            command = Integer.parseInt(event.getIrcMessage().getCommand());
        } catch (NumberFormatException e) {
            // The whole message is logged through toString, so the unexpected command can be seen
            // in the log. No error event is fired for it.
            ApplicationModel.getInstance().getUIListeners().log(
                    "Error handling " + event.getIrcMessage().toString());
            return;
        }
        // Cases are grouped by shared handling, not by numeric order. Stacked labels share one
        // body, and two cases fall into the next label on purpose: 254 into the LUSERS group and
        // 436 into 433. Positions follow the client's argument layout: argument 0 is the first
        // parameter, and text from getArgsAsText keeps the ':' that opens the trailing part. That
        // is why many branches call substring(1).
        switch (command) {
        // Argument 1 is both logged and handed to serverName, so the UI stores the same value it
        // shows in the welcome line.
        case 1: // RPL_WELCOME
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** welcome to PlexIrc 1.1.2 server "
                            + event.getIrcMessage().getArgument(1));
            ApplicationModel.getInstance().getUIListeners().serverName(
                    event.getIrcMessage().getArgument(1));
            break;
        case 200: // RPL_TRACELINK
            // The slots are filled in a fixed order, not left to right: argument 0, then 3, 6, 4,
            // 5, 7, 8 and 9. Reordering them changes the printed trace line.
            ApplicationModel.getInstance().getUIListeners().log(
                    event.getIrcMessage().getArgument(0) + "<"
                            + event.getIrcMessage().getArgument(3) + "> Link "
                            + event.getIrcMessage().getArgument(6) + "> "
                            + event.getIrcMessage().getArgument(4) + " ("
                            + event.getIrcMessage().getArgument(5) + " up "
                            + event.getIrcMessage().getArgument(7) + ") bQ:"
                            + event.getIrcMessage().getArgument(8) + " fQ:"
                            + event.getIrcMessage().getArgument(9));
            break;
        case 201:
        case 202:
        case 203:
        case 204:
        case 205:
        case 207:
        case 208:
            // All seven trace reply kinds share one format built from arguments 0, 2, 3 and 4.
            // Argument 1 is never printed.
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** " + event.getIrcMessage().getArgument(0) + " "
                            + event.getIrcMessage().getArgument(2) + " Class: "
                            + event.getIrcMessage().getArgument(3) + " "
                            + event.getIrcMessage().getArgument(4));
            break;
        case 206: // RPL_TRACESERVER
            // The argument count picks the layout. More than five arguments gives the detailed
            // server line with arguments 2 to 8. Any other count gives a short class line from
            // arguments 2 to 4. In the long form, arguments 7 and 8 are joined with no separator.
            if (event.getIrcMessage().getArgumentsCount() > 5) {
                ApplicationModel.getInstance().getUIListeners()
                        .log(
                                "*** "
                                        + event.getIrcMessage().getArgument(0)
                                        + " "
                                        + event.getIrcMessage().getArgument(2)
                                        + " Cl:"
                                        + event.getIrcMessage().getArgument(3)
                                        + " "
                                        + event.getIrcMessage().getArgument(4)
                                        + "/"
                                        + event.getIrcMessage().getArgument(5)
                                        + " "
                                        + event.getIrcMessage().getArgument(6)
                                        + " "
                                        + event.getIrcMessage().getArgument(7)
                                        + event.getIrcMessage().getArgument(8));
            } else {
                ApplicationModel.getInstance().getUIListeners()
                        .log(
                                "*** "
                                        + event.getIrcMessage().getArgument(0)
                                        + " Class: "
                                        + event.getIrcMessage().getArgument(3)
                                        + " "
                                        + event.getIrcMessage().getArgument(2)
                                        + ": "
                                        + event.getIrcMessage().getArgument(4));
            }
            break;
        case 209: // RPL_TRACECLASS
            // Argument 3 is printed as the class and argument 4 as the link count.
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** " + event.getIrcMessage().getArgument(0) + " Class: "
                            + event.getIrcMessage().getArgument(3) + " Links: "
                            + event.getIrcMessage().getArgument(4));
            break;
        case 211: // RPL_STATSLINKINFO
            // The D: field is the current time in milliseconds minus argument 8 parsed as a long.
            // For example, argument 8 of 1000 with currentTimeMillis at 5000 prints D:4000. If
            // argument 8 is not a number, Long.parseLong throws NumberFormatException and nothing
            // is logged.
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** " + event.getIrcMessage().getArgument(0) + ": "
                            + event.getIrcMessage().getArgument(2) + " Q:"
                            + event.getIrcMessage().getArgument(3) + " sM:"
                            + event.getIrcMessage().getArgument(4) + " sB:"
                            + event.getIrcMessage().getArgument(5) + " rM:"
                            + event.getIrcMessage().getArgument(6) + " rB:"
                            + event.getIrcMessage().getArgument(7) + " D:"
                            + String.valueOf(System.currentTimeMillis()
                                    - Long.parseLong(event.getIrcMessage().getArgument(8))));
            break;
        case 212: // RPL_STATSCOMMANDS
            // The output reads "<name>: <command> has been used <count> times (<bytes> bytes)",
            // using arguments 0 to 3 in order.
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** " + event.getIrcMessage().getArgument(0) + ": "
                            + event.getIrcMessage().getArgument(1)
                            + " has been used "
                            + event.getIrcMessage().getArgument(2) + " times ("
                            + event.getIrcMessage().getArgument(3) + " bytes)");
            break;
        case 213:
        case 214:
        case 215:
            // Fields 2 and 3 are printed, then a literal '*' stands where argument 4 would go,
            // then fields 5, 6 and 7, all joined by colons.
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** " + event.getIrcMessage().getArgument(0) + ": "
                            + event.getIrcMessage().getArgument(2) + ":"
                            + event.getIrcMessage().getArgument(3) + ":*:"
                            + event.getIrcMessage().getArgument(5) + ":"
                            + event.getIrcMessage().getArgument(6) + ":"
                            + event.getIrcMessage().getArgument(7));
            break;
        case 216:
        case 217:
            // The same colon-joined layout as 213 to 215, except that argument 4 is printed
            // instead of the '*'.
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** " + event.getIrcMessage().getArgument(0) + ": "
                            + event.getIrcMessage().getArgument(2) + ":"
                            + event.getIrcMessage().getArgument(3) + ":"
                            + event.getIrcMessage().getArgument(4) + ":"
                            + event.getIrcMessage().getArgument(5) + ":"
                            + event.getIrcMessage().getArgument(6) + ":"
                            + event.getIrcMessage().getArgument(7));
            break;
        case 218:
            // Each labelled field comes from a fixed position: class is 3, then 4, 5, 6 and 7 for
            // the following labels. Argument 2 is not shown.
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** " + event.getIrcMessage().getArgument(0) + ": Cl:"
                            + event.getIrcMessage().getArgument(3) + " Pf:"
                            + event.getIrcMessage().getArgument(4) + " Cf:"
                            + event.getIrcMessage().getArgument(5) + " Max:"
                            + event.getIrcMessage().getArgument(6) + " Sq:"
                            + event.getIrcMessage().getArgument(7));
            break;
        case 221: // RPL_UMODEIS
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** " + event.getIrcMessage().getArgument(0)
                            + ": Mode for user "
                            + event.getIrcMessage().getArgument(1) + " is "
                            + event.getIrcMessage().getArgument(2));
            break;
        case 231: // RPL_SERVICEINFO
            // Argument 3 is printed as the service name and argument 4 as its info. Arguments 1
            // and 2 are skipped.
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** " + event.getIrcMessage().getArgument(0)
                            + ": Info For Service "
                            + event.getIrcMessage().getArgument(3) + ": "
                            + event.getIrcMessage().getArgument(4));
            break;
        case 254: // RPL_LUSERCHANNELS ( <channels> :channels formed)
            // Argument 1 is parsed as the number of channels. For example, "12 :channels formed"
            // calls userChannels(12). A non-numeric count throws before the LUSERS line is
            // recorded.
            ApplicationModel.getInstance().getChannelManager().userChannels(
                    Integer.parseInt(event.getIrcMessage().getArgument(1)));
            // falls through: the line is also part of the LUSERS answer
        case 251: // RPL_LUSERCLIENT
        case 252: // RPL_LUSEROP
        case 253: // RPL_LUSERUNKNOWN
        case 255: // RPL_LUSERME
            // The value built is the code, a colon, then the text from argument 1 with its first
            // ':' removed. For example, 254 with "12 :channels formed" gives "254:12 channels
            // formed", and 251 with ":There are 5 users" gives "251:There are 5 users".
            // replaceFirst takes a regex, but ':' has no special meaning, so the first literal
            // colon is dropped and any later colons stay.
            ApplicationModel.getInstance().getLUsersManager().lusers(command + ":"
                    + event.getIrcMessage().getArgsAsText(1).replaceFirst(":", ""));
            break;
        case 256: // RPL_ADMINME
        case 257: // RPL_ADMINLOC1
        case 258: // RPL_ADMINLOC2
        case 259: // RPL_ADMINEMAIL
        case 445: // ERR_SUMMONDISABLED
        case 446: // ERR_USERSDISABLED
            // The same first-colon removal as the LUSERS group, logged under a "*** " prefix. The
            // two disabled-command errors use this path too, so unlike most errors they fire no
            // error event.
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** " + event.getIrcMessage().getArgsAsText(1).replaceFirst(":", ""));
            break;
        case 261: // RPL_TRACELOG ( File <logfile> <debug level>)
            // Argument 3 is printed as the log file and argument 4 as the debug level.
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** " + event.getIrcMessage().getArgument(0) + " File: "
                            + event.getIrcMessage().getArgument(3) + " level:"
                            + event.getIrcMessage().getArgument(4));
            break;
        case 301: // RPL_AWAY ( <nick> :<away message>)
            // An empty argument 2 or 3 is replaced by placeholder text, so the line always has
            // both a nick part and a message part. Non-empty values are printed unchanged.
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** "
                            + event.getIrcMessage().getArgument(0)
                            + ": "
                            + (event.getIrcMessage().getArgument(2).length() > 0 ? event
                                    .getIrcMessage().getArgument(2)
                                    : "*Unknown*")
                            + " is away: "
                            + (event.getIrcMessage().getArgument(3).length() > 0 ? event
                                    .getIrcMessage().getArgument(3)
                                    : "*No message (strange)*"));
            break;
        case 302: // RPL_USERHOST ( :<nick reply list>)
            // Only argument 2 is logged. Text from later positions is not added to the line.
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** USERHOST reply: "
                            + event.getIrcMessage().getArgument(2));
            break;
        case 303: // RPL_ISON ( :<nick>[ <nick>])
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** ISON reply: " + event.getIrcMessage().getArgument(2));
            break;
        case 311: // RPL_WHOISUSER ( <nick> <user> <host> * :<real name>)
            // Nick, user and host come from arguments 1 to 3. Argument 4 is the '*' field, and
            // getArgsAsText(5).substring(1) is the real name with its leading ':' removed. For
            // example, "bob b host * :Bob B" calls whois("bob", "b", "host", "Bob B").
            ApplicationModel.getInstance().getUIListeners().whois(
                    event.getIrcMessage().getArgument(1),
                    event.getIrcMessage().getArgument(2),
                    event.getIrcMessage().getArgument(3),
                    event.getIrcMessage().getArgsAsText(5).substring(1));
            break;
        case 314: // RPL_WHOWASUSER ( <nick> <user> <host> * :<real name>)
            // This has the same argument layout as the WHOIS user reply, but the UI listeners
            // receive it through whowas.
            ApplicationModel.getInstance().getUIListeners().whowas(
                    event.getIrcMessage().getArgument(1),
                    event.getIrcMessage().getArgument(2),
                    event.getIrcMessage().getArgument(3),
                    event.getIrcMessage().getArgsAsText(5).substring(1));
            break;
        case 312: // RPL_WHOISSERVER ( <nick> <server> :<info>)
            // The server info is logged with its leading colon still in place but passed to
            // whoisServer without it. Both values read the same getArgsAsText(3).
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** On irc via server "
                            + event.getIrcMessage().getArgument(2) + " ("
                            + event.getIrcMessage().getArgsAsText(3) + ")");
            ApplicationModel.getInstance().getUIListeners().whoisServer(
                    event.getIrcMessage().getArgsAsText(3).substring(1));
            break;
        case 313: // RPL_WHOISOPERATOR ( <nick> :is an IRC operator)
            // The whole text from argument 0 is logged, including the nick and the trailing
            // message.
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** OPER: " + event.getIrcMessage().getArgsAsText(0));
            break;
        case 316: // RPL_WHOISCHANOP ( <nick> :is chanop on <channel(s)>)
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** OPER: " + event.getIrcMessage().getArgsAsText(0));
            break;
        case 317: // RPL_WHOISIDLE ( <nick> <integer> :seconds idle)
            // Argument 2 is read as a long number of idle seconds. For example, "bob 120 :seconds
            // idle" calls whoisIdle("bob", 120). Text that is not a number throws
            // NumberFormatException.
            ApplicationModel.getInstance().getUIListeners().whoisIdle(
                    event.getIrcMessage().getArgument(1),
                    Long.parseLong(event.getIrcMessage().getArgument(2)));
            break;
        case 219:
        case 232:
        case 315:
        case 365:
        case 394:
        case 318: // RPL_ENDOFWHOIS ( <nick> :End of /WHOIS list)
            // These six end replies read no argument. Each one only signals whoEnd to the UI
            // listeners, so the UI learns that a listing finished regardless of which query
            // produced it.
            ApplicationModel.getInstance().getUIListeners().whoEnd();
            break;
        case 319: // RPL_WHOISCHANNELS ( <nick> :{[@|+]<channel><space>})
            // The channel list is logged with its ':' still in place. It is then stripped of that
            // first character and split by StringHelper.split using "@" as the separator.
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** On Channels: " + event.getIrcMessage().getArgsAsText(2));
            String s[] = StringHelper.split(event.getIrcMessage().getArgsAsText(2).substring(1), "@");
            // The pieces from the split go to whoisChannels together with the nick in argument 1.
            ApplicationModel.getInstance().getUIListeners().whoisChannels(event.getIrcMessage().getArgument(1), 
            		 s);
            break;
        case 321: // RPL_LISTSTART
            // Opens a channel listing in the channel manager. The 322 lines that follow add to it
            // until 323 closes it.
            ApplicationModel.getInstance().getChannelManager().listStart(
                    event.getIrcMessage().getArgsAsText(2));
            break;
        case 322: // RPL_LIST ( <channel> <#visible> :<topic>)
            // Java evaluates the call arguments left to right, so the topic substring is taken
            // before argument 2 is parsed as the user count. For example, "#java 42 :Talk" calls
            // addChannel("#java", "Talk", 42). A non-numeric count throws, and the channel is not
            // added.
            ApplicationModel.getInstance().getChannelManager().addChannel(
                    event.getIrcMessage().getArgument(1),
                    event.getIrcMessage().getArgsAsText(3).substring(1),
                    Integer.parseInt(event.getIrcMessage().getArgument(2)));
            // The debug line is written only after addChannel succeeds. It shows the topic text
            // with its leading colon.
            ApplicationModel.getInstance().debug(
                    "*** Adding channel "
                            + event.getIrcMessage().getArgument(1)
                            + " num users "
                            + event.getIrcMessage().getArgument(2) + " topic "
                            + event.getIrcMessage().getArgsAsText(3));
            break;
        case 323: // RPL_LISTEND ( :End of /LIST)
            // Closes the channel listing. Unlike the NAMES, ban list and INFO end replies, this
            // end does not call whoEnd.
            ApplicationModel.getInstance().getChannelManager().listEnd();
            break;
        case 324: // RPL_CHANNELMODEIS ( <channel> <mode> <mode params>)
            // Arguments 2, 3 and 4 are printed separated by spaces. Argument 1 is not shown.
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Mode is "
                     + event.getIrcMessage().getArgument(2) + " "
                            + event.getIrcMessage().getArgument(3) + " "
                            + event.getIrcMessage().getArgument(4));
            break;
        case 331: // RPL_NOTOPIC ( <channel> :No topic is set)
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** " + event.getIrcMessage().getArgument(0)
                            + ": No Topic is set");
            break;
        case 332: // RPL_TOPIC ( <channel> :<topic>)
            // The channel comes from argument 1. The topic is the text from argument 2 onward with
            // its leading ':' removed.
            ApplicationModel.getInstance().getUIListeners().topic(
                    event.getIrcMessage().getArgument(1),
                    event.getIrcMessage().getArgsAsText(2).substring(1));
            break;
        case 341: // RPL_INVITING ( <channel> <nick>)
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** " + event.getIrcMessage().getArgument(0)
                            + ": Inviting user "
                            + event.getIrcMessage().getArgument(1)
                            + " into channel "
                            + event.getIrcMessage().getArgument(2));
            break;
        case 351: // RPL_VERSION ( <version>.<debuglevel> <server> <comments>)
            // serverVersion receives argument 1. A dialog then shows a sentence built from
            // argument 3 without its first character, plus arguments 1, 2 and 4.
            ApplicationModel.getInstance().getUIListeners().serverVersion(
                    event.getIrcMessage().getArgument(1));
            String msg = event.getIrcMessage().getArgument(3).substring(1)
                    + " version " + event.getIrcMessage().getArgument(1)
                    + " runs ircd " + event.getIrcMessage().getArgument(2)
                    + " (" + event.getIrcMessage().getArgument(4) + ")";
            String title = ConfigManager.getInstance().getString(
                    "plexirc.gui.linkResult");
            // A new OutputPanel is built for every version reply. Its title is read from
            // ConfigManager under the link result key, the same key the links reply uses.
            OutputPanel c = new OutputPanel(title, new String[]{msg});
            c.showDialog();
            break;
        case 352: // RPL_WHOREPLY ( <channel> <user> <host> [<server>] <nick> <H|G>[*][@xx] :<hops> <real name>)
            // The raw message is logged first for every WHO reply. Then, if argument 6 starts with
            // "S", a fixed column header is logged instead of a formatted row.
            ApplicationModel.getInstance().getUIListeners().log(
                    event.getIrcMessage().toString());
            				if (event.getIrcMessage().getArgument(6).startsWith("S")) {
                ApplicationModel
                        .getInstance()
                        .getUIListeners()
                        .log(
                                "  --Nickname---    Chan -------------------Name------------------- <User@Host>");
            } else {
                // Fields are read by position: channel 1, user 2, host 3, nick 5 and status 6.
                // Argument 4 is never read. The real name is all text from argument 8 onward.
                String info = event.getIrcMessage().getArgument(1); // channel
                String user = event.getIrcMessage().getArgument(2);
                String host = event.getIrcMessage().getArgument(3);
                String nick = event.getIrcMessage().getArgument(5);
                String status = event.getIrcMessage().getArgument(6);
                // The status is split into its first character and the rest. For example, "H@"
                // gives 'H' and "@". An empty status gives ' ' and "", so charAt and substring
                // cannot fail here.
                char userStat = status.length() > 0 ? status.charAt(0) : ' ';
                String secondStat = status.length() > 0 ? status.substring(1)
                        : "";
                String realName = event.getIrcMessage().getArgsAsText(8);
                // A channel field that starts with "*" is printed as an empty {} block.
                if (info.startsWith("*"))
                    info = "";
                // The host is trimmed from the front to fit. maxReallen is 50 minus the real name
                // length minus the user length, but never below 0. For example, a real name of 10
                // and a user of 5 give 35, so a 40-character host keeps its last 35. When the sum
                // reaches 50, the host becomes empty.
                int maxReallen = Math.max(50 - realName.length() - user.length(), 0);
                if (host.length() > maxReallen) {
                    host = host.substring(host.length() - maxReallen);
                }
                // Padding is 21 minus the nick and status lengths after the bracketed fields, and
                // 53 minus the real name length before ")". For example, nick "bob" with status
                // "H@" gets 16 spaces. Negative widths give no padding, so long values push the
                // later columns right.
                ApplicationModel.getInstance().getUIListeners().log(
                        "!!!!!!!" + userStat + " [" + nick + "]["+ secondStat + "] "
                                + spaces(21 - nick.length() - status.length())
                                + " {" + info  + "} ("
                                + realName
                                + spaces(53 - realName.length()) + ")" + " [" + user
                                + "@" + host + "]");
            }
            break;
        case 353: // RPL_NAMREPLY
            // The channel comes from argument 2, and names start at argument 3, so the array has
            // count minus 3 slots. For example, "me = #c :@bob alice" has five arguments and gives
            // two names. With fewer than three arguments, the array size is negative and
            // allocation throws NegativeArraySizeException.
            String chan = event.getIrcMessage().getArgument(2);
            String names[] = new String[event.getIrcMessage()
                    .getArgumentsCount() - 3];
            for (int i = 0; i < names.length; i++) {
                names[i] = event.getIrcMessage().getArgument(i + 3);
                // the first name follows the ':' of the trailing text, as in ":@bob alice"
                if (i == 0 && names[i].startsWith(":")) {
                    names[i] = names[i].substring(1);
                }
                // Only one leading character that is not a letter or digit is removed, such as a
                // mode prefix. So "@bob" becomes "bob", but "@+bob" becomes "+bob". An empty name
                // makes charAt(0) throw StringIndexOutOfBoundsException.
                if (!Character.isLetterOrDigit(names[i].charAt(0))) {
                    names[i] = names[i].substring(1);
                }
            }
            // The first character of argument 1 picks a channel type code: '=' gives 1, '*' gives
            // 2, '@' gives 3, and anything else gives -1. An empty argument 1 logs an internal
            // error and sends the names nowhere.
            if (event.getIrcMessage().getArgument(1).length() > 0) {
                switch (event.getIrcMessage().getArgument(1).charAt(0)) {
                case '=':
                	ApplicationModel.getInstance().debug(
                            "Pub: channel \""
                                    + event.getIrcMessage().getArgument(2)
                                    + "\" user \""
                                    + event.getIrcMessage().getArgument(3)
                                    + "\"");
                    // In every branch the UI listeners receive the names before the names manager,
                    // both with the same type code, channel and already-stripped array.
                    ApplicationModel.getInstance().getUIListeners().namreply(1, chan, names);
                    ApplicationModel.getInstance().getNamesManager().namreply(1, chan, names);
                    break;
                case '*':
                	ApplicationModel.getInstance().debug(
                            "Prv: channel \""
                                    + event.getIrcMessage().getArgument(2)
                                    + "\" user \""
                                    + event.getIrcMessage().getArgument(3)
                                    + "\"");
                    ApplicationModel.getInstance().getUIListeners().namreply(2, chan, names);
                    ApplicationModel.getInstance().getNamesManager().namreply(2, chan, names);
                    break;
                case '@':
                	ApplicationModel.getInstance().debug(
                            "Sec: channel \""
                                    + event.getIrcMessage().getArgument(2)
                                    + "\" user \""
                                    + event.getIrcMessage().getArgument(3)
                                    + "\"");
                    ApplicationModel.getInstance().getUIListeners().namreply(3, chan, names);
                    ApplicationModel.getInstance().getNamesManager().namreply(3, chan, names);
                    break;
                default:
                	// The unknown-type debug line also shows argument 4, so one more name from the
                	// raw reply is visible when the type character is unexpected.
                	ApplicationModel.getInstance().debug(
                            "???: channel \""
                                    + event.getIrcMessage().getArgument(2)
                                    + "\" user \""
                                    + event.getIrcMessage().getArgument(3)
                                    + "\" param# 4 \""
                                    + event.getIrcMessage().getArgument(4) + "\"");
                    ApplicationModel.getInstance().getUIListeners().namreply(-1, chan, names);
                    ApplicationModel.getInstance().getNamesManager().namreply(-1, chan, names);
                    break;
                }
            } else {
            	ApplicationModel.getInstance().getUIListeners()
                        .log("*** Internal Error: namreply");
            }
            break;
        case 361: // RPL_KILLDONE
            // Argument 2 is printed as the nick that was removed from the network.
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** " + event.getIrcMessage().getArgument(0) + ": May "
                            + event.getIrcMessage().getArgument(2)
                            + " rest in peace");
            break;
        case 366: // RPL_ENDOFNAMES ( <channel> :End of /NAMES list)
            // namesEnd runs before whoEnd, so the names manager has closed its list by the time
            // the UI hears that the listing ended.
            ApplicationModel.getInstance().getNamesManager().namesEnd();
            ApplicationModel.getInstance().getUIListeners().whoEnd();
            break;
        case 364: // RPL_LINKS ( <mask> <server> :<hopcount> <server info>)
            // The whole text from argument 2 onward goes into a new dialog, still with any ':' it
            // contains. The title is read under the same configuration key as the version dialog.
            String linkMsg = event.getIrcMessage().getArgsAsText(2);
            String title2 = ConfigManager.getInstance().getString(
                    "plexirc.gui.linkResult");
            OutputPanel c2 = new OutputPanel(title2, new String[]{linkMsg});
            c2.showDialog();
            break;
        case 369: // RPL_ENDOFWHOWAS
            ApplicationModel.getInstance().getUIListeners().whoEnd();
            break;
        case 367: // RPL_BANLIST ( <channel> <banid>)
            // The ban is logged with the ban mask from argument 2 and the channel from argument 1.
            // The same pair is then recorded through banned(channel, mask).
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** " + event.getIrcMessage().getArgument(2)
                            + " is banned on "
                            + event.getIrcMessage().getArgument(1));
            ApplicationModel.getInstance().getBanList().banned(
                    event.getIrcMessage().getArgument(1),
                    event.getIrcMessage().getArgument(2));
            break;
        case 368: // RPL_ENDOFBANLIST ( <channel> :End of channel ban list)
            // banEnd runs before whoEnd, matching the order used for the end of NAMES and the end
            // of INFO.
            ApplicationModel.getInstance().getBanList().banEnd();
            ApplicationModel.getInstance().getUIListeners().whoEnd();
            break;
        case 371: /* RPL_INFO :<string> */
            // Each info line loses its leading ':' and is added to the info manager. 374 later
            // closes the set with infoEnd and whoEnd.
            ApplicationModel.getInstance().getInfoManager().info(
                    event.getIrcMessage().getArgsAsText(1).substring(1));
            break;
        case 374: /* RPL_ENDOFINFO :End of /INFO list */
            ApplicationModel.getInstance().getInfoManager().infoEnd();
            ApplicationModel.getInstance().getUIListeners().whoEnd();
            break;
        case 375: // RPL_MOTDSTART ( :- <server> Message of the day - )
            // The MOTD header and each MOTD line both lose their first character, the ':' of the
            // trailing text, before reaching the MOTD manager.
            ApplicationModel.getInstance().getMotdManager().motdStart(
                    event.getIrcMessage().getArgsAsText(1).substring(1));
            break;
        case 372: /* RPL_MOTD :- <text> */
            ApplicationModel.getInstance().getMotdManager().motd(
                    event.getIrcMessage().getArgsAsText(1).substring(1));
            break;
        case 376: /* RPL_ENDOFMOTD :End of /MOTD command */
        case 422: /* ERR_NOMOTD */
        	// Both the normal end of the MOTD and a missing MOTD reach this body. connect()
        	// therefore runs on either reply, and it runs before the MOTD manager is told the MOTD
        	// is complete.
        	ApplicationModel.getInstance().connect();
        	ApplicationModel.getInstance().getMotdManager().motdEnd();
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** ENDOFMOTD " + event.getIrcMessage().getArgument(2));
            break;
        case 381: // RPL_YOUREOPER ( :You are now an IRC operator)
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** (*) " + event.getIrcMessage().getArgsAsText(0));            
            break;
        case 382: // RPL_REHASHING ( <config file> :Rehashing)
            // An empty argument 2 is replaced by a fixed rehashing message. Otherwise argument 2
            // is printed.
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** " + event.getIrcMessage().getArgument(0) + ": "
                            + (event.getIrcMessage().getArgument(2).length() > 0
                            ? event.getIrcMessage().getArgument(2)
                                    : "Rereading configuration file.."));
            break;
        case 384:
            // Argument 2 is printed before argument 1.
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** " + event.getIrcMessage().getArgument(0) + ": "
                            + event.getIrcMessage().getArgument(2) + " "
                            + event.getIrcMessage().getArgument(1));
            break;
        case 385:
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** " + event.getIrcMessage().getArgument(0)
                            + ": You are No Longer Have Operator Privileges");
            break;
        case 391: // RPL_TIME ( <string showing server's local time>)
            // The time text is taken from argument 2 onward, minus its leading ':'. It is shown in
            // a new dialog whose title comes from the date result key in ConfigManager.
            String timeMsg = event.getIrcMessage().getArgsAsText(2).substring(1);
            String timeTitle = ConfigManager.getInstance().getString(
                    "plexirc.gui.dateResult");
            OutputPanel c3 = new OutputPanel(timeTitle,
                    new String[]{timeMsg});
            c3.showDialog();            
            break;
        case 442: /* ERR_NOTONCHANNEL */
            // Argument 3 is printed before argument 2.
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": " + event.getIrcMessage().getArgument(3) + " "
                            + event.getIrcMessage().getArgument(2));
            // Error replies follow one pattern: they log a readable line, then call fireErrorEvent
            // with the whole message text from argument 0 and a null Throwable, because no
            // exception was raised.
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);            
            break;
        case 401: // ERR_NOSUCHNICK ( <nickname> :No such nick/channel)
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": " + event.getIrcMessage().getArgsAsText(2)
                            + " (" + event.getIrcMessage().getArgument(1)
                            + ")");
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            // After a no-such-nick error, a WHOWAS for the nick in argument 1 is sent through
            // getIrc2(). If that lookup fails with 406, the reply is consumed by the empty case
            // below.
            ApplicationModel.getInstance().getIrc2().whowas(
                    event.getIrcMessage().getArgument(1));
            break;
        case 402: // ERR_NOSUCHSERVER ( <server name> :No such server)
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": No such server ("
                            + event.getIrcMessage().getArgument(2) + ")");
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 403: // ERR_NOSUCHCHANNEL ( <channel name> :No such channel)
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgsAsText(2)
                            + ": No such channel ("
                            + event.getIrcMessage().getArgument(0) + ")");
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 404: // ERR_CANNOTSENDTOCHAN ( <channel name> :Cannot send to channel)
            ApplicationModel.getInstance().getUIListeners().log(
            		"*** Error: Sending to channel is forbidden from heathens");
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 405: // ERR_TOOMANYCHANNELS ( <channel name> :You have joined too many channels)
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": You have join max. channels");
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 406: // ERR_WASNOSUCHNICK ( <nickname> :There was no such nickname)
            // Consumed with no log line and no error event.
            break;
        case 407: // ERR_TOOMANYTARGETS
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": Too many targets given");
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 408: // ERR_NOSUCHSERVICE ( <service name> :No such service)
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": No such service ("
                            + event.getIrcMessage().getArgument(2) + ")");
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 411: // ERR_NORECIPIENT ( :No recipient given (<command>))
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": Message had no recipient");
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 412: // ERR_NOTEXTTOSEND ( :No text to send)
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": Empty messages cannot be sent");
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 413: // ERR_NOTOPLEVEL ( <mask> :No toplevel domain specified)
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": No toplevel domainname given");
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 414: // ERR_WILDTOPLEVEL ( <mask> :Wildcard in toplevel domain)
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": Wildcard in toplevel name");
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 421: // ERR_UNKNOWNCOMMAND ( <command> :Unknown command)
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": Unknown command ("
                            + event.getIrcMessage().getArgument(2) + ")");
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 432: // ERR_ERRONEUSNICKNAME
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": Some special characters cannot be used in nicknames");
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 431: // ERR_NONICKNAMEGIVEN ( :No nickname given)
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": No nickname given");
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            // Recovery for 431 treats argument 2 as the rejected nick. If the default user has
            // both a nick and an alternate, and the nick equals the rejected one, NICK is sent
            // with the alternate and the method returns.
            try {
                String invalidNick = event.getIrcMessage().getArgument(2);
                User nextUser = ApplicationModel.getInstance()
                        .getUserManager().getDefaultUser();
                if (nextUser != null && nextUser.hasNickName()
                        && nextUser.hasAltnick()
                        && nextUser.getNickName().equals(invalidNick)) {
                    ApplicationModel.getInstance().getUIListeners().log(
                            "*** Error: "
                                    + event.getIrcMessage().getArgument(0)
                                    + ": Nickname "
                                    + event.getIrcMessage().getArgument(2)
                                    + " is already in use. Retrying with "
                                    + nextUser.getAltnick());
                    ApplicationModel.getInstance().getIrc()
                            .nick(nextUser.getAltnick());
                    return;
                } else {
                    // When no quick retry is possible, a dialog runs: UserWizard when there is no
                    // default user, or UserPropertyPanel for the existing one.
                    if (nextUser == null) {
                        // prompt user for password and nick...
                        UserWizard uw = new UserWizard();
                        uw.showDialog();
                    } else {
                        // give a chance to fix it
                        UserPropertyPanel up = new UserPropertyPanel(nextUser);
                        up.showDialog();
                    }
                    // The default user is read again after the dialog, so whatever the user
                    // manager now holds decides the next step.
                    nextUser = ApplicationModel.getInstance()
                            .getUserManager().getDefaultUser();
                    if (nextUser == null) {
                        // This throw sits inside the try, so the catch below turns it into an
                        // error event. The final throw after the catch then ends handle with the
                        // same code, 431.
                        throw new TerminateException(event.getIrcMessage()
                                .toString(), 431);
                    } else {
                        // Retry order after the dialog: the main nick if it differs from the
                        // rejected one, otherwise the alternate if it differs. When neither
                        // differs, control leaves the chain and reaches the final throw.
                        if (nextUser.hasNickName()
                                && !nextUser.getNickName().equals(invalidNick)) {
                            ApplicationModel.getInstance().getUIListeners()
                                    .log(
                                            "*** Error: "
                                                    + event.getIrcMessage()
                                                            .getArgument(0)
                                                    + ": Nickname "
                                                    + event.getIrcMessage()
                                                            .getArgument(2)
                                                    + " is already in use. Retrying with "
                                                    + nextUser.getNickName());
                            ApplicationModel.getInstance().getIrc().nick(
                                    nextUser.getNickName());
                            return;
                        } else if (nextUser.hasAltnick()
                                && !nextUser.getAltnick().equals(invalidNick)) {
                            ApplicationModel.getInstance().getUIListeners()
                                    .log(
                                            "*** Error: "
                                                    + event.getIrcMessage()
                                                            .getArgument(0)
                                                    + ": Nickname "
                                                    + event.getIrcMessage()
                                                            .getArgument(2)
                                                    + " is already in use. Retrying with "
                                                    + nextUser.getAltnick());
                            ApplicationModel.getInstance().getIrc().nick(
                                    nextUser.getAltnick());
                            return;
                        }
                    }
                }
            } catch (Throwable e) {
                // Any failure, from a dialog or a NICK send, is reported with the exception
                // attached. It does not stop the termination that follows.
                DispatcherSupport.getInstance().fireErrorEvent(
                        getClass().getName() + ": Failed to set nick ", e);
            }
            // Reached whenever no retry was sent, whether because neither name was usable or
            // because something failed. The case never breaks, so 431 cannot fall into 436.
            throw new TerminateException(
                    event.getIrcMessage().toString(),
                    431);
        case 436: // ERR_NICKCOLLISION
            // FALLTHROUGH
        case 433: // ERR_NICKNAMEINUSE
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            try {
                // "<me or *> <nick> :Nickname is already in use": the rejected nick is argument 1
                String invalidNick = event.getIrcMessage().getArgument(1);
                // This follows the same flow as 431, with two differences: the rejected nick comes
                // from argument 1, and every termination uses code 436 for both 433 and 436.
                User nextUser = ApplicationModel.getInstance()
                        .getUserManager().getDefaultUser();
                if (nextUser != null && nextUser.hasNickName()
                        && nextUser.hasAltnick()
                        && nextUser.getNickName().equals(invalidNick)) {
                    ApplicationModel.getInstance().getUIListeners().log(
                            "*** Error: "
                                    + event.getIrcMessage().getArgument(0)
                                    + ": Nickname "
                                    + invalidNick
                                    + " is already in use. Retrying with "
                                    + nextUser.getAltnick());
                    ApplicationModel.getInstance().getIrc()
                            .nick(nextUser.getAltnick());
                    return;
                } else {
                    if (nextUser == null) {
                        // prompt user for password and nick...
                        UserWizard uw = new UserWizard();
                        uw.showDialog();
                    } else {
                        // give a chance to fix it
                        UserPropertyPanel up = new UserPropertyPanel(nextUser);
                        up.showDialog();
                    }
                    nextUser = ApplicationModel.getInstance()
                            .getUserManager().getDefaultUser();
                    if (nextUser == null) {
                        // As in 431, this throw is caught by the Throwable handler below,
                        // reported, and then repeated by the final throw with code 436.
                        throw new TerminateException(event.getIrcMessage()
                                .toString(), 436);
                    } else {
                        if (nextUser.hasNickName()
                                && !nextUser.getNickName().equals(invalidNick)) {
                            ApplicationModel.getInstance().getUIListeners()
                                    .log(
                                            "*** Error: "
                                                    + event.getIrcMessage()
                                                            .getArgument(0)
                                                    + ": Nickname "
                                                    + event.getIrcMessage()
                                                            .getArgument(2)
                                                    + " is already in use. Retrying with "
                                                    + nextUser.getNickName());
                            ApplicationModel.getInstance().getIrc().nick(
                                    nextUser.getNickName());
                            return;
                        } else if (nextUser.hasAltnick()
                                && !nextUser.getAltnick().equals(invalidNick)) {
                            ApplicationModel.getInstance().getUIListeners()
                                    .log(
                                            "*** Error: "
                                                    + event.getIrcMessage()
                                                            .getArgument(0)
                                                    + ": Nickname "
                                                    + event.getIrcMessage()
                                                            .getArgument(2)
                                                    + " is already in use. Retrying with "
                                                    + nextUser.getAltnick());
                            ApplicationModel.getInstance().getIrc().nick(
                                    nextUser.getAltnick());
                            return;
                        }
                    }
                }
            } catch (Throwable e) {
                DispatcherSupport.getInstance().fireErrorEvent(
                        getClass().getName() + ": Failed to set nick ", e);
            }
            // Reached when no retry nick was sent or a step failed. The case ends with this throw,
            // so 434 is never entered from here.
            throw new TerminateException(event.getIrcMessage().toString(),
                    436);
        case 434:
            // Argument 2 is printed as the service name that is already taken.
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": Service "
                            + event.getIrcMessage().getArgument(2)
                            + " is already in use.");
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 435:
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": Your service name is confused");
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 441: /* ERR_USERNOTINCHANNEL <nick> <channel> :They aren't on that channel */
            // 441, 451, 462, 463, 464, 465 and 481 share a pattern: argument 2 is shown when it is
            // not empty, and a fixed fallback text is shown otherwise.
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": "
                            + (event.getIrcMessage().getArgument(2).length() > 0 ? event
                                    .getIrcMessage().getArgument(2)
                                    : "You have not joined any channel"));
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 451: // ERR_NOTREGISTERED ( :You have not registered)
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": "
                            + (event.getIrcMessage().getArgument(2).length() > 0 ? event
                                    .getIrcMessage().getArgument(2)
                                    : "You have not registered yourself yet"));
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 461: // ERR_NEEDMOREPARAMS ( <command> :Not enough parameters)
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": " + event.getIrcMessage().getArgument(2)
                            + ": "
                            + (event.getIrcMessage().getArgument(3).length() > 0 ? event
                                    .getIrcMessage().getArgument(3)
                                    : "Not enough parameters"));
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 462: /* ERR_ALREADYREGISTRED */
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": "
                            + (event.getIrcMessage().getArgument(2).length() > 0 ? event
                                    .getIrcMessage().getArgument(2)
                                    : "Identity problems, eh ?"));
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 463: // ERR_NOPERMFORHOST ( :Your host isn't among the privileged)
        	ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": "
                            + (event.getIrcMessage().getArgument(2).length() > 0 ? event
                                    .getIrcMessage().getArgument(2)
                                    : "Your host isn't among the privileged"));
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 464: // ERR_PASSWDMISMATCH ( :Password incorrect)
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": "
                            + (event.getIrcMessage().getArgument(2).length() > 0 ? event
                                    .getIrcMessage().getArgument(2)
                                    : "Incorrect password"));
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);        
            // After a wrong OPER password, OperInputPanel asks again. OPER is sent only when the
            // panel reports OK and the new password differs from argument 2. Otherwise nothing is
            // sent. If the panel returns a null password, equals throws, the catch reports it, and
            // the case still ends with break.
            try {
                String invalidPassword = event.getIrcMessage().getArgument(2);
                String nextPassword = null;
                String nextUser = null;
                OperInputPanel oip = new OperInputPanel();
                oip.showDialog();
                if (oip.isOk()) {
                    nextUser = oip.getUser();
                    nextPassword = oip.getPassword();
                    if (!nextPassword.equals(invalidPassword)) {
                        ApplicationModel.getInstance().getIrc().oper(nextUser,
                            nextPassword);
                    }
                }
            } catch (Throwable e) {
                DispatcherSupport.getInstance().fireErrorEvent(
                        getClass().getName() + ": Failed to set password", e);
            }
            break;
        case 465: // ERR_YOUREBANNEDCREEP ( :You are banned from this server)
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": "
                            + (event.getIrcMessage().getArgument(2).length() > 0 ? event
                                    .getIrcMessage().getArgument(2)
                                    : "You're banned from event.getIrc()..."));
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 466:
            // Argument 2 is printed as the number of minutes before the ban.
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Warning: You will be banned in "
                            + event.getIrcMessage().getArgument(2)
                            + " minutes");
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 467: // ERR_KEYSET <channel> :Channel key already set
        case 475: // ERR_BADCHANNELKEY
        case 482: // ERR_CHANOPRIVSNEEDED
            // These three errors share one line: argument 0, then the text from argument 3 onward,
            // including its ':'.
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": " + event.getIrcMessage().getArgsAsText(3));
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 471: // ERR_CHANNELISFULL ( <channel> :Cannot join channel (+l))
            // Argument 2 is printed as the channel that is full.
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": Channel "
                            + event.getIrcMessage().getArgument(2)
                            + " is full");
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 473: // ERR_INVITEONLYCHAN ( <channel> :Cannot join channel (+i))
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": Magic locks open only with an invitation key");
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 474: // ERR_BANNEDFROMCHAN ( <channel> :Cannot join channel (+b))
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": You are banned from the channel "
                            + event.getIrcMessage().getArgument(2));
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 481: // ERR_NOPRIVILEGES ( :Permission Denied- You're not an IRC operator)
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: "
                            + event.getIrcMessage().getArgument(0)
                            + ": "
                            + (event.getIrcMessage().getArgument(2).length() > 0 ? event
                                    .getIrcMessage().getArgument(2)
                                    : "Only few and chosen are granted privileges. You're not one."));
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 491: // ERR_NOOPERHOST ( :No O-lines for your host)
        	// The whole message text from argument 0 is logged under a NOOPER prefix before the
        	// usual error event.
        	ApplicationModel.getInstance().getUIListeners().log(
        			"*** NOOPER Error: " + event.getIrcMessage().getArgsAsText(0));
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 501: // ERR_UMODEUNKNOWNFLAG ( :Unknown MODE flag)
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": Unknown User Mode Flag");
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        case 502: // ERR_USERSDONTMATCH ( :Cannot change mode for other users)
            ApplicationModel.getInstance().getUIListeners().log(
                    "*** Error: " + event.getIrcMessage().getArgument(0)
                            + ": Can only change your own mode");
            DispatcherSupport.getInstance().fireErrorEvent(
                    event.getIrcMessage().getArgsAsText(0), null);
            break;
        default:
            // Unhandled codes are logged as the number followed by argument 0 and arguments 2
            // through 9, so argument 1 never appears in this line.
            ApplicationModel.getInstance().getUIListeners().log(
                    command + " "
                            + event.getIrcMessage().getArgument(0) + " "
                            + event.getIrcMessage().getArgument(2) + " "
                            + event.getIrcMessage().getArgument(3) + " "
                            + event.getIrcMessage().getArgument(4) + " "
                            + event.getIrcMessage().getArgument(5) + " "
                            + event.getIrcMessage().getArgument(5) + " "
                            + event.getIrcMessage().getArgument(6) + " "
                            + event.getIrcMessage().getArgument(7) + " "
                            + event.getIrcMessage().getArgument(8) + " " + event.getIrcMessage().getArgument(9));

            break;
        }
    }

    /**
     * Builds a string of len spaces for padding WHO rows. Zero or a negative len skips the loop
     * and returns an empty string. For example, spaces(3) returns three blanks.
     */
    private String spaces(int len) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }
}
