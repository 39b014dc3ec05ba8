/*
 * Opens the default user's profile for editing, or the user wizard when there is no default user.
 * The choice is made from the user manager's current default on every click, so the same entry can
 * lead to either dialog.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.gui.GenericAction;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.User;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.UserPropertyPanel;
import com.telnorix.irc.gui.UserWizard;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class UserProfileAction extends GenericAction {

    public UserProfileAction() {
        super();
        setName(ConfigManager.getInstance().getString("plexirc.gui.userProfile"));
        setCommand("userProfile");
        setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Properties24.gif")));
        setToolTipText(ConfigManager.getInstance().getString("plexirc.gui.userProfileDesc")) ;
        setMnemonic(ConfigManager.getInstance().getChar("plexirc.gui.userProfileMnemonic"));
    }
    
    public void actionPerformed(ActionEvent e) {
        try {
            User user = ApplicationModel.getInstance().getUserManager()
            .getDefaultUser();
            // A null default user sends the click to the wizard instead of the property panel.
            if (user == null) {
                new UserWizard().showDialog();
            } else {
                new UserPropertyPanel(user).showDialog();
            }
        } catch (Throwable t) {
            // Failures from either dialog are reported the same way, with this class name.
            DispatcherSupport.getInstance().fireErrorEvent(
                    getClass().getName() +".actionPerformed failed", t);                                
        }
    }
}
