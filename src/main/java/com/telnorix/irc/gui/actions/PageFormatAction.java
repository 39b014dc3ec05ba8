/*
 * Lets the user edit the application's print page format. The current format from ApplicationModel
 * seeds the platform page dialog, and the dialog's result is stored back. Each run is bracketed by
 * a DebugTimer push and pop, and failures become error events.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.gui.GenericAction;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.util.DebugTimer;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;

/**
 * This class opens page format dialog in GUI mode.
 */
public class PageFormatAction extends GenericAction {

    /**
     * Constructs command.
     * 
     */
    public PageFormatAction() {
        // There is no refresh here, so connection and selection state do not affect this action.
        setName(ConfigManager.getInstance().getString(
                "plexirc.gui.pageFormat"));
        setCommand("pageFormat");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.pageFormatDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.pageFormatMnemonic"));
    }

    /**
     * This method performs page format commands.
     */
    public void actionPerformed(final ActionEvent ev) {
        try {
            DebugTimer.getInstance().push(
                    this.getClass().getName() + ".actionPerformed");
            // pageDialog returns the original format object when the user cancels, so a cancel
            // stores the unchanged format back.
            ApplicationModel.getInstance().setPageFormat(
                    PrinterJob.getPrinterJob().pageDialog(
                            ApplicationModel.getInstance().getPageFormat()));
        } catch (Throwable t) {
            final DispatcherSupport support = DispatcherSupport.getInstance();
            support.fireErrorEvent(this.getClass().getName()
                    + ".actionPerformed failed", t);
        } finally {
            // pop runs in finally so each push is matched, even when the dialog or the store
            // throws.
            DebugTimer.getInstance().pop();
        }

    }
}
