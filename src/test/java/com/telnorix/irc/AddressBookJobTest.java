/*
 * An end-to-end test of the address book, driven through the running GUI. A fake IRC server and a
 * peer named dave in #room come first; the connected app then adds dave from the channel's user
 * popup and adds alice and bob with the wizard. It then renames bob to robert in Properties,
 * checks the entry dialog's layout and that Cancel discards edits, exports alice as a vCard and
 * reads it back, and removes robert. Each step is checked against the shared AddressBook from
 * ApplicationModel and the book's JTable. Last, the book is saved and a separate JVM runs
 * AddressBook on friends.xml.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnorix.irc.util.ConfigManager;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Tools > Address Book adds contacts with the wizard, edits one in Properties, exports one as
 * a vCard, removes one; the channel's user popup adds a nick; the saved friends.xml is what the
 * command-line AddressBook prints.
 */
class AddressBookJobTest {
	/**
	 * Fills one field on each of the wizard's four pages. The short sleeps give each page time to
	 * appear before typing. Ticking the online box is what the isNotifyWhenOnline assertion later
	 * relies on. The closing wait keeps a second call from pressing Add while this wizard is still
	 * open.
	 */
	static void add(Window book, String nick, String name, String email, String workUrl) throws Exception {
		Harness.click(book, "Add");
		Window wiz = Harness.window("New Contact");
		Harness.type(wiz, 0, nick);
		Harness.type(wiz, 1, name);
		Harness.type(wiz, 2, email);
		Harness.click(wiz, "Tell me when this user is online");
		Harness.sleep(300);
		Harness.click(wiz, "Next >");
		Harness.sleep(300);
		Harness.type(wiz, 0, "2 Elm Rd");
		Harness.click(wiz, "Next >");
		Harness.sleep(300);
		Harness.type(wiz, 12, workUrl);
		Harness.click(wiz, "Next >");
		Harness.sleep(300);
		Harness.type(wiz, 0, "likes jazz");
		Harness.click(wiz, "Finish");
		Harness.waitUntil("the wizard closes", 20000, () -> !wiz.isShowing());
	}

	/**
	 * Runs on the event thread and compares against column 1. It selects every row whose nick
	 * matches. With no match the selection is left as it was, so a following Properties or Remove
	 * acts on the earlier row.
	 */
	static void select(JTable table, String nick) throws Exception {
		Harness.onEdt(() -> {
			for (int r = 0; r < table.getRowCount(); r++) {
				if (nick.equals(table.getValueAt(r, 1))) {
					table.setRowSelectionInterval(r, r);
				}
			}
		});
	}

	/** the built classes or jar that hold the class */
	static String where(Class<?> type) throws Exception {
		// Turns the class's code source location into a file path, which becomes one part of the
		// child JVM's classpath.
		return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}

	static Harness.IrcServer server;

	@AfterAll
	static void stop() {
		server.stop();
	}

