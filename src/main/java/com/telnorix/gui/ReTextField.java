/*
 * Edits flow from the document to the nested Notifier. It marks a report pending and queues itself
 * with invokeLater; when it runs, it compares the empty state with the one it last recorded and
 * then calls the listener. setText raises quiet so that the document events of its own change are
 * dropped, then resyncs, so later edits are judged against the text it set. A report already
 * pending when setText runs still fires, and compares against that text.
 */
package com.telnorix.gui;

import java.awt.Container;
import java.util.TooManyListenersException;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Text field that reports the user's edits to one TextListener: the text
 * after each edit, and the moments the text becomes empty or non-empty. Text
 * set through setText() is not reported; it only becomes the state later
 * edits are compared with. Reports come on the event thread after the edit,
 * so a listener may set the field's text itself.
 * 
 */
public class ReTextField extends JTextField {
	/** hears the user's edits of a field */
	public static interface TextListener {
		/** the text after an edit */
		void setText(String text);

		/** the text was empty before the edit and is not now */
		void becameNonEmpty();

		/** the text was not empty before the edit and is now */
		void becameEmpty();
	}

	private Notifier notifier;

	/**
	 * creates an empty field; owner is the panel the field is made for, which
	 * need not be the container it is added to
	 */
	public ReTextField(Container owner, int columns) {
		this(owner, null, columns);
	}

	/** creates a field holding text */
	public ReTextField(Container owner, String text, int columns) {
		super(text, columns);
		// Created after super sets any initial text, so that text becomes the starting state and
		// is not reported.
		notifier = new Notifier(this);
	}

	/** same as addTextListener(listener, false) */
	public void addTextListener(TextListener listener)
			throws TooManyListenersException {
		addTextListener(listener, false);
	}

	/**
	 * Sets the field's only listener. With notifyNow the listener hears the
	 * current text at once, as if the user had just typed it.
	 * 
	 * @throws TooManyListenersException
	 *             if the field has a listener already
	 */
	public void addTextListener(TextListener listener, boolean notifyNow)
			throws TooManyListenersException {
		notifier.setListener(listener, notifyNow);
	}

	public void setText(String text) {
		// The superclass constructor sets the first text before the notifier
		// exists.
		if (notifier == null) {
			super.setText(text);
			return;
		}
		notifier.quiet = true;
		try {
			super.setText(text);
		} finally {
			notifier.quiet = false;
			notifier.resync();
		}
	}

	/** a plain field takes any input */
	public boolean isLegal() {
		return true;
	}

	/** the text as the user typed it */
	public String getRawInput() {
		return getText();
	}

	/**
	 * Watches the document of a text component for edits and reports them to
	 * a listener later on the event thread; edits made before the report
	 * runs go into the same report. ReTextArea uses it too.
	 */
	static class Notifier implements DocumentListener, Runnable {
		JTextComponent text;

		TextListener listener;

		/** true while the component's own setText runs */
		boolean quiet;

		/**
		 * True from the first edit until run starts. Further edits in that window queue no second
		 * run, so typing "ab" quickly gives one setText("ab").
		 */
		boolean pending;

		/**
		 * Whether the document was empty at the last resync; it is the baseline for the next
		 * becameEmpty or becameNonEmpty.
		 */
		boolean empty;

		Notifier(JTextComponent text) {
			this.text = text;
			// The baseline is taken before listening starts, so the text present now counts as the
			// starting state.
			resync();
			text.getDocument().addDocumentListener(this);
		}

		void setListener(TextListener l, boolean notifyNow)
				throws TooManyListenersException {
			// A second listener is refused, even if it is the same object.
			if (listener != null) {
				throw new TooManyListenersException();
			}
			listener = l;
			if (notifyNow) {
				// notifyNow reports the current state as a change, so an empty field gets
				// becameEmpty although nothing changed.
				if (empty) {
					l.becameEmpty();
				} else {
					l.becameNonEmpty();
				}
				l.setText(text.getText());
			}
		}

		void resync() {
			empty = text.getDocument().getLength() == 0;
		}

		public void insertUpdate(DocumentEvent e) {
			changed();
		}

		public void removeUpdate(DocumentEvent e) {
			changed();
		}

		public void changedUpdate(DocumentEvent e) {
			// Attribute changes leave the text as it is.
		}

		private void changed() {
			if (quiet || pending) {
				return;
			}
			pending = true;
			SwingUtilities.invokeLater(this);
		}

		/**
		 * The empty or non-empty report comes first, so an exception from the
		 * listener's setText cannot lose it.
		 */
		public void run() {
			// Cleared before the listener is called, so edits the listener makes queue a fresh
			// report instead of being lost.
			pending = false;
			boolean wasEmpty = empty;
			resync();
			// Without a listener the baseline is still updated, so a listener added later starts
			// from the current state.
			if (listener == null) {
				return;
			}
			if (empty && !wasEmpty) {
				listener.becameEmpty();
			} else if (!empty && wasEmpty) {
				listener.becameNonEmpty();
			}
			listener.setText(text.getText());
		}
	}
}
