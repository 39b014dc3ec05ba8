package com.telnorix.irc.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the wizard window runs the wizard's close-and-cancel path.
 */
class WizardDialogWindowListener extends WindowAdapter {

    WizardDialogWindowListener(ServerWizard.WizardDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e) {
        dialog.serverWizard.closeAndCancel();
    }

    private final ServerWizard.WizardDialog dialog;
}
