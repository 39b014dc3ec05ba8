/*
 * Copies the text passed to setText into the name page's name field, trimmed at both ends; the
 * emptiness callbacks do nothing.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextField;

class NamePageNameListener implements ReTextField.TextListener {
	private final AddressEntryWizard.NamePage page;

	NamePageNameListener(AddressEntryWizard.NamePage page) {
		this.page = page;
	}

	public void setText(final String text) {
		page.name = text.trim();
	}

	public void becameNonEmpty() {
	}

	public void becameEmpty() {
	}
}
