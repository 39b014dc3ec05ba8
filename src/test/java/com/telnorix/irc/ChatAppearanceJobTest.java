/*
 * Drives one channel window end to end against the test IRC server, with a second client, bob, in
 * the channel to read what alice sends. The steps run in order and build on each other: a plain
 * message with a smiley, then an HTML message in a bold font, then a new background colour, then
 * input history, and finally a second channel that must take on the same font and background. The
 * settings live in ConfigManager and HtmlFormatter, so a change made in one step is what later
 * steps and the second window see.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnorix.irc.gui.ChannelFrame;
import com.telnorix.irc.gui.ChatArea;
import com.telnorix.irc.gui.ChatInput;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.irc.util.HtmlFormatter;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** emoticons, Send as HTML with the chosen font, background colour and input history in a channel window. */
class ChatAppearanceJobTest {
	@Test
	void emoticonHtmlFontBackgroundAndHistory() throws Exception {
		Harness.IrcServer server = new Harness.IrcServer();
		try {
			Harness.startWithUser("alice");
			Harness.connect(server);
			ChannelFrame room = Harness.joinChannel("#room");
			Harness.Peer bob = new Harness.Peer(server.port, "bob");
			bob.send("JOIN #room");
			bob.expect("JOIN");
			ChatInput input = Harness.find(room, ChatInput.class, c -> true);
			// The message field is told apart from the input's other text fields by its 45
			// columns.
			JTextField field = Harness.find(input, JTextField.class, f -> f.getColumns() == 45);
			// Only the emoticon chooser has over a hundred items, and each item is a String[]
			// whose first element is the typed code.
			JComboBox<?> emoticons = Harness.find(input, JComboBox.class, c -> c.getItemCount() > 100);
			JEditorPane chat = (JEditorPane) Harness.find(room, ChatArea.class, c -> true).getViewport().getView();

			// a chat colour whose markup holds 8s, the Infinity smiley, as Fonts and Colours may set it
			HtmlFormatter.PRIVMSG.setColor(new Color(0x88, 0x88, 0x88));
			type(field, "hello");
			Harness.onEdt(() -> {
				for (int i = 0; i < emoticons.getItemCount(); i++) {
					if (":-)".equals(((String[]) emoticons.getItemAt(i))[0])) {
						emoticons.setSelectedIndex(i);
					}
				}
			});
			// Picking ":-)" adds the code and a trailing space to what was typed.
			assertEquals("hello :-) ", field.getText());
			Harness.onEdt(() -> field.postActionEvent());
			bob.expect("PRIVMSG #room :hello :-)");
			Harness.waitUntil("the smiley's image", 20000, () -> chat.getText().contains("<img"));
			String shown = chat.getDocument().getText(0, chat.getDocument().getLength());
			// The plain document text ends at hello because the smiley shows as an image, and the
			// HTML still holds #888888, so the 8s in the colour were not turned into smileys.
			assertTrue(shown.trim().endsWith("<alice> hello") && chat.getText().contains("#888888"), shown);

			Harness.click(input, "Send as HTML");
			JButton font = Harness.find(input, JButton.class, b -> b.getText().contains("Font..."));
			Harness.waitUntil("the font button", 20000, () -> font.isShowing());
			// Posted without waiting, so this thread stays free to find and drive the Font window
			// that the click opens.
			SwingUtilities.invokeLater(() -> font.doClick());
			Window fonts = Harness.window("Font...");
			Harness.click(fonts, "Bold");
			Harness.click(fonts, "OK");
			Harness.waitUntil("the bold font remembered", 20000,
					() -> "true".equals(ConfigManager.getInstance().getProperty("irc.format.input.bold")));
			type(field, "styled");
			Harness.onEdt(() -> field.postActionEvent());
			// Bold wraps the FONT tag in B; any face name is accepted, while size and colour are
			// fixed.
			bob.expectMatch(".*PRIVMSG #room :<B><FONT face=\"[^\"]+\" size=\"1\" color=\"#000000\">styled</FONT></B>");

			Harness.click(room, "Background");
			Window colours = Harness.window("Background");
			JColorChooser chooser = Harness.find(colours, JColorChooser.class, c -> true);
			Harness.onEdt(() -> chooser.setColor(new Color(0xff, 0xee, 0xcc)));
			Harness.click(colours, "OK");
			Harness.waitUntil("the background", 20000, () -> chat.getText().contains("#ffeecc"));
			assertEquals(new Color(0xff, 0xee, 0xcc), ConfigManager.getInstance().getBgColor());

			type(field, "one");
			Harness.onEdt(() -> field.postActionEvent());
			bob.expect("one");
			// Each Up press steps one message further back, newest first: one, then styled.
			for (String earlier : new String[] { "one", "styled" }) {
				Harness.onEdt(() -> field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED,
						System.currentTimeMillis(), 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED)));
				assertEquals(earlier, field.getText());
			}

			ChannelFrame other = Harness.joinChannel("#other");
			ChatInput otherInput = Harness.find(other, ChatInput.class, c -> true);
			// The Font button in the new channel carries the bold markup, so the input font is
			// shared across windows.
			assertTrue(Harness.find(otherInput, JButton.class, b -> b.getText().contains("Font...")).getText()
					.contains("<B>"));
			assertTrue(((JEditorPane) Harness.find(other, ChatArea.class, c -> true).getViewport().getView())
					.getText().contains("#ffeecc"));
		} finally {
			server.stop();
		}
	}

	private static void type(JTextField field, String text) throws Exception {
		Harness.onEdt(() -> field.setText(text));
	}
}
