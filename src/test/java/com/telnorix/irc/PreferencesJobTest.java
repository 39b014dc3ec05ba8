/*
 * Drives Tools > Preferences through its five tabs with the Harness helpers, then checks that OK
 * stored the chosen values both in ConfigManager and in the saved properties file, including a
 * value the dialog never shows. It then uses Tools > Properties to change one key and waits for
 * ConfigManager to report it. The ident and firewall users are set before the dialog opens, so the
 * dialog must read them when it is built.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnorix.irc.util.ConfigManager;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Tools > Preferences shows each tab's settings and OK saves them; Tools > Properties changes one. */
class PreferencesJobTest {
	@Test
	void preferencesSaveForTheNextStartAndPropertiesChangeOne() throws Exception {
		JFrame frame = Harness.startWithUser("alice");
		ConfigManager.getInstance().setIdentDUser("bob");
		ConfigManager.getInstance().setFirewallUser("fwuser"); // stored, not shown: OK keeps it
		Harness.menuPath(frame, "Tools", "Preferences");
		Window w = Harness.window("Preferences");
		JTabbedPane tabs = Harness.find(w, JTabbedPane.class, t -> true);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			titles.add(tabs.getTitleAt(i));
		}
		assertEquals(List.of("Connection", "Ident", "DCC", "Firewall", "Fonts and Colours"), titles);
		// The Connection tab shows first, so the first showing text field is its port.
		assertEquals("6667", Harness.find(w, JTextField.class, f -> f.isShowing()).getText());
		// Index 0 counts only showing editable fields, so after each tab switch it names the first
		// field of the tab now shown.
		Harness.type(w, 0, "7000");
		Harness.click(w, "Reconnect when the connection drops");
		Harness.onEdt(() -> tabs.setSelectedIndex(1));
		assertEquals("bob", Harness.find(w, JTextField.class, f -> f.isShowing()).getText());
		Harness.onEdt(() -> tabs.setSelectedIndex(2));
		Harness.click(w, "Run the DCC server");
		Harness.onEdt(() -> tabs.setSelectedIndex(3));
		Harness.click(w, "Connect through a firewall");
		Harness.type(w, 0, "proxy.local");
		Harness.sleep(500);
		Harness.click(w, "OK");
		Harness.waitUntil("Preferences closed", 20000, () -> !w.isShowing());
		// An empty invokeAndWait returns only after the events queued before it have run, so the
		// save has finished by the checks below.
		Harness.onEdt(() -> { }); // OK saves on the event thread once the dialog is hidden

		// A Server made without a port takes the default port, which is expected to be the saved
		// 7000.
		assertEquals(7000, new Server("irc.example").getPort());
		ConfigManager config = ConfigManager.getInstance();
		assertTrue(config.isReconnectOnDisconnect() && config.isDccServerEnabled() && config.isFirewallEnabled());
		assertEquals("proxy.local", config.getFirewallHost());
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(new File(ConfigManager.getConfigDir(), ConfigManager.CONFIG_FILE))) {
			saved.load(in);
		}
		assertEquals("7000", saved.getProperty("plexirc.defaultServerPort"));
		assertEquals("true", saved.getProperty("plexirc.dccServerEnabled"));
		assertEquals("fwuser", saved.getProperty("plexirc.firewallUser"));

		Harness.menuPath(frame, "Tools", "Properties");
		Window editor = Harness.window("Properties");
		JSpinner keys = Harness.find(editor, JSpinner.class, s -> true);
		Harness.onEdt(() -> keys.setValue("plexirc.historySize"));
		// The value field is picked out by its width of 20 columns.
		JTextField value = Harness.find(editor, JTextField.class, f -> f.getColumns() == 20);
		assertEquals("50", value.getText());
		Harness.onEdt(() -> value.setText("7"));
		Harness.click(editor, "Change");
		// Change is clicked through invokeLater, so the test polls instead of checking at once.
		Harness.waitUntil("history size 7", 20000, () -> config.getHistorySize() == 7);
		Harness.click(editor, "Close");
		Harness.waitUntil("Properties closed", 20000, () -> !editor.isShowing());
	}
}
