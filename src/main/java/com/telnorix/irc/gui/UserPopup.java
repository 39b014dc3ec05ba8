/*
 * Builds a right-click menu for one IRC nick, with finger, whois, query, optional address-book and
 * ignore entries, and DCC send and chat. Each nested action keeps a reference to its popup and
 * reads popup.nick when it is clicked, so a nick changed later is picked up without rebuilding the
 * actions. The popup registers itself with the dispatcher for user changes, and every change event
 * runs refresh(), which clears the menu and adds it back in a fixed order. Action failures are not
 * thrown; they are passed to the dispatcher as error events.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.GenericAction;
import com.telnorix.gui.GenericPopup;
import com.telnorix.irc.AddressEntry;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.event.UserChangeEvent;
import com.telnorix.irc.event.UserChangeListener;
import com.telnorix.irc.gui.actions.DccChatAction;
import com.telnorix.irc.gui.actions.DccSendAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Properties;

public class UserPopup extends GenericPopup implements UserChangeListener {
    /**
     * True when the popup was made with a non-empty nick, which keeps user change events from
     * replacing that nick.
     */
    protected boolean prompt;
    /**
     * Nick the menu acts on; it may be null or empty when the popup is made without a nick.
     */
    protected String nick;
    protected QueryAction queryAction;
    protected DccSendAction dccSend;
    protected DccChatAction dccChat;
    protected FingerAction fingerAction;
    protected WhoisAction whoisAction;
    protected AddressBookAction bookAction;
    protected IgnoreAction ignoreAction;

    /**
     * Opens a whois dialog for the popup's current nick; any failure is sent to the dispatcher
     * instead of being thrown.
     */
    protected static class WhoisAction extends GenericAction {
        private final UserPopup popup;

        protected WhoisAction(UserPopup popup) {
            this.popup = popup;
            setName(ConfigManager.getInstance().getString("plexirc.gui.whoisUser"));
        }

        public void actionPerformed(ActionEvent event) {
            try {
                new WhoisPanel(false, popup.nick).showDialog();
            } catch (Throwable t) {
                DispatcherSupport.getInstance()
                        .fireErrorEvent("WhoisAction failed", t);
            }
        }
    }

    /**
     * Opens a finger dialog for the popup's current nick; note the argument order differs from
     * WhoisPanel's.
     */
    protected static class FingerAction extends GenericAction {
        private final UserPopup popup;

        protected FingerAction(UserPopup popup) {
            this.popup = popup;
            setName(ConfigManager.getInstance().getString("plexirc.gui.finger"));
        }

        public void actionPerformed(ActionEvent event) {
            try {
                new FingerPanel(popup.nick, false).showDialog();
            } catch (Throwable t) {
                DispatcherSupport.getInstance().fireErrorEvent("FingerAction failed",
                                                               t);
            }
        }
    }

    /**
     * Adds an address-book entry for the current nick, and does nothing when the nick is null or
     * empty.
     */
    protected static class AddressBookAction extends GenericAction {
        private final UserPopup popup;

        protected AddressBookAction(UserPopup popup) {
            this.popup = popup;
            setName(ConfigManager.getInstance()
                            .getString("plexirc.gui.addToAddressBook"));
        }

        public void actionPerformed(ActionEvent e) {
            try {
                if (popup.nick != null && popup.nick.length() > 0) {
                    ApplicationModel.getInstance()
                            .getAddressBook()
                            .add(new AddressEntry(popup.nick));
                }
            } catch (Throwable t) {
                DispatcherSupport.getInstance()
                        .fireErrorEvent("AddressBookAction failed", t);
            }
        }
    }

    /**
     * Adds the current nick to the blocked users list; an empty or null nick is skipped.
     */
    protected static class IgnoreAction extends GenericAction {
        private final UserPopup popup;

        protected IgnoreAction(UserPopup popup) {
            this.popup = popup;
            setName(ConfigManager.getInstance().getString("plexirc.gui.ignoreUser"));
        }

        public void actionPerformed(ActionEvent event) {
            try {
                if (popup.nick != null && popup.nick.length() > 0) {
                    ApplicationModel.getInstance()
                            .getBlockUsers()
                            .add(new AddressEntry(popup.nick));
                }
            } catch (Throwable t) {
                DispatcherSupport.getInstance().fireErrorEvent("IgnoreAction failed",
                                                               t);
            }
        }
    }

    /**
     * Removes the current nick from the blocked users list by nick; an empty or null nick is
     * skipped.
     */
    protected static class UnignoreAction extends GenericAction {
        private final UserPopup popup;

        protected UnignoreAction(UserPopup popup) {
            this.popup = popup;
            setName(ConfigManager.getInstance().getString("plexirc.gui.unignoreUser"));
        }

        public void actionPerformed(ActionEvent event) {
            try {
                if (popup.nick != null && popup.nick.length() > 0) {
                    ApplicationModel.getInstance()
                            .getBlockUsers()
                            .removeByNick(popup.nick);
                }
            } catch (Throwable t) {
                DispatcherSupport.getInstance()
                        .fireErrorEvent("UnignoreAction failed", t);
            }
        }
    }

    /**
     * Opens a query chat window for the current nick, filling in the user and host from the best
     * source it can find.
     */
    protected static class QueryAction extends GenericAction {
        private final UserPopup popup;

        protected QueryAction(UserPopup popup) {
            this.popup = popup;
            setName(ConfigManager.getInstance().getString("plexirc.gui.query"));
        }

        public void actionPerformed(ActionEvent e) {
            try {
                if (popup.nick != null && popup.nick.length() > 0) {
                    // Both start empty, so a nick found in no source still opens a query with
                    // blank user and host.
                    String user = "";
                    String host = "";
                    AddressEntry entry;
                    // Lookup order is the address book, then the blocked users list, then the
                    // cached WHOIS. The first entry found supplies the user and host.
                    entry = ApplicationModel.getInstance()
                            .getAddressBook()
                            .getByNick(popup.nick);
                    if (entry == null) {
                        entry = ApplicationModel.getInstance()
                                .getBlockUsers()
                                .getByNick(popup.nick);
                    }
                    if (entry == null) {
                        Properties p = ApplicationModel.getInstance()
                                .getIrcUIListener()
                                .getCachedWhois(popup.nick);
                        // Missing "User" or "Hosts" keys leave user or host null. With no
                        // cached WHOIS they stay empty and the window opens all the same.
                        if (p != null) {
                            user = p.getProperty("User");
                            host = p.getProperty("Hosts");
                        }
                    } else {
                        user = entry.getUser();
                        host = entry.getHost();
                    }
                    // Passes an empty string as the last argument for every query opened from this
                    // menu.
                    ApplicationModel.getInstance()
                            .addQueryChatFrame(popup.nick, user, host,"");
                }
            } catch (Throwable t) {
                DispatcherSupport.getInstance().fireErrorEvent("QueryAction failed",
                                                               t);
            }
        }
    }

    /**
     * Same as the three-argument constructor with userActions set to true, so the address-book and
     * ignore entries are included.
     */
    public UserPopup(Component component, String nick) {
        this(component, nick, true);
    }

    /**
     * When userActions is false, bookAction and ignoreAction stay null and refresh() leaves them
     * out of the menu.
     */
    public UserPopup(Component component, String nick, boolean userActions) {
        super(component);
        this.nick = nick;
        this.prompt = nick != null && nick.length() > 0;
        this.queryAction = new QueryAction(this);
        // The DCC actions take the nick at construction time, unlike the nested actions; refresh()
        // passes them the current nick again.
        this.dccSend = new DccSendAction(nick, null);
        this.dccChat = new DccChatAction(nick);
        this.fingerAction = new FingerAction(this);
        this.whoisAction = new WhoisAction(this);
        if (userActions) {
            this.bookAction = new AddressBookAction(this);
            this.ignoreAction = new IgnoreAction(this);
        }
        // Registering here means every later user change event rebuilds this menu.
        DispatcherSupport.getInstance().addUserChangeListener(this);
        refresh();
    }

    /**
     * Clearing the menu first stops entries from piling up across repeated refreshes. The order is
     * finger, whois and query, a separator, the optional entries, a separator, then DCC send and
     * chat.
     */
    public void refresh() {
        removeAll();
        add(fingerAction);
        add(whoisAction);
        add(queryAction);
        addSeparator();
        if (bookAction != null)
            add(bookAction);
        if (ignoreAction != null)
            add(ignoreAction);
        addSeparator();
        // The DCC actions must be updated before they are added again, because they hold their own
        // copy of the nick.
        dccSend.refresh(nick);
        dccChat.refresh(nick);
        add(dccSend);
        add(dccChat);
    }

    /**
     * Does not call refresh(), so the DCC actions keep the old nick until the next refresh; the
     * nested actions see the new nick straight away.
     */
    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getNick() {
        return this.nick;
    }

    public QueryAction getQueryAction() {
        return this.queryAction;
    }

    /**
     * * Event handlers **
     */
    public void userChanged(UserChangeEvent event) {
        // Only events of type 201 change the nick, and only of a popup made without a nick.
        // Every event triggers a rebuild.
        if (event.type == 201) {
            // A popup made with a nick keeps it; only a popup made without a nick takes the nick
            // from the event.
            if (!prompt) {
                this.nick = event.user;
                setNick(event.user);
            }
        }
        refresh();
    }
}
