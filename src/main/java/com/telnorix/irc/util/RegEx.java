package com.telnorix.irc.util;

/**
* This class does very simple regular expressions - only * and ? are supported.
* <ul>
* <li>* matches zero or more of any character
* <li>? matches any single character
* <li>\ escapes a character - mainly for * and ?, but also for other '\' chars.
* </ul>
* Beware of incorrect input - there's no checks for valid escapes...
*/

public class RegEx {

    /**
     * Compares str against mask, ignoring case. Returns false when str
     * matches the mask and true when it does not.
     */
    public static boolean match(String mask, String str) {
	// Both strings are lowercased before any comparison, so matching ignores case; a null mask or
	// str throws NullPointerException here.
	mask = mask.toLowerCase();
	str = str.toLowerCase();
	int m = 0; // Position in mask
	int s = 0; // Position in str
	// mb and sb are the resume point: on a mismatch the mask restarts just after the last '*', and
	// that '*' absorbs one more character of str.
	int mb = 0; // Position of last encountered '*'
	int sb = 0; // Position in str for that '*'
	boolean backref = false; // No '*' yet
	while (true) { // Forever
	    /* Take * in a greedy fashion, eat any other *'s we see */
	    if ((mask.length() > m) && (mask.charAt(m) == '*')) {
		// A run of '*'s acts as one '*', so the whole run is skipped before the resume point is
		// recorded.
		while ((mask.length() > m) && (mask.charAt(m) == '*')) {
		    m++;
		}
		backref = true; // there was a *
		mb = m; // Update positions...
		sb = s;
	    }
	    if (mask.length() <= m) {
		if (str.length() <= s) {
		    return false; // End of mask and end of string: a match
		}

		/*
		 * Skip back over any '?'s at the end of the mask to see
		 * whether it ends with a '*'.
		 */
		for (m--; (m > 0) && (mask.charAt(m) == '?'); m--)
		    ;

		// m == 0 is checked first, which keeps the charAt(m - 1) lookup in range.
		if (m >= 0) {
		    if (mask.charAt(m) == '*') {
			if ((m == 0) || (mask.charAt(m - 1) != '\\')) {
			    /*
			     * An unescaped '*' at the end of the mask takes
			     * the rest of the string, so it matches.
			     */
			    return false;
			}
		    }
		}

		if (backref == false) {
		    /*
		     * End of mask but not of string, and there has been no
		     * '*' to fall back on: no match.
		     */
		    return true;
		}

		m = mb;
		s = ++sb;
	    } else if (s == str.length()) {
		/*
		 * Got end of string, but the mask is not used up: no match
		 */
		return true;
	    }

	    /*
	     * A '\' before '*' or '?' makes that character literal.
	     */
	    boolean escaped = false;

	    // Only '*' and '?' can be escaped; a '\' before any other character is compared as a
	    // literal '\'.
	    if ((mask.charAt(m) == '\\')
		    && ((mask.charAt(m + 1) == '*') || (mask.charAt(m + 1) == '?'))) {
		m++;
		escaped = true;
	    }

	    // An escaped '?' matches only a literal '?' in str.
	    if ((mask.charAt(m) == str.charAt(s))
		    || ((mask.charAt(m) == '?') && (escaped == false))) {
		/*
		 * OK, the two characters in the positions we are comparing
		 * match, or there's a '?'
		 */
		if (mask.length() > m)
		    m++;
		if (str.length() > s)
		    s++;
	    } else {
		/* without a '*' to go back to, a mismatch means no match */
		if (backref == false)
		    return true;

		// wrong - so go back to last '*'
		m = mb;
		// For example, "a*b" against "axb": 'x' fails against 'b', so sb moves from 1 to 2, and
		// 'b' then matches.
		s = ++sb;
	    }
	}
    }

    /**
     * Scans the mask for runs of '*' and '?'; the input is returned as it is.
     */
    public static String collapse(String input) {
	// Null or empty input is returned as it is.
	if ((input == null) || (input.length() == 0))
	    return input;
	int store = 0;
	for (int i = 0; i < input.length(); i++) {
	    // A '\' skips the next character, so an escaped '*' is never treated as a wildcard run.
	    if (input.charAt(i) == '\\') {
		if (input.length() == i + 1)
		    return input; // '\' at end of string... Can not work out
		// what to do.
		i++; // it's escaped, skip over the next char
		continue;
	    }

	    if (input.charAt(i) != '*') {
		continue;
	    }
	    int good = i + 1;
	    int starAt = good;
	    if (good == input.length())
		break;
	    if (input.charAt(good) == '*') { // found a **
		for (; (good < input.length()) && (input.charAt(good) == '*'); good++)
		    ;
	    } else if (input.charAt(good) == '?') {
		good++;
		starAt++;
		for (; (good < input.length())
			&& ((input.charAt(good) == '*') || (input.charAt(good) == '?')); good++) {
		    if (input.charAt(good) == '?')
			starAt = good + 1;
		}

		for (; (good < input.length()) && (input.charAt(starAt) == input.charAt(good)); good++) {
		    i++;
		}
	    } else
		continue;
	}
	return input;
    }
}
