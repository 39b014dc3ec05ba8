/*
 * Menu or toolbar action that shows the about dialog. Its label, tooltip and mnemonic are read
 * from ConfigManager keys, and the tooltip is a message pattern filled with a fixed program name
 * and version string.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.gui.GenericAction;
import com.telnorix.irc.gui.AboutDialog;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class AboutAction extends GenericAction {

    public AboutAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.about"));
        setCommand("about");
        setIcon(new ImageIcon(getClass().getResource(
                "/toolbarButtonGraphics/general/About24.gif")));
        // The object array supplies the arguments for the aboutDesc message pattern, in array
        // order.
        setToolTipText(ConfigManager.getInstance().messageFormatWithKey(
                "plexirc.gui.aboutDesc",
                new Object[] { "PlexIrc", "1.1.2" }));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.aboutMnemonic"));
    }

    public void actionPerformed(ActionEvent event) {
        // Only the construction happens here; the new AboutDialog instance is not kept or used
        // further.
        new AboutDialog();
    }

}
