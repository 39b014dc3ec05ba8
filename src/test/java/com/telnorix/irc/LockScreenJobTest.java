/*
 * Checks password protection across one JVM and two restarts. Setting the password makes the user
 * type it twice, with a mismatch rejected, and only then turns on Lock Screen. Locking shrinks the
 * main frame to 1×1 until the right password is typed. A restart asks for the password at once,
 * and choosing Password Protect again turns protection off, so the third start shows no password
 * dialog and Lock Screen is off again.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnorix.irc.util.ConfigManager;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

/**
 * Tools > Password Protect asks twice, Tools > Lock Screen locks until the password is typed,
 * the next start asks for it, and turning protection off stops it. Every password typed here is
 * right in the end, so the start-up lock never takes its exit path.
 */
class LockScreenJobTest {
	/**
	 * The title shared by the set, lock and start-up password dialogs.
	 */
	private static final String DIALOG = "PlexIrc 1.1.2 Password";

	@Test
	void passwordProtectLockAndNextStart() throws Exception {
		JFrame frame = Harness.startWithUser("alice");
		JMenuItem lock = lockItem(frame);
		// Lock Screen is off until a password has been set.
		assertFalse(lock.isEnabled());

		Harness.menuPath(frame, "Tools", "Password Protect");
		Window ask = Harness.window(DIALOG);
		Harness.type(ask, 0, "secret1");
		// A mismatch between the two fields brings up "Try Again", after which the same dialog
		// shows again.
		Harness.type(ask, 1, "secret2");
		Harness.click(ask, "OK");
		Harness.click(Harness.window("Try Again"), "OK");
		Harness.waitUntil("the password dialog again", 20000, () -> ask.isShowing());
		// Only the second field is retyped; the first still holds secret1.
		Harness.type(ask, 1, "secret1");
		Harness.click(ask, "OK");
		Harness.waitUntil("Lock Screen enabled", 20000, () -> lock.isEnabled());
		assertTrue(ConfigManager.getInstance().isPasswordProtect());

		Dimension size = frame.getSize();
		Harness.menuPath(frame, "Tools", "Lock Screen");
		Window locked = Harness.window(DIALOG);
		// While locked the frame is 1×1, and a wrong password leaves it that way.
		assertEquals(new Dimension(1, 1), frame.getSize());
		Harness.type(locked, 0, "wrong");
		Harness.click(locked, "OK");
		Harness.click(Harness.window("Try Again"), "OK");
		Harness.waitUntil("the password dialog again", 20000, () -> locked.isShowing());
		assertEquals(new Dimension(1, 1), frame.getSize());
		Harness.type(locked, 0, "secret1");
		Harness.click(locked, "OK");
		// Unlocking puts back the size the frame had before the lock.
		Harness.waitUntil("unlocked", 20000, () -> size.equals(frame.getSize()));

		JFrame next = Harness.restart();
		Window atStart = Harness.window(DIALOG);
		Harness.type(atStart, 0, "secret1");
		Harness.click(atStart, "OK");
		Harness.waitUntil("the start-up lock gone", 20000, () -> !atStart.isShowing());

		Harness.menuPath(next, "Tools", "Password Protect");
		// With protection on, the menu item turns it off at once, without a dialog.
		Harness.waitUntil("protection off", 20000, () -> !ConfigManager.getInstance().isPasswordProtect());
		JFrame third = Harness.restart();
		// Everything the event thread already has queued runs first, so a start-up dialog would be
		// showing by the time of the check below.
		Harness.onEdt(() -> { }); // start-up dialogs open on the event thread before this runs
		for (Window w : Window.getWindows()) {
			assertFalse(w.isShowing() && w instanceof java.awt.Dialog && DIALOG.equals(((java.awt.Dialog) w).getTitle()));
		}
		assertFalse(lockItem(third).isEnabled());
	}

	/**
	 * A JMenu's items sit in its popup menu, so the search starts there rather than at the menu
	 * itself.
	 */
	private static JMenuItem lockItem(JFrame frame) {
		JMenu tools = Harness.find(frame, JMenu.class, m -> "Tools".equals(m.getText()));
		return Harness.find(tools.getPopupMenu(), JMenuItem.class, m -> "Lock Screen".equals(m.getText()));
	}
}
