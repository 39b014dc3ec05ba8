package com.telnorix.irc.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listen to window closing event.
 */
@SuppressWarnings({"unused"})
class WizardDialogWindowListener extends WindowAdapter {
	private final ChannelWizard.WizardDialog dialog;

	WizardDialogWindowListener(ChannelWizard.WizardDialog d) {
		this.dialog = d;
	}

	// Closing the window through its frame cancels the whole wizard, the same as a cancel action.
	public void windowClosing(final WindowEvent ev) {
		this.dialog.wizard.closeAndCancel();
	}
}
