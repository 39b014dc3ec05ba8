/*
 * Wraps java.util.Base64 with char arrays: encode takes a byte range, and decode strips whitespace
 * before decoding.
 */
package com.telnorix.tools.mime;

import java.util.Base64;

/**
 * Base64 (RFC 2045 alphabet, '=' padding) without line breaks.
 */
public class Base64Helper {
	private Base64Helper() {
	}

	public static char[] encode(byte[] data, int offset, int length) {
		byte[] part = new byte[length];
		// Copies the range first because the JDK encoder takes a whole array; three bytes encode
		// to four characters.
		System.arraycopy(data, offset, part, 0, length);
		return Base64.getEncoder().encodeToString(part).toCharArray();
	}

	/**
	 * Whitespace is skipped. Any other character outside the alphabet throws
	 * IllegalArgumentException.
	 */
	public static byte[] decode(char[] data) {
		StringBuffer buf = new StringBuffer(data.length);
		for (int i = 0; i < data.length; i++) {
			if (!Character.isWhitespace(data[i])) {
				buf.append(data[i]);
			}
		}
		return Base64.getDecoder().decode(buf.toString());
	}
}
