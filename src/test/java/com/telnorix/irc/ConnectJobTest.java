/*
 * Checks a first connection made through the Servers dialog: the user registers, the one saved
 * channel is joined exactly once, the channel list opens without holding up the Online status, and
 * the MOTD dialog shows the server's welcome. A second client, peer7, waits in #j07 beforehand so
 * it sees jane7's JOIN and can WHOIS it.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnorix.irc.util.ConfigManager;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Connect in the Servers dialog registers the user, the MOTD arrives, the status bar shows Online. */
class ConnectJobTest {
	private Harness.IrcServer server;

	@AfterEach
	void stop() {
		server.stop();
	}

	@Test
	void connectRegistersJoinsOnceAndShowsMotdAndOnline() throws Exception {
		server = new Harness.IrcServer();
		JFrame frame = Harness.startWithUser("jane7");
		// Debug logging writes each sent command to plexirc.log, which the last check counts.
		ConfigManager.getInstance().setProperty("plexirc.debug", "true");
		ApplicationModel.getInstance().getServerManager().add(new Server("127.0.0.1", server.port, "", "", "", true));
		ApplicationModel.getInstance().getChannelManager().addChannel(
				new Channel("#j07", null, 0, false, null, null, true));
		Harness.Peer peer = new Harness.Peer(server.port, "peer7");
		peer.send("JOIN #j07");

		ConfigManager.getInstance().setShowChannelsOnConnect(true);
		Harness.menuPath(frame, "Server", "Connect");
		Harness.click(Harness.window("Servers"), "Connect");
		Harness.waitUntil("connected", 20000, () -> ApplicationModel.getInstance().isConnected());
		// the channel list that opens on connecting holds nothing up: Online shows while it does
		Window channels = Harness.window("Channels");
		Harness.waitUntil("Online in the status bar", 20000,
				() -> Harness.find(frame, JLabel.class, l -> "Online".equals(l.getText())) != null);

		peer.send("WHOIS jane7");
		// Numeric 311 is the WHOIS user reply, and the optional tilde lets the ident match with or
		// without it.
		peer.expectMatch(":\\S+ 311 peer7 jane7 ~?uidjane7 \\S+ \\* :Full jane7");
		peer.expect(":jane7!~uidjane7@127.0.0.1 JOIN :#j07");
		assertTrue(channels.isShowing());
		Harness.click(channels, "Close");

		Harness.menuPath(frame, "Server", "Advanced", "Message of the Day");
		Window motd = Harness.window("Message of the Day");
		assertNotNull(Harness.find(motd, JLabel.class, l -> l.getText() != null && l.getText().contains("Welcome to the test server")));
		Harness.click(motd, "OK");

		Harness.sleep(2000); // the connect event comes after registration
		String log = Files.readString(new File(ConfigManager.getConfigDir(), "plexirc.log").toPath());
		// Splitting with limit -1 keeps trailing empty parts, so the part count less one is the
		// number of matches: one JOIN gives two parts, hence 1.
		assertEquals(1, log.split("COMMAND: JOIN #j07", -1).length - 1, "JOIN lines sent");
		peer.close();
	}
}
