/*
 * Sends every log call into log(String, Throwable). That method writes an optional Date prefix,
 * the text and any stack trace, then flushes.
 */
package com.telnorix.util;

import java.io.PrintStream;
import java.util.Date;

/**
 * Writes log entries to a print stream. Every entry is flushed at once, so
 * the log can be read back while the program runs. The methods are
 * synchronized because the event thread and pool threads log at the same
 * time.
 */
public class Logger {
	private PrintStream out;

	private boolean timestamps;

	/**
	 * @param out
	 *            where the entries go
	 * @param timestamps
	 *            true to start each entry with the date and time
	 */
	public Logger(PrintStream out, boolean timestamps) {
		this.out = out;
		this.timestamps = timestamps;
	}

	/**
	 * A Throwable is logged with its stack trace, anything else as its text.
	 */
	public void log(Object o) {
		// null is not a Throwable, so it is logged as the text "null".
		if (o instanceof Throwable) {
			log((Throwable) o);
		} else {
			log(String.valueOf(o));
		}
	}

	public void log(String s) {
		log(s, null);
	}

	public void log(Throwable t) {
		log(String.valueOf(t), t);
	}

	/**
	 * The lock covers the whole entry, so an entry from another thread never lands inside a stack
	 * trace.
	 */
	public synchronized void log(String s, Throwable t) {
		if (timestamps) {
			// Date.toString gives the date in the local time zone form, and one space follows it.
			out.print(new Date() + " ");
		}
		out.println(s);
		if (t != null) {
			t.printStackTrace(out);
		}
		out.flush();
	}

	public synchronized void close() {
		out.close();
	}
}
