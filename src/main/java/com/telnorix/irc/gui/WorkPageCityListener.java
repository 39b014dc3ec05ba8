/*
 * Copies the text passed to setText into the work page's city field, trimmed at both ends; the
 * emptiness callbacks do nothing.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextField;

class WorkPageCityListener implements ReTextField.TextListener {
	private final AddressEntryWizard.WorkPage page;

	WorkPageCityListener(AddressEntryWizard.WorkPage page) {
		this.page = page;
	}

	public void setText(final String text) {
		page.city = text.trim();
	}

	public void becameNonEmpty() {
	}

	public void becameEmpty() {
	}
}
