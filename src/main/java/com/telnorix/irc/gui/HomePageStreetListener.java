/*
 * Copies text-area text passed to setText into the home page's street field, trimmed at both ends;
 * the empty and non-empty callbacks do nothing.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextArea;

class HomePageStreetListener implements ReTextArea.TextListener {
	private final AddressEntryWizard.HomePage page;

	HomePageStreetListener(AddressEntryWizard.HomePage page) {
		this.page = page;
	}

	public void setText(final String text) {
		page.street = text.trim();
	}

	public void becameNonEmpty() {
	}

	public void becameEmpty() {
	}
}
