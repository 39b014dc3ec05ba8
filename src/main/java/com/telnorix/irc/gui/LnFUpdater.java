/*
 * Switches the Swing look and feel to a named class and refreshes the root frame, enabling the
 * items of a themes menu only while the Metal class is selected.
 */
package com.telnorix.irc.gui;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class LnFUpdater {
    protected JMenu themesMenu;

    protected String lnf;

    LnFUpdater(JMenu themesMenu) {
        this.themesMenu = themesMenu;
        lnf = "javax.swing.plaf.metal.MetalLookAndFeel";
    }

    /**
     * Returns at once for null or for the name already in use. Each menu item is enabled only when
     * the new name is the Metal class, and a failure to apply the look and feel is fired as an
     * error event.
     */
    void update(String newLnf) {
        if (newLnf == null || lnf == newLnf)
            return;
        lnf = newLnf;
        for (int i = 0; i < themesMenu.getItemCount(); i++) {
            if (themesMenu.getItem(i) instanceof JMenuItem) {
                themesMenu.getItem(i).setEnabled(
                        lnf == "javax.swing.plaf.metal.MetalLookAndFeel");
            }
            try {
                UIManager.setLookAndFeel(lnf);
                SwingUtilities.updateComponentTreeUI(ApplicationModel
                        .getInstance().getRootFrame());
            } catch (Throwable t) {
                DispatcherSupport.getInstance().fireErrorEvent(
                        this.getClass().getName() + ".update failed", t);
            }
        }
    }
}
