package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

/** J10: ident switched on in Preferences starts IdentDaemon on connect, which answers a query. */
class IdentJobTest {
	@Test
	void identQueryGetsTheConfiguredUserAndSystem() throws Exception {
		Harness.IrcServer server = new Harness.IrcServer();
		try {
			JFrame frame = Harness.startWithUser("ident1");
			int port = Harness.freePort();
			Harness.menuPath(frame, "Tools", "Preferences");
			Window w = Harness.window("Preferences");
			JTabbedPane tabs = Harness.find(w, JTabbedPane.class, t -> true);
			Harness.onEdt(() -> tabs.setSelectedIndex(tabs.indexOfTab("Ident")));
			Harness.click(w, "Run the ident server");
			Harness.type(w, 0, "jdoe");
			Harness.type(w, 1, "LINUX");
			Harness.type(w, 2, String.valueOf(port));
			Harness.sleep(300);
			Harness.click(w, "OK");
			Harness.waitUntil("the settings", 20000, () -> !w.isShowing());

			Harness.connect(server);

			try (Socket s = new Socket("127.0.0.1", port)) {
				s.getOutputStream().write("6191, 23\r\n".getBytes());
				String reply = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
				assertEquals("6191, 23 : USERID : LINUX : jdoe", reply);
			}
		} finally {
			server.stop();
		}
	}
}
