/*
 * Asks for a nick and opens a FingerPanel for it. The ctcp flag chosen at construction is passed
 * through, so one class serves both plain and CTCP finger. refresh enables the action while
 * connected with users present, and copies any selected user into nick. actionPerformed rejects an
 * empty answer before the panel opens.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.FingerPanel;
import com.telnorix.irc.gui.NickInputPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * This class implements FINGER and CTCP FINGER
 */
public class FingerAction extends SelectionAwareAction {
    /**
     * Last selected or accepted nick, kept across invocations; null at first.
     */
    private String nick;
    /**
     * Fixed at construction and handed unchanged to FingerPanel.
     */
    private boolean ctcp;

    /**
     * Instantiates action class FingerAction.
     *
     * 
     */
    public FingerAction(boolean ctcp) {
        this.ctcp = ctcp;
        setName(ConfigManager.getInstance().getString("plexirc.gui.finger"));
        setCommand("finger");
        setIcon(new ImageIcon(getClass().getResource("/resources/images/FingerRight.gif")));
        setToolTipText(ConfigManager.getInstance().getString("plexirc.gui.fingerDesc"));
        setMnemonic(ConfigManager.getInstance().getChar("plexirc.gui.fingerMnemonic"));
        // Disabled until a refresh finds a connection and users.
        setEnabled(false);
    }

    /**
     * Refreshes the status of this action.
     * 
     *
     * 
     */
    public void refresh() {
        setEnabled(isConnected() && hasUsers());

        // A null selection leaves the stored nick as it was.
        if (getSelectedUser() != null) {
            nick = getSelectedUser();
        }
    }

    /**
     * Invoked when an action occurs.
     * 
     *
     * 
     */
    public void actionPerformed(ActionEvent event) {
        try {
            if (nick == null) {
                // Gives the dialog an empty start value when no nick is known.
                nick = "";
            }

            NickInputPanel panel = new NickInputPanel(nick);
            panel.showDialog();

            if (!panel.isOk()) {
                // Cancel stops here without changing nick.
                return;
            }

            nick = panel.getNick();

            // Null or empty answers show the noNick error; the empty value is still kept as nick.
            if ((nick == null) || (nick.length() == 0)) {
                JOptionPane.showMessageDialog(null, ConfigManager.getInstance().getString("plexirc.gui.noNick"), ConfigManager.getInstance()
                        .getString("plexirc.gui.errorMessage"), JOptionPane.ERROR_MESSAGE);

                return;
            }

            // The panel decides what to query from the nick and the ctcp flag.
            new FingerPanel(nick, ctcp).showDialog();
        } catch (Throwable e) {
            // Errors from the dialogs or the panel are reported through the dispatcher, tagged
            // with the class name.
            DispatcherSupport.getInstance().fireErrorEvent(getClass().getName() + ".actionPerformed failed", e);
        }
    }
}
