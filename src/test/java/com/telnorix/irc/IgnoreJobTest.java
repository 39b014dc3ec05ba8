/*
 * Drives User > Ignore User and User > Unignore User against a live server and checks their
 * effects both on screen and in blockusers.xml. A peer named pest sends a message and a DCC CHAT
 * offer while ignored; no query window may open and no connection may reach the DCC socket. Once
 * unignored, its next message must open a query window. The file is checked after explicit saves,
 * including an ignore followed by an unignore between saves.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnorix.irc.gui.QueryChatFrame;
import com.telnorix.irc.util.ConfigManager;

import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * User > Ignore User puts nicks on the block list (Tools > Blocked Users, blockusers.xml);
 * their messages and DCC offers are not taken; User > Unignore User takes a nick off again.
 */
class IgnoreJobTest {
	/**
	 * Opens the nick dialog from the User menu, types the nick into its first field, and returns
	 * only after OK has closed it.
	 */
	static void nickDialog(JFrame frame, String item, String nick) throws Exception {
		Harness.menuPath(frame, "User", item);
		Window w = Harness.window("Enter");
		Harness.type(w, 0, nick);
		Harness.click(w, "OK");
		Harness.waitUntil("the nick dialog closes", 20000, () -> !w.isShowing());
	}

	static boolean queryOpen(String nick) {
		// Query windows are titled with the nick followed by "(", so the prefix test does not
		// match a longer nick such as "pest2".
		return ((java.util.List<?>) ApplicationModel.getInstance().getDesktop().getIframes()).stream()
				.anyMatch(f -> f instanceof QueryChatFrame && ((QueryChatFrame) f).getTitle().startsWith(nick + "("));
	}

	static String blockFile() throws Exception {
		// Reads the file as it is on disk, so only what save() wrote counts.
		return Files.readString(new File(ConfigManager.getConfigDir(), "blockusers.xml").toPath());
	}

	static Harness.IrcServer server;

	@AfterAll
	static void stop() {
		server.stop();
	}

	@Test
	void ignoredNicksAreBlockedAndUnignoredOnesHeardAgain() throws Exception {
		server = new Harness.IrcServer();
		JFrame frame = Harness.startConnected(server, "me");
		Harness.Peer pest = new Harness.Peer(server.port, "pest");
		nickDialog(frame, "Ignore User", "pest");
		nickDialog(frame, "Ignore User", "spam");
		Harness.menuPath(frame, "Tools", "Blocked Users");
		Window blocked = Harness.window("Blocked Users");
		// Two rows: pest, which is on the server, and spam, which is not, showing that a nick need
		// not be online to be blocked.
		assertEquals(2, Harness.find(blocked, JTable.class, t -> true).getRowCount());
		Harness.click(blocked, "Close");
		AddressBook blockUsers = ApplicationModel.getInstance().getBlockUsers();
		blockUsers.save();
		assertTrue(blockFile().contains("<NickName>pest</NickName>") && blockFile().contains("<NickName>spam</NickName>"));

		// Bound to loopback with a backlog of one, to see whether the program answers the DCC
		// offer.
		try (ServerSocket dcc = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			pest.send("PRIVMSG me :first words");
			pest.send("PRIVMSG me :\001DCC CHAT chat 2130706433 " + dcc.getLocalPort() + "\001");
			dcc.setSoTimeout(5000);
			// No connection in 5 s shows the offer was not taken; the wait also leaves time for
			// the earlier message to arrive.
			assertThrows(SocketTimeoutException.class, dcc::accept);
		}
		assertTrue(!queryOpen("pest"));

		nickDialog(frame, "Unignore User", "pest");
		blockUsers.save();
		// Only pest leaves the file; spam stays.
		assertTrue(!blockFile().contains("<NickName>pest</NickName>") && blockFile().contains("<NickName>spam</NickName>"));
		pest.send("PRIVMSG me :heard now");
		// Unignored, the same peer's message now opens a query window.
		Harness.waitUntil("pest's query window", 20000, () -> queryOpen("pest"));

		// ignored, saved, unignored: the next save writes the removal too
		nickDialog(frame, "Ignore User", "again");
		blockUsers.save();
		nickDialog(frame, "Unignore User", "again");
		blockUsers.save();
		assertTrue(!blockFile().contains("<NickName>again</NickName>"));
	}
}
