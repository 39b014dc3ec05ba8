/*
 * Opens a DCC chat with a nick on a background thread. If the constructor received a nonempty
 * nick, the nick dialog is skipped; otherwise run asks for a nick seeded from the last selection.
 * After checking that the nick exists, run shows a cancellable WaiterDialog while dccChat
 * connects. It then either builds the chat frame on the event thread and starts the chat's own
 * thread, or closes the chat if the user cancelled. refresh and setNick only update nick and the
 * enabled state.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.dcc.DccChat;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.NickInputPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.gui.WaiterDialog;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This class implements DCC CHAT action.
 * 
 */
public class DccChatAction extends SelectionAwareAction implements Runnable {
    private String nick;
    /**
     * True when a nonempty nick was given to the constructor, in which case run uses nick directly
     * without the input dialog; never changed afterwards.
     */
    private boolean prompt;

    /**
     * Instantiates action class DccChatAction.
     * 
     *
     */
    public DccChatAction() {
        this(null);
    }

    /**
     * Instantiates action class DccChatAction.
     * 
     *
     */
    public DccChatAction(String nick) {
        this.nick = nick;
        // Example: new DccChatAction("bob") sets prompt true, while the no-argument constructor or
        // an empty string leaves it false.
        prompt = (nick != null) && (nick.length() > 0);
        setName(ConfigManager.getInstance().getString("plexirc.gui.dccChat"));
        setCommand("dccChat");
        setIcon(new ImageIcon(getClass().getResource("/resources/images/Users.gif")));
        setToolTipText(ConfigManager.getInstance().getString("plexirc.gui.dccChatDesc"));
        setMnemonic(ConfigManager.getInstance().getChar("plexirc.gui.dccChatMnemonic"));
        // Called here, not deferred, so the enabled state and any current selection apply as soon
        // as the action exists.
        refresh();
    }

    /**
     * Refreshes the status of this action.
     * 
     *
     * 
     */
    public void refresh() {
        refresh(getSelectedUser());
    }

    /**
     * Refreshes the status of this action.
     * 
     *
     * 
     */
    public void refresh(String nick) {
        // A null selection keeps the earlier nick, including one passed to the constructor.
        if (nick != null) {
            this.nick = nick;
        }

        // Enabling needs only a connection; users need not be present.
        setEnabled(isConnected());
    }

    /**
     * Invoked when an action occurs.
     * 
     *
     * @param event event.
     */
    public void actionPerformed(ActionEvent event) {
        // A fresh thread per invocation keeps the blocking dccChat call and the dialogs off the
        // event thread.
        new Thread(this).start();
    }

    /**
     * @see java.lang.Runnable#run()
     * 
     */
    public void run() {
        try {
            ApplicationModel.getInstance().debug(
                    this + ".run() selected user " + getSelectedUser() + ", nick " + nick + ", prompt " + prompt);

            if (!prompt) {
                // nick is null here when the action was built without one and nothing has been
                // selected.
                if (nick == null) {
                    nick = "";
                }

                NickInputPanel panel = new NickInputPanel(nick);
                panel.showDialog();

                if (!panel.isOk()) {
                    return;
                }

                nick = panel.getNick();
            }

            // Checked even when prompt is true, because setNick or refresh can replace nick after
            // construction.
            if ((nick == null) || (nick.length() == 0)) {
                JOptionPane.showMessageDialog(null, ConfigManager.getInstance().getString("plexirc.gui.noNick"), ConfigManager.getInstance()
                        .getString("plexirc.gui.errorMessage"), JOptionPane.ERROR_MESSAGE);

                return;
            }

            // Unknown nicks get the noSuchNick message and no connection attempt.
            if (ApplicationModel.getInstance().getIrcUIListener().exists(nick)) {
                // The Runnable given here closes the pending chat for this nick; its errors are
                // reported as a failed cancel.
                WaiterDialog dialog = new WaiterDialog(ConfigManager.getInstance().getString("plexirc.gui.dccChat"),
                        new String[] { ConfigManager.getInstance().messageFormatWithKey("plexirc.gui.dccChatAck", new Object[] { nick }) }, null,
                        new Runnable() {
                            public void run() {
                                try {
                                    ApplicationModel.getInstance().getIrc().dccClose("chat", nick);
                                } catch (Throwable e) {
                                    DispatcherSupport.getInstance().fireErrorEvent("DccChat failed to cancel", e);
                                }
                            }
                        }, false, true);

                try {
                    dialog.start();

                    // Blocks this thread until dccChat returns, while the waiter dialog stays up.
                    final DccChat chat = ApplicationModel.getInstance().getIrc().dccChat(nick);

                    // A cancel made during the wait closes the returned chat instead of showing
                    // it.
                    if (!dialog.isCancelled()) {
                        // built on the event thread, where its first line is appended
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                ApplicationModel.getInstance().addDccChatFrame(chat, nick);
                            }
                        });
                        // Started only after invokeAndWait returns, so the frame exists before the
                        // chat thread runs.
                        new Thread(chat).start();
                    } else {
                        chat.close();
                    }
                } finally {
                    // In finally so the waiter dialog is completed even when dccChat throws.
                    dialog.completed();
                }
            } else {
                JOptionPane.showMessageDialog(null, ConfigManager.getInstance().messageFormatWithKey("plexirc.gui.noSuchNick", new Object[] { nick }),
                        ConfigManager.getInstance().getString("plexirc.gui.errorMessage"), JOptionPane.ERROR_MESSAGE);
            }
        } catch (Throwable e1) {
            // Any error in the whole sequence is reported once through the dispatcher.
            DispatcherSupport.getInstance().fireErrorEvent("DccChat failed", e1);
        }
    }

    /**
     * Returns nick.
     * @return String
     */
    public String getNick() {
        return nick;
    }

    /**
     * Set nick.
     * @param nick The nick to set
     */
    public void setNick(String nick) {
        // The following refresh reapplies the current selection, which overrides this nick
        // whenever a user is selected.
        this.nick = nick;
        refresh();
    }
}
