/*
 * Blocks until the user types the configured password, or ends the program. lock polls for the
 * root frame, shrinks it to 1x1 at the screen centre while the password dialog is up, and shows
 * the dialog repeatedly until the entry matches or the attempts run out. If the user cancels or
 * fails and exitOnCancel is set, keepSize stores the frame's pre-lock size and place before
 * System.exit. Otherwise the finally block puts the frame back.
 */
package com.telnorix.irc.gui;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.util.ConfigManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JOptionPane;

public class LockScreen {
	/** The frame is 1x1 while locked; an exit keeps its real size and place for the next start. */
	private static void keepSize(Dimension d, Point p) {
		// d stays null when there was no root frame to shrink, so nothing is stored then.
		if (d != null) {
			ConfigManager.getInstance().setAppSize(d);
			ConfigManager.getInstance().setAppLocation(p);
		}
	}

	/**
	 * maxAttempts of -1 means no limit; otherwise it counts retries after the first try, so with 3
	 * the dialog shows at most four times.
	 */
	public static void lock(int maxAttempts, boolean exitOnCancel) {
		Frame rootFrame = ApplicationModel.getInstance().getRootFrame();
		int waitCount = 0;
		// Polls once a second, up to 60 times; if the frame never appears, the dialog still shows,
		// just without the frame being shrunk.
		while (rootFrame == null && waitCount < 60) {
			waitCount++;
			rootFrame = ApplicationModel.getInstance().getRootFrame();
			if (rootFrame != null) break;
			try {
				Thread.currentThread().sleep(1000);
			} catch (Exception ignore) {
			}
		}

        Dimension ds = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension d = null;
        Point p = null;
		try {
			if (ConfigManager.getInstance().isPasswordProtect()) {
				if (rootFrame != null) {
					d = rootFrame.getSize();
					p = rootFrame.getLocation();
					rootFrame.setSize(1, 1);
					rootFrame.setLocation(ds.width / 2, ds.height / 2);
				}
				AppPasswordDialog d2 = new AppPasswordDialog();
				String correctPassword = ConfigManager.getInstance()
						.getEncryptingPassword();
				String password = null;
				int attempts = 0;
				do {
					d2.show();
					password = d2.getPassword();
					// A null password means the dialog was cancelled.
					if (password == null && exitOnCancel) {
						keepSize(d, p);
						System.exit(1);
					}
					if (password != null && correctPassword.equals(password))
						break;
					// Also reached on cancel when exitOnCancel is false, so cancelling just counts
					// as one more failed attempt.
					JOptionPane.showMessageDialog(rootFrame, ConfigManager
							.getInstance().getString("plexirc.gui.invalid_password"),
							ConfigManager.getInstance().getString("plexirc.gui.try_again"),
							JOptionPane.ERROR_MESSAGE);
				} while (maxAttempts == -1 || attempts++ < maxAttempts);
				d2.dispose();

				// Without exitOnCancel, lock returns normally after this message even though the
				// password never matched.
				if (password == null || !correctPassword.equals(password)) {
					JOptionPane.showMessageDialog(null, ConfigManager
							.getInstance().getString(
							"plexirc.gui.authFailedBye"), ConfigManager
							.getInstance().getString("plexirc.gui.invalid_password"),
							JOptionPane.ERROR_MESSAGE);
					if (exitOnCancel) {
						keepSize(d, p);
						System.exit(1);
					}
				}
			}
		} catch (Throwable t) {
			DispatcherSupport.getInstance().fireErrorEvent(
					"LockScreen.lock() failed ", t);
		} finally {
			// Runs after success, failure and any caught error alike, so the frame always regains
			// its saved size and place.
			if (ConfigManager.getInstance().isPasswordProtect()) {
				if (rootFrame != null) {
					rootFrame.setSize(d);
					rootFrame.setLocation(p);
				}
			}
		}
	}
}
