/*
 * Sends an IRC private message to a nick. refresh copies the selected user into nick and enables
 * the action only when connected with users. actionPerformed opens a MessageInputPanel prefilled
 * with that nick and an empty message, then sends the entered nick and text through the IRC
 * connection's privmsg. Cancelling the dialog shows an error and sends nothing.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.MessageInputPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * This class implements command for PRIVMSG
 * 
 * 	isConnected()
 *  irccommand 	PRIVMSG <msgtarget> :<text to be sent>
 *  
 */
public class PrivMessageCommandAction extends SelectionAwareAction {
    /**
     * Last selected user, kept when the selection later becomes null; it is null until refresh
     * sees a user.
     */
    private String nick;

    /**
     * Constructor
     */
    public PrivMessageCommandAction() {
        super();
        setName(ConfigManager.getInstance().getString("plexirc.gui.privmsg"));
        setCommand("privmsg");
        setToolTipText(ConfigManager.getInstance().getString(
            "plexirc.gui.privmsgDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
            "plexirc.gui.privmsgMnemonic"));
        setAccelerator(ConfigManager.getInstance().getChar(
            "plexirc.gui.privmsgMnemonic"));
        setIcon(new ImageIcon(getClass().getResource(
            "/resources/images/privchat.gif")));
        setEnabled(false);
    }

    public void refresh() {
        setEnabled(isConnected() && hasUsers());
        // A null selection leaves the earlier nick in place, so the dialog still has a default.
        if (getSelectedUser() != null) {
            nick = getSelectedUser();
        }
    }

    public void actionPerformed(ActionEvent evt) {
        try {
            MessageInputPanel messageInput = new MessageInputPanel(nick, "");
            messageInput.showDialog();
            // A dialog closed without OK is treated as missing input and reported with the noInfo
            // message.
            if (messageInput.isOk() == false) {
                JOptionPane.showMessageDialog(null, ConfigManager.getInstance()
                    .getString("plexirc.gui.noInfo"), ConfigManager
                    .getInstance().getString("plexirc.gui.errorMessage"),
                    JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The nick edited in the dialog replaces the stored one, so it becomes the default
            // next time.
            nick = messageInput.getNick();
            String message = messageInput.getMessage();
            ApplicationModel.getInstance().getIrc().privmsg(nick, message);
        } catch (Throwable e) {
            DispatcherSupport.getInstance().fireErrorEvent(
                getClass().getName() + ".actionPerformed failed", e);
        }

    }


}
