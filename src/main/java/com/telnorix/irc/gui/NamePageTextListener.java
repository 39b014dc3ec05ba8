/*
 * Turns the name page's text field events into the wizard's Next button state, so Next is on only
 * while the field holds non-blank text. Each callback changes the shared wizard's button only when
 * its state differs.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextField;

class NamePageTextListener implements ReTextField.TextListener {
	private final UserWizard.NamePage page;

	NamePageTextListener(UserWizard.NamePage page) {
		this.page = page;
	}

	public void setText(String text) {
		String inputChars = text.trim();
		// Text is trimmed first, so " a " enables Next while "   " disables it.
		if (inputChars != null && inputChars.length() > 0) {
			if (!page.owner.wizard.isNextEnabled())
				page.owner.wizard.setNextEnabled(true);
		} else {
			if (page.owner.wizard.isNextEnabled())
				page.owner.wizard.setNextEnabled(false);
		}
	}

	public void becameNonEmpty() {
		if (!page.owner.wizard.isNextEnabled()) {
			page.owner.wizard.setNextEnabled(true);
		}
	}

	public void becameEmpty() {
		if (page.owner.wizard.isNextEnabled()) {
			page.owner.wizard.setNextEnabled(false);
		}
	}
};
