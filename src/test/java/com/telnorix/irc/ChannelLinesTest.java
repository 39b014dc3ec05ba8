/*
 * Feeds raw server lines straight to ChannelListener and NumericListener, with no server or GUI
 * involved, and records the join and namreply calls they make on a UIListener. The listener is
 * registered once, and it is a dynamic proxy. Only those two methods are recorded; every other
 * call returns null.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telnorix.irc.event.ChannelListener;
import com.telnorix.irc.event.IrcEvent;
import com.telnorix.irc.event.NumericListener;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The server lines that fill a channel window: JOIN with or without ':' (only the user's own makes
 * the channel the one typed text goes to), and the NAMES reply.
 */
class ChannelLinesTest {
	/**
	 * Shared by both tests, so each one clears it before it starts.
	 */
	private static final List<String> heard = new ArrayList<>();

	@BeforeAll
	static void listen() throws Exception {
		// Runs before any other model call, so the model's files live in a new temporary folder.
		// The user is added before getIrc is called.
		System.setProperty("plexirc.configDir", Files.createTempDirectory("plexirc").toString());
		ApplicationModel.getInstance().getUserManager().add(new User("uidalice", "", "alice", "Full alice", "alice_", true));
		ApplicationModel.getInstance().getIrc();
		// The proxy answers equals by identity and hashCode with a constant, so the model can hold
		// and compare it like any other listener.
		ApplicationModel.getInstance().addUIListener((UIListener) java.lang.reflect.Proxy.newProxyInstance(
				UIListener.class.getClassLoader(), new Class[] { UIListener.class }, (proxy, m, a) -> {
					if (m.getName().equals("equals")) {
						return proxy == a[0];
					} else if (m.getName().equals("hashCode")) {
						return 1;
					} else if (m.getName().equals("join") || m.getName().equals("namreply")) {
						// deepToString prints array arguments element by element, as in [1, #c,
						// [bob, alice, carol]].
						heard.add(m.getName() + " " + Arrays.deepToString(a));
					}
					return null;
				}));
	}

	private static IrcEvent event(String line) {
		return new IrcEvent("test", null, "irc.test.local", new IrcMessage(line));
	}

	@Test
	void joinWithOrWithoutColonNamesTheChannel() throws Exception {
		heard.clear();
		new ChannelListener().handle(event(":alice!~alice@127.0.0.1 JOIN :#c"));
		// The user's own JOIN, with the channel after ':', makes that channel the query channel.
		// Another user's JOIN without the ':' reports the join but leaves the query channel
		// unchanged.
		assertEquals("#c", ApplicationModel.getInstance().getQueryChannel());
		new ChannelListener().handle(event(":carol!~carol@127.0.0.1 JOIN #d"));
		assertEquals("#c", ApplicationModel.getInstance().getQueryChannel());
		assertEquals("[join [alice, #c], join [carol, #d]]", heard.toString());
	}

	@Test
	void namesReplyDropsTheColonAndThePrefixOfEachNick() throws Exception {
		heard.clear();
		new NumericListener().handle(event(":irc.test.local 353 alice = #c :@bob alice +carol"));
		// In the 353 NAMES reply, the ':' before the list and the '@' and '+' before each nick are
		// removed. The channel and the nick array are passed after a leading 1.
		assertEquals("[namreply [1, #c, [bob, alice, carol]]]", heard.toString());
	}
}
