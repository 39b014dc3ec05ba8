/*
 * Opens a URL in a browser through java.awt.Desktop when it supports browsing, and otherwise by
 * starting xdg-open.
 */
package com.telnorix.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens web pages in the system browser.
 */
public class BrowserControl {
	private BrowserControl() {
	}

	/**
	 * Shows the page in the desktop's browser, or hands it to xdg-open where
	 * the desktop offers no browser.
	 */
	public static void displayURL(String url) throws IOException {
		// Both checks are needed, because getDesktop throws where the desktop is not supported at
		// all.
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			try {
				Desktop.getDesktop().browse(new URI(url));
			} catch (URISyntaxException e) {
				// Callers deal with one exception type: a malformed URL reaches them as an
				// IOException that carries the parser's message.
				throw new IOException(e.getMessage());
			}
		} else {
			// The URL is its own array element, so spaces in it are not split, and exec returns
			// without waiting for the browser.
			Runtime.getRuntime().exec(new String[] { "xdg-open", url });
		}
	}
}
