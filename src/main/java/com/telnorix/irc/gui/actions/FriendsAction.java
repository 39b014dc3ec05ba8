package com.telnorix.irc.gui.actions;

import com.telnorix.gui.GenericAction;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

/**
 * This class invokes friends panel.
 */
public class FriendsAction extends GenericAction {
    /**
     * Instantiates action class FriendsAction.
     *
     * 
     */
    public FriendsAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.friends"));
        setCommand("friends"); //$NON-NLS-1$
        setToolTipText(ConfigManager.getInstance().getString("plexirc.gui.friendsDesc"));
        // Never disabled here, so the friends panel opens whether or not a connection exists.
        setMnemonic(ConfigManager.getInstance().getChar("plexirc.gui.friendsMnemonic")); //$NON-NLS-1$
    }

    /**
     * This is invoked when the action occurs.
     * 
     *
     * 
     */
    public void actionPerformed(ActionEvent event) {
        // Unlike the other actions, any exception here is not caught and passes to the caller.
        ApplicationModel.getInstance().showFriends();
    }
}
