/*
 * Opens the program in a fresh directory and reads the Windows menu as each opening rebuilds it,
 * checking the list against the open internal frames. It then brings Friends in front of the
 * overlapping Console and opens the License frame. Next it checks the exact bounds that Tile and
 * Cascade give the arranged frames, while Friends and the status bar keep theirs. Finally, closing
 * Console and License must return the menu to its first form.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnorix.irc.gui.ConsoleFrame;
import com.telnorix.irc.gui.StatusBar;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

/**
 * The Windows menu lists the open internal windows each time it opens; choosing one brings it to the front;
 * Tile and Cascade arrange them.
 */
class WindowListJobTest {
	/**
	 * The menu is kept in a field so open() can reopen the same menu after each change.
	 */
	private JMenu windows;

	@Test
	void windowsMenuListsOpenFramesAndBringsTheChosenOneToFront() throws Exception {
		File dir = Files.createTempDirectory("plexirc").toFile();
		JFrame frame = Harness.startBehindLicenseCheck(dir);
		windows = Harness.find(frame, JMenu.class, m -> "Windows".equals(m.getText()));
		// Here Console is the item that opens the console, and Friends, the one open frame, is
		// listed after it.
		assertEquals(List.of("Tile Windows", "Cascade Windows", "Console", "Friends"), open());
		Harness.menuPath(frame, "Windows", "Console");
		Harness.waitUntil("the console", 20000, () -> Harness.find(frame, ConsoleFrame.class, c -> c.isShowing()) != null);
		JInternalFrame console = Harness.find(frame, ConsoleFrame.class, c -> true);
		JInternalFrame friends = Harness.find(frame, JInternalFrame.class, f -> "Friends".equals(f.getTitle()));
		// Moving the console onto the Friends frame makes the two overlap, so which one is in
		// front matters.
		Harness.onEdt(() -> console.setLocation(friends.getLocation()));

		// With the console open it is listed as a frame too, after Friends, so Console appears
		// twice.
		assertEquals(List.of("Tile Windows", "Cascade Windows", "Console", "Friends", "Console"), open());
		Harness.menuPath(frame, "Windows", "Friends");
		JDesktopPane desktop = friends.getDesktopPane();
		// In a desktop pane a lower position means nearer the front within the layer, so Friends
		// must be ahead of Console.
		Harness.waitUntil("Friends in front", 20000,
				() -> friends.isSelected() && desktop.getPosition(friends) < desktop.getPosition(console));

		// Tile and Cascade arrange Console and License; Friends and the status bar stay where they are
		Harness.onEdt(() -> ApplicationModel.getInstance().showLicense());
		JInternalFrame license = Harness.find(frame, JInternalFrame.class, f -> "License".equals(f.getTitle()));
		JInternalFrame bar = Harness.find(frame, StatusBar.class, f -> true);
		// These are the bounds of the frames that must not move, captured before any arranging.
		List<Rectangle> fixed = List.of(friends.getBounds(), bar.getBounds());
		int w = desktop.getWidth(), h = desktop.getHeight();
		Harness.menuPath(frame, "Windows", "Tile Windows");
		// Tiling splits the width between the two frames, and w - w/2 gives the second frame the
		// odd pixel: for w = 801 the widths are 400 and 401. Sets are compared because either
		// frame may take the left half.
		Harness.waitUntil("tiled", 20000, () -> Set.of(console.getBounds(), license.getBounds())
				.equals(Set.of(new Rectangle(0, 0, w / 2, h), new Rectangle(w / 2, 0, w - w / 2, h))));
		Harness.menuPath(frame, "Windows", "Cascade Windows");
		// Cascading shifts each later frame by 24 pixels and shrinks both by 24, so Console sits
		// at 0,0 and License at 24,24, with the same size.
		Harness.waitUntil("cascaded", 20000, () -> license.getBounds().equals(new Rectangle(24, 24, w - 24, h - 24))
				&& console.getBounds().equals(new Rectangle(0, 0, w - 24, h - 24)));
		assertEquals(fixed, List.of(friends.getBounds(), bar.getBounds()));

		Harness.onEdt(() -> {
			console.doDefaultCloseAction();
			license.doDefaultCloseAction();
		});
		assertEquals(List.of("Tile Windows", "Cascade Windows", "Console", "Friends"), open());
	}

	/** opens the menu as a click does, and returns its item labels */
	private List<String> open() throws Exception {
		List<String> labels = new ArrayList<>();
		Harness.onEdt(() -> {
			// Deselecting first makes the second setSelected a real change, so the menu's
			// selection listeners run as they would on a click and rebuild the list.
			windows.setSelected(false);
			windows.setSelected(true);
			for (Component c : windows.getMenuComponents()) {
				if (c instanceof JMenuItem) {
					labels.add(((JMenuItem) c).getText());
				}
			}
		});
		return labels;
	}
}
