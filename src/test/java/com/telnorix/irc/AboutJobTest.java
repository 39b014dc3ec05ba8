/*
 * Starts the application with a user and opens Help > About. In the About window it looks for
 * three labels: one whose text equals the LicenseManager's license text, one with the version
 * string, and one with an icon and empty text. It then presses OK and waits up to 20 seconds for
 * the window to hide.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnorix.irc.license.LicenseManager;

import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/** Help > About shows the version, the logo and the demo license text. */
class AboutJobTest {
	@Test
	void aboutShowsVersionLogoAndDemoLicense() throws Exception {
		JFrame frame = Harness.startWithUser("alice");
		Harness.menuPath(frame, "Help", "About");
		Window about = Harness.window("PlexIrc");
		// The label must match the manager's own text exactly, so the demo check runs on that same
		// string, with the string included in the failure message.
		String license = LicenseManager.getInstance().getLicenseInfo();
		assertTrue(license.contains("Demo version, valid until"), license);
		assertNotNull(Harness.find(about, JLabel.class, l -> license.equals(l.getText())));
		assertNotNull(Harness.find(about, JLabel.class, l -> "Version 1.1.2".equals(l.getText())));
		assertNotNull(Harness.find(about, JLabel.class, l -> l.getIcon() != null && "".equals(l.getText())));
		Harness.click(about, "OK");
		Harness.waitUntil("About closed", 20000, () -> !about.isShowing());
	}
}
