/*
 * Copies the text passed to setText into the work page's organization field, trimmed at both ends;
 * the empty and non-empty callbacks do nothing at all.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextField;

class WorkPageOrganizationListener implements ReTextField.TextListener {
	private final AddressEntryWizard.WorkPage page;

	WorkPageOrganizationListener(AddressEntryWizard.WorkPage page) {
		this.page = page;
	}

	public void setText(final String text) {
		page.organization = text.trim();
	}

	public void becameNonEmpty() {
	}

	public void becameEmpty() {
	}
}
