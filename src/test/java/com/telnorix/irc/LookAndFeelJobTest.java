/*
 * Drives the menus to switch to the Charcoal theme, then to Motif and back to Metal. After each
 * switch it waits for the desktop colour or the UI class to change, then checks that the status
 * bar, whose UI is an internal-frame UI, still has no title pane. It then resets Swing to plain
 * Metal with Ocean, restarts through Harness, and checks that the stored Charcoal theme comes back
 * on the desktop and menu bar.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.telnorix.gui.themes.CharcoalTheme;
import com.telnorix.irc.gui.IrcDesktop;
import com.telnorix.irc.gui.IrcMenu;
import com.telnorix.irc.gui.StatusBar;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

import org.junit.jupiter.api.Test;

/** View > Themes and View > Look and Feel repaint the windows, and the next start comes up in them. */
class LookAndFeelJobTest {
	/**
	 * The desktop background that Charcoal gives; the waits and asserts compare against it, so it
	 * must match the theme's colour exactly.
	 */
	private static final Color CHARCOAL = new Color(102, 102, 102);

	@Test
	void themeAndLookAndFeelShowAndComeBackOnTheNextStart() throws Exception {
		JFrame frame = Harness.startWithUser("alice");
		IrcDesktop desktop = Harness.find(frame, IrcDesktop.class, d -> true);
		StatusBar status = Harness.find(frame, StatusBar.class, s -> true);
		Harness.menuPath(frame, "View", "Themes", "Charcoal");
		Harness.waitUntil("the desktop in Charcoal", 20000, () -> CHARCOAL.equals(desktop.getBackground()));
		// An empty task on the event thread returns only after the events queued before it have
		// run, so the title-pane check sees the finished UI.
		Harness.onEdt(() -> { }); // the menu's action has ended
		assertNull(((BasicInternalFrameUI) status.getUI()).getNorthPane(), "the status bar got a title bar");

		Harness.menuPath(frame, "View", "Look and Feel", "Motif");
		// Motif UI classes have names starting with "Motif", so this waits until the status bar's
		// UI has been swapped.
		Harness.waitUntil("Motif", 20000, () -> status.getUI().getClass().getSimpleName().startsWith("Motif"));
		Harness.onEdt(() -> { });
		assertNull(((BasicInternalFrameUI) status.getUI()).getNorthPane(), "the status bar got a title bar");
		Harness.menuPath(frame, "View", "Look and Feel", "Metal");
		// Back in Metal, the Charcoal theme must still apply, so the desktop returns to its
		// colour.
		Harness.waitUntil("Metal in Charcoal", 20000, () -> CHARCOAL.equals(desktop.getBackground()));

		// a new JVM would begin in plain Metal
		Harness.onEdt(() -> {
			try {
				// Resetting the theme and the look and feel in this JVM means the restart can
				// reach Charcoal only by reading what was stored.
				MetalLookAndFeel.setCurrentTheme(new OceanTheme());
				UIManager.setLookAndFeel(new MetalLookAndFeel());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		JFrame next = Harness.restart();
		Harness.onEdt(() -> { });
		assertEquals(CharcoalTheme.class, MetalLookAndFeel.getCurrentTheme().getClass());
		assertEquals(CHARCOAL, Harness.find(next, IrcDesktop.class, d -> true).getBackground());
		assertEquals(CHARCOAL, Harness.find(next, IrcMenu.class, m -> true).getBackground());
	}
}
