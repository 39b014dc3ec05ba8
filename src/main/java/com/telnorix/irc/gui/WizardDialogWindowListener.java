/*
 * When the wizard dialog window gets a closing request, calls its owner's closeAndCancel; other
 * window events keep WindowAdapter's empty defaults.
 */
package com.telnorix.irc.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WizardDialogWindowListener extends WindowAdapter {
	private final AddressEntryWizard.WizardDialog dialog;

	WizardDialogWindowListener(final AddressEntryWizard.WizardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(final WindowEvent event) {
		dialog.owner.closeAndCancel();
	}
}
