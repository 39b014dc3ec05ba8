/*
 * Starts the program in a fresh directory with debug on, tips and the connect dialog off, and a
 * default user alice. It then reads the status bar's fields directly, since the test shares its
 * package. It checks Offline at start, a ticking clock, Online after connecting to a test server,
 * and the message label for a status event and an error event. Last, it checks the memory tooltip
 * and the long-task counter in the toolbar.
 */
package com.telnorix.irc.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.Harness;
import com.telnorix.irc.User;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.irc.util.LongTaskManager;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/** the status bar shows the connection, the clock, status messages and errors; debug adds the monitors. */
class StatusBarJobTest {
	@Test
	void statusBarAndDebugMonitors() throws Exception {
		File dir = Files.createTempDirectory("plexirc").toFile();
		System.setProperty("plexirc.configDir", dir.getPath());
		ConfigManager.getInstance().setProperty("plexirc.debug", "true");
		ConfigManager.getInstance().setShowTips(false);
		ConfigManager.getInstance().setShowConnectOnStartup(false);
		ApplicationModel.getInstance().getUserManager().add(new User("uidalice", "", "alice", "Full alice", "alice_", true));
		JFrame frame = Harness.startBehindLicenseCheck(dir);
		StatusBar status = Harness.find(frame, StatusBar.class, s -> true);
		JLabel connection = status.connectionStatus;
		JLabel message = status.messageStatus;
		assertEquals("Offline", connection.getText());
		Harness.waitUntil("the clock", 20000, () -> status.timeL.getText() != null);
		String time = status.timeL.getText();
		// The clock shows a word and then hh:mm:ss, such as Mon 14:05:09.
		assertTrue(time.matches("\\w+ \\d\\d:\\d\\d:\\d\\d"), time);
		// A changed text within 20 seconds shows the clock keeps updating rather than being set
		// once.
		Harness.waitUntil("the clock to tick", 20000, () -> !time.equals(status.timeL.getText()));

		Harness.IrcServer server = new Harness.IrcServer();
		try {
			Harness.connect(server);
			Harness.waitUntil("Online", 20000, () -> "Online".equals(connection.getText()));
		} finally {
			// The server is stopped in finally; the checks after this do not need a connection.
			server.stop();
		}
		DispatcherSupport.getInstance().fireMessageStatusEvent("Hello status");
		Harness.waitUntil("the status message", 20000, () -> "Hello status".equals(message.getText()));
		DispatcherSupport.getInstance().fireErrorEvent("Something broke", new RuntimeException("boom"));
		Harness.waitUntil("the error", 20000, () -> "Something broke".equals(message.getText()));
		// The error event also opens an Error dialog, which must be dismissed before going on.
		Harness.click(Harness.window("Error"), "OK");

		IrcToolbar toolbar = Harness.find(frame, IrcToolbar.class, t -> true);
		MemoryBar memory = Harness.find(toolbar, MemoryBar.class, m -> true);
		Harness.waitUntil("the memory", 20000, () -> memory.getToolTipText() != null
				&& memory.getToolTipText().matches("Free memory: \\d+ MB of \\d+ MB"));
		LongTaskMonitor tasks = Harness.find(toolbar, LongTaskMonitor.class, m -> true);
		assertEquals("0", tasks.getText());
		// begin with no component and a size of 5 raises the count to 1, and the tooltip lists the
		// task as name:5.
		LongTaskManager.getInstance().begin((Component) null, "Loading channels", 5);
		Harness.waitUntil("one task", 20000, () -> "1".equals(tasks.getText())
				&& tasks.getToolTipText().contains("<li>Loading channels:5"));
		// end closes the task begun above, bringing the count back to 0.
		LongTaskManager.getInstance().end();
		Harness.waitUntil("no task", 20000, () -> "0".equals(tasks.getText()));
	}
}
