/*
 * Runs one DCC chat session in an internal frame: a ChatArea shows the conversation, a
 * DccChatInput below it sends lines over the chat, and a top bar sets the area's background colour
 * and emoticon handling. The constructor registers the frame with ApplicationModel as a
 * UIListener, so it hears every application event; it acts only on dccOpen, dccClose and dccChat
 * whose source is its own chat, on a quit by its own user and on terminate. close() ends the
 * session once: it disables input, removes the frame from the model, closes the chat and closes
 * the frame. Remote text is HTML-escaped before being wrapped and appended.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ColorSelector;
import com.telnorix.gui.GenericAction;
import com.telnorix.gui.GenericInternalFrame;
import com.telnorix.gui.GenericMenu;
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
import java.beans.PropertyVetoException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class DccChatFrame extends GenericInternalFrame implements UIListener , FocusListener
{
    /**
     * Menu bar with a single menu whose clear and close actions act on the frame held here.
     */
    private static class MainMenu extends JMenuBar
    {

        private static class FileMenu extends GenericMenu
        {

            private final MainMenu mainMenu;

            FileMenu(MainMenu mainMenu)
            {
                super(ConfigManager.getInstance().getString("plexirc.gui.user"));
                this.mainMenu = mainMenu;
                setMnemonic(ConfigManager.getInstance().getChar(
                        "plexirc.gui.userMnemonic"));
                // The actions read the frame from the enclosing MainMenu, so MainMenu must set its
                // frame field before it builds this menu.
                add(new ClearAction(mainMenu.frame));
                add(new CloseAction(mainMenu.frame));
            }
        }

        private final DccChatFrame frame;

        public MainMenu(DccChatFrame frame)
        {
            // Must run before the FileMenu is created below, which reads this field.
            this.frame = frame;
            setBorder(new BevelBorder(BevelBorder.RAISED));
            add(new FileMenu(this));
        }
    }

    /**
     * Empties the message area of the frame it was built for.
     */
    private static class ClearAction extends GenericAction
    {

        private final DccChatFrame frame;

        private ClearAction(DccChatFrame frame)
        {
            this.frame = frame;
            setName(ConfigManager.getInstance().getString("plexirc.gui.clear"));
            setCommand("clear");
            setToolTipText(ConfigManager.getInstance().getString("plexirc.gui.clearDesc"));
        }

        public void actionPerformed(ActionEvent e)
        {
            frame.messageArea.clear();
        }

    }

    /**
     * Closes the frame through close(); the menu and the popup each get their own instance.
     */
    private static class CloseAction extends GenericAction
    {

        private final DccChatFrame frame;

        private CloseAction(DccChatFrame frame)
        {
            this.frame = frame;
            setName(ConfigManager.getInstance().getString("plexirc.gui.close"));
            setCommand("close");
            setToolTipText(ConfigManager.getInstance().getString("plexirc.gui.closeDesc"));
            setMnemonic(ConfigManager.getInstance().getChar(
                    "plexirc.gui.closeMnemonic"));
        }

        public void actionPerformed(ActionEvent e)
        {
            try
            {
                // Any Throwable from closing is reported as an error event instead of reaching the
                // event thread.
                frame.close();
            }
            catch (Throwable ex)
            {
                DispatcherSupport.getInstance().fireErrorEvent(
                        this.getClass().getName() + ".actionPerformed failed",
                        ex);
            }
        }
    }

    /**
     * Nick of the remote party; quit events are matched against it ignoring case.
     */
    private String          user;

    /**
     * The session this frame shows; DCC events are matched against it by object identity, not by
     * nick.
     */
    private DccChat         chat;

    private ChatArea        messageArea;

    /**
     * Disabled when the frame closes or the remote side ends the chat, so no further lines can be
     * sent.
     */
    private ChatInput       input;

    private UserPopup       popup;

    /**
     * Guards close() so its steps run once; it is set before the steps, so a failed close is not
     * retried.
     */
    private boolean         closing;

    /**
     * Current background colour, starting at white; it seeds the colour chooser and is replaced
     * only when the chooser is confirmed.
     */
    private Color           bg;

    public DccChatFrame(DccChat chat, String user)
    {
        // The title combines nick and host, e.g. user bob on host hostA gives "bob [hostA] (DCC
        // Protocol)".
        super(user + " [" + chat.getHost() + "] (DCC Protocol)", true, true,
              true, true);

        this.chat = chat;
        this.user = user;

        // Closing from the frame's own close control calls close(); this listener keeps its own
        // closing field, separate from the frame's, so it calls close() at most once.
        this.addInternalFrameListener(new InternalFrameListener()
        {
            boolean closing;

            public void internalFrameActivated(InternalFrameEvent arg0)
            {

            }

            public void internalFrameClosed(InternalFrameEvent arg0)
            {

            }

            public void internalFrameClosing(InternalFrameEvent e)
            {
                if (closing)
                    return;
                closing = true;
                close();
            }

            public void internalFrameDeactivated(InternalFrameEvent event)
            {
            }

            public void internalFrameDeiconified(InternalFrameEvent event)
            {
            }

            public void internalFrameIconified(InternalFrameEvent arg0)
            {
            }

            public void internalFrameOpened(InternalFrameEvent event)
            {
            }
        });

        this.setRequestFocusEnabled(true);
        this.setVisible(true);
        Container contentPane = this.getContentPane();
        contentPane.setLayout(new BorderLayout());

        JPanel northPanel = new JPanel();
        northPanel.setLayout(new FlowLayout());

        bg = Color.white;
        JButton getColor = new JButton(ConfigManager.getInstance().getString("plexirc.gui.bgColor"));
        northPanel.add(getColor);

        final JCheckBox emoticonsCB = new JCheckBox(
                ConfigManager.getInstance()
                        .getString("plexirc.gui.interpretEmoticons"));
        northPanel.add(emoticonsCB);

        contentPane.add(northPanel, BorderLayout.NORTH);

        // The area is created before the checkbox reads its state, so the box starts out matching
        // the area's emoticon setting.
        this.messageArea = new ChatArea(user);
        emoticonsCB.setSelected(this.messageArea.isEmoticons());
        emoticonsCB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                messageArea.setEmoticons(emoticonsCB.isSelected());
            }
        });


        getColor.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {

                // The chooser opens on the current bg; only an OK result changes bg and the area,
                // so cancelling leaves both as they were.
                ColorSelector selector = new ColorSelector(ConfigManager.getInstance()
                        .getLocaleManager(), "resources.PlexIrcResources",
                        "plexirc.gui", bg);

                selector.showDialog(ApplicationModel.getInstance().getRootFrame(),
                        ConfigManager.getInstance().getString(
                                "plexirc.gui.bgColor"));
                if (selector.isOk())
                {
                    bg = selector.getColor();
                    messageArea.setBgColor(bg);
                }
            }
        });


        contentPane.add(this.messageArea, BorderLayout.CENTER);
        // The input gets the same chat and area, so sent lines go over this session and are echoed
        // into this frame.
        this.input = new DccChatInput(chat, user, this.messageArea);
        contentPane.add(this.input, BorderLayout.SOUTH);
        this.input.requestFocus();

        this.setJMenuBar(new MainMenu(this));
        this.popup = new UserPopup(this, "");
        this.popup.addSeparator();
        this.popup.add(new CloseAction(this));
        // The frame listens to its own focus and passes gains on to the input (see focusGained).
        this.addFocusListener(this);
        // From here on the model delivers every UIListener callback to this frame, including
        // events for other chats and channels.
        ApplicationModel.getInstance().addUIListener(this);
    }

    /**
     * Runs its steps in order so input stops first and the chat is closed before the frame; if
     * setClosed is vetoed, the error is reported and, as closing is already true, later calls
     * return at once.
     */
    public void close()
    {
        try
        {
            if (closing)
                return;
            closing = true;
            this.input.setEnabled(false);
            ApplicationModel.getInstance().removeDccChatFrame(chat);
            chat.close();
            this.setClosed(true);
        }
        catch (PropertyVetoException pve)
        {
            DispatcherSupport.getInstance().fireErrorEvent(
                    "DccChatFrame: Failed to close ", pve);
        }
    }

    /**
     * Channel, server, whois and the other callbacks with empty bodies are ignored; this frame
     * reacts only to quit, terminate, dccOpen, dccClose and dccChat.
     */
    public void act(String channel, String fromNick, String action)
    {
    }

    public void privmsg(String fromNick, String target, String message)
    {
    }

    public void namreply(int rplType, String chan, String[] members)
    {
    }

    public void join(String chan, String nick)
    {
    }

    public void part(String chan, String nick)
    {
    }

    public void ban(String nick, String by, String channel)
    {
    }

    public void kick(String nick, String by, String channel)
    {
    }

    public void nick(String oldNick, String newNick)
    {
    }

    public void op(String user, String nick, String channel)
    {
    }

    public void deop(String user, String nick, String channel)
    {
    }

    public void giveVoice(String user, String nick, String channel)
    {
    }

    public void takeVoice(String user, String nick, String channel)
    {
    }

    /**
     * A quit from any channel counts and its message is ignored; matching ignores case, so a quit
     * by BOB closes the chat with bob.
     */
    public void quit(String nick, String fromChannel, String message)
    {
        // only the quit of this chat's user ends it
        if (user.equalsIgnoreCase(nick))
            close();
    }

    public void topic(String channel, String topic)
    {
    }

    public void whoEnd()
    {
    }

    public void receiveCtcp(String fromNick, String command, String parameter)
    {
    }

    public void noticeFinger(String nick, String message)
    {

    }

    public void whois(String nick, String user, String host, String realName)
    {
    }

    public void whowas(String nick, String user, String host, String realName)
    {
    }

    public void whoisServer(String nick)
    {
    }

    public void whoisIdle(String nick, long seconds)
    {
    }

    public void whoisChannels(String nick, String[] channels)
    {
    }

    /**
     * Closes unconditionally; the closing guard makes a repeat call return at once.
     */
    public void terminate()
    {
        close();
    }

    public void help()
    {
    }

    public void help(String cmd)
    {
    }

    public void log(String fromNick)
    {

    }

    public void debugRead(String fromNick)
    {

    }

    public void debugWrite(String toNick)
    {

    }

    public void sound(String fromNick, String channel, String sound)
    {

    }

    public void dccOpen(String fromNick, Object source)
    {
        // every frame hears every chat's open; only its own is shown
        if (source != this.chat)
            return;
        // The nick is escaped so characters such as < in it are displayed instead of being read as
        // markup.
        messageArea.append(HtmlFormatter.dccOpen("* Start conversation with "
                + escapeHtml(fromNick)));

    }

    /**
     * Only this frame's chat counts; the frame stays open with input disabled, so the conversation
     * can still be read before closing.
     */
    public void dccClose(String fromNick, Object source)
    {
        if (source == this.chat)
        {
            messageArea.append(HtmlFormatter.dccClose("* Remote user "
                    + escapeHtml(fromNick) + " terminated DCC conversation"));
            this.input.setEnabled(false);
        }
    }

    public void dccUpdate(String fromNick, Object source)
    {

    }

    public void dccChat(DccChat chat, String fromNick, String message)
    {
        // every frame hears every chat's lines; only its own are shown
        if (chat != this.chat)
            return;
        // The angle brackets around the nick are written as entities, and both nick and message
        // are escaped; e.g. nick a<b and message x & y give &lt;a&lt;b&gt; x &amp; y before
        // HtmlFormatter wraps it.
        messageArea.append(HtmlFormatter.dccChat("&lt;" + escapeHtml(fromNick)
                + "&gt; " + escapeHtml(message)));
    }

    /**
     * Escapes the five HTML-special characters; null returns null. For example, a<b & 'c' becomes
     * a&lt;b &amp; &#39;c&#39;. Text that already holds entities gets escaped again (&lt; turns
     * into &amp;lt;), so apply this once to raw text only.
     */
    private static String escapeHtml(String s)
    {
        if (s == null)
            return null;
        // The buffer starts at the input length and grows as entities add characters; empty input
        // returns an empty string.
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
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

    public void startConversation(String user)
    {

    }

    public void endConversation(String user)
    {

    }

    public void clear()
    {

    }

    public void serverName(String name)
    {

    }

    public void serverVersion(String version)
    {

    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
     */
    public void focusGained(FocusEvent e)
    {
        // Focus on the frame is forwarded to the input; focusLost does nothing.
        input.focusGained(e);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
     */
    public void focusLost(FocusEvent e)
    {
        
    }

}
