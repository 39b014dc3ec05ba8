/*
 * Sets up two channels with topics and members through peers, connects the application, and waits
 * until the LIST reply has reached the ChannelManager. It then works the Channels window: row
 * contents, the three filter fields, Join, Add through the Channel Information wizard, Properties,
 * a refused empty name, and Remove. After each change that should last, it saves and reads
 * channels.xml back with a new ChannelManager, which also shows that a removed default channel
 * stays removed. Finally the toolbar's search button lists the server's channels again.
 */
package com.telnorix.irc;

import static com.telnorix.irc.Harness.column;
import static com.telnorix.irc.Harness.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.telnorix.irc.gui.ChannelFrame;
import com.telnorix.irc.gui.actions.ChannelsAction;
import com.telnorix.irc.gui.actions.SearchChannelAction;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * Server > Channels and the toolbar's Channels and Search channel list the server's channels
 * with topic and user count; the filter narrows them; Join joins; Add, Properties and Remove keep
 * the user's channels, and channels.xml keeps them.
 */
class ChannelListJobTest {
	@Test
	void listFilterJoinAndKeepChannels() throws Exception {
		Harness.IrcServer server = new Harness.IrcServer();
		try {
			Harness.Peer bob = new Harness.Peer(server.port, "bob");
			Harness.Peer carol = new Harness.Peer(server.port, "carol");
			bob.send("JOIN #alpha");
			bob.send("TOPIC #alpha :alpha topic here");
			bob.send("JOIN #beta");
			bob.send("TOPIC #beta :beta things");
			// Waiting for the last topic echo makes sure the first peer's setup is done before the
			// second peer joins.
			bob.expect("beta things");
			carol.send("JOIN #alpha");
			carol.expect("JOIN");
			JFrame frame = Harness.startConnected(server, "alice");
			// the list is the LIST that connecting sent
			waitUntil("the LIST reply", 20000,
					() -> ApplicationModel.getInstance().getChannelManager().getChannel("#beta") != null);

			Harness.menuPath(frame, "Server", "Channels");
			Window list = Harness.window("Channels");
			JTable table = Harness.find(list, JTable.class, t -> true);
			// The cells are name, topic, description, user count and a flag. The server's channels
			// have no description and false; the channel added below has a description, no topic
			// and true.
			assertEquals("#alpha|alpha topic here||2|false", row(table, "#alpha"));
			assertEquals("#beta|beta things||1|false", row(table, "#beta"));
			// The filter fields are 0 for name, 1 for topic and 2 for user count. The topic filter
			// ignores case, since THINGS matches the lower-case topic. A count of 2 keeps only the
			// channel with two members.
			Harness.type(list, 0, "alp");
			waitUntil("name filter", 20000, () -> column(list).toString().equals("[#alpha]"));
			Harness.type(list, 0, "");
			Harness.type(list, 1, "THINGS");
			waitUntil("topic filter", 20000, () -> column(list).toString().equals("[#beta]"));
			Harness.type(list, 1, "");
			Harness.type(list, 2, "2");
			waitUntil("user count filter", 20000, () -> column(list).toString().equals("[#alpha]"));
			// After filtering only one row shows, so row 0 is that channel.
			Harness.onEdt(() -> table.setRowSelectionInterval(0, 0));
			Harness.click(list, "Join");
			// The second peer, already in the channel, sees the user's JOIN.
			carol.expect(":alice!~uidalice@127.0.0.1 JOIN :#alpha");
			waitUntil("the #alpha window", 20000, () -> Harness.find(frame, ChannelFrame.class,
					f -> f.getTitle().equals("#alpha: alpha topic here")) != null);

			toolbar(frame, ChannelsAction.class);
			Window list2 = Harness.window("Channels");
			Harness.click(list2, "Add");
			Window wizard = Harness.window("Channel Information");
			Harness.type(wizard, 0, "#mine");
			Harness.type(wizard, 1, "my own channel");
			Harness.type(wizard, 2, "sekrit");
			// Clicks the wizard's only check box once, which sets the flag later read as true and
			// kept as isJoinOnConnect.
			Harness.onEdt(() -> Harness.find(wizard, JCheckBox.class, c -> true).doClick());
			// Finish may still be disabled right after typing, so the click waits for it to
			// enable.
			Harness.clickWhenEnabled(wizard, "Finish");
			Harness.type(list2, 0, "mine");
			JTable mine = Harness.find(list2, JTable.class, t -> true);
			waitUntil("#mine added", 20000, () -> row(mine, "#mine").equals("#mine||my own channel|0|true"));
			Harness.onEdt(() -> mine.setRowSelectionInterval(0, 0));
			Harness.click(list2, "Properties");
			Window properties = Harness.window("Channel Information");
			Harness.type(properties, 1, "changed description");
			Harness.click(properties, "OK");
			waitUntil("#mine edited", 20000, () -> row(mine, "#mine").equals("#mine||changed description|0|true"));
			ApplicationModel.getInstance().getChannelManager().save();
			// A new ChannelManager reads channels.xml as save wrote it, so this checks the file,
			// not the live model.
			Channel kept = new ChannelManager("channels.xml").getChannel("#mine");
			assertEquals("changed description sekrit true",
					kept.getDescription() + " " + kept.getPassword() + " " + kept.isJoinOnConnect());
			// an emptied name is refused, and the channel stays as it was
			Harness.click(list2, "Properties");
			Window refused = Harness.window("Channel Information");
			Harness.type(refused, 0, "");
			Harness.click(refused, "OK");
			// OK with an empty name brings up an Error dialog, and both the row and the model keep
			// the old description.
			Harness.click(Harness.window("Error"), "OK");
			assertEquals("#mine||changed description|0|true", row(mine, "#mine"));
			assertEquals("changed description", ApplicationModel.getInstance().getChannelManager()
					.getChannel("#mine").getDescription());

			Harness.click(list2, "Remove");
			waitUntil("#mine removed", 20000, () -> column(list2).isEmpty());
			ApplicationModel.getInstance().getChannelManager().save();
			assertNull(new ChannelManager("channels.xml").getChannel("#mine"));
			// a removed default channel stays removed at the next start, whatever the working folder
			Harness.type(list2, 0, "beginner");
			waitUntil("#Beginner listed", 20000, () -> column(list2).toString().equals("[#Beginner]"));
			// The name filter leaves one row in the same table, so row 0 is that default channel.
			Harness.onEdt(() -> mine.setRowSelectionInterval(0, 0));
			Harness.click(list2, "Remove");
			waitUntil("#Beginner removed", 20000, () -> column(list2).isEmpty());
			ApplicationModel.getInstance().getChannelManager().save();
			// The reload no longer finds it, which shows that the removal of a default channel was
			// written to the file too.
			assertNull(new ChannelManager("channels.xml").getChannel("#Beginner"));
			Harness.click(list2, "Close");
			waitUntil("the list closed", 20000, () -> !list2.isShowing());

			toolbar(frame, SearchChannelAction.class);
			Window search = Harness.window("Channels");
			waitUntil("search lists", 20000, () -> column(search).contains("#beta"));
			Harness.click(search, "Close");
		} finally {
			server.stop();
		}
	}

	/**
	 * Finds the toolbar button by its action's class and clicks it later on the event thread. It
	 * returns at once, so the caller can wait for the window that opens.
	 */
	private static void toolbar(JFrame frame, Class<?> action) {
		JButton button = Harness.find(frame, JButton.class, b -> action.isInstance(b.getAction()));
		javax.swing.SwingUtilities.invokeLater(() -> button.doClick());
	}

	/** the cells of the channel's row, joined by '|' */
	private static String row(JTable table, String channel) {
		// The lambda fills this buffer on the event thread. If no row names the channel, the
		// result is empty; several matching rows would be joined back to back.
		final StringBuffer sb = new StringBuffer();
		try {
			Harness.onEdt(() -> {
				for (int i = 0; i < table.getRowCount(); i++) {
					if (channel.equals(table.getValueAt(i, 0))) {
						for (int c = 0; c < table.getColumnCount(); c++) {
							sb.append(c > 0 ? "|" : "").append(table.getValueAt(i, c));
						}
					}
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
