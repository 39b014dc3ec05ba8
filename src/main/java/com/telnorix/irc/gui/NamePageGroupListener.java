/*
 * Copies the text passed to setText into the name page's group field, trimmed at both ends; the
 * empty and non-empty callbacks do nothing.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextField;

class NamePageGroupListener implements ReTextField.TextListener {
	private final AddressEntryWizard.NamePage page;

	NamePageGroupListener(AddressEntryWizard.NamePage page) {
		this.page = page;
	}

	public void setText(final String text) {
		page.group = text.trim();
	}

	public void becameNonEmpty() {
	}

	public void becameEmpty() {
	}
}
