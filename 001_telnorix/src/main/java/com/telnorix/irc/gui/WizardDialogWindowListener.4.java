package com.telnorix.irc.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Treats closing the wizard window from its frame as a cancel, through the owner's closeAndCancel.
 */
class WizardDialogWindowListener extends WindowAdapter {
	private final UserWizard.WizardDialog dialog;

	WizardDialogWindowListener(UserWizard.WizardDialog dialog) {
		this.dialog = dialog;
	}

	public void windowClosing(WindowEvent e) {
		this.dialog.owner.closeAndCancel();
	}
};
