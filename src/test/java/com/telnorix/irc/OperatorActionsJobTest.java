package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;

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

	/** fills the prompt's editable fields in order and presses OK; the selected channel is filled in already */
	static void prompt(String... fields) throws Exception {
		Window w = Harness.window("Enter");
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].startsWith("#")) {
				assertEquals(fields[i], Harness.text(w, i));
			}
			Harness.type(w, i, fields[i]);
		}
		Harness.sleep(300);
		Harness.click(w, "OK");
	}

	@Test
	void topicBanKickAndInviteReachThePeer() throws Exception {
		// a channel of the built-in list, which the prompts select by the name they are given
		com.telnorix.irc.gui.ChannelFrame ops = Harness.joinChannel("#Help");
		Harness.Peer peer = new Harness.Peer(server.port, "victim");
		peer.send("JOIN #Help");
		peer.expect("366");
		Harness.focus(ops); // the user clicks into the channel

		Harness.menuPath(frame, "Channel", "Advanced", "Topic");
		prompt("#Help", "the whole new topic");
		peer.expect("TOPIC #Help :the whole new topic");
		Harness.waitUntil("the window's new title", 20000, () -> ops.getTitle().equals("#Help: the whole new topic"));

		Harness.menuPath(frame, "User", "Ban User");
		prompt("victim", "#Help");
		peer.expectMatch(":oper1!\\S+ MODE #Help \\+b :?victim!\\*@\\*");

		Harness.menuPath(frame, "User", "Kick User");
		prompt("victim", "#Help", "go away now");
		peer.expect("KICK #Help victim :go away now");
		peer.send("JOIN #Help");
		peer.expect(" 474 victim #Help ");

		Harness.menuPath(frame, "User", "Invite User");
		prompt("victim", "#Help");
		peer.expectMatch(":oper1!\\S+ INVITE victim :?#Help");
		peer.close();
	}
}
