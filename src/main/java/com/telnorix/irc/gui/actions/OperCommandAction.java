/*
 * Asks for an operator name and password and sends them with the oper command. The action is
 * enabled only while connected with users present. Cancelling the dialog does nothing, and
 * failures become error events.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.OperInputPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

public class OperCommandAction extends SelectionAwareAction {

    /**
     * Constructs command.
     * 
     */
    public OperCommandAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.oper"));
        setCommand("oper");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.operDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.operMnemonic"));
        setEnabled(false);
    }

    /**
     * This method updates enabled state of the action.
     * 
     */
    public void refresh() {
        setEnabled(isConnected() && hasUsers());
    }

    /**
     * This method performs commands.
     */
    public void actionPerformed(final ActionEvent ev) {
        try {
            // The credentials exist only as locals for this one call and are never stored on the
            // action.
            String user = null;
            String pass = null;

            final OperInputPanel panel = new OperInputPanel();
            panel.showDialog();
            // A cancel here returns without any error box, unlike the other input dialogs in these
            // actions.
            if (!panel.isOk()) {
                return;
            }

            user = panel.getUser();
            pass = panel.getPassword();
            // The values are passed exactly as the dialog returns them.
            ApplicationModel.getInstance().getIrc().oper(user, pass);
        } catch (Throwable t) {
            final DispatcherSupport support = DispatcherSupport.getInstance();
            support.fireErrorEvent(this.getClass().getName()
                    + ".actionPerformed failed", t);
        }
    }
}
