/*
 * Prompts for an email address, checks it, and asks the IRC connection to summon that user. The
 * constructor fills the label, tooltip and mnemonic from config strings and starts disabled;
 * refresh re-enables the action once both the connection and user checks pass. actionPerformed
 * shows the input dialog, rejects empty or invalid input with an error box, and sends nothing in
 * those cases.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.util.SmtpUtil;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class SummonCommandAction extends SelectionAwareAction {
    public SummonCommandAction() {
        super();
        setName(ConfigManager.getInstance().getString(
                "plexirc.gui.summon"));
        setCommand("summon");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.summonDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.summonMnemonic"));
        // Starts disabled so the entry cannot fire before the first refresh has checked the
        // connection.
        setEnabled(false);
    }
    
    public void refresh() {
        // Both checks must hold; if either is false the action is greyed out.
        setEnabled(isConnected() && hasUsers());
    }
    
    public void actionPerformed(ActionEvent e) {
        try {
            // The same config string serves as both message and title. The cast is needed because
            // showInputDialog returns Object, and it returns null when the user cancels.
            String email = (String) JOptionPane.showInputDialog(
                    ApplicationModel.getInstance().getRootFrame(),
                    ConfigManager.getInstance().getString(
                            "plexirc.gui.enterUser"),
                    ConfigManager.getInstance().getString(
                            "plexirc.gui.enterUser"),
                    JOptionPane.QUESTION_MESSAGE, null, null, "");
            // Cancel (null) and an empty OK both end here with the same error, and no request is
            // made.
            if (email == null || email.length() == 0) {
                JOptionPane.showMessageDialog(null,
                        ConfigManager.getInstance().getString(
                                "plexirc.gui.noUser"),
                        ConfigManager.getInstance().getString(
                                "plexirc.gui.errorMessage"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Non-empty text still has to pass the email check before anything is sent.
            if (!SmtpUtil.validateEmail(email)) {
                JOptionPane.showMessageDialog(null,
                        ConfigManager.getInstance().getString(
                                "plexirc.gui.badUser"),
                        ConfigManager.getInstance().getString(
                                "plexirc.gui.errorMessage"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Ask the server to summon the given user
            ApplicationModel.getInstance().getIrc().summon(email);
        } catch (Throwable t) {
            // Catching Throwable stops a failure in the dialog or the send from escaping into the
            // event handler. It is reported with this class name instead.
            DispatcherSupport.getInstance().fireErrorEvent(
                    getClass().getName() +".actionPerformed failed", t);            
        }
    }
}
