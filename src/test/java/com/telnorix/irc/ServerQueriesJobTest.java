/*
 * Drives the query items of the Server and User menus against a local test server and checks each
 * answer where it lands: either a dialog built from a numeric reply, or a line in the #queries
 * channel window's log. One server, one connected client and one Heard listener are created once
 * in start and shared by both tests. The tests therefore rely on the client staying connected
 * between them.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Server > Advanced > Date, Info, Links, Message of the Day, Stats, Version, Server > Admin,
 * User > Advanced > Users and List Users show what the server answers. Oper makes the client an
 * IRC operator and Summon shows the server's answer.
 */
class ServerQueriesJobTest {
	static Harness.IrcServer server;
	static JFrame frame;
	static JEditorPane log;
	static Harness.Heard heard;

	@BeforeAll
	static void start() throws Exception {
		server = new Harness.IrcServer();
		frame = Harness.startConnected(server, "asker");
		// the log lines show in the channel's window
		log = Harness.find(Harness.joinChannel("#queries"), JEditorPane.class, p -> true);
		heard = new Harness.Heard();
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/** the window with the title shows the text of the server's reply heard with the regex's group 1 */
	static void shows(String title, String reply) {
		// expectMatch returns the whole heard line, and replacing the full regex with $1 keeps
		// only group 1. For example, ':srv 391 asker srv :Monday noon' matched by '.* 391 asker
		// \S+ :(.*)' becomes 'Monday noon'.
		String text = heard.expectMatch(reply).replaceFirst(reply, "$1");
		Window w = Harness.window(title);
		List<String> texts = new ArrayList<>();
		// The predicate is always false because ArrayList.add returns true, so no label is chosen
		// and every label tried is recorded in order.
		Harness.find(w, JLabel.class, l -> !texts.add(String.valueOf(l.getText())));
		Harness.click(w, "OK");
		// The dialog is closed before the assertion, so a failed check does not leave it open in
		// front of the next menu call.
		assertTrue(texts.stream().anyMatch(t -> t.contains(text)), texts + " lacks " + text);
	}

	static void logged(String text) {
		// Server replies reach the log asynchronously, so this polls for up to 20 seconds instead
		// of checking once.
		Harness.waitUntil(text + " in the channel window's log", 20000, () -> log.getText().contains(text));
	}

	/** answers the input dialog with the title */
	static void input(String title, String... fields) throws Exception {
		Window w = Harness.window(title);
		for (int i = 0; i < fields.length; i++) {
			Harness.type(w, i, fields[i]);
		}
		// The pause lets the typed text reach the fields before OK is pressed.
		Harness.sleep(300);
		Harness.click(w, "OK");
	}

	@Test
	void serverQueriesShowTheAnswers() throws Exception {
		Harness.menuPath(frame, "Server", "Advanced", "Date");
		shows("Server Time", ".* 391 asker \\S+ :(.*)");
		Harness.menuPath(frame, "Server", "Advanced", "Info");
		shows("Server Information", ".* 371 asker :(ngIRCd .*)");
		Harness.menuPath(frame, "Server", "Advanced", "Links");
		shows("Server Links", ".* 364 asker \\S+ (\\S+) :.*");
		Harness.menuPath(frame, "Server", "Advanced", "Version ");
		shows("Server Links", ".* 351 asker (\\S+) .*");
		Harness.menuPath(frame, "Server", "Advanced", "Message of the Day");
		Window motd = Harness.window("Message of the Day");
		assertTrue(Harness.find(motd, JLabel.class, l -> "- Welcome to the test server".equals(l.getText())) != null);
		Harness.click(motd, "OK");

		Harness.menuPath(frame, "Server", "Advanced", "Stats");
		// Stats m reports command usage counts, and the one JOIN made in start is the single use
		// expected below.
		input("Stats query (for example u or m):", "m");
		logged("*** asker: JOIN has been used 1 times");
		Harness.menuPath(frame, "Server", "Admin");
		logged("*** Test Admin");
		logged("*** admin@test.local");
		Harness.menuPath(frame, "User", "Advanced", "Users");
		input("Enter", "#queries");
		logged("*** USERS has been disabled");
		Harness.menuPath(frame, "User", "Advanced", "List Users");
		shows("Network Users", ".* 251 asker :(There are .*)");
	}

	@Test
	void operAndSummon() throws Exception {
		Harness.menuPath(frame, "User", "Advanced", "Oper");
		input("Operator Login", "testoper", "operpass");
		// A +o mode on asker shows the server accepted the operator login before the log is
		// checked. The colon is optional in the regex because it may come with or without one.
		heard.expectMatch(".* MODE asker :?\\+o");
		logged("You are now an IRC Operator");
		Harness.menuPath(frame, "User", "Advanced", "Summon");
		input("User to summon:", "someone@127.0.0.1");
		logged("*** SUMMON has been disabled");
	}
}
