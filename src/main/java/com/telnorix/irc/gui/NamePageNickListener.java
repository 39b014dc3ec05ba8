/*
 * Keeps the wizard's Next button enabled only while the nickname field holds non-blank input, and
 * stores the trimmed nickname on the page.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextField;

class NamePageNickListener implements ReTextField.TextListener {
	private final AddressEntryWizard.NamePage page;

	NamePageNickListener(AddressEntryWizard.NamePage page) {
		this.page = page;
	}

	public void setText(final String text) {
		// Blankness is judged from the field's raw input, not the passed text; when blank,
		// page.nick keeps its old value and focus returns to the field.
		final String nc = page.nickF.getRawInput().trim();
		if (nc.length() == 0) {
			if (page.owner.wizard.isNextEnabled()) {
				page.owner.wizard.setNextEnabled(false);
			}
			page.nickF.requestFocus();
		} else {
			page.nick = text.trim();
			if (!page.owner.wizard.isNextEnabled()) {
				page.owner.wizard.setNextEnabled(true);
			}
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
}
