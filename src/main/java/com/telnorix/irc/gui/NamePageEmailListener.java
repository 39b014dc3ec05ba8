/*
 * Copies text-area text passed to setText into the name page's email field, trimmed at both ends;
 * the emptiness callbacks do nothing.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextArea;

class NamePageEmailListener implements ReTextArea.TextListener {
	private final AddressEntryWizard.NamePage page;

	NamePageEmailListener(AddressEntryWizard.NamePage page) {
		this.page = page;
	}

	public void setText(final String text) {
		page.email = text.trim();
	}

	public void becameNonEmpty() {
	}

	public void becameEmpty() {
	}
}
