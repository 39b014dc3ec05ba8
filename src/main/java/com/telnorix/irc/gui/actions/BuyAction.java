/*
 * Action that opens a fixed purchase web page in the system browser through
 * ApplicationModel.showDocument. Its label, tooltip and mnemonic come from ConfigManager, and it
 * carries a shopping cart icon. If launching fails, the error is sent to DispatcherSupport with a
 * fixed message rather than the class-name message the other actions use.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.gui.GenericAction;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class BuyAction extends GenericAction {

    public BuyAction() {
        setName(ConfigManager.getInstance().getString("plexirc.gui.buy"));
        setCommand("buy");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.buyDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.buyMnemonic"));
        setIcon(new ImageIcon(getClass().getResource(
                "/resources/images/shoppingcart.gif")));
    }

    public void actionPerformed(ActionEvent event) {
        try {
            // The page address is written into the code, so changing the target page means editing
            // this string.
            ApplicationModel
                    .showDocument("https://www.regnow.com/softsell/nph-softsell.cgi?item=ITEM_ID&affiliate=AFFILIATE_ID");
        } catch (final Throwable e) {
            DispatcherSupport.getInstance().fireErrorEvent(
                    "Failed to launch browser", e);

        }
    }
}
