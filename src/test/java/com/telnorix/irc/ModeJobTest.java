package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** the Mode dialog sets and clears channel modes and user modes, and the server confirms each. */
class ModeJobTest {
	static Harness.IrcServer server;

	@AfterAll
	static void stop() {
		server.stop();
	}

	/** opens the dialog from the menu, names the channel or nick, clicks the boxes and fills fields */
	static void modes(JFrame frame, String menu, String target, String[] boxes, String... fields) throws Exception {
		Harness.menuPath(frame, menu, "Advanced", menu + " Mode");
		Window w = Harness.window("Modes");
		if (menu.equals("Channel")) { // the selected channel is filled in
			assertEquals(target, Harness.text(w, 0));
		}
		Harness.type(w, 0, target);
		Harness.sleep(300);
		for (String b : boxes) {
			Harness.click(w, b);
		}
		for (int i = 0; i < fields.length; i++) {
			Harness.type(w, i + 1, fields[i]);
		}
		Harness.sleep(300);
		Harness.click(w, "OK");
	}

	@Test
	void modeDialogSetsAndClearsChannelAndUserModes() throws Exception {
		server = new Harness.IrcServer();
		JFrame frame = Harness.startConnected(server, "oper1");
		Harness.focus(Harness.joinChannel("#Help")); // on the built-in list, which the dialog selects by name
		Harness.Peer peer = new Harness.Peer(server.port, "watcher");
		peer.send("JOIN #Help");
		peer.expect("366");
		Harness.Heard heard = new Harness.Heard();
		String[] mlk = { "Moderated (+m)", "User limit (+l)", "Key (+k)" };

		modes(frame, "Channel", "#Help", mlk, "", "5", "sesame");
		peer.expectMatch(":oper1!\\S+ MODE #Help \\+l :?5");
		peer.expectMatch(":oper1!\\S+ MODE #Help \\+m");
		peer.expectMatch(":oper1!\\S+ MODE #Help \\+k :?sesame");
		modes(frame, "Channel", "#Help", mlk);
		peer.expectMatch(":oper1!\\S+ MODE #Help -l");
		peer.expectMatch(":oper1!\\S+ MODE #Help -m");
		peer.expectMatch(":oper1!\\S+ MODE #Help -k :?\\S+");

		modes(frame, "User", "oper1", new String[] { "Invisible (+i)" });
		heard.expectMatch(":oper1\\S* MODE oper1 :?\\+i");
		modes(frame, "User", "oper1", new String[] { "Invisible (+i)" });
		heard.expectMatch(":oper1\\S* MODE oper1 :?-i");
		peer.close();
	}
}
