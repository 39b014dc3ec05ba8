/*
 * Runs one long scenario against the Harness server with peers. A keyed channel is set to join on
 * connect, a second channel is joined from the menu, and messages then flow both ways. A run of
 * peer events follows (topic, message, action, join, nick, op, kick, part, quit), each checked by
 * polling the channel window's title, user list or chat text. It ends by parting one channel
 * through the menu and closing the other window, and each leave is confirmed by the PART line a
 * peer receives.
 */
package com.telnorix.irc;

import static com.telnorix.irc.Harness.chatText;
import static com.telnorix.irc.Harness.column;
import static com.telnorix.irc.Harness.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telnorix.irc.gui.ChannelFrame;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/**
 * a join-on-connect channel and Channel > Join open the channel window with its users and
 * topic; typed text reaches the peer; the peers' text, actions, joins, parts, quits, nick changes,
 * kicks and modes show; Channel > Part and closing the window leave the channel.
 */
class ChannelChatJobTest {
	@Test
	void joinChatAndLeave() throws Exception {
		Harness.IrcServer server = new Harness.IrcServer();
		try {
			Harness.Peer bob = new Harness.Peer(server.port, "bob");
			bob.send("JOIN #auto");
			// The peer puts a key on the channel, so the channel entry added below passes the same
			// key for the join on connect to work.
			bob.send("MODE #auto +k door");
			bob.send("TOPIC #auto :auto topic");
			// Waiting for the topic echo makes sure the peer's setup is done before the
			// application starts.
			bob.expect("auto topic");
			JFrame frame = Harness.startWithUser("alice");
			// The channel is added before connecting, so the connection joins it.
			ApplicationModel.getInstance().getChannelManager()
					.addChannel(new Channel("#auto", null, 0, false, null, "door", true));
			Harness.connect(server);
			// The title is the channel name, a colon, then the topic, so this finds the window
			// only once the topic is known.
			ChannelFrame auto = window("#auto: auto topic");
			waitUntil("#auto users", 20000, () -> users(auto).equals("[alice, bob]"));

			bob.send("JOIN #test");
			bob.send("TOPIC #test :test topic words");
			bob.expect("test topic words");
			Harness.menuPath(frame, "Channel", "Join");
			Window prompt = Harness.window("Enter");
			Harness.type(prompt, 0, "#test");
			Harness.click(prompt, "OK");
			ChannelFrame test = window("#test: test topic words");
			waitUntil("#test users", 20000, () -> users(test).equals("[alice, bob]"));

			Harness.say(test, "hello there all");
			// The peer sees the user's message with the full prefix of nick, user and address.
			bob.expect(":alice!~uidalice@127.0.0.1 PRIVMSG #test :hello there all");
			// a line typed into the first window's field goes to its channel, not to the last joined
			sayInto(auto, "good morning auto");
			bob.expect(":alice!~uidalice@127.0.0.1 PRIVMSG #auto :good morning auto");
			bob.send("TOPIC #test :new words");
			waitUntil("the new topic", 20000, () -> test.getTitle().equals("#test: new words")
					&& chatText(test).contains("topic is changed to new words"));
			bob.send("PRIVMSG #test :hi alice");
			// \001ACTION ...\001 is the CTCP form of an action, and the chat shows it as "* nick
			// text", as the final check confirms.
			bob.send("PRIVMSG #test :\001ACTION waves\001");
			Harness.Peer carol = new Harness.Peer(server.port, "carol");
			// The key is needed to join the keyed channel.
			carol.send("JOIN #auto door");
			carol.send("JOIN #test");
			waitUntil("carol joins", 20000, () -> users(test).equals("[alice, bob, carol]")
					&& users(auto).equals("[alice, bob, carol]"));
			// another user's join leaves the channel that typed text goes to
			sayInto(auto, "still auto");
			bob.expect(":alice!~uidalice@127.0.0.1 PRIVMSG #auto :still auto");
			carol.send("NICK carol2");
			waitUntil("carol's new nick", 20000, () -> users(test).equals("[alice, bob, carol2]"));
			bob.send("MODE #test +o carol2");
			// An op mode change appears in the chat as op(setter,channel,target).
			waitUntil("op shown", 20000, () -> chatText(test).contains("op(bob,#test,carol2)"));
			bob.send("KICK #test carol2 :go away");
			waitUntil("kick", 20000, () -> users(test).equals("[alice, bob]"));
			// A kick applies to one channel only, so the other channel's list keeps the nick.
			assertEquals("[alice, bob, carol2]", users(auto), "a kick in #test leaves #auto's list");
			carol.send("JOIN #test");
			waitUntil("carol back", 20000, () -> users(test).equals("[alice, bob, carol2]"));
			carol.send("PART #test");
			waitUntil("part", 20000, () -> users(test).equals("[alice, bob]"));
			carol.send("JOIN #test");
			waitUntil("carol back again", 20000, () -> users(test).equals("[alice, bob, carol2]"));
			carol.send("QUIT :gone now");
			// The check looks at one channel's list and at the quit line with its reason.
			waitUntil("quit", 20000, () -> users(test).equals("[alice, bob]")
					&& chatText(test).contains("carol2 has logged out (\"gone now\""));
			String text = chatText(test);
			for (String line : new String[] { "<alice> hello there all", "<bob> hi alice", "* bob waves" }) {
				assertEquals(true, text.contains(line), line + " in " + text);
			}

			// Part asks for the channel name in a prompt, even when it is run from that channel's
			// own window.
			Harness.menuPath(test, "Channel", "Part");
			prompt = Harness.window("Enter");
			Harness.type(prompt, 0, "#test");
			Harness.click(prompt, "OK");
			bob.expect(":alice!~uidalice@127.0.0.1 PART #test");
			waitUntil("#test window closed", 20000, () -> test.isClosed());
			// Closing the internal frame through its default close action also sends a PART.
			Harness.onEdt(() -> auto.doDefaultCloseAction());
			bob.expect(":alice!~uidalice@127.0.0.1 PART #auto");
			assertEquals(true, auto.isClosed());
		} finally {
			server.stop();
		}
	}

