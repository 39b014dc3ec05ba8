/*
 * Copies the text passed to setText into the home page's state field, trimmed at both ends; the
 * empty and non-empty callbacks do nothing.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextField;

class HomePageStateListener implements ReTextField.TextListener {
	private final AddressEntryWizard.HomePage page;

	HomePageStateListener(AddressEntryWizard.HomePage page) {
		this.page = page;
	}

	public void setText(final String text) {
		page.state = text.trim();
	}

	public void becameNonEmpty() {
	}

	public void becameEmpty() {
	}
}
