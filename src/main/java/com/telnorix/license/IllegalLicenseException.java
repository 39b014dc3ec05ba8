/*
 * A checked exception holding only a message, raised by LicenseKey.export when signing the key
 * fails.
 */
package com.telnorix.license;

/**
 * Thrown when the license is not valid: a wrong or missing key, or a key
 * that can not be made.
 */
public class IllegalLicenseException extends Exception {
	public IllegalLicenseException(String message) {
		super(message);
	}
}
