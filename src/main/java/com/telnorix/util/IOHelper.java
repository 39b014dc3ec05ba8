/*
 * Reads a stream into an array of trimmed, non-blank lines, and copies one stream into another in
 * blocks of 8 KB.
 */
package com.telnorix.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Stream helpers.
 */
public class IOHelper {
	private IOHelper() {
	}

	/**
	 * Reads the stream to its end and closes it. Each line is one entry,
	 * trimmed; blank lines are skipped.
	 */
	public static String[] fileToStrings(InputStream in) throws IOException {
		ArrayList lines = new ArrayList();
		// No charset is given, so the bytes are decoded with the platform default.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0) {
					lines.add(line);
				}
			}
		} finally {
			// Closing the reader also closes the given stream, and this happens even when reading
			// fails.
			reader.close();
		}
		return (String[]) lines.toArray(new String[lines.size()]);
	}

	/**
	 * Copies the input to its end into the output. Neither stream is closed.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		// The output is flushed so that buffered bytes reach their target even though the stream
		// stays open.
		out.flush();
	}
}
