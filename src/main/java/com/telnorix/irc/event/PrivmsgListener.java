/*
 * Routes every PRIVMSG through handle, which branches on the prefix. A typed line is sent and
 * echoed. A server line is dropped for blocked nicks, handed to ctcp when it starts with \001, or
 * otherwise shown. ctcp splits out the key, answers standard queries through IrcI and passes DCC
 * offers to dcc, which parses them and calls accept. accept does the slow, user-facing part on a
 * new thread, and transfers then run on threads of their own. All shared state goes through the
 * ApplicationModel singleton.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationI;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;
import com.telnorix.irc.IrcI;
import com.telnorix.irc.IrcMessage;
import com.telnorix.irc.dcc.DccChat;
import com.telnorix.irc.dcc.DccGet;
import com.telnorix.irc.gui.FilePrompter;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.irc.util.IPHelper;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.swing.SwingUtilities;

/**
 * PRIVMSG listener (MSG is rewritten to PRIVMSG). A line from the server carries a prefix: plain
 * text goes to the UI listeners, CTCP queries are answered, and DCC offers are accepted on a
 * thread of their own, since accepting may ask the user and connects to the peer. A line typed
 * with the command char has no prefix and is sent.
 */
public class PrivmsgListener implements IrcEventListener {
    public void handle(IrcEvent e) throws IrcException, IOException {
        IrcMessage m = e.getIrcMessage();
        // For a typed line argument 0 is the recipient; for a server line it is the channel or our
        // own nick.
        String target = m.getArgument(0);
        String text = m.getArgsAsText(1);
        if (text.startsWith(":")) {
            text = text.substring(1);
        }
        if (m.getPrefix() == null) {
            if (target.length() == 0) {
                throw new IrcException("*** Error: no recipient specified");
            }
            // The line is sent first; the reply target and the echo to the UI follow only if the
            // send did not throw.
            ApplicationModel.getInstance().getIrc().privmsg(target, text);
            ApplicationModel.getInstance().setLastToUser(target);
            ApplicationModel.getInstance().getUIListeners().privmsg("", target, text);
            return;
        }
        String from = m.parseNick();
        // Nicks on the block list are not heard at all.
        if (ApplicationModel.getInstance().getBlockUsers().getByNick(from) != null) {
            return;
        }
        // A CTCP query starts with \001; it is handled by ctcp and never shown as plain text.
        if (text.startsWith("\001")) {
            ctcp(e, from, target, text);
            return;
        }
        // A target not starting with a channel prefix (#, &, + or !) is our own nick, so the
        // message was sent to us alone; an empty target counts as neither and is only shown.
        if (target.length() > 0 && "#&+!".indexOf(target.charAt(0)) == -1) {
            // a private message: ". text" replies to this nick
            ApplicationModel.getInstance().setLastFromUser(from);
        }
        ApplicationModel.getInstance().getUIListeners().privmsg(from, target, text);
    }

    /**
     * text is "\001KEY args\001"; the closing \001 may be missing.
     */
    private void ctcp(IrcEvent e, String from, String target, String text)
            throws IrcException, IOException {
        // Example: \001PING 12345\001 becomes body "PING 12345", key PING and args "12345";
        // \001version with no closing \001 gives key VERSION and empty args.
        String body = text.substring(1);
        if (body.endsWith("\001")) {
            body = body.substring(0, body.length() - 1);
        }
        int space = body.indexOf(' ');
        String key = (space == -1 ? body : body.substring(0, space)).toUpperCase();
        String args = space == -1 ? "" : body.substring(space + 1).trim();
        IrcI irc = ApplicationModel.getInstance().getIrc();
        // FINGER and USERINFO answer with the local user's full name, else nick
        String name = "";
        if (e.getUser() != null) {
            name = e.getUser().getFullName();
            if (name == null || name.length() == 0) {
                name = e.getUser().getNickName();
            }
        }
        // ACTION, SOUND and DCC go to the UI or the DCC parser and return before the log line; the
        // answered queries below fall through to it.
        if (key.equals("ACTION")) {
            ApplicationModel.getInstance().getUIListeners().act(from, target, args);
            return;
        } else if (key.equals("SOUND")) {
            ApplicationModel.getInstance().getUIListeners().sound(from, target, args);
            return;
        } else if (key.equals("DCC")) {
            dcc(e, from, args);
            return;
        } else if (key.equals("VERSION")) {
            // Any ':' in the Java and OS details becomes '-', so that string holds no ':', the
            // separator of the fields in a CTCP VERSION reply.
            irc.noticeVersion(from, ApplicationI.APP_NAME, ApplicationI.APP_VERSION, ("Java "
                    + System.getProperty("java.version") + " (" + System.getProperty("os.name")
                    + ", " + System.getProperty("os.version") + ", "
                    + System.getProperty("os.arch") + ")").replace(':', '-'));
        } else if (key.equals("PING")) {
            irc.noticePing(from, args);
        } else if (key.equals("TIME")) {
            irc.command("NOTICE " + from + " :\001TIME " + new Date() + "\001");
        } else if (key.equals("FINGER")) {
            irc.noticeFinger(from, name);
        } else if (key.equals("USERINFO")) {
            irc.noticeUserInfo(from, name);
        } else if (key.equals("SOURCE")) {
            irc.noticeSource(from, ApplicationI.APP_VENDOR_URL);
        } else if (key.equals("CLIENTINFO")) {
            irc.noticeClientInfo(from,
                    "ACTION CLIENTINFO DCC FINGER PING SOUND SOURCE TIME USERINFO VERSION");
        } else if (key.equals("ERRMSG")) {
            irc.noticeErrmsg(from, args);
        } else {
            // Unknown keys reach the UI with the full text, \001 markers included, and are not
            // logged.
            ApplicationModel.getInstance().getUIListeners().receiveCtcp(from, target, text);
            return;
        }
        ApplicationModel.getInstance().getUIListeners().log("*** CTCP " + key + " from " + from);
    }

