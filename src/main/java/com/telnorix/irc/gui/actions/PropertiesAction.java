/*
 * Opens the property editor; the name, tooltip and mnemonic all read the same key,
 * 'plexirc.gui.properties'.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.gui.GenericAction;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.PropertyEditer;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class PropertiesAction extends GenericAction {

    public PropertiesAction() {
        super();

        setName(ConfigManager.getInstance().getString(
            "plexirc.gui.properties"));
        setCommand("properties");
        setIcon(new ImageIcon(getClass().getResource(
            "/toolbarButtonGraphics/table/ColumnInsertAfter24.gif")));
        setToolTipText(ConfigManager.getInstance().getString(
            "plexirc.gui.properties"));
        // The mnemonic character is taken from that same key rather than a separate mnemonic
        // entry.
        setMnemonic(ConfigManager.getInstance().getChar(
            "plexirc.gui.properties"));
    }

    public void actionPerformed(ActionEvent evt) {
        try {
            // Constructing PropertyEditer is the whole action; the instance is not kept, and any
            // Throwable from it becomes an error event.
            new PropertyEditer();
        } catch (Throwable e) {
            DispatcherSupport.getInstance().fireErrorEvent(
                getClass().getName() + ".actionPerformed failed", e);
        }
    }
}