	/** clicks into the window's input field, as a user does, then types the line and presses Enter */
	private static void sayInto(ChannelFrame f, String line) throws Exception {
		// Takes the first editable JTextField in the window as the input line.
		final javax.swing.JTextField field = Harness.find(f, javax.swing.JTextField.class, x -> x.isEditable());
		// A one-slot array carries the screen location out of the event-thread lambda.
		final java.awt.Point[] at = new java.awt.Point[1];
		Harness.onEdt(() -> {
			f.toFront();
			at[0] = field.getLocationOnScreen();
		});
		// Robot moves the real pointer, so the frame has to be in front for the click to land on
		// the field. Waiting for focus before typing makes the typed line go where a user's would.
		java.awt.Robot robot = new java.awt.Robot();
		robot.mouseMove(at[0].x + 5, at[0].y + 5);
		robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		waitUntil("the focus in the input field", 20000, () -> field.isFocusOwner());
		Harness.say(f, line);
	}

	/**
	 * Gives the user list's first column in the form [a, b, c], for comparison with a string.
	 */
	private static String users(ChannelFrame f) {
		return Arrays.toString(column(f).toArray());
	}

	/** the channel window whose title is the text, once it shows */
	private static ChannelFrame window(String title) {
		// Scans the desktop's internal frames on each poll; if several share the title, the last
		// match wins.
		final ChannelFrame[] found = new ChannelFrame[1];
		waitUntil("the window " + title, 20000, () -> {
			for (Object f : ApplicationModel.getInstance().getDesktop().getIframes()) {
				if (f instanceof ChannelFrame && ((ChannelFrame) f).getTitle().equals(title)) {
					found[0] = (ChannelFrame) f;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}
}
