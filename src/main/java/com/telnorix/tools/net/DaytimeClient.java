/*
 * Fetches the time of day over TCP and turns it into milliseconds. daytime opens the socket and
 * collects every reply line, and realDate parses the first line against each known format in turn.
 * The result never goes below the local clock, so a slow or missing server just means the local
 * time is used.
 */
package com.telnorix.tools.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Vector;

/**
 * Asks a daytime server (RFC 867) for the time. The server is named by the
 * system property daytime.host, and is this machine when it is not set.
 */
public class DaytimeClient {
	public static final int PORT = 13;

	/** the forms of reply understood: ctime, and the example of RFC 867 */
	private static final String[] FORMATS = { "EEE MMM d HH:mm:ss yyyy", "EEEE, MMMM d, yyyy HH:mm:ss-zzz" };

	/**
	 * The current time in milliseconds: the server's time, or the local clock
	 * when that is later, or when the server does not answer or its reply can
	 * not be read.
	 */
	public static long realDate() {
		long local = System.currentTimeMillis();
		try {
			String[] reply = daytime(System.getProperty("daytime.host", "localhost"));
			// An empty reply gives empty text, which no format parses, so the local time is
			// returned.
			String text = reply.length > 0 ? reply[0].trim() : "";
			for (int i = 0; i < FORMATS.length; i++) {
				try {
					// The first format that parses wins; the ctime form carries no zone, so it is
					// read in the default time zone.
					return Math.max(local, new SimpleDateFormat(FORMATS[i], Locale.US).parse(text).getTime());
				} catch (ParseException e) {
				}
			}
		} catch (IOException e) {
		}
		return local;
	}

	/**
	 * Reads the daytime reply of the host, line by line, until the server
	 * closes the connection.
	 */
	public static String[] daytime(String host) throws IOException {
		Socket socket = new Socket(host, PORT);
		try {
			// A read that waits 30 seconds throws SocketTimeoutException, an IOException, which
			// realDate turns into the local time.
			socket.setSoTimeout(30000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			Vector v = new Vector();
			String line;
			while ((line = in.readLine()) != null) {
				v.addElement(line);
			}
			String[] lines = new String[v.size()];
			v.copyInto(lines);
			return lines;
		} finally {
			socket.close();
		}
	}
}
