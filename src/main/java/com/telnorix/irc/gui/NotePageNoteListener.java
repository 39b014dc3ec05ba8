/*
 * Copies text-area text passed to setText into the note page's note field, trimmed at both ends;
 * the emptiness callbacks do nothing.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextArea;

class NotePageNoteListener implements ReTextArea.TextListener {
	private final AddressEntryWizard.NotePage page;

	NotePageNoteListener(AddressEntryWizard.NotePage page) {
		this.page = page;
	}

	public void setText(final String text) {
		page.note = text.trim();
	}

	public void becameNonEmpty() {
	}

	public void becameEmpty() {
	}
}