	@Test
	void contactsAreAddedEditedExportedRemovedAndKept() throws Exception {
		server = new Harness.IrcServer();
		Harness.Peer dave = new Harness.Peer(server.port, "dave");
		dave.send("JOIN #room");
		dave.expect(" 366 ");
		JFrame frame = Harness.startConnected(server, "me");
		AddressBook entries = ApplicationModel.getInstance().getAddressBook();
		JTable users = Harness.find(Harness.joinChannel("#room").getContentPane(), JTable.class, t -> true);
		// Two rows: dave and the connected user me.
		Harness.waitUntil("dave in the user list", 20000, () -> users.getRowCount() == 2);
		// a popup made for one nick keeps it when another user is selected
		com.telnorix.irc.gui.UserPopup carol = new com.telnorix.irc.gui.UserPopup(new JLabel(), "carol");
		Harness.onEdt(() -> {
			// Picks dave's row by the column-0 text, then sends a right-button press 5 pixels
			// inside that cell to open the user popup.
			int row = String.valueOf(users.getValueAt(0, 0)).endsWith("dave") ? 0 : 1;
			Rectangle cell = users.getCellRect(row, 0, true);
			users.dispatchEvent(new MouseEvent(users, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3));
		});
		// Finding and clicking happen inside the poll, which returns true right after the click,
		// so the menu item is clicked once.
		Harness.waitUntil("the user popup", 20000, () -> {
			for (Window w : Window.getWindows()) {
				JPopupMenu p = Harness.find(w, JPopupMenu.class, m -> m.isShowing());
				if (p != null) {
					Harness.click(p, "Add to Address Book");
					return true;
				}
			}
			return false;
		});
		Harness.waitUntil("dave in the book", 20000, () -> entries.getByNick("dave") != null);
		// The popup built for carol before the right-click on dave still reports carol.
		assertEquals("carol", carol.getNick());

		Harness.menuPath(frame, "Tools", "Address Book");
		Window book = Harness.window("Address Book");
		JTable table = Harness.find(book, JTable.class, t -> true);
		add(book, "alice", "Alice Q Public", "alice@example.org", "http://acme.example");
		add(book, "bob", "Bob Dylan", "", "");
		// Three rows (dave, alice, bob), counted as the table's height in row heights.
		Harness.waitUntil("three rows shown", 20000, () -> table.getHeight() == 3 * table.getRowHeight());
		assertTrue(entries.getByNick("alice").isNotifyWhenOnline());

		select(table, "bob");
		Harness.click(book, "Properties");
		Window props = Harness.window("Address Book Entry");
		JTabbedPane tabs = Harness.find(props, JTabbedPane.class, t -> true);
		Harness.onEdt(() -> tabs.setSelectedIndex(1));
		Harness.type(props, 0, "robert");
		Harness.type(props, 1, "Robert Zimmerman");
		Harness.click(props, "OK");
		// A size of 3 with no bob shows that the rename replaced the entry instead of adding a new
		// one.
		Harness.waitUntil("one robert, no bob", 20000, () -> entries.size() == 3 && entries.getByNick("bob") == null
				&& "Robert Zimmerman".equals(entries.getByNick("robert").getName()));

		// the summary sets each value beside its label, the street areas end above the city rows,
		// and Cancel leaves the entry as it was
		select(table, "alice");
		Harness.click(book, "Properties");
		Window edit = Harness.window("Address Book Entry");
		JTabbedPane editTabs = Harness.find(edit, JTabbedPane.class, t -> true);
		// Equal y positions mean the label and its value share a row.
		assertEquals(Harness.find(edit, JLabel.class, l -> "Nick".equals(l.getText())).getY(),
				Harness.find(edit, JLabel.class, l -> "alice".equals(l.getText())).getY());
		for (int tab = 2; tab <= 3; tab++) {
			Container panel = (Container) editTabs.getComponentAt(tab);
			GridBagLayout grid = (GridBagLayout) panel.getLayout();
			GridBagConstraints street = grid.getConstraints(Harness.find(panel, JScrollPane.class, s -> true));
			GridBagConstraints city = grid.getConstraints(
					Harness.find(panel, JLabel.class, l -> "City:".equals(l.getText())).getLabelFor());
			// The street scroll pane's last grid row (gridy plus gridheight) must end at or above
			// the city field's row, on both tabs 2 and 3.
			assertTrue(street.gridy + street.gridheight <= city.gridy, "tab " + tab);
		}
		Harness.onEdt(() -> editTabs.setSelectedIndex(1));
		Harness.type(edit, 1, "Alicia");
		Harness.type(edit, 2, "alicia@example.org");
		Harness.sleep(300);
		Harness.click(edit, "Cancel");
		Harness.waitUntil("the entry dialog closes", 20000, () -> !edit.isShowing());
		assertEquals("Alice Q Public", entries.getByNick("alice").getName());
		assertEquals("alice@example.org", entries.getByNick("alice").getEmail());

		File vcf = new File(ConfigManager.getConfigDir(), "alice.vcf");
		select(table, "alice");
		Harness.click(book, "Export vCard");
		Window chooser = Harness.window("the file chooser",
				w -> w instanceof Dialog && Harness.find(w, JFileChooser.class, c -> true) != null);
		Harness.type(chooser, 0, vcf.getPath());
		Harness.click(chooser, "Save");
		// Export runs after the chooser closes, so the test waits for a non-empty file.
		Harness.waitUntil("the vCard", 20000, () -> vcf.length() > 0);
		Vcard back = new Vcard(vcf);
		// The file read back must equal the entry's own vCard.
		assertEquals(entries.getByNick("alice").toVcard(), back);
		assertEquals("http://acme.example", back.getWorkURL());

		select(table, "robert");
		Harness.click(book, "Remove");
		Harness.waitUntil("robert removed", 20000, () -> entries.getByNick("robert") == null && entries.size() == 2);

		// what the exit hook does; then the book file read as its command line reads it
		entries.save();
		String classes = where(AddressBook.class) + File.pathSeparator + where(javax.mail.Address.class)
				+ File.pathSeparator + where(javax.jnlp.UnavailableServiceException.class);
		// Uses the same Java home. It passes the config folder as the plexirc.configDir property
		// so the child reads the same friends.xml, plus an email to look up.
		Process cli = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				classes, "-Dplexirc.configDir=" + ConfigManager.getConfigDir(), "com.telnorix.irc.AddressBook",
				new File(ConfigManager.getConfigDir(), "friends.xml").getPath(), "alice@example.org")
				.redirectErrorStream(true).start();
		// All output, with stderr merged in, is read before waitFor.
		String out = new String(cli.getInputStream().readAllBytes());
		assertEquals(0, cli.waitFor());
		// The alice and dave records, the work URL, and the Exists line for alice's email must all
		// appear in the child's output.
		assertTrue(out.contains("<NickName>alice</NickName>") && out.contains("<NickName>dave</NickName>")
				&& out.contains("<WorkURL>http://acme.example</WorkURL>") && out.contains("Exists alice@example.org"), out);
	}
}
