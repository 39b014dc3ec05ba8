/*
 * A checked exception that holds only its message text and adds no fields or behaviour of its own.
 */
package com.telnorix.license;

/**
 * Thrown when the license, the demo or the trial period has run out, or the
 * license does not hold on this host.
 */
public class LicenseExpireException extends Exception {
	public LicenseExpireException(String message) {
		super(message);
	}
}
