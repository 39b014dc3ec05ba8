/*
 * Connects through the Servers dialog, joins #j09 and leaves, once by Server > Disconnect and once
 * by Channel > Quit, then a third time by a typed /quit. peer9 waits in #j09 from the start so it
 * sees each JOIN and QUIT. Reconnect on disconnect is switched on, and after each leave a
 * three-second wait shows that no reconnect follows.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.telnorix.irc.util.ConfigManager;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Server > Disconnect and Channel > Quit send QUIT and show Offline; Connect works again after. */
class DisconnectJobTest {
	private Harness.IrcServer server;

	@AfterEach
	void stop() {
		server.stop();
	}

	@Test
	void disconnectAndQuitSendQuitAndConnectWorksAfter() throws Exception {
		server = new Harness.IrcServer();
		Harness.Peer peer = new Harness.Peer(server.port, "peer9");
		peer.send("JOIN #j09");
		JFrame frame = Harness.startWithUser("jane9");
		// a Disconnect is no drop: the session stays closed even with reconnect set
		ConfigManager.getInstance().setReconnectOnDisconnect(true);
		ApplicationModel.getInstance().getServerManager().add(new Server("127.0.0.1", server.port, "", "", "", true));

		String[][] ways = { { "Server", "Disconnect" }, { "Channel", "Quit" } };
		for (String[] way : ways) {
			Harness.menuPath(frame, "Server", "Connect");
			Harness.click(Harness.window("Servers"), "Connect");
			Harness.waitUntil("connected", 20000, () -> ApplicationModel.getInstance().isConnected());
			ApplicationModel.getInstance().getIrc().join("#j09");
			peer.expect(":jane9!~uidjane9@127.0.0.1 JOIN :#j09");
			// The menu item is clicked only once it is enabled, which happens after connecting.
			Harness.waitUntil(way[1] + " enabled", 20000, () -> item(frame, way).isEnabled());

			Harness.menuPath(frame, way);
			peer.expect(":jane9!~uidjane9@127.0.0.1 QUIT");
			Harness.waitUntil("Offline in the status bar", 20000, () -> !ApplicationModel.getInstance().isConnected()
					&& Harness.find(frame, JLabel.class, l -> "Offline".equals(l.getText())) != null);
			Harness.sleep(3000);
			assertFalse(ApplicationModel.getInstance().isConnected());
		}
		// a typed /quit is asked for too: no reconnect follows
		Harness.connect(server);
		Harness.say(Harness.joinChannel("#j09"), "/quit Gone for lunch");
		// The typed reason reaches the server wrapped in double quotes.
		peer.expect(":jane9!~uidjane9@127.0.0.1 QUIT :\"Gone for lunch\"");
		Harness.waitUntil("Offline", 20000, () -> !ApplicationModel.getInstance().isConnected());
		Harness.sleep(3000);
		assertFalse(ApplicationModel.getInstance().isConnected());
	}

	private static JMenuItem item(JFrame frame, String[] way) {
		// Menu items live in the menu's popup, so the search runs there rather than in the frame.
		JMenu menu = Harness.find(frame, JMenu.class, m -> way[0].equals(m.getText()));
		return Harness.find(menu.getPopupMenu(), JMenuItem.class, m -> way[1].equals(m.getText()));
	}
}
