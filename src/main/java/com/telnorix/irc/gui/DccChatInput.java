/*
 * Sends each typed line over one DCC chat to a fixed nick and echoes it into the chat area, tagged
 * with the local default user's nick; both texts are HTML-escaped. If sending throws, the error is
 * logged and shown and nothing is echoed.
 */
package com.telnorix.irc.gui;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.User;
import com.telnorix.irc.dcc.DccChat;
import com.telnorix.irc.util.ConfigManager;

public class DccChatInput extends ChatInput {
    protected User      user;

    protected String    nick;

    protected DccChat   chat;

    public DccChatInput(DccChat chat, String nick, ChatArea chatArea) {
        super(chatArea);

        this.chat = chat;
        this.nick = nick;
        // Read once here; the echo asks this object for its nick on each message.
        this.user = ApplicationModel.getInstance().getUserManager()
                .getDefaultUser();
    }

    public void message(String message) {
        try {
            // Sending comes first, so a failed send leaves no echoed line.
            chat.privmsg(nick, message);
            chatArea.append("<font color=\"#333300\"> &lt;"
                    + escapeHtml(user.getNickName()) + "&gt; "
                    + escapeHtml(message) + "</font>\n");
        } catch (Exception ex) {
            ApplicationModel.getInstance().getLogger().log(
                    "DccChatInput failed", ex);
            error(ConfigManager.getInstance().getString("plexirc.gui.errorMessage"), ex);
        }
    }

    /**
     * Same escaping as DccChatFrame.escapeHtml.
     */
    private static String escapeHtml(String s) {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

}
