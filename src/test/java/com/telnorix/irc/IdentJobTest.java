/*
 * Turns on the program's ident server through Preferences and checks it with a server that does
 * ident lookups. The rehash adds Ident and DNS lookups to ngircd, so on connect the server asks
 * port 113 for the user name. A WHOIS from a second peer must then show the configured user, and a
 * raw RFC 1413 query after a connection reset must still get a full answer.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

/** ident switched on in Preferences starts IdentDaemon on connect, which answers the server's ident lookup. */
class IdentJobTest {
	@Test
	void serverIdentLookupGetsTheConfiguredUser() throws Exception {
		// Ident and DNS are turned on through a rehash rather than the base config, which turns
		// both off.
		Harness.IrcServer server = new Harness.IrcServer("[Options]\nIdent = yes\nDNS = yes\n");
		try {
			JFrame frame = Harness.startWithUser("ident1");
			Harness.menuPath(frame, "Tools", "Preferences");
			Window w = Harness.window("Preferences");
			JTabbedPane tabs = Harness.find(w, JTabbedPane.class, t -> true);
			// The tab is chosen by its title, so its place among the tabs does not matter.
			Harness.onEdt(() -> tabs.setSelectedIndex(tabs.indexOfTab("Ident")));
			Harness.click(w, "Run the ident server");
			// The tab's editable fields in order hold the user, the system and the port, as the
			// answer below bears out.
			Harness.type(w, 0, "jdoe");
			Harness.type(w, 1, "LINUX");
			Harness.type(w, 2, "113");
			// click and type go through the event thread; the pause lets the checkbox click finish
			// before OK.
			Harness.sleep(300);
			Harness.click(w, "OK");
			Harness.waitUntil("the settings", 20000, () -> !w.isShowing());
			Harness.onEdt(() -> { }); // OK applies the settings on the event thread once the dialog is hidden

			Harness.connect(server);

			Harness.Peer peer = new Harness.Peer(server.port, "peer1");
			peer.send("WHOIS ident1");
			// In a 311 reply such as ":irc.test.local 311 peer1 ident1 jdoe host * :Full ident1",
			// split on spaces, index 4 is the user name the server got from ident.
			assertEquals("jdoe", peer.expect(" 311 ").split(" ")[4]);

			// a client that resets its connection while being read: later lookups are still answered
			try (Socket reset = new Socket("127.0.0.1", 113)) {
				// Linger with timeout 0 makes close send a reset instead of a normal close.
				reset.setSoLinger(true, 0);
			}
			Harness.sleep(500);
			try (Socket asks = new Socket("127.0.0.1", 113)) {
				asks.setSoTimeout(10000);
				// An RFC 1413 query: the port on the server side, then the port on the client
				// side.
				asks.getOutputStream().write("6667, 40000\r\n".getBytes());
				String answer = new BufferedReader(new InputStreamReader(asks.getInputStream())).readLine();
				assertEquals("6667, 40000 : USERID : LINUX : jdoe", answer);
			}
		} finally {
			server.stop();
		}
	}
}
