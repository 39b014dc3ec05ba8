/*
 * Connects the application, joins a channel, and sets two bans through the IRC model, waiting for
 * the server to echo each MODE line. It then opens User > Ban List twice: first to see both bans,
 * then after one ban is lifted, to see that only one row remains. On that remaining row it tries
 * Whois, Add to Address Book, Ignore User and Unignore User, checking the address book and block
 * list in the model.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** User > Ban List shows the channel's bans as the server lists them, and its buttons work. */
class BanListJobTest {
	/**
	 * Static so the AfterAll method can stop the server after the single test.
	 */
	static Harness.IrcServer server;

	@AfterAll
	static void stop() {
		server.stop();
	}

	@Test
	void banListShowsTheServersBansAndItsButtonsWork() throws Exception {
		server = new Harness.IrcServer();
		JFrame frame = Harness.startConnected(server, "oper1");
		Harness.joinChannel("#bans");
		Harness.Peer peer = new Harness.Peer(server.port, "badguy");
		// Made before the ban calls, so each MODE line they cause can be matched on it.
		Harness.Heard heard = new Harness.Heard();
		ApplicationModel.getInstance().getIrc().ban("#bans", "badguy");
		// The optional ':' lets the pattern accept the ban mask whether or not it is sent as the
		// trailing parameter.
		heard.expectMatch(".* MODE #bans \\+b :?badguy!\\*@\\*");
		ApplicationModel.getInstance().getIrc().ban("#bans", "uglyguy");
		heard.expectMatch(".* MODE #bans \\+b :?uglyguy!\\*@\\*");

		// the dialog opens on the bans as the server lists them
		Harness.menuPath(frame, "User", "Ban List");
		Window first = Harness.window("Users");
		// Only the first column of each row is compared: two rows, one per ban, both naming the
		// channel.
		assertEquals("[#bans, #bans]", Harness.column(first).toString());
		Harness.click(first, "Close");
		Harness.waitUntil("the list closed", 20000, () -> !first.isShowing());
		// a lifted ban leaves the next listing
		ApplicationModel.getInstance().getIrc().command("MODE #bans -b uglyguy!*@*");
		heard.expectMatch(".* MODE #bans -b :?uglyguy!\\*@\\*");
		Harness.menuPath(frame, "User", "Ban List");
		Window w = Harness.window("Users");
		JTable table = Harness.find(w, JTable.class, t -> true);
		assertEquals(1, table.getRowCount());
		// Column 0 holds the channel and column 1 the banned nick.
		assertEquals("#bans badguy", table.getValueAt(0, 0) + " " + table.getValueAt(0, 1));

		Harness.onEdt(() -> table.setRowSelectionInterval(0, 0));
		Harness.click(w, "Whois");
		Window whois = Harness.window("User Information");
		// The Whois window shows the peer's user name with a leading '~'.
		assertNotNull(Harness.find(whois, JLabel.class, l -> "~badguy".equals(l.getText())));
		Harness.click(whois, "OK");
		Harness.click(w, "Add to Address Book");
		Harness.click(w, "Ignore User");
		Harness.waitUntil("badguy in the address book and ignored", 20000,
				() -> ApplicationModel.getInstance().getAddressBook().getByNick("badguy") != null
						&& ApplicationModel.getInstance().getBlockUsers().getByNick("badguy") != null);
		Harness.click(w, "Unignore User");
		Harness.waitUntil("badguy unignored", 20000,
				() -> ApplicationModel.getInstance().getBlockUsers().getByNick("badguy") == null);
		peer.close();
	}
}
