/*
 * Types slash commands into a channel window of a client connected as alice and checks the effect
 * of each one from outside. A second peer, bob, sharing #cmd sees the PRIVMSG, NOTICE, TOPIC, NICK
 * and QUIT lines. Heard catches the server's replies to alice, and the chat text, dialogs and
 * window list show the rest. The steps form one sequence, so later expectations depend on earlier
 * ones, such as the nick being alice2 before Change Nick makes it alice3.
 */
package com.telnorix.irc;

import static com.telnorix.irc.Harness.chatText;
import static com.telnorix.irc.Harness.say;
import static com.telnorix.irc.Harness.waitUntil;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.telnorix.irc.gui.ChannelFrame;

import java.awt.Window;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/**
 * the commands typed in a channel window do what they say; a trailing text of several words
 * reaches the other side whole; an unknown command gives the program's error. User > Change Nick does
 * what /nick does.
 */
class TypedCommandsJobTest {
	@Test
	void typedCommands() throws Exception {
		Harness.IrcServer server = new Harness.IrcServer();
		try {
			Harness.Peer bob = new Harness.Peer(server.port, "bob");
			// bob joins #cmd before alice connects, so he receives her channel traffic.
			bob.send("JOIN #cmd");
			bob.expect("JOIN");
			JFrame frame = Harness.startConnected(server, "alice");
			Harness.Heard heard = new Harness.Heard();
			ChannelFrame cmd = Harness.joinChannel("#cmd");

			say(cmd, "/me waves hello");
			// The \001 bytes mark a CTCP ACTION, which is how /me travels, and the window shows it
			// as '* alice waves hello'.
			bob.expect(":alice!~uidalice@127.0.0.1 PRIVMSG #cmd :\001ACTION waves hello\001");
			waitUntil("the action shown", 20000, () -> chatText(cmd).contains("* alice waves hello"));
			say(cmd, "/join #other");
			heard.expectMatch(":alice!\\S+ JOIN :#other");
			waitUntil("the #other window", 20000, () -> Harness.find(frame, ChannelFrame.class,
					f -> f.getTitle().startsWith("#other:")) != null);
			ChannelFrame other = Harness.find(frame, ChannelFrame.class, f -> f.getTitle().startsWith("#other:"));
			say(cmd, "/msg bob hello there friend");
			bob.expect(":alice!~uidalice@127.0.0.1 PRIVMSG bob :hello there friend");
			// A trailing text that the user starts with a colon arrives with one colon, not two.
			say(cmd, "/msg bob :typed with its colon");
			bob.expect(":alice!~uidalice@127.0.0.1 PRIVMSG bob :typed with its colon");
			say(cmd, "/notice bob notice words here");
			bob.expect(":alice!~uidalice@127.0.0.1 NOTICE bob :notice words here");
			say(cmd, "/topic #cmd new topic words");
			bob.expect(":alice!~uidalice@127.0.0.1 TOPIC #cmd :new topic words");
			say(cmd, "/away gone for lunch");
			// 306 is the server's reply that alice is now away, and bob's WHOIS then carries the
			// away text in 301.
			heard.expectMatch(":\\S+ 306 alice .*");
			bob.send("WHOIS alice");
			bob.expect(" 301 bob alice :gone for lunch");
			say(cmd, "/away");
			heard.expectMatch(":\\S+ 305 alice .*");
			say(cmd, "/ctcp bob VERSION");
			bob.expect(":alice!~uidalice@127.0.0.1 PRIVMSG bob :\001VERSION\001");
			bob.send("NOTICE alice :\001VERSION bobclient 1.0\001");
			// bob answers the VERSION request with a CTCP NOTICE, which the window reports as a
			// reply line.
			waitUntil("the reply shown", 20000, () -> chatText(cmd).contains("CTCP VERSION from bob: bobclient 1.0"));
			say(cmd, "/dcc chat bob");
			bob.expect(":alice!~uidalice@127.0.0.1 PRIVMSG bob :\001DCC CHAT chat ");

			say(cmd, "/names #cmd");
			Window users = Harness.window("Users");
			// The Users window lists each member with its channel, so the two rows for alice and
			// bob give two #cmd entries.
			waitUntil("the names of #cmd", 20000, () -> Collections.frequency(Harness.column(users), "#cmd") == 2);
			Harness.click(users, "Close");
			say(cmd, "/motd");
			Window motd = Harness.window("Message of the Day");
			assertNotNull(Harness.find(motd, JLabel.class, l -> String.valueOf(l.getText()).contains("Welcome to the test server")));
			Harness.click(motd, "OK");
			// Waiting for chat text first means the clear below is seen to empty something.
			waitUntil("the chat shows text", 20000, () -> chatText(cmd).contains("You have joined #cmd"));
			say(cmd, "/clear");
			waitUntil("cleared", 20000, () -> chatText(cmd).trim().isEmpty());
			say(cmd, "/bogus thing");
			Window error = Harness.window("Error");
			// The error names the command in upper case and keeps its argument, followed by a
			// trailing space.
			assertNotNull(Harness.find(error, JLabel.class, l -> "Illegal command: BOGUS thing ".equals(l.getText())));
			Harness.click(error, "OK");

			say(cmd, "/nick alice2");
			bob.expect(":alice!~uidalice@127.0.0.1 NICK :alice2");
			// The member list must show the new nick, with the old one gone, sorted before bob.
			waitUntil("the new nick listed", 20000, () -> Harness.column(cmd).toString().equals("[alice2, bob]"));
			// the same through User > Change Nick
			Harness.menuPath(frame, "User", "Change Nick");
			Window prompt = Harness.window("Enter");
			Harness.type(prompt, 0, "alice3");
			Harness.sleep(300);
			Harness.click(prompt, "OK");
			bob.expect(":alice2!~uidalice@127.0.0.1 NICK :alice3");
			say(cmd, "/part #other");
			heard.expectMatch(":alice3!\\S+ PART #other.*");
			waitUntil("the #other window closed", 20000, () -> other.isClosed());
			// closing it sent no second PART, which the server would refuse (442, an error dialog)
			say(cmd, "/away back soon");
			heard.expectMatch(":\\S+ 306 alice3 .*");
			// The half second gives a refused second PART time to raise an Error dialog before the
			// loop checks that none is showing.
			Harness.sleep(500);
			for (Window w : Window.getWindows()) {
				assertFalse(w.isShowing() && w instanceof java.awt.Dialog && "Error".equals(((java.awt.Dialog) w).getTitle()));
			}
			say(cmd, "/quit bye all folks");
			// The peer sees the quit reason wrapped in double quotes.
			bob.expect(":alice3!~uidalice@127.0.0.1 QUIT :\"bye all folks\"");
		} finally {
			server.stop();
		}
	}
}
