package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnorix.irc.gui.DccChatFrame;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.irc.util.IPHelper;

import java.awt.Window;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** DCC chat offered from the DCC menu, and offers from a peer as the chat setting says. */
class DccChatJobTest {
	static Harness.IrcServer server;
	static JFrame frame;
	static Harness.Peer peer;

	@BeforeAll
	static void connect() throws Exception {
		server = new Harness.IrcServer();
		frame = Harness.startConnected(server, "chat1");
		peer = new Harness.Peer(server.port, "peer1");
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/** waits for the one chat window that shows the text, and returns it */
	static DccChatFrame chatWindowShowing(String text) {
		List<DccChatFrame> showing = new ArrayList<>();
		Harness.waitUntil("a DCC chat window showing " + text, 20000, () -> {
			showing.clear();
			// a copy: the event thread, where the text is read, adds frames meanwhile
			for (Object f : new ArrayList<Object>(ApplicationModel.getInstance().getDesktop().getIframes())) {
				if (f instanceof DccChatFrame && Harness.chatText((DccChatFrame) f).replaceAll("\\s+", " ").contains(text)) {
					showing.add((DccChatFrame) f);
				}
			}
			return !showing.isEmpty();
		});
		assertEquals(1, showing.size(), "windows showing " + text);
		return showing.get(0);
	}

	/** DCC > DCC Chat with the nick */
	static void offer(String nick) throws Exception {
		Harness.menuPath(frame, "DCC", "DCC Chat");
		Window w = Harness.window("Enter");
		Harness.type(w, 0, nick);
		Harness.sleep(300);
		Harness.click(w, "OK");
	}

	@Test
	void chatFromTheMenuCarriesLinesBothWays() throws Exception {
		// an offer that the peer never takes up
		Harness.Peer quiet = new Harness.Peer(server.port, "quiet1");
		offer("quiet1");
		quiet.expect("DCC CHAT");
		Window waiting = Harness.window("the wait for quiet1",
				x -> Harness.find(x, JLabel.class, l -> "Waiting for quiet1 to accept the chat...".equals(l.getText())) != null);

		offer("peer1");
		Matcher m = Pattern.compile(".*PRIVMSG peer1 :\u0001DCC CHAT chat (\\d+) (\\d+)\u0001")
				.matcher(peer.expect("DCC CHAT"));
		assertTrue(m.matches());
		Harness.Peer dcc = new Harness.Peer(new Socket(IPHelper.num2ip(m.group(1)), Integer.parseInt(m.group(2))), "dcc");

		dcc.send("hello from peer1");
		DccChatFrame chat = chatWindowShowing("hello from peer1");
		JTextField input = Harness.find(chat, JTextField.class, f -> f.isEditable());
		Harness.onEdt(() -> {
			input.setText("hello back");
			input.postActionEvent();
			input.setText("one line each");
			input.postActionEvent();
		});
		assertEquals("hello back", dcc.expectMatch(".*"));
		assertEquals("one line each", dcc.expectMatch(".*"));

		// another user's quit from a shared channel leaves the chat open
		Harness.joinChannel("#dcc");
		Harness.Peer other = new Harness.Peer(server.port, "other1");
		other.send("JOIN #dcc");
		other.expect(" 366 ");
		other.send("QUIT :bye");
		Harness.sleep(1000);
		dcc.send("still here");
		chatWindowShowing("still here");
		dcc.close();
		Harness.waitUntil("the untaken offer withdrawn", IrcImpl.TIMEOUT + 20000, () -> !waiting.isShowing());
	}

	@Test
	void offersAreAcceptedRefusedOrPromptedAsSet() throws Exception {
		try (ServerSocket ss = new ServerSocket(0)) {
			ss.setSoTimeout(3000);
			String offer = "PRIVMSG chat1 :\u0001DCC CHAT chat " + IPHelper.ip2numAsString("127.0.0.1") + " "
					+ ss.getLocalPort() + "\u0001";

			ConfigManager.getInstance().setDccChatRequest("prompt");
			peer.send(offer);
			Harness.click(Harness.window("DCC Chat Request"), "Yes");
			ss.setSoTimeout(20000);
			Harness.Peer dcc = new Harness.Peer(ss.accept(), "dcc");
			dcc.send("prompted and accepted");
			chatWindowShowing("prompted and accepted");
			dcc.close();
			ss.setSoTimeout(3000);

			ConfigManager.getInstance().setDccChatRequest("ignoreAll");
			peer.send(offer);
			assertThrows(SocketTimeoutException.class, ss::accept);

			ConfigManager.getInstance().setDccChatRequest("accept");
			ApplicationModel.getInstance().getBlockUsers().add(new AddressEntry("peer1"));
			peer.send(offer);
			assertThrows(SocketTimeoutException.class, ss::accept);

			ApplicationModel.getInstance().getBlockUsers().removeByNick("peer1");
			peer.send(offer);
			ss.setSoTimeout(20000);
			dcc = new Harness.Peer(ss.accept(), "dcc");
			dcc.send("accepted at once");
			chatWindowShowing("accepted at once");
			dcc.close();
		}
	}
}
