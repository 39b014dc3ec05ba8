/*
 * Splits text with StringTokenizer, joins arrays with a separator, and folds runs of whitespace
 * into single spaces.
 */
package com.telnorix.util;

import java.util.StringTokenizer;

/**
 * Static helpers for splitting and joining strings.
 */
public class StringHelper {
	private StringHelper() {
	}

	/**
	 * Splits at any of the delimiter characters. Runs of delimiters count as
	 * one, so no token is empty. null gives an empty array.
	 */
	public static String[] split(String s, String delimiters) {
		if (s == null) {
			return new String[0];
		}
		StringTokenizer st = new StringTokenizer(s, delimiters);
		// countTokens sizes the array before any token is read, so the array holds every token.
		// Example: split("a,,b", ",") gives ["a", "b"].
		String[] tokens = new String[st.countTokens()];
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = st.nextToken();
		}
		return tokens;
	}

	/**
	 * Splits at whitespace. null or blank text gives an empty array.
	 */
	public static String[] split(String s) {
		// This is the same set of whitespace characters that StringTokenizer uses by default.
		return split(s, " \t\r\n\f");
	}

	/**
	 * Joins the parts with the separator between them. null gives "".
	 */
	public static String join(String[] parts, String separator) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; parts != null && i < parts.length; i++) {
			if (i > 0) {
				buf.append(separator);
			}
			// A null element appends the text "null".
			buf.append(parts[i]);
		}
		return buf.toString();
	}

	/**
	 * Folds each run of whitespace into one space. Single spaces between words
	 * stay.
	 */
	public static String skipWhitespaces(String s) {
		StringBuffer buf = new StringBuffer(s.length());
		boolean white = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) {
				// Only the first character of a run adds a space. Leading and trailing runs are
				// therefore kept as one space each: "  a \n b " gives " a b ".
				if (!white) {
					buf.append(' ');
				}
				white = true;
			} else {
				buf.append(c);
				white = false;
			}
		}
		return buf.toString();
	}
}
