/*
 * Opens a NoticePanel for sending an IRC NOTICE, prefilled with the last selected user and an
 * empty text; refresh records that user and enables the action only while connected with users.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.NoticePanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

/**
 * This class implements command for NOTICE
 * 
 * 	isConnected()
 *  irccommand NOTICE <msgtarget> :<text>
 *  
 */
public class SendNoticeCommandAction extends SelectionAwareAction {
    /**
     * Last non-null selected user; stays null until one is seen.
     */
    private String nick;

    /**
     * Constructor
     */
    public SendNoticeCommandAction() {
        super();

        setName(ConfigManager.getInstance().getString(
            "plexirc.gui.sendNotice"));
        setCommand("sendNotice");
        setToolTipText(ConfigManager.getInstance().getString(
            "plexirc.gui.sendNoticeDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
            "plexirc.gui.sendNoticeMnemonic"));

        setEnabled(false);
    }

    public void refresh() {
        // The nick is updated before enabling, and a null selection keeps the earlier target.
        if (getSelectedUser() != null) {
            nick = getSelectedUser();
        }
        setEnabled(isConnected() && hasUsers());
    }

    public void actionPerformed(ActionEvent evt) {
        try {
            // NoticePanel gets an empty string instead of null when no user has been selected yet.
            if (nick == null)
                nick = "";
            NoticePanel panel = new NoticePanel(nick, ""); 
            panel.showDialog();
        } catch (Throwable e) {
            DispatcherSupport.getInstance().fireErrorEvent(
                getClass().getName() + ".actionPerformed failed", e);
        }

    }

}
