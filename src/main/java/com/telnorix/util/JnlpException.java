/*
 * A checked exception that carries only a message, used when the JNLP services can not be looked
 * up.
 */
package com.telnorix.util;

/**
 * Thrown when the JNLP services can not be had, that is when the program
 * does not run under a JNLP client.
 */
public class JnlpException extends Exception {
	public JnlpException(String message) {
		super(message);
	}
}
