/*
 * Copies the text passed to setText into the work page's pager field, trimmed at both ends; the
 * empty and non-empty callbacks do nothing.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextField;

class WorkPagePagerListener implements ReTextField.TextListener {
	private final AddressEntryWizard.WorkPage page;

	WorkPagePagerListener(AddressEntryWizard.WorkPage page) {
		this.page = page;
	}

	public void setText(final String text) {
		page.pager = text.trim();
	}

	public void becameNonEmpty() {
	}

	public void becameEmpty() {
	}
}
