/*
 * Sends what the user types in a query window to one nick and echoes it into the shared ChatArea.
 * A line starting with "/me " goes out as an action, and any other line goes out as a privmsg.
 * Each echo is escaped and shows the default user's nickname.
 */
package com.telnorix.irc.gui;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.User;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.irc.util.HtmlFormatter;

/**
 * This class implements input field for query chat
 */
public class QueryChatInput extends ChatInput {
    /**
     * The default user is captured once, at construction, and its nickname is read again for each
     * echo.
     */
    protected User user;
    protected String nick;

    public QueryChatInput(String nick, ChatArea area) {
        super(area);
        this.nick = nick;
        user = ApplicationModel.getInstance().getUserManager().getDefaultUser();
    }

    public void message(final String txt) {

        try {
            // The prefix is four characters long, so "/me waves" sends "waves" as the action.
            if (txt.startsWith("/me ")) {
                // a typed action, handed on as typed by ChatInput, goes to the nick
                ApplicationModel.getInstance().getIrc().me(nick, txt.substring(4));
                chatArea.append(HtmlFormatter.act("* " + escapeHtml(user.getNickName()) + " "
                        + escapeHtml(txt.substring(4))));
                return;
            }
            // The echo follows the send, so if privmsg throws, nothing is echoed.
            ApplicationModel.getInstance().getIrc().privmsg(nick, txt);
            chatArea.append("<font color=\"#333300\"> &lt;" + escapeHtml(user.getNickName()) + "&gt; "
                    + escapeHtml(txt) + "</font>\n");
        } catch (Exception ire) {
            // A failure is logged and also shown to the user through error(), with the localized
            // message.
            ApplicationModel.getInstance().getLogger().log("QueryChatInput failed", ire);
            error(ConfigManager.getInstance().getString("plexirc.gui.errorMessage"), ire);
        }
    }

    /**
     * Escapes &, <, > and the double quote one character at a time, so '&' is never escaped twice.
     * A null input returns null.
     */
    private static String escapeHtml(String s) {
        if (s == null) return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            default: sb.append(ch);
            }
        }
        return sb.toString();
    }
}
