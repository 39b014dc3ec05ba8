/*
 * Connects as asker and opens query windows three ways: User > Query, a double-click in a
 * channel's nick list, and an incoming private message. It checks that text and /me actions travel
 * both ways. query() polls the desktop's internal frames for a QueryChatFrame whose title starts
 * with the nick and "(", and shows() polls a window's chat text. A middle stage repeats User >
 * Query ten times while three threads keep the CPU busy and a peer chats in the channel. Finally,
 * a peer's QUIT must close only its own query window.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.telnorix.irc.gui.ChannelFrame;
import com.telnorix.irc.gui.QueryChatFrame;

/**
 * User > Query and a double-click on a nick open a query window, text goes both ways, and a
 * private message from a peer opens one on its own.
 */
class QueryJobTest {
	static Harness.IrcServer server;

	@AfterAll
	static void stop() {
		server.stop();
	}

	/** waits for the query window with the nick and returns it */
	static QueryChatFrame query(String nick) {
		final QueryChatFrame[] found = new QueryChatFrame[1];
		Harness.waitUntil("the query window of " + nick, 20000, () -> {
			for (Object f : ApplicationModel.getInstance().getDesktop().getIframes()) {
				// Matching the nick followed by "(" keeps "qnick1" from matching a "qnick10("
				// title; the loop keeps the last match.
				if (f instanceof QueryChatFrame && ((QueryChatFrame) f).getTitle().startsWith(nick + "(")) {
					found[0] = (QueryChatFrame) f;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	static void shows(QueryChatFrame f, String text) {
		Harness.waitUntil(text + " in the query window", 20000, () -> Harness.chatText(f).contains(text));
	}

	@Test
	void queryWindowsOpenAndTextGoesBothWays() throws Exception {
		server = new Harness.IrcServer();
		JFrame frame = Harness.startConnected(server, "asker");
		ChannelFrame channel = Harness.joinChannel("#query");
		Harness.Peer peer = new Harness.Peer(server.port, "qpeer");
		Harness.Peer other = new Harness.Peer(server.port, "qother");
		other.send("JOIN #query");
		other.expect("366");

		Harness.menuPath(frame, "User", "Query");
		java.awt.Window prompt = Harness.window("Enter");
		Harness.type(prompt, 0, "qpeer");
		Harness.sleep(300);
		Harness.click(prompt, "OK");
		QueryChatFrame q = query("qpeer");
		Harness.type(q, 0, "hello there");
		Harness.click(q, "Send");
		peer.expect("PRIVMSG qpeer :hello there");
		peer.send("PRIVMSG asker :hi back");
		shows(q, "hi back");
		Harness.type(q, 0, "/me nods");
		Harness.click(q, "Send");
		// /me goes out as a CTCP ACTION wrapped in \001 bytes and is echoed locally as "* asker
		// nods".
		peer.expect("PRIVMSG qpeer :\001ACTION nods\001");
		shows(q, "* asker nods");

		// User > Query several times in a row, on a busy machine and channel (where the new window's
		// first line and its packing meet): each window shows, none freezes the program
		AtomicBoolean busy = new AtomicBoolean(true);
		// Three daemon threads spin until busy is cleared; being daemons, they cannot keep the JVM
		// alive if a wait fails.
		for (int b = 0; b < 3; b++) {
			Thread burner = new Thread(() -> {
				while (busy.get()) {
					Math.sqrt(Math.random());
				}
			});
			burner.setDaemon(true);
			burner.start();
		}
		try {
			for (int i = 1; i <= 10; i++) {
				Harness.Peer nick = new Harness.Peer(server.port, "qnick" + i);
				Harness.menuPath(frame, "User", "Query");
				java.awt.Window ask = Harness.window("Enter");
				Harness.type(ask, 0, "qnick" + i);
				// Each channel line is sent just before OK, so it arrives while the new query
				// window is being built.
				other.send("PRIVMSG #query :chatter " + i);
				Harness.sleep(300);
				Harness.click(ask, "OK");
				query("qnick" + i);
				nick.close();
			}
		} finally {
			// The finally block stops the spinning threads even if a query window never appears.
			busy.set(false);
		}

		JTable users = Harness.find(channel, JTable.class, t -> true);
		// Two rows, asker and qother, mean qother's join has reached the list.
		Harness.waitUntil("qother in the channel's list", 20000, () -> users.getRowCount() == 2);
		Harness.onEdt(() -> {
			for (int i = 0; i < users.getRowCount(); i++) {
				if ("qother".equals(users.getValueAt(i, 0))) {
					users.setRowSelectionInterval(i, i);
					// A MOUSE_CLICKED with click count 2 at y = row height × i + 2 lands inside
					// row i, so it acts as a double-click on that nick.
					users.dispatchEvent(new MouseEvent(users, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
							5, users.getRowHeight() * i + 2, 2, false, MouseEvent.BUTTON1));
				}
			}
		});
		query("qother");

		Harness.Peer stranger = new Harness.Peer(server.port, "stranger");
		stranger.send("PRIVMSG asker :psst, a word");
		// No window exists for stranger beforehand, so the message itself must open one.
		shows(query("stranger"), "psst, a word");

		// a peer that quits closes its own query window, not the others'
		other.send("QUIT :gone");
		Harness.waitUntil("qother's window closed", 20000,
				() -> !ApplicationModel.getInstance().getDesktop().hasQueryChatFrame("qother"));
		peer.send("PRIVMSG asker :still here");
		shows(q, "still here");
		// q must survive qother's QUIT and keep receiving text.
		assertTrue(q.isShowing());
		peer.close();
		stranger.close();
	}
}
