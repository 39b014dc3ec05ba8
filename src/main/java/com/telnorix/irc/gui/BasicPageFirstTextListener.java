/*
 * Passes each of the three text events from a field on the wizard's basic page to that page's
 * updateNext, so it reruns whenever the text is set, emptied or filled.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextField;

@SuppressWarnings({"unused"})
class BasicPageFirstTextListener implements ReTextField.TextListener {
	private final ChannelWizard.BasicPage page;

	BasicPageFirstTextListener(ChannelWizard.BasicPage p) {
		this.page = p;
	}

	public void setText(String s) {
		this.page.updateNext();
	}

	public void becameNonEmpty() {
		this.page.updateNext();
	}

	public void becameEmpty() {
		this.page.updateNext();
	}
}
