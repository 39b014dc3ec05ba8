/*
 * Uses ReTextField's Notifier instead of one of its own. The notifier listens to this area's
 * document, and setText mutes it and resyncs it just as ReTextField does.
 */
package com.telnorix.gui;

import java.awt.Container;
import java.util.TooManyListenersException;

import javax.swing.JTextArea;

/**
 * Text area that reports the user's edits to one TextListener, in the same
 * way as ReTextField: each edit's text and the moments it becomes empty or
 * non-empty, on the event thread after the edit, and nothing for text set
 * through setText().
 * 
 */
public class ReTextArea extends JTextArea {
	/** hears the user's edits of a text area */
	public static interface TextListener extends ReTextField.TextListener {
	}

	/** the panel the area is made for; messages about it are shown over it */
	protected Container owner;

	private ReTextField.Notifier notifier;

	/** creates an area holding text */
	public ReTextArea(Container owner, String text, int rows, int columns) {
		super(text, rows, columns);
		this.owner = owner;
		// Created after the superclass has set the first text, so that text is neither reported
		// nor treated as an edit.
		notifier = new ReTextField.Notifier(this);
	}

	/**
	 * Sets the area's only listener. With notifyNow the listener hears the
	 * current text at once.
	 * 
	 * @throws TooManyListenersException
	 *             if the area has a listener already
	 */
	public void addTextListener(TextListener listener, boolean notifyNow)
			throws TooManyListenersException {
		notifier.setListener(listener, notifyNow);
	}

	public void setText(String text) {
		// Null while the superclass constructor sets the first text.
		if (notifier == null) {
			super.setText(text);
			return;
		}
		notifier.quiet = true;
		try {
			super.setText(text);
		} finally {
			notifier.quiet = false;
			// The resync is in finally, so the next edit is compared with the new text even if
			// setText throws.
			notifier.resync();
		}
	}
}
