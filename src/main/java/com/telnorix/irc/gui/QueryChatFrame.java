/*
 * Shows one private conversation with a single nick inside an internal frame. The constructor
 * builds a settings bar for background colour and emoticons, a ChatArea seeded with the first
 * incoming message, a QueryChatInput for replies, a menu and a popup. It then registers the frame
 * with ApplicationModel as a UIListener. UIListener callbacks that concern this conversation
 * compare a source argument with the stored nick, escape the text, format it through HtmlFormatter
 * and append it, while most callbacks do nothing. Closing goes through close(), which a flag
 * limits to one run and which removes the frame from the model by nick.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ColorSelector;
import com.telnorix.gui.GenericAction;
import com.telnorix.gui.GenericInternalFrame;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.UIListener;
import com.telnorix.irc.dcc.DccChat;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.irc.util.HtmlFormatter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * This class implements generic chat frame for query conversation.
 */
public class QueryChatFrame extends GenericInternalFrame implements UIListener, FocusListener {
    /**
     * The conversation partner. It filters incoming events and is the key that close() uses to
     * unregister the frame.
     */
    private String nick;
    private ChatArea messageArea;
    private ChatInput input;
    private UserPopup popup;
    /**
     * Set by close() so that later calls return at once. It is separate from the internal frame
     * listener's own flag.
     */
    private boolean closing;
    /**
     * Current background colour, white at the start. It is handed to ColorSelector so the picker
     * opens on it, and it changes only when the picker is confirmed.
     */
    private Color bg;

    /**
     * Menu bar holding the shared user menu with a Clear entry added, which acts on this frame.
     */
    static class MainMenu extends JMenuBar {
        final private QueryChatFrame frame;

        public MainMenu(final QueryChatFrame frame) {
            this.frame = frame;
            setBorder(new BevelBorder(BevelBorder.RAISED));
            JMenu menu = new IrcMenu.UserMenu();
            menu.add(new ClearAction(frame));
            add(menu);
        }
    }

    /**
     * Empties only this frame's ChatArea. As a nested class, it can reach the private messageArea
     * directly.
     */
    private static class ClearAction extends GenericAction {
        final private QueryChatFrame frame;

        private ClearAction(final QueryChatFrame frame) {
            this.frame = frame;
            setName(ConfigManager.getInstance().getString("plexirc.gui.clear"));
            setCommand("clear");
            setToolTipText(ConfigManager.getInstance().getString("plexirc.gui.clearDesc"));
        }

        public void actionPerformed(ActionEvent evt) {
            frame.messageArea.clear();
        }
    }

    /**
     * Added to the popup. A failure in close() is reported as an error event instead of
     * propagating into Swing.
     */
    private static class CloseAction extends GenericAction {
        final private QueryChatFrame frame;

        private CloseAction(final QueryChatFrame frame) {
            this.frame = frame;
            setName(ConfigManager.getInstance().getString("plexirc.gui.close"));
            setCommand("close");
            setToolTipText(ConfigManager.getInstance().getString("plexirc.gui.closeDesc"));
            setMnemonic(ConfigManager.getInstance().getChar("plexirc.gui.closeMnemonic"));
        }

        public void actionPerformed(ActionEvent evt) {
            try {
                frame.close();
            } catch (Throwable t) {
                DispatcherSupport.getInstance().fireErrorEvent(getClass().getName() + ".actionPerformed failed", t);
            }
        }
    }

