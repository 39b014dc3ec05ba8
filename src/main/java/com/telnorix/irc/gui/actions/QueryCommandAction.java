/*
 * Opens a query window with another user after checking the nick with WHOIS. actionPerformed runs
 * the work on a new thread. If prompt is false, a NickInputPanel asks for the nick; an empty nick
 * shows an error, and otherwise whois is called through the IRC UI listener. A non-empty reply
 * builds the query window on the event thread through invokeAndWait, while a null or empty reply
 * shows a no-such-nick message with the nick filled in. refresh keeps nick in step with the
 * selected user and enables the action only when connected with users.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.NickInputPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This class implements command for QUERY
 * 
 * 	isConnected()
 *  irccommand WHOIS nick [<nick>.*]
 *  
 */
public class QueryCommandAction extends SelectionAwareAction
    implements Runnable {
    /**
     * Target nick; set by the constructor, refresh, setNick and the dialog in run.
     */
    private String nick;
    private boolean prompt;

    /**
     * Constructor with no nick - it means prompts will be displayed
     */
    public QueryCommandAction() {
        this(null);
    }

    /**
     * Constructor - it means no prompt will display.
     * 
     * @param nick
     */
    public QueryCommandAction(String nick) {
        this.nick = nick;
        // prompt is true only when a non-empty nick is passed in, and run asks for a nick only
        // when it is false.
        prompt = nick == null || nick.length() == 0 ? false : true;
        setName(ConfigManager.getInstance().getString("plexirc.gui.query"));
        setCommand("query");
        setToolTipText(ConfigManager.getInstance().getString(
            "plexirc.gui.queryDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
            "plexirc.gui.queryMnemonic"));
        setAccelerator(ConfigManager.getInstance().getChar(
            "plexirc.gui.queryMnemonic"));
        refresh();
    }

    public void refresh() {
        refresh(getSelectedUser());
    }

    public void refresh(String nick) {
        // A null selected user leaves the stored nick unchanged.
        if (nick != null)
            this.nick = nick;
        setEnabled(isConnected() && hasUsers());
    }

    public void actionPerformed(ActionEvent evt) {
        (new Thread(this)).start();
    }

    public void run() {
        try {
            // Logs the selected user, the stored nick and the prompt flag before any dialog is
            // shown.
            ApplicationModel.getInstance().debug(
                this + ".run() selected user " + getSelectedUser() + ", nick "
                    + nick + ", prompt " + prompt);
            if (prompt == false) {
                if (nick == null)
                    nick = "";
                NickInputPanel nickInput = new NickInputPanel(nick);
                nickInput.showDialog();

                if (nickInput.isOk()) {
                    nick = nickInput.getNick();
                } else {
                    // Cancelling ends the run with no error message and no WHOIS.
                    return;
                }
            }

            if (nick == null || nick.length() == 0) {
                JOptionPane.showMessageDialog(null, ConfigManager
                    .getInstance().getString("plexirc.gui.noNick"),
                    ConfigManager.getInstance().getString(
                        "plexirc.gui.errorMessage"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // whois runs on this background thread rather than on the event thread.
            final Properties userInfo = ApplicationModel.getInstance()
                .getIrcUIListener().whois(nick);

            if (userInfo != null && userInfo.size() > 0) {
                // Missing User or Hosts entries become empty strings. The last argument is always
                // "". The window is built on the event thread, where its first line is appended.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        ApplicationModel.getInstance().addQueryChatFrame(nick,
                            userInfo.getProperty("User", ""),
                            userInfo.getProperty("Hosts", ""), "");
                    }
                });
            } else {
                // messageFormatWithKey inserts the nick into the noSuchNick text as its first
                // argument.
                JOptionPane.showMessageDialog(null, ConfigManager
                    .getInstance().messageFormatWithKey(
                        "plexirc.gui.noSuchNick", new Object[] { nick }),
                    ConfigManager.getInstance().getString(
                        "plexirc.gui.errorMessage"), JOptionPane.ERROR_MESSAGE);
            }
        } catch (Throwable e) {
            DispatcherSupport.getInstance().fireErrorEvent("Query failed", e);
        }
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
        refresh();
    }
}
