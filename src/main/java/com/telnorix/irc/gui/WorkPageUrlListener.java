/*
 * Copies the text passed to setText into the work page's url field, trimmed at both ends; the
 * emptiness callbacks do nothing.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextField;

class WorkPageUrlListener implements ReTextField.TextListener {
	private final AddressEntryWizard.WorkPage page;

	WorkPageUrlListener(AddressEntryWizard.WorkPage page) {
		this.page = page;
	}

	public void setText(final String text) {
		page.url = text.trim();
	}

	public void becameNonEmpty() {
	}

	public void becameEmpty() {
	}
}
