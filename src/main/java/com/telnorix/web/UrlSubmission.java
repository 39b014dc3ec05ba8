/*
 * Collects url-encoded form fields in a buffer. submit then opens a POST connection to the URL,
 * sends the stored cookies of its host, writes the fields and stores the cookies of the reply.
 * setUrl must be called before submit.
 */
package com.telnorix.web;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a form (application/x-www-form-urlencoded) to a URL, with the
 * cookies of the cookie manager, and keeps the cookies of the reply.
 */
public class UrlSubmission {
	private CookieManager cookieManager;

	private URL url;

	private StringBuffer params = new StringBuffer();

	public UrlSubmission(CookieManager cookieManager) {
		this.cookieManager = cookieManager;
	}

	public void setUrl(URL url) {
		this.url = url;
	}

	/**
	 * Adds a form field. A null value is sent as empty.
	 */
	public void addParam(String name, String value) throws IOException {
		if (params.length() > 0) {
			params.append('&');
		}
		// Each part is percent-encoded as UTF-8, so the buffer holds only ASCII. Example: "q" and
		// "a b&c" add "q=a+b%26c".
		params.append(URLEncoder.encode(name, "UTF-8")).append('=')
				.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
	}

	/**
	 * Posts the fields and returns the body of the reply, which the caller
	 * closes.
	 */
	public InputStream submit() throws IOException {
		// All request properties are set before getOutputStream connects, because they can not be
		// changed after the connection is made.
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		String cookie = cookieManager.getCookieHeader(url);
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}
		OutputStream out = connection.getOutputStream();
		try {
			out.write(params.toString().getBytes("US-ASCII"));
		} finally {
			out.close();
		}
		// getInputStream waits for the reply. A status of 400 or more throws here, before the
		// cookies of the reply are stored.
		InputStream in = connection.getInputStream();
		// This runs after the reply has arrived, when its Set-Cookie headers can be read.
		cookieManager.storeCookies(url, connection);
		return in;
	}
}
