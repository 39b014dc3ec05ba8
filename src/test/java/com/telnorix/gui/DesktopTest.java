/*
 * Builds frames of the desktop on the event thread. Checks that fixed frames follow the size of
 * the desktop, that a new frame gets a size and place on it, and that a DynamicMenu refills itself
 * each time it is opened.
 */
package com.telnorix.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DesktopTest {
	private MdiDesktopPane desktop;

	private FixedInternalFrame friends;

	private GenericInternalFrame chat;

	/** The friends list and status bar keep their share of the desktop as it changes size. */
	@Test
	void fixedFramesFollowTheDesktopAndNewFramesGetASize() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			desktop = new MdiDesktopPane();
			desktop.setSize(1000, 800);
			// The four numbers act as percentages of the desktop: on 1000 x 800 they give x 800, y
			// 0, width 200 and height 160.
			friends = new FixedInternalFrame("friends", false, true, false,
					false, 80.0f, 0.0f, 20.0f, 20.0f);
			desktop.add(friends, 0);
			assertEquals(new Rectangle(800, 0, 200, 160), friends.getBounds());
			desktop.setSize(500, 400);
		});
		// A second invokeAndWait runs as a later event on the event thread, after the resize has
		// been handled. On 500 x 400 the same shares give 400, 0, 100 and 80.
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(new Rectangle(400, 0, 100, 80), friends.getBounds());

			// Channel and chat frames never size themselves.
			chat = new GenericInternalFrame("#chan", true, true, true, true);
			JPanel content = new JPanel();
			content.setPreferredSize(new Dimension(300, 200));
			chat.getContentPane().add(content);
			// The frame must get at least the preferred size of its content and must lie wholly
			// inside the desktop.
			desktop.add(chat, 0);
			Rectangle r = chat.getBounds();
			assertTrue(r.width >= 300 && r.height >= 200, r.toString());
			assertTrue(new Rectangle(0, 0, 500, 400).contains(r), r.toString());
		});
	}

	/** The Windows menu lists the frames open each time it is opened, and only those. */
	@Test
	void dynamicMenuRebuildsOnEachOpening() throws Exception {
		final List<String> open = new ArrayList<>(List.of("#a"));
		SwingUtilities.invokeAndWait(() -> {
			DynamicMenu menu = new DynamicMenu("Windows") {
				protected void populateMenu() {
					for (String title : open) {
						add(title);
					}
				}
			};
			// Selecting the menu fills it. The second selection shows two items, not three, so the
			// old items were cleared first.
			menu.setSelected(true);
			assertEquals(1, menu.getItemCount());
			menu.setSelected(false);
			// The list changes while the menu is closed, just as frames open between uses of the
			// menu.
			open.add("#b");
			menu.setSelected(true);
			assertEquals(2, menu.getItemCount());
			assertEquals("#b", menu.getItem(1).getText());
		});
	}
}
