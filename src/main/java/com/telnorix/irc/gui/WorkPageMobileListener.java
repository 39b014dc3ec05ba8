/*
 * Copies the text passed to setText into the work page's mobile field, trimmed at both ends; the
 * empty and non-empty callbacks do nothing.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextField;

class WorkPageMobileListener implements ReTextField.TextListener {
	private final AddressEntryWizard.WorkPage page;

	WorkPageMobileListener(AddressEntryWizard.WorkPage page) {
		this.page = page;
	}

	public void setText(final String text) {
		page.mobile = text.trim();
	}

	public void becameNonEmpty() {
	}

	public void becameEmpty() {
	}
}
