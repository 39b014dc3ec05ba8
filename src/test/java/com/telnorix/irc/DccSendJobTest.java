package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnorix.irc.util.IPHelper;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.junit.jupiter.api.Test;

/** DCC > DCC Send offers a file; the peer gets it whole, with the progress shown. */
class DccSendJobTest {
	static String label(Window w, String start) {
		JLabel l = Harness.find(w, JLabel.class, x -> x.getText() != null && x.getText().startsWith(start));
		return l == null ? "" : l.getText();
	}

	/** DCC > DCC Send of the file to the nick */
	static void offer(JFrame frame, String nick, File file) throws Exception {
		Harness.menuPath(frame, "DCC", "DCC Send");
		Window w = Harness.window("Enter");
		Harness.type(w, 0, nick);
		Harness.sleep(300);
		Harness.click(w, "OK");
		Window chooser = Harness.window("Send File");
		Harness.type(chooser, 0, file.getAbsolutePath());
		Harness.sleep(300);
		Harness.click(chooser, "Send File");
	}

	@Test
	void sendFromTheMenuArrivesWholeWithProgress() throws Exception {
		Harness.IrcServer server = new Harness.IrcServer();
		try {
			JFrame frame = Harness.startConnected(server, "send1");
			Harness.Peer peer = new Harness.Peer(server.port, "peer1");
			byte[] data = new byte[10240];
			new Random(7).nextBytes(data);
			File file = File.createTempFile("dcc", ".bin");
			Files.write(file.toPath(), data);

			// an offer that the peer never takes up
			Harness.Peer quiet = new Harness.Peer(server.port, "quiet1");
			offer(frame, "quiet1", file);
			quiet.expect("DCC SEND");
			Window waiting = Harness.window("the wait for quiet1", x -> label(x, "Waiting for quiet1").length() > 0);

			offer(frame, "peer1", file);

			Matcher m = Pattern.compile(".*PRIVMSG peer1 :\u0001DCC SEND " + file.getName() + " (\\d+) (\\d+) 10240\u0001")
					.matcher(peer.expect("DCC SEND"));
			assertTrue(m.matches());
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			final Window[] progress = new Window[1];
			try (Socket s = new Socket(IPHelper.num2ip(m.group(1)), Integer.parseInt(m.group(2)))) {
				InputStream in = s.getInputStream();
				DataOutputStream ack = new DataOutputStream(s.getOutputStream());
				byte[] b = new byte[4096];
				for (int n; got.size() < data.length && (n = in.read(b)) != -1;) {
					got.write(b, 0, n);
					if (got.size() == 1024) {
						// a slow first block: 2 s for 1 KB of 10 leave some 18 s
						Harness.sleep(2000);
						ack.writeInt(got.size());
						progress[0] = Harness.window("File Transfer", x -> label(x, "Time Left: ").length() > 0);
						Harness.waitUntil("the time left", 20000, () -> !label(progress[0], "Sent: ").equals("Sent: "));
						String left = label(progress[0], "Time Left: ");
						assertTrue(left.matches("Time Left: 0:00:[1-5]\\d"), left);
					} else {
						ack.writeInt(got.size());
					}
				}
			}
			assertArrayEquals(data, got.toByteArray());
			// the dialog's pane is rebuilt when the transfer completes, so the bar is looked up anew
			Harness.waitUntil("progress at 100", 20000, () -> {
				JProgressBar bar = Harness.find(progress[0], JProgressBar.class, x -> true);
				return bar != null && bar.getValue() == 100;
			});
			assertTrue(label(progress[0], "Sent: ").startsWith("Sent: 10 KB"), label(progress[0], "Sent: "));
			Harness.waitUntil("the untaken offer withdrawn", IrcImpl.TIMEOUT + 20000, () -> !waiting.isShowing());
		} finally {
			server.stop();
		}
	}
}
