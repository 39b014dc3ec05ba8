/*
 * Checked exception for a failed IRC command; its code carries the server's numeric reply when one
 * caused the failure.
 */
package com.telnorix.irc;

/**
 * This class <code>IrcException</code> is thrown when an IRC command can not
 * be done. The code is the numeric reply that caused it, if any.
 */
public class IrcException extends Exception {
	/**
	 * Stays 0 unless the two-argument constructor sets it.
	 */
	private int code;

	public IrcException() {
	}

	/**
	 * @param message
	 */
	public IrcException(String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param code
	 */
	public IrcException(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
