/*
 * Holds cookies in a Properties map whose keys are the lowercased host, a space and the cookie
 * name. The constructor loads this map from the persist layer. storeCookies adds the Set-Cookie
 * pairs of a reply and writes the whole map back. getCookieHeader builds the request header from
 * the keys of one host. Both public methods lock the manager, so several threads can call them.
 */
package com.telnorix.web;

import com.telnorix.util.PersistLayerI;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Keeps the cookies that web servers set, by host, and saves them in a file
 * of the persist layer. Only name and value are kept; the path, domain and
 * expiry of a cookie are not used.
 */
public class CookieManager {
	private String fileName;

	private PersistLayerI persist;

	/** "host name" keys, cookie values */
	private Properties cookies = new Properties();

	public CookieManager(String fileName, PersistLayerI persist) {
		this.fileName = fileName;
		this.persist = persist;
		// A missing file means there is no saved state yet and leaves the map empty; any other
		// read error is only printed.
		try {
			InputStream in = persist.getInputStream(fileName);
			try {
				cookies.load(in);
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The Cookie header to send to the URL's host, or null if there is none.
	 */
	public synchronized String getCookieHeader(URL url) {
		// The trailing space keeps hosts apart: for host "a.co" the prefix "a.co " does not match
		// the key "a.com sid".
		String prefix = url.getHost().toLowerCase() + " ";
		StringBuffer buf = new StringBuffer();
		// Properties enumerate in hash order, so the order of the cookies in the header is not
		// fixed.
		for (Enumeration e = cookies.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.startsWith(prefix)) {
				buf.append(buf.length() > 0 ? "; " : "").append(key.substring(prefix.length())).append('=')
						.append(cookies.getProperty(key));
			}
		}
		return buf.length() > 0 ? buf.toString() : null;
	}

	/**
	 * Keeps the cookies of the connection's Set-Cookie headers and saves them.
	 */
	public synchronized void storeCookies(URL url, URLConnection connection) throws IOException {
		String host = url.getHost().toLowerCase();
		boolean found = false;
		// For HttpURLConnection, index 0 is the status line and has a null key, so the scan starts
		// at 1 and stops at the first null key.
		for (int i = 1; connection.getHeaderFieldKey(i) != null; i++) {
			if (connection.getHeaderFieldKey(i).equalsIgnoreCase("Set-Cookie")) {
				String cookie = connection.getHeaderField(i);
				int semi = cookie.indexOf(';');
				String pair = semi == -1 ? cookie : cookie.substring(0, semi);
				int eq = pair.indexOf('=');
				// A pair without "=" or with an empty name is skipped.
				if (eq > 0) {
					cookies.setProperty(host + " " + pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
					found = true;
				}
			}
		}
		// The file is rewritten whole, and only when at least one cookie was found.
		if (found) {
			OutputStream out = persist.getOutputStream(fileName);
			try {
				cookies.store(out, null);
			} finally {
				out.close();
			}
		}
	}
}
