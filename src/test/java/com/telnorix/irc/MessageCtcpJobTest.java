package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * User > Private Message and User > Advanced > Send Notice reach the peer. User > Advanced >
 * Ping, Time, Client Version, Action, Client Info, Source and Me reach the peer and its replies show
 * in the panel; the peer's VERSION, PING and TIME get this program's answers.
 */
class MessageCtcpJobTest {
	static Harness.IrcServer server;
	static JFrame frame;
	static Harness.Peer peer;

	@BeforeAll
	static void start() throws Exception {
		server = new Harness.IrcServer();
		frame = Harness.startConnected(server, "asker");
		peer = new Harness.Peer(server.port, "ctcpeer");
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/** chooses the item, names the peer and returns the request the peer got */
	static String ask(String item, String ctcp) throws Exception {
		Harness.menuPath(frame, "User", "Advanced", item);
		Window prompt = Harness.window("Enter");
		Harness.type(prompt, 0, "ctcpeer");
		Harness.sleep(300);
		Harness.click(prompt, "OK");
		return peer.expectMatch(":asker!\\S+ PRIVMSG ctcpeer :\u0001" + ctcp + " ?(.*)\u0001");
	}

	/** the panel shows the text of the reply */
	static void shows(String text) {
		Window w = Harness.window("User Information");
		assertNotNull(Harness.find(w, JLabel.class, l -> l.getText() != null && l.getText().contains(text)),
				text + " not shown");
		Harness.click(w, "OK");
	}

	@Test
	void ctcpRequestsReachThePeerAndBothSidesAnswer() throws Exception {
		String ping = ask("Ping", "PING");
		String payload = ping.substring(ping.indexOf("PING ") + 5, ping.length() - 1);
		peer.send("NOTICE asker :\u0001PING " + payload + "\u0001");
		shows(payload);
		String[][] replies = { { "Time", "TIME", "Mon Jan 1 10:00:00 2024" },
				{ "Client Version", "VERSION", "peerclient 9.9" }, { "Client Info", "CLIENTINFO", "PING TIME" },
				{ "Source", "SOURCE", "http://peer.example/src" } };
		for (String[] r : replies) {
			ask(r[0], r[1]);
			peer.send("NOTICE asker :\u0001" + r[1] + " " + r[2] + "\u0001");
			shows(r[2]);
		}
		ask("Action", "ACTION");
		shows("");

		Harness.menuPath(frame, "User", "Advanced", "Me");
		Window me = Harness.window("Enter");
		Harness.type(me, 0, "ctcpeer");
		Harness.type(me, 1, "waves");
		Harness.sleep(300);
		Harness.click(me, "OK");
		peer.expectMatch(":asker!\\S+ PRIVMSG ctcpeer :\u0001ACTION waves\u0001");

		peer.send("PRIVMSG asker :\u0001VERSION\u0001");
		peer.expectMatch(":asker!\\S+ NOTICE ctcpeer :\u0001VERSION PlexIrc:1.1.2:Java .*\u0001");
		peer.send("PRIVMSG asker :\u0001PING 12345\u0001");
		peer.expectMatch(":asker!\\S+ NOTICE ctcpeer :\u0001PING 12345\u0001");
		peer.send("PRIVMSG asker :\u0001TIME\u0001");
		peer.expectMatch(":asker!\\S+ NOTICE ctcpeer :\u0001TIME \\w{3} \\w{3} .*\u0001");
	}

	/** fills the nick and message prompt and presses OK */
	static void message(String nick, String text) throws Exception {
		Window w = Harness.window("Enter");
		Harness.type(w, 0, nick);
		Harness.type(w, 1, text);
		Harness.sleep(300);
		Harness.click(w, "OK");
	}

	@Test
	void privateMessageAndNoticeReachThePeer() throws Exception {
		Harness.menuPath(frame, "User", "Private Message");
		message("ctcpeer", "just between us");
		peer.expectMatch(":asker!\\S+ PRIVMSG ctcpeer :just between us");

		Harness.menuPath(frame, "User", "Advanced", "Send Notice");
		message("ctcpeer", "take note");
		peer.expectMatch(":asker!\\S+ NOTICE ctcpeer :take note");
		shows("take note");
	}
}
