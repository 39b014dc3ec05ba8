/*
 * Action that asks the ApplicationModel singleton to show its console. Its label, tooltip and
 * mnemonic come from ConfigManager.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.gui.GenericAction;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ConsoleAction extends GenericAction {

    public ConsoleAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.console"));
        setCommand("console");
        setIcon(new ImageIcon(getClass().getResource(
                "/resources/images/Frame.gif")));
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.consoleDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.consoleMnemonic"));
    }

    public void actionPerformed(ActionEvent event) {
        // There is no try block here, so an exception from showConsole reaches whatever invoked
        // the action rather than DispatcherSupport.
        ApplicationModel.getInstance().showConsole();
    }

}
