package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** Server > Connect opens Servers; Add, Set Default, Properties and Remove; servers.xml keeps the list. */
class ServerListJobTest {
	@Test
	void serversDialogAddsSetsDefaultEditsAndRemoves() throws Exception {
		JFrame frame = Harness.startWithUser("jane");
		ServerManager servers = ApplicationModel.getInstance().getServerManager();
		// Captured before any change: the first is removed later and the last becomes the default.
		Server firstBuiltIn = servers.get(0);
		Server lastBuiltIn = servers.get(servers.size() - 1);

		Harness.menuPath(frame, "Server", "Connect");
		Window dialog = Harness.window("Servers");
		Harness.click(dialog, "Add");
		Window wizard = Harness.window("Server Information");
		Harness.type(wizard, 0, "127.0.0.1");
		Harness.type(wizard, 1, "16667");
		// Waits until Next > is enabled, since clicking a disabled button would do nothing.
		Harness.clickWhenEnabled(wizard, "Next >");
		Harness.type(wizard, 0, "TestNet");
		Harness.sleep(300);
		// the title is still empty
		assertFalse(Harness.find(wizard, AbstractButton.class, b -> "Finish".equals(b.getText())).isEnabled());
		Harness.type(wizard, 1, "Local test");
		Harness.clickWhenEnabled(wizard, "Finish");
		Harness.waitUntil("the new server", 20000, () -> servers.getByAddress("127.0.0.1", 16667) != null);

		JTable table = Harness.find(dialog, JTable.class, t -> true);
		select(table, "127.0.0.1");
		Harness.click(dialog, "Properties");
		Window props = Harness.window("Server Information");
		// Field 3 of the Properties dialog holds the title.
		Harness.type(props, 3, "Renamed test");
		Harness.click(props, "OK");
		Harness.waitUntil("title changed", 20000, () -> "Renamed test".equals(servers.getByAddress("127.0.0.1", 16667).getTitle()));

		// Rows are matched on column 0, the host, which for built-in entries is getName.
		select(table, firstBuiltIn.getName());
		Harness.click(dialog, "Remove");
		Harness.waitUntil("removed", 20000, () -> servers.getByAddress(firstBuiltIn.getName(), firstBuiltIn.getPort()) == null);
		servers.save(); // the saver writes these changes; the new default comes after

		select(table, lastBuiltIn.getName());
		Harness.click(dialog, "Set Default");
		// Identity comparison: the default must be the very object taken from the list.
		Harness.waitUntil("default set", 20000, () -> servers.getDefaultServer() == lastBuiltIn);
		Harness.click(dialog, "Close");

		// what the next start reads, once the saver or the exit hook has saved
		servers.save();
		// A fresh manager reads only the file, so this checks what was saved, not what is in
		// memory.
		ServerManager read = new ServerManager("servers.xml");
		Server s = read.getByAddress("127.0.0.1", 16667);
		assertEquals("TestNet Renamed test", s.getNetwork() + " " + s.getTitle());
		assertEquals(lastBuiltIn, read.getDefaultServer());
		assertNull(read.getByAddress(firstBuiltIn.getName(), firstBuiltIn.getPort()));
		assertEquals(servers.size(), read.size());
	}

	private static void select(JTable table, String host) throws Exception {
		Harness.onEdt(() -> {
			for (int i = 0; i < table.getRowCount(); i++) {
				// Every row whose host matches is selected in turn, so with duplicates the last
				// match stays selected.
				if (host.equals(table.getValueAt(i, 0))) {
					table.setRowSelectionInterval(i, i);
				}
			}
		});
	}
}
