/*
 * Connects the application and a peer to the Harness server, then turns User > Away on with a
 * message and off again. Each change is checked two ways: by polling the menu item's state, and by
 * the away text the peer gets from a WHOIS of the user.
 */
package com.telnorix.irc;

import static com.telnorix.irc.Harness.waitUntil;

import java.awt.Window;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/** User > Away with a message marks the user away, as the peer's WHOIS shows; unchecking it comes back. */
class AwayJobTest {
	@Test
	void awayAndBack() throws Exception {
		Harness.IrcServer server = new Harness.IrcServer();
		try {
			Harness.Peer bob = new Harness.Peer(server.port, "bob");
			JFrame frame = Harness.startConnected(server, "alice");
			JCheckBoxMenuItem away = Harness.find(frame, JCheckBoxMenuItem.class, m -> "Away".equals(m.getText()));
			// The menu click waits until the Away item is enabled, which it becomes once the
			// connection allows it.
			waitUntil("Away enabled", 20000, () -> away.isEnabled());
			Harness.menuPath(frame, "User", "Away");
			Window input = Harness.window("Input");
			Harness.type(input, 0, "out to lunch now");
			Harness.click(input, "OK");
			waitUntil("marked away", 20000, () -> away.getState());
			waitUntil("WHOIS shows the message", 20000, () -> "out to lunch now".equals(awayText(bob)));
			Harness.menuPath(frame, "User", "Away");
			waitUntil("unchecked", 20000, () -> !away.getState());
			waitUntil("WHOIS shows no away", 20000, () -> awayText(bob) == null);
		} finally {
			server.stop();
		}
	}

	/** the away text the peer's WHOIS of alice shows, or null */
	private static String awayText(Harness.Peer bob) {
		bob.send("WHOIS alice");
		String text = null;
		// Reads the WHOIS replies for the user up to the end-of-WHOIS numeric 318. A 301 away
		// reply sets the text to whatever follows the first " :". With no 301 line, the result
		// stays null.
		for (String line; !(line = bob.expectMatch(":\\S+ (301|318) bob alice .*")).contains(" 318 ");) {
			text = line.substring(line.indexOf(" :") + 2);
		}
		return text;
	}
}
