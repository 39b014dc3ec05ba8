/*
 * Turns the login page's text field events into the wizard's Next button state, so Next is on only
 * while the field holds non-blank text. Each callback reaches the shared wizard through page.owner
 * and only changes the button when its state differs.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextField;

class LoginPageTextListener implements ReTextField.TextListener {
	private final UserWizard.LoginPage page;

	LoginPageTextListener(UserWizard.LoginPage page) {
		this.page = page;
	}

	public void setText(String text) {
		String inputChars = text.trim();
		// Input made only of spaces counts as empty: "  " trims to length 0 and turns Next off.
		if (inputChars != null && inputChars.length() > 0) {
			if (!page.owner.wizard.isNextEnabled())
				page.owner.wizard.setNextEnabled(true);
		} else {
			if (page.owner.wizard.isNextEnabled())
				page.owner.wizard.setNextEnabled(false);
		}
	}

	public void becameNonEmpty() {
		// Enable next button
		if (!page.owner.wizard.isNextEnabled()) {
			page.owner.wizard.setNextEnabled(true);
		}
	}

	public void becameEmpty() {
		// Disable next button
		if (page.owner.wizard.isNextEnabled()) {
			page.owner.wizard.setNextEnabled(false);
		}
	}
}
