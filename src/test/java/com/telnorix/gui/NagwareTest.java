/*
 * Starts a Nagware with a 100 ms period whose demo check reads a volatile flag, then polls the
 * open windows for its "Demo" dialog. Once the dialog is seen, the flag is cleared and the dialog
 * disposed. The test then waits up to about five seconds for the Nagware's timer to stop, and
 * checks that no reminder is showing.
 */
package com.telnorix.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class NagwareTest {
	/**
	 * The test thread writes this flag while Nagware's supplier reads it, so volatile makes the
	 * change visible across threads.
	 */
	private volatile boolean demo = true;

	private static JDialog findNag() {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i] instanceof JDialog && windows[i].isShowing()
					&& "Demo".equals(((JDialog) windows[i]).getTitle())) {
				return (JDialog) windows[i];
			}
		}
		return null;
	}

	/**
	 * Polls up to 100 times, 50 ms apart, which is about five seconds, and returns null if no
	 * reminder showed in that time.
	 */
	private static JDialog waitForNag() throws Exception {
		for (int i = 0; i < 100; i++) {
			JDialog d = findNag();
			if (d != null) {
				return d;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** The reminder comes on its own while the license is a demo, and stops once it is not. */
	@Test
	void nagsWhileDemoAndStopsAfterRegistration() throws Exception {
		Nagware nag = new Nagware(null, "Demo", "Please buy", "https://buy.example/",
				100, () -> demo);
		JDialog dialog = waitForNag();
		assertNotNull(dialog);
		demo = false;
		SwingUtilities.invokeAndWait(dialog::dispose);
		for (int i = 0; i < 100 && nag.timer.isRunning(); i++) {
			Thread.sleep(50);
		}
		assertFalse(nag.timer.isRunning());
		assertFalse(findNag() != null);
	}
}