    /**
     * "CHAT chat ipnum port" or "SEND file ipnum port size"; a file name may hold spaces (quoted or
     * not), so the numbers are read from the end.
     */
    private void dcc(IrcEvent e, final String from, String args) {
        String[] w = args.split(" +");
        final String type = w[0].toUpperCase();
        try {
            // CHAT needs at least four words: the type, an unused word, the address number and the
            // port. The login passed on is user@host from the sender's prefix, and a null file
            // with size 0 marks a chat.
            if (type.equals("CHAT") && w.length >= 4) {
                accept(from, e.getIrcMessage().parseUser() + "@" + e.getIrcMessage().parseHost(),
                        null, IPHelper.num2ip(w[2]), Integer.parseInt(w[3]), 0);
                return;
            } else if (type.equals("SEND") && w.length >= 5) {
                // Example: SEND "my file.txt" ipnum 5000 2048 splits into six words. The loop runs
                // while i < 3, so it appends only w[2], and the name "\"my file.txt\"" loses its
                // quotes. The address, port and size are then w[3], w[4] and w[5].
                StringBuffer file = new StringBuffer(w[1]);
                for (int i = 2; i < w.length - 3; i++) {
                    file.append(' ').append(w[i]);
                }
                String name = file.toString();
                if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\"")) {
                    name = name.substring(1, name.length() - 1);
                }
                // new File(name).getName() keeps only the last path component, so a name such as
                // dir/x.txt is saved as x.txt.
                accept(from, e.getIrcMessage().parseUser(), new File(name).getName(),
                        IPHelper.num2ip(w[w.length - 3]), Integer.parseInt(w[w.length - 2]),
                        Long.parseLong(w[w.length - 1]));
                return;
            }
        } catch (RuntimeException ex) {
            // a malformed number or address falls through to the log line below
        }
        ApplicationModel.getInstance().getUIListeners().log(
                "*** Ignored DCC " + args + " from " + from);
    }

    /**
     * file null means a chat offer.
     */
    private void accept(final String from, final String login, final String file,
            final String host, final int port, final long size) {
        // Runs on a fresh thread so that the user prompts and the connection to the peer do not
        // block the caller, which is the connection's reading path.
        new Thread(new Runnable() {
            public void run() {
                try {
                    ApplicationModel model = ApplicationModel.getInstance();
                    if (file == null) {
                        if (!model.acceptChat(from, login)) {
                            model.getUIListeners().log("Rejected DCC Chat with " + from);
                            return;
                        }
                        final DccChat chat = model.getIrc().dccChat(from, host, port);
                        // The frame must be listening before the chat thread reads any line.
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                ApplicationModel.getInstance().addDccChatFrame(chat, from);
                            }
                        });
                        new Thread(chat).start();
                    } else {
                        if (!model.acceptSend(from, login, file, host, port, size)) {
                            model.getUIListeners().log("rejected " + file + " from " + from);
                            return;
                        }
                        File f = new File(ConfigManager.getInstance().getDataDir(), file);
                        // An existing file is overwritten without asking unless the prompt option
                        // is on. With it on, the prompter returns the file to write, possibly a
                        // different one, or null to refuse, and f takes that value.
                        if (f.exists() && ConfigManager.getInstance().isDccGetFileExistsPrompt()
                                && (f = new FilePrompter(f).confirmOverwrite()) == null) {
                            model.getUIListeners().log("rejected OVERWRITE " + file + " from " + from);
                            return;
                        }
                        model.getUIListeners().log("receiving " + file + " from " + from);
                        DccGet get = model.getIrc().dccGet(from, host, port, size, f);
                        new Thread(get).start();
                    }
                } catch (Throwable t) {
                    DispatcherSupport.getInstance().fireErrorEvent("DCC with " + from + " failed", t);
                }
            }
        }).start();
    }
}
