package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnorix.irc.util.ConfigManager;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** PING is answered, a taken nick gives way to the alternate, a drop shows Offline, reconnect connects again. */
class StayConnectedJobTest {
	private Harness.IrcServer server;

	@AfterEach
	void stop() {
		server.stop();
	}

	@Test
	void pingAlternateNickDropAndReconnect() throws Exception {
		server = new Harness.IrcServer("[Limits]\nPingTimeout = 5\nPongTimeout = 5\n");
		Harness.Peer peer = new Harness.Peer(server.port, "jane8");
		peer.send("OPER testoper operpass");
		peer.expect(" 381 ");
		JFrame frame = Harness.startWithUser("jane8");
		ConfigManager.getInstance().setProperty("plexirc.debug", "true");
		// a server that refuses the registration (no password) leaves the program Offline, Connect enabled
		Harness.IrcServer locked = new Harness.IrcServer("[Global]\nPassword = secret\n");
		try {
			Harness.Heard heard = new Harness.Heard();
			IrcI refused = ApplicationModel.getInstance().getIrc();
			refused.connect("127.0.0.1", locked.port);
			java.lang.reflect.Field runner = IrcImpl.class.getDeclaredField("runner");
			runner.setAccessible(true);
			heard.expectMatch("ERROR :Access denied.*");
			// the refused connection's close() (it ends by dropping its reader thread) must not meet the next connect
			Harness.waitUntil("the refused connection closed", 20000, () -> {
				try {
					return runner.get(refused) == null;
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			});
			Harness.waitUntil("Offline with Connect enabled", 20000, () -> offline(frame)
					&& Harness.find(Harness.find(frame, javax.swing.JMenu.class, m -> "Server".equals(m.getText())).getPopupMenu(),
							javax.swing.JMenuItem.class, m -> "Connect".equals(m.getText())).isEnabled());
		} finally {
			locked.stop();
		}
		Harness.connect(server);
		peer.send("WHOIS jane8_");
		peer.expectMatch(":\\S+ 311 jane8 jane8_ ~?uidjane8 .*");

		Harness.sleep(13000); // idle past PingTimeout and PongTimeout
		assertTrue(ApplicationModel.getInstance().isConnected());
		assertTrue(log().contains(">> COMMAND: PONG :irc.test.local"));
		// a PING that carries the server's prefix, as the reader hands it on, is answered without it
		IrcImpl irc = (IrcImpl) ApplicationModel.getInstance().getIrc();
		irc.fireIrcEvent(new com.telnorix.irc.event.IrcEvent(IrcImpl.class.getName(), null, "irc.test.local",
				new IrcMessage(":irc.test.local PING :prefixed")));
		Harness.waitUntil("the PONG", 20000, () -> log().contains(">> COMMAND: PONG :prefixed"));

		peer.send("KILL jane8_ :dropped");
		Harness.waitUntil("Offline in the status bar", 20000, () -> offline(frame));

		ConfigManager.getInstance().setReconnectOnDisconnect(true);
		Harness.connect(server);
		peer.send("KILL jane8_ :dropped again");
		Harness.waitUntil("reconnected", 20000, () -> log().split("Connecting server").length == 5
				&& ApplicationModel.getInstance().isConnected());
		peer.send("WHOIS jane8_");
		peer.expectMatch(":\\S+ 311 jane8 jane8_ .*");
		Harness.waitUntil("Online in the status bar", 20000,
				() -> Harness.find(frame, JLabel.class, l -> "Online".equals(l.getText())) != null);
	}

	private static boolean offline(JFrame frame) {
		return !ApplicationModel.getInstance().isConnected()
				&& Harness.find(frame, JLabel.class, l -> "Offline".equals(l.getText())) != null;
	}

	private static String log() {
		try {
			return Files.readString(new File(ConfigManager.getConfigDir(), "plexirc.log").toPath());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
