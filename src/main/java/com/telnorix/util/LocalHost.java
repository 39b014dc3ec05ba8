/*
 * Asks InetAddress for the name of this machine.
 */
package com.telnorix.util;

import java.net.InetAddress;

/**
 * Names this machine.
 */
public class LocalHost {
	private LocalHost() {
	}

	/**
	 * The host name of this machine, or "localhost" when it can not be found.
	 */
	public static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return "localhost";
		}
	}
}
