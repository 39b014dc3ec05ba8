/*
 * Turns on the built-in DCC server from the Preferences DCC tab, then talks to it over plain
 * sockets with numbered request lines: 100 asks for a chat, 120 offers a file, and other codes are
 * refused. Each accepted request raises a Yes/No dialog before the reply line comes back. The test
 * then disables file receipts, checks the refusal replies, and finally switches the server off and
 * on again on a new port through the same dialog.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.telnorix.irc.gui.DccChatFrame;
import com.telnorix.irc.util.ConfigManager;

import java.awt.Window;
import java.io.DataInputStream;
import java.io.File;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** the DCC server switched on in Preferences starts a chat on "100" and a receive on "120"; disabled parts answer as coded. */
class DccServerJobTest {
	/**
	 * The DCC server's listening port, read by request; it changes when the server is restarted on
	 * a new port.
	 */
	static int port;

	/** connects to the DCC server and sends one request line */
	static Socket request(String line) throws Exception {
		Socket s = new Socket("127.0.0.1", port);
		s.setSoTimeout(20000);
		s.getOutputStream().write((line + "\n").getBytes());
		return s;
	}

	/** reads n bytes of the reply, or up to the end when n is 0 */
	static String reply(Socket s, int n) throws Exception {
		DataInputStream in = new DataInputStream(s.getInputStream());
		// With n above 0 the array is filled exactly by the next line; with 0 the stream is read
		// until the server closes it, and the readFully call then reads nothing.
		byte[] b = n > 0 ? new byte[n] : in.readAllBytes();
		in.readFully(b, 0, n);
		return new String(b);
	}

	@Test
	void chatAndReceiveStartOnRequestAndDisabledPartsAnswer() throws Exception {
		Harness.IrcServer server = new Harness.IrcServer();
		try {
			JFrame frame = Harness.startWithUser("dccs1");
			port = Harness.freePort();
			Harness.menuPath(frame, "Tools", "Preferences");
			Window w = Harness.window("Preferences");
			JTabbedPane tabs = Harness.find(w, JTabbedPane.class, t -> true);
			Harness.onEdt(() -> tabs.setSelectedIndex(tabs.indexOfTab("DCC")));
			Harness.click(w, "Run the DCC server");
			// The port goes into the tab's second text field.
			Harness.type(w, 1, String.valueOf(port));
			Harness.sleep(300);
			Harness.click(w, "OK");
			Harness.waitUntil("the settings", 20000, () -> !w.isShowing());
			Harness.connect(server);

			try (Socket chat = request("100 peer1")) {
				Harness.click(Harness.window("DCC Chat Request"), "Yes");
				// The reply is 101 and our nick, 10 bytes with the newline.
				assertEquals("101 dccs1\n", reply(chat, 10));
				Harness.Peer dcc = new Harness.Peer(chat, "dcc");
				dcc.send("over the dcc server");
				DccChatFrame[] f = new DccChatFrame[1];
				Harness.waitUntil("the chat window", 20000,
						() -> (f[0] = Harness.find(ApplicationModel.getInstance().getDesktop(), DccChatFrame.class, x -> true)) != null);
				JEditorPane text = Harness.find(f[0], JEditorPane.class, x -> true);
				Harness.waitUntil("the line", 20000, () -> text.getText().replaceAll("\\s+", " ").contains("over the dcc server"));
				JTextField input = Harness.find(f[0], JTextField.class, x -> x.isEditable());
				Harness.onEdt(() -> {
					input.setText("and back");
					input.postActionEvent();
				});
				dcc.expect("and back");
			}

			byte[] data = new byte[40000];
			new Random(5).nextBytes(data);
			try (Socket send = request("120 peer1 " + data.length + " served.bin")) {
				Harness.click(Harness.window("DCC Send Request"), "Yes");
				// The 121 reply is 12 bytes: code, nick, 0 and the newline.
				assertEquals("121 dccs1 0\n", reply(send, 12));
				send.getOutputStream().write(data);
				DataInputStream acks = new DataInputStream(send.getInputStream());
				// Each ack is a 4-byte count of bytes received, and the loop ends once the count
				// reaches the whole 40000.
				while (acks.readInt() < data.length) {
				}
			}
			File landed = new File(ConfigManager.getInstance().getDataDir(), "served.bin");
			Harness.waitUntil("the whole file", 20000, () -> landed.length() == data.length);
			assertArrayEquals(data, Files.readAllBytes(landed.toPath()));

			ConfigManager.getInstance().setDccServerSendEnabled(false);
			// With receipts disabled, both 120 and 110 get 150, while an unknown code such as 999
			// gets 151; each reply is read to the end of the stream.
			assertEquals("150 unavailable\n", reply(request("120 peer1 10 other.bin"), 0));
			assertEquals("150 unavailable\n", reply(request("110 peer1"), 0));
			assertEquals("151 rejected\n", reply(request("999 peer1"), 0));

			// switched off in Preferences, the DCC server stops; switched on with another port, it answers there
			Harness.menuPath(frame, "Tools", "Preferences");
			Window off = Harness.window("Preferences");
			// The checkbox is still ticked from the first visit, so clicking it switches the
			// server off.
			Harness.click(off, "Run the DCC server");
			Harness.click(off, "OK");
			Harness.waitUntil("the settings", 20000, () -> !off.isShowing());
			Harness.onEdt(() -> { }); // OK applies the settings on the event thread once the dialog is hidden
			// Nothing listens on the old port now, so connecting fails outright.
			assertThrows(ConnectException.class, () -> request("100 peer1"));
			Harness.menuPath(frame, "Tools", "Preferences");
			Window on = Harness.window("Preferences");
			JTabbedPane dcc = Harness.find(on, JTabbedPane.class, t -> true);
			Harness.onEdt(() -> dcc.setSelectedIndex(dcc.indexOfTab("DCC")));
			Harness.click(on, "Run the DCC server");
			port = Harness.freePort();
			Harness.type(on, 1, String.valueOf(port));
			Harness.sleep(300);
			Harness.click(on, "OK");
			Harness.waitUntil("the settings", 20000, () -> !on.isShowing());
			Harness.onEdt(() -> { });
			// A 151 reply on the new port shows the server is listening again.
			assertEquals("151 rejected\n", reply(request("999 peer1"), 0));
		} finally {
			server.stop();
		}
	}
}
