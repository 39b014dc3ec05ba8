/*
 * The constructor starts a repeating Swing Timer whose ticks call nag. nag asks the callback each
 * time: for a full license it stops the timer, otherwise it shows a modal OK/Cancel dialog guarded
 * by showing.
 */
package com.telnorix.gui;

import com.telnorix.util.BrowserControl;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Reminds the user of a demo license. Once per period, for as long as the
 * callback reports a demo license, a dialog on the owner shows the message
 * and the purchase address; OK opens the address in the browser. When the
 * callback first reports a full license the reminders stop for good. The
 * reminders start when the object is made and run on the event thread; the
 * timer does not keep the program alive.
 * 
 */
public class Nagware {
	/** tells whether the license is still a demo license */
	public static interface DemoLicenseCallback {
		boolean isDemoLicense();
	}

	Frame owner;

	String title;

	String message;

	String url;

	DemoLicenseCallback callback;

	Timer timer;

	boolean showing;

	/** starts the reminders; the first comes one period from now */
	public Nagware(Frame owner, String title, String message, String url,
			long period, DemoLicenseCallback callback) {
		this.owner = owner;
		this.title = title;
		this.message = message;
		this.url = url;
		this.callback = callback;
		// A Swing Timer takes an int delay in milliseconds, so a longer period is capped at
		// Integer.MAX_VALUE, about 24.8 days.
		timer = new Timer((int) Math.min(period, Integer.MAX_VALUE),
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						nag();
					}
				});
		timer.start();
	}

	/**
	 * Called on each period. A reminder still open when the next period comes
	 * is not joined by a second one.
	 */
	void nag() {
		if (!callback.isDemoLicense()) {
			timer.stop();
			return;
		}
		// The modal dialog keeps handling events while it is open, so later ticks reach nag during
		// it; this flag makes them return.
		if (showing) {
			return;
		}
		showing = true;
		try {
			int choice = JOptionPane.showConfirmDialog(owner, message + "\n\n"
					+ url, title, JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE);
			if (choice == JOptionPane.OK_OPTION) {
				BrowserControl.displayURL(url);
			}
		} catch (Throwable t) {
			// Any failure, including one from opening the browser, is shown together with the
			// address, so the user still sees where to go.
			JOptionPane.showMessageDialog(owner, t.toString() + "\n" + url,
					title, JOptionPane.ERROR_MESSAGE);
		} finally {
			showing = false;
		}
	}
}
