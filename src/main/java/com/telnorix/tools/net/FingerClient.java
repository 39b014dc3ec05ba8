/*
 * Looks up a user with a finger server. main takes either "user host" or a single "user@host"
 * argument and passes them to finger. finger opens a TCP connection to port 79, sends the user
 * name ended by CRLF, and returns every reply line.
 */
package com.telnorix.tools.net;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Vector;

public class FingerClient {
	public static final int PORT = 79;

	public static void main(String[] args) {
		try {
			String[] fingerInfo = null;

			if (args.length == 1) {
				// The split is at the first @, so "ann@a@b" gives user "ann" and host "a@b".
				int atIndex = args[0].indexOf("@");
				if (atIndex != -1) {
					String user = args[0].substring(0, atIndex);
					String host = args[0].substring(atIndex + 1);
					fingerInfo = finger(user, host);
				} else {
					fingerInfo = finger(args[0]);
				}
			} else if (args.length == 2) {
				fingerInfo = finger(args[0], args[1]);
			} else {
				System.err.println("Usage: FingerClient user [host]");
				return;
			}

			for (int i = 0; i < fingerInfo.length; ++i) {
				System.out.println(fingerInfo[i]);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static String[] finger(String user) throws IOException {
		// With no host given, the local machine's host name is queried.
		String host = InetAddress.getLocalHost().getHostName();
		return finger(user, host);
	}

	@SuppressWarnings("resource")
	public static String[] finger(String user, String host) throws IOException {
		Socket socket = new Socket(host, PORT);
		// Each read waits at most 30 seconds; a silent server raises SocketTimeoutException, which
		// main prints.
		socket.setSoTimeout(30000);
		InputStream rawIn = socket.getInputStream();
		BufferedReader in = new BufferedReader(new InputStreamReader(rawIn));

		OutputStream rawOut = socket.getOutputStream();
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
				rawOut));
		String outLine = user + "\r\n";

		out.writeBytes(outLine);
		out.flush();

		Vector<String> v = new Vector<String>();
		String line = null;
		// The loop ends only when the server closes its side of the connection.
		while ((line = in.readLine()) != null) {
			v.addElement(line);
		}

		in.close();
		out.close();
		socket.close();

		// Lines keep their arrival order.
		String[] fingerInfoData = new String[v.size()];
		v.copyInto(fingerInfoData);
		return fingerInfoData;
	}
}
