/*
 * Copies the text passed to setText into the home page's fax field, trimmed at both ends; the
 * emptiness callbacks do nothing.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextField;

class HomePageFaxListener implements ReTextField.TextListener {
	private final AddressEntryWizard.HomePage page;

	HomePageFaxListener(AddressEntryWizard.HomePage page) {
		this.page = page;
	}

	public void setText(final String text) {
		page.fax = text.trim();
	}

	public void becameNonEmpty() {
	}

	public void becameEmpty() {
	}
}
