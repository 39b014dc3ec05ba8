/*
 * Shows one IRC channel as an internal window, with the chat area on the left, a sorted
 * single-selection nick table on the right, the input field below and a row with a background
 * colour button and an emoticons checkbox above. The frame registers itself as a UI listener and
 * as a channel-change listener. Channel-specific callbacks compare the channel name and then
 * append HTML-escaped text to the chat area or edit the users list, while quit, nick, terminate,
 * log and help run without a name check. Every change to the users list fires a user-change event
 * and queues a table refresh, and UsersModel reads its rows straight from that list.
 * close(boolean) is the teardown path shared by the close box, the popup action, the channel event
 * and the user's own PART, and a flag makes it run at most once.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ColorSelector;
import com.telnorix.gui.GenericAction;
import com.telnorix.gui.GenericInternalFrame;
import com.telnorix.gui.SortedTable;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.Channel;
import com.telnorix.irc.UIListener;
import com.telnorix.irc.User;
import com.telnorix.irc.dcc.DccChat;
import com.telnorix.irc.event.ChannelChangeEvent;
import com.telnorix.irc.event.ChannelChangeListener;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.irc.util.HtmlFormatter;
import com.telnorix.util.SortedList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class ChannelFrame extends GenericInternalFrame implements UIListener,
        FocusListener, ChannelChangeListener {
    /**
     * Menu bar holding the shared channel menu, extended with a Clear item that acts on this
     * frame.
     */
    static class MainMenu extends JMenuBar {
        private final ChannelFrame channelFrame;

        public MainMenu(ChannelFrame channelFrame) {
            this.channelFrame = channelFrame;
            setBorder(new BevelBorder(BevelBorder.RAISED));
            JMenu channelMenu = new IrcMenu.ChannelMenu();
            channelMenu.add(new ClearAction(channelFrame));
            add(channelMenu);
        }
    }

    /**
     * Empties this frame's chat area only; the users list and the table are left as they are.
     */
    private static class ClearAction extends GenericAction {
        private final ChannelFrame channelFrame;

        private ClearAction(ChannelFrame channelFrame) {
            this.channelFrame = channelFrame;
            // The label and tooltip are looked up by key in ConfigManager, not written here.
            setName(ConfigManager.getInstance().getString("plexirc.gui.clear"));
            setCommand("clear");
            setToolTipText(ConfigManager.getInstance().getString(
                    "plexirc.gui.clearDesc"));
        }

        public void actionPerformed(ActionEvent ev) {
            channelFrame.messageArea.clear();
        }
    }

    /**
     * Placed in the nick table's popup menu; it takes the same path as the window's close box, so
     * it sends PART.
     */
    private static class CloseAction extends GenericAction {
        private final ChannelFrame channelFrame;

        private CloseAction(ChannelFrame channelFrame) {
            this.channelFrame = channelFrame;
            setName(ConfigManager.getInstance().getString("plexirc.gui.part"));
            setCommand("part");
            setToolTipText(ConfigManager.getInstance().getString(
                    "plexirc.gui.partDesc"));
            setMnemonic(ConfigManager.getInstance().getChar(
                    "plexirc.gui.partMnemonic"));
        }

        public void actionPerformed(ActionEvent ev) {
            try {
                channelFrame.close();
            } catch (Throwable t) {
                DispatcherSupport.getInstance().fireErrorEvent(
                        getClass().getName() + ".actionPerformed failed", t);
            }
        }
    }

    /**
     * One-column table model that stores no rows of its own: the row count and the cell values
     * come live from the frame's users list, so refresh must follow every change to that list. It
     * is also the table's selection listener and publishes the selected nick.
     */
    static class UsersModel extends AbstractTableModel implements
            ListSelectionListener {
        protected String[] columnNames;
        private final ChannelFrame channelFrame;

        UsersModel(ChannelFrame channelFrame) {
            super();
            this.channelFrame = channelFrame;
            columnNames = new String[] { ConfigManager.getInstance().getString(
                    "plexirc.gui.users") };
        }

        protected void refresh() {
            fireTableDataChanged();
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        public int getRowCount() {
            return channelFrame.users.size();
        }

        public Object getValueAt(int row, int col) {
            try {
                // An index beyond the list's current size is caught and reported as an error
                // event, and the cell shows null.
                return channelFrame.users.get(row);
            } catch (Throwable t) {
                DispatcherSupport
                        .getInstance()
                        .fireErrorEvent(
                                getClass().getName() + ".getValueAt failed", t);
                return null;
            }
        }

        public void valueChanged(ListSelectionEvent lse) {
            // Events sent while the selection is still being adjusted are skipped, so only the
            // final selection publishes a nick.
            if (lse.getValueIsAdjusting()) {
                return;
            }
            ListSelectionModel model = (ListSelectionModel) lse.getSource();
            // An empty selection fires type 202 with a null nick for this channel.
            if (model.isSelectionEmpty()) {
                DispatcherSupport.getInstance().fireUserChangeEvent(
                        202, null,
                        channelFrame.channel.getName());
                return;
            }
            int index = model.getMinSelectionIndex();
            if (index != -1) {
                // The selection index is a view row, so the nick is read through the table rather
                // than from the list by position.
                String nick = (String) channelFrame.table.getValueAt(index, 0);
                // The popup's actions, the double-click query among them, then act on this nick.
                channelFrame.popup.setNick(nick);
                DispatcherSupport.getInstance().fireUserChangeEvent(
                        201, nick,
                        channelFrame.channel.getName());
            } else {
                DispatcherSupport.getInstance().fireUserChangeEvent(
                        202, null,
                        channelFrame.channel.getName());
            }
        }
    }

    /**
     * The default user from the user manager; its nick is printed when an incoming act or privmsg
     * has no nick or has that same nick.
     */
    private User user;
    private Channel channel;
    private ChatArea messageArea;
    private SortedTable table;
    private UsersModel usersModel;
    private ChatInput input;
    /**
     * Nicks sorted with String.CASE_INSENSITIVE_ORDER; this list is the only source of table rows.
     */
    private SortedList users;
    UserPopup popup;
    /**
     * Set by the first close, so later calls from the close box, the popup, the server's PART or a
     * channel event return at once.
     */
    private boolean closing;
    /**
     * Current chat background, white at start, and the colour the selector dialog opens with.
     */
    private java.awt.Color bg;

    /**
     * constructs channel frame
     */

    public ChannelFrame(Channel channel) {
        // TODO: get user from channel
        super(channel.getName()
                + ": "
                + ((channel.getTopic() != null) ? channel.getTopic() : ""),
                true, true, true, true);
        this.channel = channel;
        this.user = ApplicationModel.getInstance().getUserManager()
                .getDefaultUser();

        // Routes the window's close box through close(), which sends PART; its own flag stops a
        // second closing event from calling close again.
        addInternalFrameListener(new InternalFrameListener() {
            boolean closing;

            public void internalFrameActivated(InternalFrameEvent e) {
            }

            public void internalFrameClosed(InternalFrameEvent e) {
            }

            public void internalFrameClosing(InternalFrameEvent e) {
                if (closing) {
                    return;
                }
                closing = true;
                close();
            }

            public void internalFrameDeactivated(InternalFrameEvent e) {
            }

            public void internalFrameDeiconified(InternalFrameEvent e) {
            }

            public void internalFrameIconified(InternalFrameEvent e) {
            }

            public void internalFrameOpened(InternalFrameEvent e) {
            }
        });

        setRequestFocusEnabled(true);
        setVisible(true);

        // Lets channelChanged close this frame; close(boolean) removes the registration again.
        DispatcherSupport.getInstance().addChannelChangeListener(this);

        Container container = getContentPane();

        container.setLayout(new BorderLayout());

        JPanel optionsPanel = new JPanel();
        optionsPanel.setLayout(new FlowLayout());
        bg = Color.white;
        JButton bgColorButton = new JButton(ConfigManager.getInstance()
                .getString("plexirc.gui.bgColor"));
        optionsPanel.add(bgColorButton);
        final JCheckBox emoticonsCB = new JCheckBox(ConfigManager.getInstance()
                .getString("plexirc.gui.interpretEmoticons"));
        optionsPanel.add(emoticonsCB);
        container.add(optionsPanel, BorderLayout.NORTH);

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setOneTouchExpandable(true);

        users = new SortedList(String.CASE_INSENSITIVE_ORDER);
        messageArea = new ChatArea("****** You have joined "
                + channel.getName() + "! ******");
        // The checkbox starts from the chat area's current emoticon setting.
        emoticonsCB.setSelected(messageArea.isEmoticons());
        emoticonsCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                messageArea.setEmoticons(emoticonsCB.isSelected());
            }
        });

        bgColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                ColorSelector selector = new ColorSelector(ConfigManager
                        .getInstance().getLocaleManager(),
                        "resources.PlexIrcResources", "plexirc.gui", bg);
                selector.showDialog(ApplicationModel.getInstance()
                        .getRootFrame(), ConfigManager.getInstance().getString(
                        "plexirc.gui.bgColor"));
                // The colour changes only when the selector reports OK; otherwise bg keeps its old
                // value.
                if (selector.isOk()) {
                    bg = selector.getColor();
                    messageArea.setBgColor(bg);
                }
            }
        });

        splitPane.setLeftComponent(messageArea);
        splitPane.setDividerLocation(400);
        splitPane.setPreferredSize(new Dimension(400, 400));
        // The input gets this frame's chat area and channel, so typed text is tied to this
        // channel.
        input = new ChatInput(messageArea, channel);
        // From here on, UIListener callbacks for every channel reach this frame, which is why most
        // of them compare the channel name.
        ApplicationModel.getInstance().addUIListener(this);

        container.add(input, BorderLayout.SOUTH);

        usersModel = new UsersModel(this);

        table = new SortedTable(usersModel);
        table.setPreferredSize(new Dimension(100, 400));

        // The model is also the selection listener; single selection means getMinSelectionIndex is
        // the one selected row.
        table.getSelectionModel().addListSelectionListener(usersModel);
        table.getSelectionModel()
                .setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // setup column widths so it does not go out of wack
        String name = table.getColumnName(0);
        // The column is looked up by its header text, the one localized column name of UsersModel.
        TableColumn nickColumn = table.getColumn(name);
        nickColumn.setPreferredWidth(100);
        nickColumn.setMinWidth(100);
        nickColumn.setMaxWidth(150);

        table.setEditable(false);
        // The popup starts with an empty nick; UsersModel.valueChanged sets it whenever a row is
        // selected.
        popup = new UserPopup(table, "");
        popup.addSeparator();
        popup.add(new CloseAction(this));
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    // A double click opens a query for the nick that the selection listener last
                    // gave the popup.
                    popup.getQueryAction().actionPerformed(null);
                    return;
                }
            }
        });
        splitPane.setRightComponent(new JScrollPane(table));

        container.add(splitPane, BorderLayout.CENTER);

        input.requestFocus();

        setJMenuBar(new MainMenu(this));
        addFocusListener(this);
    }

    /**
     * Makes this channel the application's query target and announces it with type 201; focusLost
     * announces type 202.
     */
    public void focusGained(FocusEvent e) {
        ApplicationModel.getInstance().setQueryChannel(channel.getName());
        DispatcherSupport.getInstance().fireChannelChangeEvent(
                201, channel.getName());
        input.focusGained(e);
    }

    public void focusLost(FocusEvent e) {
        DispatcherSupport.getInstance().fireChannelChangeEvent(
                202, channel.getName());
    }

    /**
     * Only a type 302 event naming this frame's channel closes it, and that close sends PART.
     */
    public void channelChanged(ChannelChangeEvent event) {
        if (event.type == 302
                && event.channel.equals(channel.getName())) {
            close();
        }
    }

    /**
     * The default close sends PART to the server.
     */
    public void close() {
        close(true);
    }

    /**
     * As close(), sending PART only when part is set: not when the server has told that the user
     * left, e.g. after a typed /part.
     */
    public void close(boolean part) {
        try {
            // The flag is checked and set before any other step, so a close started again during
            // teardown returns at once.
            if (closing) {
                return;
            }
            closing = true;
            DispatcherSupport.getInstance().removeChannelChangeListener(this);
            ApplicationModel.getInstance().removeChannelFrame(
                    channel.getName());
            if (part) {
                ApplicationModel.getInstance().getIrc().part(channel.getName());
            }
            // Clears any published user selection for this channel, with type 202 and a null nick,
            // just as UsersModel does for an empty selection.
            DispatcherSupport.getInstance().fireUserChangeEvent(
                    202, null, channel.getName());
            setClosed(true);
        } catch (Throwable ex) {
            DispatcherSupport.getInstance().fireErrorEvent(
                    "ChannelFrame: Failed to close ", ex);
        }
    }

    public void refresh() {
        // the users change on the connection's reader thread; the table is told on Swing's
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // fireTableDataChanged makes the table read the row count and every row again from
                // the users list.
                usersModel.refresh();
            }
        });
    }

    // UIListener
    public void act(String nick, String channel, String message) {
        if (channel.equals(this.channel.getName())) {
            // A missing nick or our own nick prints the default user's nick, so act(null, "#x",
            // "waves") appends "* " followed by that nick and " waves", escaped.
            if (nick == null || nick.length() == 0 || nick.equals(user.getNickName())) {
                messageArea.append(HtmlFormatter.act("* " + escapeHtml(user.getNickName()) + " " + escapeHtml(message)));
            } else {
                messageArea.append(HtmlFormatter.act("* " + escapeHtml(nick) + " " + escapeHtml(message)));
            }
        }
    }

    public void privmsg(String nick, String channel, String message) {
        if (channel.equals(this.channel.getName())) {
            if (nick == null || nick.length() == 0 || nick.equals(user.getNickName())) {
                // The angle brackets are already entities, so nick "a<b" and message "hi" give
                // "&lt;a&lt;b&gt; hi".
                messageArea.append(HtmlFormatter.privmsg("&lt;" + escapeHtml(user.getNickName()) + "&gt; " + escapeHtml(message)));
            } else {
                messageArea.append(HtmlFormatter.privmsg("&lt;" + escapeHtml(nick) + "&gt; " + escapeHtml(message)));
            }
        }
    }

    /**
     * Escapes only &, <, > and double quotes, for example "a<b & c" becomes "a&lt;b &amp; c".
     * String.valueOf turns a null argument into the text "null" instead of throwing.
     */
    private static String escapeHtml(String text) {
        String s = String.valueOf(text);
        // The buffer starts at the input length and grows as entities add characters.
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Adds each nick in the names reply; addUser skips nicks already in the list, so a repeated
     * reply adds nothing.
     */
    public void namreply(int rn, String c, String nicks[]) {
        if (c.equals(channel.getName())) {
            for (int i = 0; i < nicks.length; i++) {
                addUser(nicks[i], c);
            }
        }
    }

    public void join(String nick, String channel) {
        if (channel.equals(this.channel.getName())) {
            addUser(nick, channel);
        }
    }

    public void part(String nick, String channel) {
        if (channel.equals(this.channel.getName())) {
            removeUser(nick, channel);
            // the user's own PART (a typed /part) closes the window, without a second PART
            if (ApplicationModel.getInstance().getIrcUIListener().isLocal(nick)) {
                // Closing touches Swing components, so it is queued on the event thread, after the
                // refresh that removeUser has queued.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        close(false);
                    }
                });
            }
        }
    }

    /**
     * A ban is handled like a kick: the nick leaves the list and no message is shown.
     */
    public void ban(String nick, String by, String channel) {
        if (channel.equals(this.channel.getName())) {
            removeUser(nick, channel);
        }
    }

    public void kick(String nick, String by, String channel) {
        if (channel.equals(this.channel.getName())) {
            removeUser(nick, this.channel.getName());
        }
    }

    /**
     * Not filtered by channel: each frame calls updateUser, which changes nothing when the old
     * nick is not in its list.
     */
    public void nick(String oldNick, String newNick) {
        updateUser(oldNick, newNick);
    }

    public void op(String source, String channel, String dest) {
        if (channel.equals(this.channel.getName())) {
            messageArea.append(HtmlFormatter.op("* op(" + escapeHtml(source) + ","
                    + escapeHtml(String.valueOf(this.channel)) + "," + escapeHtml(dest) + ")"));
        }
    }

    public void deop(String source, String channel, String dest) {
        if (channel.equals(this.channel.getName())) {
            messageArea.append(HtmlFormatter.deop("* deop(" + escapeHtml(source) + ","
                    + escapeHtml(channel) + "," + escapeHtml(dest) + ")"));
        }
    }

    public void giveVoice(String by, String channel, String to) {
        if (channel.equals(this.channel.getName())) {
            messageArea.append(HtmlFormatter.giveVoice("* giveVoice from " + escapeHtml(by)
                    + " " + escapeHtml(to) + ")"));
        }
    }

    public void takeVoice(String by, String channel, String from) {
        if (channel.equals(this.channel.getName())) {
            messageArea.append(HtmlFormatter.takeVoice("* takeVoice from "
                    + escapeHtml(by) + " " + escapeHtml(from) + ")"));
        }
    }

    /**
     * No channel check, so every channel frame shows the quit line; the removal uses the second
     * argument.
     */
    public void quit(String nick, String userName, String desc) {
        messageArea.append(HtmlFormatter.quit("* User " + escapeHtml(nick) + " with nick "
                + escapeHtml(userName) + " has logged out (" + escapeHtml(desc) + ")"));
        removeUser(userName, channel.getName());
    }

    /**
     * Rebuilds the title in the same "name: topic" form the constructor uses. The channel comes
     * first, as UIListener and NumericListener have it.
     */
    public void topic(String channel, String topic) {
        if (channel.equals(this.channel.getName())) {
            setTitle(this.channel.getName() + ": " + topic);
            messageArea.append(HtmlFormatter.topic("* topic is changed to "
                    + escapeHtml(topic)));
        }
    }

    public void terminate() {
        // Appended without a channel check, so every open channel frame shows it.
        messageArea.append(HtmlFormatter.terminate("* terminated"));
    }

    /**
     * Empty bodies: the callbacks from here to serverVersion, except those that append text, leave
     * the channel window unchanged.
     */
    public void receiveCtcp(String from, String to, String ctcp) {
    }

    public void noticeFinger(String nick, String userName) {
    }

    public void whois(String hostName, String ip, String rn, String fwd) {
    }

    public void whoEnd() {
    }

    public void whowas(String nick, String realName, String hostName,
            String ipAddress) {
    }

    public void whoisServer(String serverName) {
    }

    public void whoisIdle(String nick, long idle) {
    }

    public void whoisChannels(String nick, String channel[]) {
    }

    public void help() {
    }

    public void help(String channel) {
        messageArea.append(HtmlFormatter.help("* help " + escapeHtml(channel)));
    }

    public void log(String message) {
        messageArea.append(HtmlFormatter.log("* log " + escapeHtml(message)));
    }

    public void debugRead(String text) {
    }

    public void debugWrite(String text) {
    }

    public void sound(String nick, String channel, String soundFileName) {
        if (channel.equals(this.channel.getName())) {
            messageArea.append(HtmlFormatter.sound("* sound file "
                    + escapeHtml(soundFileName) + " from user " + escapeHtml(nick)));
        }
    }

    public void dccOpen(String source, Object proxy) {
    }

    public void dccClose(String source, Object proxy) {
    }

    public void dccUpdate(String source, Object proxy) {
    }

    public void dccChat(DccChat proxy, String hostname, String nick) {
    }

    public void startConversation(String nick) {
        messageArea.append(HtmlFormatter
                .startConversation("* Starting conversation with " + escapeHtml(nick)));
    }

    public void endConversation(String nick) {
        messageArea.append(HtmlFormatter.endConversation("* Ending conversation with "
                + escapeHtml(nick)));
    }

    /**
     * Empty; it does not touch the chat area, unlike ClearAction.
     */
    public void clear() {
    }

    public void serverName(String serverName) {
    }

    public void serverVersion(String version) {
    }

    protected void addUser(String nick, String channel) {
        // Only a nick not yet in the list is added; it fires type 101 and refreshes, and a
        // duplicate does nothing at all.
        if (users.indexOf(nick) == -1) {
            users.add(nick);
            DispatcherSupport.getInstance().fireUserChangeEvent(
                    101, nick, channel);
            refresh();
        }
    }

    /**
     * Logs debug lines before and after a removal, with the index; a nick that is not in the list
     * is only logged.
     */
    protected synchronized void removeUser(String nick, String channel) {
        int index = users.indexOf(nick);
        if (index != -1) {
            ApplicationModel.getInstance().debug(
                    "ChannelFrame removed " + nick + " from " + channel
                            + " BEGIN " + index);
            users.remove(index);
            DispatcherSupport.getInstance().fireUserChangeEvent(
                    102, nick, channel);
            refresh();
            ApplicationModel.getInstance().debug(
                    "ChannelFrame removed " + nick + " from " + channel
                            + " END");
        } else {
            ApplicationModel.getInstance().debug(
                    "ChannelFrame removed " + nick + " from " + channel);
        }
    }

    protected synchronized void updateUser(String oldNick, String newNick) {
        int index = users.indexOf(oldNick);
        if (index != -1) {
            // Removing and adding again keeps the list sorted under the new nick; a new nick
            // already present is not added twice, yet type 103 still fires.
            users.remove(index);
            if (users.indexOf(newNick) == -1) {
                users.add(newNick);
            }
            DispatcherSupport.getInstance().fireUserChangeEvent(
                    103, newNick, channel.getName());
            refresh();
        }
    }

}
