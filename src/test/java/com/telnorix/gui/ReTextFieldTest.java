/*
 * Drives a ReTextField on the event thread and records what its TextListener hears. A user edit
 * that crosses to or from empty reports that change first and then the new text, while setText
 * reports nothing. A listener may itself call setText from inside a report. Only one listener is
 * allowed: a second add throws TooManyListenersException.
 */
package com.telnorix.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ReTextFieldTest {
	/**
	 * The listener fills this in report order, and it is cleared before each block of checks.
	 */
	private final List<String> events = new ArrayList<>();

	private ReTextField field;

	/** Records reports; a typed "bad" is replaced the way the font size field does it. */
	private final ReTextField.TextListener listener = new ReTextField.TextListener() {
		public void setText(String text) {
			events.add("text:" + text);
			if (text.equals("bad")) {
				field.setText("10");
			}
		}

		public void becameNonEmpty() {
			events.add("nonEmpty");
		}

		public void becameEmpty() {
			events.add("empty");
		}
	};

	/** Runs the step on the event thread, then lets the reports it queued run too. */
	private void edit(Runnable step) throws Exception {
		SwingUtilities.invokeAndWait(step);
		// The event queue runs tasks in order, so this empty task finishes only after everything
		// the step posted. That is what makes it work as a barrier.
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/**
	 * Selecting all and replacing the selection edits the document the way typing does, so it
	 * counts as a user edit, unlike setText.
	 */
	private void typeOver(String text) {
		field.selectAll();
		field.replaceSelection(text);
	}

	/** The wizards' Next buttons follow these reports. */
	@Test
	void userEditsAreReportedButSetTextIsNot() throws Exception {
		edit(() -> {
			field = new ReTextField(new JPanel(), "", 10);
			try {
				field.addTextListener(listener, false);
			} catch (TooManyListenersException e) {
				throw new IllegalStateException(e);
			}
		});
		edit(() -> typeOver("ab"));
		edit(() -> typeOver(""));
		// For example, going from empty to "ab" gives nonEmpty and then text:ab, and going from
		// "ab" back to empty gives empty and then text: with nothing after it.
		assertEquals(List.of("nonEmpty", "text:ab", "empty", "text:"), events);

		events.clear();
		edit(() -> field.setText("x"));
		assertEquals(List.of(), events);
		// The text set in code is what the next edit is compared with.
		edit(() -> typeOver(""));
		assertEquals(List.of("empty", "text:"), events);

		events.clear();
		edit(() -> typeOver("bad"));
		assertEquals(List.of("nonEmpty", "text:bad"), events);
		// The listener's setText inside the report left "10" in the field, and it caused no
		// further reports.
		assertEquals("10", field.getText());

		assertThrows(TooManyListenersException.class,
				() -> field.addTextListener(listener));
	}
}
