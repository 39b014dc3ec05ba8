/*
 * Converts one line per call with a left-to-right scan that, at each position, takes a comment, a
 * literal, an identifier or a single escaped character. The only state kept between calls is
 * inComment, so an open block comment reopens its font on the next line and every returned line
 * has balanced font tags. The keywords Hashtable serves as a set for the bold test.
 */
package com.telnorix.gui;

import java.util.Hashtable;

/**
 * Turns Java source, line by line, into HTML for a pre block: keywords in
 * bold, comments in green, string and character literals in blue, and the
 * characters &amp;, &lt; and &gt; escaped. A block comment may run over
 * several lines, so the lines of one file go through one viewer in order.
 * 
 */
public class CodeViewer {
	static final String COMMENT_START = "<font color=\"#008000\">";

	static final String LITERAL_START = "<font color=\"#0000c0\">";

	static final String FONT_END = "</font>";

	static final String[] KEYWORDS = { "abstract", "boolean", "break",
			"byte", "case", "catch", "char", "class", "const", "continue",
			"default", "do", "double", "else", "extends", "false", "final",
			"finally", "float", "for", "goto", "if", "implements", "import",
			"instanceof", "int", "interface", "long", "native", "new", "null",
			"package", "private", "protected", "public", "return", "short",
			"static", "strictfp", "super", "switch", "synchronized", "this",
			"throw", "throws", "transient", "true", "try", "void", "volatile",
			"while" };

	private Hashtable keywords = new Hashtable();

	private boolean inComment;

	/** creates a viewer outside any comment */
	public CodeViewer() {
		for (int i = 0; i < KEYWORDS.length; i++) {
			keywords.put(KEYWORDS[i], KEYWORDS[i]);
		}
	}

	/** returns the line as HTML, without a line end */
	public String syntaxHighlight(String line) {
		StringBuffer out = new StringBuffer();
		int i = 0;
		int n = line.length();
		if (inComment) {
			out.append(COMMENT_START);
		}
		while (i < n) {
			char c = line.charAt(i);
			if (inComment) {
				if (line.startsWith("*/", i)) {
					out.append("*/").append(FONT_END);
					inComment = false;
					i += 2;
				} else {
					escape(out, c);
					i++;
				}
			} else if (line.startsWith("/*", i)) {
				out.append(COMMENT_START).append("/*");
				inComment = true;
				i += 2;
			} else if (line.startsWith("//", i)) {
				out.append(COMMENT_START);
				for (; i < n; i++) {
					escape(out, line.charAt(i));
				}
				out.append(FONT_END);
			} else if (c == '"' || c == '\'') {
				// The literal ends at the next unescaped quote of its kind, or at
				// the end of the line.
				out.append(LITERAL_START);
				escape(out, c);
				for (i++; i < n; i++) {
					char d = line.charAt(i);
					escape(out, d);
					// A backslash copies the next character without testing it, so in "a\"b" the
					// middle quote does not end the literal.
					if (d == '\\' && i + 1 < n) {
						escape(out, line.charAt(++i));
					} else if (d == c) {
						i++;
						break;
					}
				}
				out.append(FONT_END);
			} else if (Character.isJavaIdentifierStart(c)) {
				int start = i;
				while (i < n && Character.isJavaIdentifierPart(line.charAt(i))) {
					i++;
				}
				String word = line.substring(start, i);
				// Identifier characters never include &, < or >, so the word needs no escaping. A
				// digit cannot start an identifier and goes out through the last branch one
				// character at a time.
				if (keywords.containsKey(word)) {
					out.append("<b>").append(word).append("</b>");
				} else {
					out.append(word);
				}
			} else {
				escape(out, c);
				i++;
			}
		}
		// Closes the font still open at the line end; inComment stays true for the next line.
		if (inComment) {
			out.append(FONT_END);
		}
		return out.toString();
	}

	private static void escape(StringBuffer out, char c) {
		if (c == '&') {
			out.append("&amp;");
		} else if (c == '<') {
			out.append("&lt;");
		} else if (c == '>') {
			out.append("&gt;");
		} else {
			out.append(c);
		}
	}
}
