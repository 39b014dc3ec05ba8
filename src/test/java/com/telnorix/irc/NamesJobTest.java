/*
 * Puts bob and carol in #names, with carol also in #other, before the program connects as alice.
 * It then drives the Users list opened by Channel > Names and Edit > Search User. rows() reads the
 * list's table on the event thread as "channel nick" pairs, so each check compares one string.
 * Filters typed into the list's two fields must narrow those rows. The buttons on a selected row
 * are checked through ApplicationModel's address book and ignore list. A PART must drop only that
 * channel's entry from the names manager.
 */
package com.telnorix.irc;

import static com.telnorix.irc.Harness.column;
import static com.telnorix.irc.Harness.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.telnorix.irc.gui.ChannelFrame;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * Channel > Names (one channel or all) and Edit > Search User list the nicks, filter them, and
 * Whois, Add to Address Book and Ignore User work from there, while the chat goes on.
 */
class NamesJobTest {
	@Test
	void namesFilterAndActOnANick() throws Exception {
		Harness.IrcServer server = new Harness.IrcServer();
		try {
			Harness.Peer bob = new Harness.Peer(server.port, "bob");
			Harness.Peer carol = new Harness.Peer(server.port, "carol");
			bob.send("JOIN #names");
			bob.expect("JOIN");
			carol.send("JOIN #names");
			carol.send("JOIN #other");
			// Waiting for the #other reply means carol's earlier join to #names has also been
			// handled before alice arrives.
			carol.expect("#other");
			JFrame frame = Harness.startConnected(server, "alice");
			ChannelFrame names = Harness.joinChannel("#names");

			Harness.menuPath(frame, "Channel", "Names");
			Window prompt = Harness.window("Enter");
			Harness.type(prompt, 0, "#names");
			Harness.click(prompt, "OK");
			Window users = Harness.window("Users");
			// The exact row order is asserted, so any change to how the list is filled or sorted
			// fails here.
			assertEquals("[#names alice, #names carol, #names bob]", rows(users));
			bob.send("PRIVMSG #names :while the list is open");
			waitUntil("the chat goes on", 20000, () -> Harness.chatText(names).contains("<bob> while the list is open"));
			// Field 0 filters by nick: "bo" leaves only bob.
			Harness.type(users, 0, "bo");
			waitUntil("the nick filter", 20000, () -> rows(users).equals("[#names bob]"));
			// Whois and the other buttons act on the selected row, so row 0, the only one left, is
			// selected first.
			Harness.onEdt(() -> Harness.find(users, JTable.class, t -> true).setRowSelectionInterval(0, 0));
			Harness.click(users, "Whois");
			Window whois = Harness.window("User Information");
			assertNotNull(Harness.find(whois, JLabel.class, l -> "Peer bob".equals(l.getText())));
			Harness.click(whois, "OK");
			Harness.click(users, "Add to Address Book");
			waitUntil("bob in the address book", 20000, () -> ApplicationModel.getInstance().getAddressBook().getByNick("bob") != null);
			Harness.click(users, "Ignore User");
			waitUntil("bob ignored", 20000, () -> ApplicationModel.getInstance().getBlockUsers().getByNick("bob") != null);
			Harness.click(users, "Close");
			waitUntil("the list closed", 20000, () -> !users.isShowing());

			Harness.menuPath(frame, "Channel", "Names");
			Window all = Harness.window("Enter");
			// An empty channel name lists the nicks of every channel.
			Harness.type(all, 0, "");
			Harness.click(all, "OK");
			Window everyone = Harness.window("Users");
			// Field 1 filters by channel, leaving carol's #other row.
			Harness.type(everyone, 1, "other");
			waitUntil("all channels, filtered by channel", 20000, () -> rows(everyone).equals("[#other carol]"));
			Harness.click(everyone, "Close");
			waitUntil("the list closed", 20000, () -> !everyone.isShowing());

			Harness.menuPath(frame, "Edit", "Search User");
			Window search = Harness.window("Users");
			// Four rows: alice, bob and carol in #names, plus carol in #other.
			waitUntil("search lists the nicks", 20000, () -> column(search).size() == 4);
			Harness.click(search, "Close");

			// carol leaves #names only: she is still listed in #other
			carol.send("PART #names");
			// Waits on the model rather than a window, so the PART has been processed before the
			// list is reopened.
			waitUntil("carol left #names", 20000, () -> Arrays.stream(ApplicationModel.getInstance().getNamesManager().getAllNames())
							.noneMatch(n -> n.channel.equals("#names") && n.nick.equals("carol")));
			Harness.menuPath(frame, "Edit", "Search User");
			Window after = Harness.window("Users");
			waitUntil("carol in #other", 20000, () -> rows(after).contains("#other carol"));
			Harness.click(after, "Close");
		} finally {
			server.stop();
		}
	}

	/** each row as "channel nick" */
	private static String rows(Window users) {
		final JTable table = Harness.find(users, JTable.class, t -> true);
		// A StringBuffer lets the event-thread lambda append to a reference that stays effectively
		// final.
		final StringBuffer sb = new StringBuffer("[");
		try {
			// The table is read on the event thread; checked exceptions are wrapped because rows()
			// is called inside waitUntil lambdas.
			Harness.onEdt(() -> {
				for (int i = 0; i < table.getRowCount(); i++) {
					// Column 0 is the channel and column 1 the nick, so each row becomes, for
					// example, "#names bob".
					sb.append(i > 0 ? ", " : "").append(table.getValueAt(i, 0)).append(' ').append(table.getValueAt(i, 1));
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return sb.append(']').toString();
	}
}
