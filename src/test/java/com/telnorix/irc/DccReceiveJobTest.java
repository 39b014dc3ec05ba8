package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.telnorix.irc.util.ConfigManager;
import com.telnorix.irc.util.IPHelper;

import java.awt.Dialog;
import java.io.DataInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;

import org.junit.jupiter.api.Test;

/** a peer's CTCP DCC SEND is accepted as set, the file lands whole in the data folder, and an existing one is asked about. */
class DccReceiveJobTest {
	/** offers the bytes as a DCC sender does, sends them once the program connects, and reads its acks */
	static void send(Harness.Peer peer, byte[] data, int offered, String dialogTitle) throws Exception {
		try (ServerSocket ss = new ServerSocket(0)) {
			ss.setSoTimeout(20000);
			peer.send("PRIVMSG recv1 :\u0001DCC SEND report.bin " + IPHelper.ip2numAsString("127.0.0.1") + " "
					+ ss.getLocalPort() + " " + offered + "\u0001");
			Harness.click(Harness.window(dialogTitle, w -> w instanceof Dialog && ((Dialog) w).getTitle().startsWith(dialogTitle)), "Yes");
			try (Socket s = ss.accept()) {
				s.setSoTimeout(20000);
				s.getOutputStream().write(data);
				DataInputStream acks = new DataInputStream(s.getInputStream());
				while (acks.readInt() < data.length) {
				}
			}
		}
	}

	@Test
	void offeredFileLandsWholeAndAnExistingOneIsAskedAbout() throws Exception {
		Harness.IrcServer server = new Harness.IrcServer();
		try {
			Harness.startConnected(server, "recv1");
			Harness.Peer peer = new Harness.Peer(server.port, "peer1");
			File landed = new File(ConfigManager.getInstance().getDataDir(), "report.bin");
			byte[] data = new byte[50000];
			new Random(3).nextBytes(data);

			send(peer, data, data.length, "DCC Send Request");
			Harness.waitUntil("the whole file", 20000, () -> landed.length() == data.length);
			assertArrayEquals(data, Files.readAllBytes(landed.toPath()));

			ConfigManager.getInstance().setDccSendRequest("accept");
			byte[] second = new byte[30000];
			new Random(4).nextBytes(second);
			send(peer, second, second.length, "The file ");
			Harness.waitUntil("the new file", 20000, () -> landed.length() == second.length);
			assertArrayEquals(second, Files.readAllBytes(landed.toPath()));

			// a sender that does not know the size offers 0: the file lands whole all the same
			byte[] unsized = new byte[100000];
			new Random(5).nextBytes(unsized);
			send(peer, unsized, 0, "The file ");
			Harness.waitUntil("the unsized file", 20000, () -> landed.length() == unsized.length);
			assertArrayEquals(unsized, Files.readAllBytes(landed.toPath()));
		} finally {
			server.stop();
		}
	}
}
