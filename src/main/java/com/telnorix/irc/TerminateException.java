package com.telnorix.irc;

/**
 * This class <code>TerminateException</code> ...
 */
public class TerminateException extends IrcException {
	/**
	 * No message; use the other constructors to carry text or a code.
	 */
	public TerminateException() {
	}

	/**
	 * @param message
	 */
	public TerminateException(String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param code
	 */
	public TerminateException(String message, int code) {
		super(message, code);
	}
}
