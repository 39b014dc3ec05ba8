/*
 * Copies the text passed to setText into the home page's zip field, trimmed at both ends; the
 * emptiness callbacks do nothing.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextField;

class HomePageZipListener implements ReTextField.TextListener {
	private final AddressEntryWizard.HomePage page;

	HomePageZipListener(AddressEntryWizard.HomePage page) {
		this.page = page;
	}

	public void setText(final String text) {
		page.zip = text.trim();
	}

	public void becameNonEmpty() {
	}

	public void becameEmpty() {
	}
}
