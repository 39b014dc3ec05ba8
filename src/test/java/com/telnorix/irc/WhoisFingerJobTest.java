package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * User > Whois shows the peer's nick, user, host, real name, channels and idle time; Whowas
 * shows it after it left. User > Finger fingers the user at the host the whois gave, and User
 * > Advanced > Finger asks over IRC.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WhoisFingerJobTest {
	static Harness.IrcServer server;
	static JFrame frame;
	static Harness.Peer peer;
	static long peerSince;

	@BeforeAll
	static void start() throws Exception {
		server = new Harness.IrcServer();
		peer = new Harness.Peer(server.port, "target1");
		peerSince = System.currentTimeMillis();
		frame = Harness.startConnected(server, "asker");
		Harness.joinChannel("#whois");
		peer.send("JOIN #whois");
		peer.expect("366");
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/** asks for the nick through the menu item and returns the texts of the labels the answer shows */
	static List<String> ask(String nick, String title, String... item) throws Exception {
		Harness.menuPath(frame, item);
		Window prompt = Harness.window("Enter");
		Harness.type(prompt, 0, nick);
		Harness.sleep(300);
		Harness.click(prompt, "OK");
		Window w = Harness.window(title);
		List<String> texts = new ArrayList<>();
		Harness.find(w, JLabel.class, l -> !texts.add(String.valueOf(l.getText())));
		Harness.click(w, "OK");
		return texts;
	}

	/** the caption's row shows the value */
	static void row(List<String> texts, String caption, String value) {
		assertEquals(value, texts.get(texts.indexOf(caption) + 1), caption);
	}

	@Test
	@Order(1)
	void fingerDirectlyAndOverIrc() throws Exception {
		ServerSocket fingerd = null;
		for (int i = 0; fingerd == null; i++) {
			try {
				fingerd = new ServerSocket(79, 5, InetAddress.getByName("127.0.0.1"));
			} catch (java.net.BindException e) {
				if (i > 100) {
					throw e;
				}
				Harness.sleep(300);
			}
		}
		final ServerSocket server79 = fingerd;
		final String[] asked = new String[1];
		Thread responder = new Thread(() -> {
			try (Socket s = server79.accept()) {
				asked[0] = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
				PrintWriter out = new PrintWriter(s.getOutputStream());
				out.print("Login: " + asked[0] + "\r\nPlan: testing finger\r\n");
				out.flush();
			} catch (Exception e) {
			}
		});
		responder.start();
		try {
			ask("target1", "User Information", "User", "Whois");
			List<String> texts = ask("target1", "User Information", "User", "Finger");
			assertEquals("~target1", asked[0]);
			assertTrue(texts.contains("Login: ~target1\nPlan: testing finger"), texts.toString());
		} finally {
			server79.close();
		}

		Harness.menuPath(frame, "User", "Advanced", "Finger");
		Window prompt = Harness.window("Enter");
		Harness.type(prompt, 0, "target1");
		Harness.sleep(300);
		Harness.click(prompt, "OK");
		peer.expectMatch(":asker!\\S+ PRIVMSG target1 :\u0001FINGER\u0001");
		peer.send("NOTICE asker :\u0001FINGER :Peer target1 (target1@127.0.0.1) Idle 5 seconds\u0001");
		Window w = Harness.window("User Information");
		assertNotNull(Harness.find(w, JLabel.class, l -> "Peer target1 (target1@127.0.0.1) Idle 5 seconds".equals(l.getText())));
		Harness.click(w, "OK");
	}

	@Test
	@Order(2)
	void whoisShowsThePeerAndWhowasAfterItLeft() throws Exception {
		List<String> texts = ask("target1", "User Information", "User", "Whois");
		row(texts, "Nick", "target1");
		row(texts, "User", "~target1");
		row(texts, "Host:", "127.0.0.1");
		row(texts, "Name", "Peer target1");
		row(texts, "Channels", "#whois");
		assertTrue(texts.get(texts.indexOf("Idle:") + 1).matches("\\d+"), texts.toString());

		// the server keeps a whowas record only of a connection that lasted 30 seconds
		Harness.sleep(Math.max(0, peerSince + 31000 - System.currentTimeMillis()));
		peer.send("QUIT :bye");
		peer.expect("ERROR");
		texts = ask("target1", "Former User Information", "User", "Whowas");
		row(texts, "Nick", "target1");
		row(texts, "User", "~target1");
		row(texts, "Host:", "127.0.0.1");
		row(texts, "Name", "Peer target1");
	}
}