    /**
     * The title is built as nick(login@host); for example, nick bob, login bobby and host h give
     * "bob(bobby@h)". msg is the first message received from the nick.
     */
    public QueryChatFrame(final String nick, final String login, final String host, final String msg) {
        super(nick + "(" + login + "@" + host + ")", true, // resizable
                true, // closable
                true, // maximizable
                true);// iconifiable

        this.nick = nick;

        // Listen for when the internal frame is closed.
        addInternalFrameListener(new InternalFrameListener() {
            // The listener's own guard, so a repeated closing event calls close() only once.
            boolean closing;

            public void internalFrameActivated(InternalFrameEvent arg0) {
            }

            public void internalFrameClosed(InternalFrameEvent arg0) {
            }

            // Routing the frame's close button through close() makes sure the model forgets this
            // nick's frame.
            public void internalFrameClosing(InternalFrameEvent arg0) {
                if (closing) return;
                closing = true;
                QueryChatFrame.this.close();
            }

            public void internalFrameDeactivated(InternalFrameEvent arg0) {
            }

            public void internalFrameDeiconified(InternalFrameEvent arg0) {
            }

            public void internalFrameIconified(InternalFrameEvent arg0) {
            }

            public void internalFrameOpened(InternalFrameEvent arg0) {
            }
        });

        setRequestFocusEnabled(true);

        setVisible(true);

        Container c = getContentPane();
        c.setLayout(new BorderLayout());
        JPanel settings = new JPanel();
        settings.setLayout(new FlowLayout());
        bg = Color.white;
        JButton bgB = new JButton(ConfigManager.getInstance().getString("plexirc.gui.bgColor"));
        settings.add(bgB);
        JCheckBox emoticonCB = new JCheckBox(ConfigManager.getInstance().getString("plexirc.gui.interpretEmoticons"));
        settings.add(emoticonCB);

        c.add(settings, "North");

        // The first message is escaped so any markup in it shows as text. It is wrapped in a black
        // font line that ends in a newline.
        messageArea = new ChatArea("<font color=\"#000000\">&lt;" + escapeHtml(nick) + "&gt; " + escapeHtml(msg)
                + "</font>\n");
        // The checkbox starts at the area's current emoticon setting, so the two agree from the
        // start.
        emoticonCB.setSelected(messageArea.isEmoticons());
        emoticonCB.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                messageArea.setEmoticons(emoticonCB.isSelected());
            }
        });
        bgB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ColorSelector bSelector = new ColorSelector(ConfigManager.getInstance().getLocaleManager(),
                        "resources.PlexIrcResources", "plexirc.gui", bg);
                bSelector.showDialog(ApplicationModel.getInstance().getRootFrame(), ConfigManager.getInstance()
                        .getString("plexirc.gui.bgColor"));
                // Cancelling the picker leaves both bg and the area's colour unchanged.
                if (bSelector.isOk()) {
                    bg = bSelector.getColor();
                    messageArea.setBgColor(bg);
                }
            }
        });
        c.add(messageArea, BorderLayout.CENTER);

        // The input sends replies to this nick and echoes them into the same area.
        input = new QueryChatInput(nick, messageArea);
        c.add(input, BorderLayout.SOUTH);
        input.requestFocus();

        JMenuBar menuBar = new MainMenu(this);
        setJMenuBar(menuBar);

        popup = new UserPopup(this, "");

        popup.addSeparator();
        popup.add(new CloseAction(this));
        // Focus on the frame is passed on to the input through focusGained. Registering as a
        // UIListener is how the callbacks below receive IRC events.
        addFocusListener(this);
        ApplicationModel.getInstance().addUIListener(this);
    }

    /**
     * The input is disabled before the flag is set, so nothing can be sent while the frame is torn
     * down. setClosed can throw PropertyVetoException, which is caught here along with everything
     * else and reported as an error event.
     */
    public void close() {
        try {
            if (closing) return;
            input.setEnabled(false);
            closing = true;

            ApplicationModel.getInstance().removeQueryChatFrame(nick);
            setClosed(true);
        } catch (Throwable t) {
            DispatcherSupport.getInstance().fireErrorEvent("QueryChatFrame: Failed to close ", t);
        }
    }

    /**
     * Only actions from this nick are shown. For example, src bob with msg waves appends "* bob
     * waves".
     */
    public void act(final String src, final String user, final String msg) {
        if (nick.equals(src))
            messageArea.append(HtmlFormatter.act("* " + escapeHtml(src) + " " + escapeHtml(msg)));
    }

    /**
     * For example, src bob with msg hi appends "&lt;bob&gt; hi", which displays as <bob> hi.
     */
    public void privmsg(final String src, final String user, final String msg) {
        if (nick.equals(src))
            messageArea.append(HtmlFormatter.privmsg("&lt;" + escapeHtml(src) + "&gt; " + escapeHtml(msg)));
    }

    public void namreply(final int channelType, final String channel, final String[] names) {
    }

    public void join(final String channel, final String user) {
    }

    public void part(final String channel, final String user) {

    }

    public void ban(final String nick, final String by, final String channel) {
    }

    public void kick(final String nick, final String by, final String channel) {

    }

    public void nick(final String oldNick, final String newNick) {

    }

    public void op(final String channel, final String user, final String src) {
    }

    public void deop(final String channel, final String user, final String src) {
    }

    /**
     * Appends only when the channel argument equals this frame's nick. The text names that value
     * and the source.
     */
    public void giveVoice(final String channel, final String user, final String src) {
        if (nick.equals(channel))
            messageArea.append(HtmlFormatter.giveVoice("* giveVoice from " + escapeHtml(channel) + " "
                    + escapeHtml(src)));
    }

    public void takeVoice(final String channel, final String user, final String src) {
        if (nick.equals(channel))
            messageArea.append(HtmlFormatter.takeVoice("* takeVoice from " + escapeHtml(channel) + " "
                    + escapeHtml(src)));
    }

    /**
     * A quit of this nick appends a line and closes this frame; others' quits are not for it.
     */
    public void quit(final String src, final String user, final String reason) {
        if (!nick.equals(src))
            return;
        messageArea.append(HtmlFormatter.quit("* User " + escapeHtml(user) + " with nick " + escapeHtml(user)
                + " has logged out (" + escapeHtml(reason) + ")"));
        // The quit line is appended before close() runs, so it is in the area when the frame
        // closes.
        close();
    }

    public void topic(final String channel, final String topic) {
    }

    public void whoEnd() {
    }

    public void receiveCtcp(final String type, final String src, final String params) {
    }

    public void noticeFinger(final String host, final String chatTopic) {
    }

    public void whois(final String nick, final String user, final String host, final String realName) {
    }

    public void whowas(final String nick, final String user, final String host, final String realName) {
    }

    public void whoisServer(final String str) {
    }

    public void whoisIdle(final String user, final long millis) {
    }

    public void whoisChannels(final String user, final String[] channels) {
    }

    /**
     * Unlike most callbacks, there is no nick check here, so every open query frame appends this
     * line and closes.
     */
    public void terminate() {
        messageArea.append(HtmlFormatter.terminate("* terminated"));
        close();
    }

    public void help() {
    }

    public void help(final String text) {
    }

    public void log(final String text) {
    }

    public void debugRead(final String text) {
    }

    public void debugWrite(final String text) {
    }

    public void sound(final String from, final String text, final String file) {
        // Only sounds from this nick are shown; the line names the file and the sender.
        if (nick.equals(from))
            messageArea.append(HtmlFormatter.sound("* sound file " + escapeHtml(file) + " from user "
                    + escapeHtml(from)));
    }

    public void dccOpen(final String initiater, final Object object) {
    }

    public void dccClose(final String initiater, final Object object) {
    }

    public void dccUpdate(final String initiater, final Object object) {
    }

    public void dccChat(final DccChat c, final String u, final String h) {
    }

    public void startConversation(final String text) {
        // Not filtered by nick: the text is appended to this frame whatever the argument is.
        messageArea.append(HtmlFormatter.startConversation("* Start conversation with " + escapeHtml(text)));
    }

    public void endConversation(String user) {
        // The frame stays open with its history, and only the input is disabled. Events for other
        // nicks are ignored.
        if (user.equals(nick)) {
            messageArea.append(HtmlFormatter.endConversation("* Ending private conversation with "
                    + escapeHtml(user)));
            input.setEnabled(false);
        }
    }

    public void clear() {
    }

    public void serverName(String name) {
    }

    public void serverVersion(String version) {

    }

    public void focusGained(FocusEvent e) {
        // Hands the frame's focus event to the input.
        input.focusGained(e);
    }

    public void focusLost(FocusEvent e) {
    }

    /**
     * Escapes one character at a time, so '&' is never escaped twice. For example, a<b & "c"
     * becomes a&lt;b &amp; &quot;c&quot;. Single quotes pass through unchanged. Null returns null,
     * which prints as "null" when concatenated.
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
