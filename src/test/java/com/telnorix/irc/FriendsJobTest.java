/*
 * Checks the Friends window's online state against a live ngircd with the friend interval set to
 * one second. A helper peer, buddy, answers every CTCP FINGER the program sends, which lets the
 * notifier count it as online. The test reads each row as the table's renderer draws it, tooltip
 * text plus green or not, and waits for the notify-when-online row to turn green, then to go
 * offline after buddy quits. The second contact has no notify flag and must keep a plain row
 * throughout.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telnorix.irc.gui.FriendsFrame;
import com.telnorix.irc.util.ConfigManager;

import java.awt.Color;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Tools > Friends lists the address book; the friend notifier (FINGER every interval, after
 * its fixed 15 s) shows a notify-when-online contact online, in green, while its nick answers on
 * the server, and offline once it quits.
 */
class FriendsJobTest {
	/** the tooltip and colour the Friends window shows for each row */
	static String shown(JTable table) throws Exception {
		// Builds one string such as "buddy Buddy Holly is online (green); quiet Quiet One; ", one
		// "; "-ended part per row, in table order.
		StringBuilder sb = new StringBuilder();
		// Renderers are Swing components, so the rows are read on the event thread; invokeAndWait
		// makes sb complete before it is returned.
		Harness.onEdt(() -> {
			for (int r = 0; r < table.getRowCount(); r++) {
				// Asks the table's own renderer for column 0, unselected and without focus, so the
				// label is what the user sees for that row.
				JLabel cell = (JLabel) table.getCellRenderer(r, 0).getTableCellRendererComponent(table,
						table.getValueAt(r, 0), false, false, r, 0);
				sb.append(cell.getToolTipText()).append(Color.green.equals(cell.getForeground()) ? " (green)" : "")
						.append("; ");
			}
		});
		return sb.toString();
	}

	/**
	 * Returns the first showing FriendsFrame among the desktop's internal frames, or null while
	 * none shows yet.
	 */
	static FriendsFrame friendsFrame() {
		for (Object f : ApplicationModel.getInstance().getDesktop().getIframes()) {
			if (f instanceof FriendsFrame && ((FriendsFrame) f).isShowing()) {
				return (FriendsFrame) f;
			}
		}
		return null;
	}

	/**
	 * Static so that the AfterAll method can stop the ngircd the test started.
	 */
	static Harness.IrcServer server;

	@AfterAll
	static void stop() {
		server.stop();
	}

	@Test
	void friendShowsOnlineWhileOnTheServerAndOfflineAfterQuit() throws Exception {
		// A new empty settings folder, set before ConfigManager is first used here, so no saved
		// interval or contacts leak in.
		System.setProperty(ConfigManager.CONFIG_DIR_PROPERTY, Files.createTempDirectory("plexirc").toString());
		// One-second checks, so after the fixed 15 s the state follows the server within a second
		// or two.
		ConfigManager.getInstance().setProperty("plexirc.friendConnectionInterval", "1000");
		server = new Harness.IrcServer();
		Harness.Peer buddy = new Harness.Peer(server.port, "buddy");
		// expect waits 20 s and then throws AssertionError; catching it keeps this loop answering
		// for the whole test.
		Thread fingerReplies = new Thread(() -> {
			while (true) {
				try {
					buddy.expect("\001FINGER");
					// The reply is a CTCP FINGER in a NOTICE, wrapped in \001 bytes.
					buddy.send("NOTICE me :\001FINGER :Buddy Holly\001");
				} catch (AssertionError e) {
				}
			}
		});
		// A daemon thread, so the endless loop cannot keep the JVM alive after the test.
		fingerReplies.setDaemon(true);
		fingerReplies.start();
		JFrame frame = Harness.startConnected(server, "me");
		// Notify-when-online is on only for buddy; quiet is added with the flag off.
		AddressEntry friend = new AddressEntry("", "Buddy Holly", "", "buddy", "");
		friend.setNotifyWhenOnline(true);
		ApplicationModel.getInstance().getAddressBook().add(friend);
		ApplicationModel.getInstance().getAddressBook().add(new AddressEntry("", "Quiet One", "", "quiet", ""));

		Harness.menuPath(frame, "Tools", "Friends");
		Harness.waitUntil("the Friends window", 20000, () -> friendsFrame() != null);
		FriendsFrame friends = friendsFrame();
		JTable table = Harness.find(friends.getContentPane(), JTable.class, t -> true);
		// Both contacts are listed at once, before any check has run.
		assertEquals(2, table.getRowCount());

		// 40 s covers the fixed 15 s delay plus the time for the first FINGER exchange.
		Harness.waitUntil("buddy online", 40000, () -> {
			try {
				// A rendering error counts as "not yet", so waitUntil polls again instead of
				// failing at once.
				return shown(table).equals("buddy Buddy Holly is online (green); quiet Quiet One; ");
			} catch (Exception e) {
				return false;
			}
		});
		// After QUIT the nick is gone from the server, so the next check must show the row offline
		// and not green.
		buddy.send("QUIT :bye");
		Harness.waitUntil("buddy offline", 20000, () -> {
			try {
				return shown(table).equals("buddy Buddy Holly is offline; quiet Quiet One; ");
			} catch (Exception e) {
				return false;
			}
		});
	}
}
