/*
 * Runs FingerClient.main against a one-shot server on the loopback address at FingerClient.PORT
 * while standard output is captured. It then checks both the query line the client sent and the
 * text it printed.
 */
package com.telnorix.tools.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

class FingerClientTest {
	/** The command line job: "FingerClient user@host" prints the finger server's answer. */
	@Test
	void printsTheAnswerOfTheFingerServer() throws Exception {
		// Binding FingerClient.PORT fails the test if that port is taken or needs privileges; a
		// backlog of 1 suffices for the single connection.
		try (ServerSocket server = new ServerSocket(FingerClient.PORT, 1, InetAddress.getLoopbackAddress())) {
			// A one-element array lets the lambda hand the request back, since captured locals
			// must be effectively final.
			String[] request = new String[1];
			// The server side needs its own thread because main blocks until the answer arrives.
			Thread responder = new Thread(() -> {
				try (Socket s = server.accept()) {
					request[0] = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
					s.getOutputStream().write("Login: user\r\nName: Test User\r\n".getBytes());
				} catch (IOException e) {
				}
			});
			responder.start();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			PrintStream stdout = System.out;
			// Restored in finally so a failing main still leaves later output going to the
			// console.
			System.setOut(new PrintStream(out, true));
			try {
				FingerClient.main(new String[] { "user@127.0.0.1" });
			} finally {
				System.setOut(stdout);
			}
			// join makes the write to request[0] visible here before the assert; the 5-second cap
			// keeps a stuck server from hanging the test.
			responder.join(5000);
			assertEquals("user", request[0]);
			// Carriage returns are dropped so the check holds whether the client copies CRLF line
			// ends or prints with the platform separator.
			assertEquals("Login: user\nName: Test User\n", out.toString().replace("\r", ""));
		}
	}
}
