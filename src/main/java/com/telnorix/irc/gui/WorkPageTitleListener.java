/*
 * Copies the text passed to setText into the work page's title field, trimmed at both ends; the
 * empty and non-empty callbacks do nothing.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextField;

class WorkPageTitleListener implements ReTextField.TextListener {
	private final AddressEntryWizard.WorkPage page;

	WorkPageTitleListener(AddressEntryWizard.WorkPage page) {
		this.page = page;
	}

	public void setText(final String text) {
		page.title = text.trim();
	}

	public void becameNonEmpty() {
	}

	public void becameEmpty() {
	}
}
