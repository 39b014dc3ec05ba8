/*
 * Copies the text passed to setText into the work page's fax field, trimmed at both ends; the
 * emptiness callbacks do nothing.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextField;

class WorkPageFaxListener implements ReTextField.TextListener {
	private final AddressEntryWizard.WorkPage page;

	WorkPageFaxListener(AddressEntryWizard.WorkPage page) {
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
