/*
 * Parses e-mail addresses with the InternetAddress class of javax.mail.
 */
package com.telnorix.util;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * E-mail address helpers.
 */
public class SmtpUtil {
	private SmtpUtil() {
	}

	/**
	 * Gives the bare address of a form such as "Name &lt;a@b.c&gt;". Text that
	 * is not an address comes back trimmed; null gives null.
	 */
	public static String getEmail(String s) {
		if (s == null) {
			return null;
		}
		try {
			// The non-strict parse accepts a display name with angle brackets and returns only the
			// address part.
			return new InternetAddress(s).getAddress();
		} catch (AddressException e) {
			return s.trim();
		}
	}

	/**
	 * True if the text is an address of the form local@domain.
	 */
	public static boolean validateEmail(String s) {
		try {
			// The second argument asks for a strict parse, and its success alone decides the
			// result.
			new InternetAddress(s, true);
			return true;
		} catch (AddressException e) {
			return false;
		}
	}
}
