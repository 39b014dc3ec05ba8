/*
 * Connects as oper1 once for the class. The test joins #ops before the peer victim, then drives
 * Topic, Ban, Kick and Invite through prompt(), which types the given values into the Enter
 * dialog's fields in order and presses OK. Each effect is checked from the victim's connection.
 */
package com.telnorix.irc;

import java.awt.Window;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** the channel operator's User > Kick, Ban, Invite and Channel > Advanced > Topic, seen by the peer. */
class OperatorActionsJobTest {
	static Harness.IrcServer server;
	static JFrame frame;

	@BeforeAll
	static void connect() throws Exception {
		server = new Harness.IrcServer();
		frame = Harness.startConnected(server, "oper1");
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/** fills the prompt's editable fields in order and presses OK */
	static void prompt(String... fields) throws Exception {
		Window w = Harness.window("Enter");
		for (int i = 0; i < fields.length; i++) {
			Harness.type(w, i, fields[i]);
		}
		Harness.sleep(300);
		Harness.click(w, "OK");
	}

	@Test
	void topicBanKickAndInviteReachThePeer() throws Exception {
		com.telnorix.irc.gui.ChannelFrame ops = Harness.joinChannel("#ops");
		Harness.Peer peer = new Harness.Peer(server.port, "victim");
		peer.send("JOIN #ops");
		// 366 ends the names reply that follows a JOIN, so the victim is in the channel before the
		// operator acts.
		peer.expect("366");

		Harness.menuPath(frame, "Channel", "Advanced", "Topic");
		prompt("#ops", "the whole new topic");
		peer.expect("TOPIC #ops :the whole new topic");
		// A topic change also retitles the channel window as "channel: topic".
		Harness.waitUntil("the window's new title", 20000, () -> ops.getTitle().equals("#ops: the whole new topic"));

		Harness.menuPath(frame, "User", "Ban User");
		prompt("victim", "#ops");
		// The ban mask is built from the nick alone, as nick!*@*.
		peer.expectMatch(":oper1!\\S+ MODE #ops \\+b :?victim!\\*@\\*");

		Harness.menuPath(frame, "User", "Kick User");
		prompt("victim", "#ops", "go away now");
		peer.expect("KICK #ops victim :go away now");
		peer.send("JOIN #ops");
		// 474 is the server refusing a banned user's JOIN, which shows that the ban took effect
		// after the kick.
		peer.expect(" 474 victim #ops ");

		Harness.menuPath(frame, "User", "Invite User");
		prompt("victim", "#ops");
		peer.expectMatch(":oper1!\\S+ INVITE victim :?#ops");
		peer.close();
	}
}
