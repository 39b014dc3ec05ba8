/*
 * Starts in an empty config directory with tips and the connect dialog turned off, so the
 * first-start wizard is the only dialog. It fills the wizard's three pages and checks the default
 * user they create. It then edits the full name through Tools > User Profile, and saves and reads
 * users.xml back through a new UserManager to show the edit persists.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telnorix.irc.util.ConfigManager;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/** the first start asks for the identity, Tools > User Profile edits it, users.xml keeps it. */
class UserIdentityJobTest {
	@Test
	void wizardStoresTheUserAndTheProfileEditsIt() throws Exception {
		File dir = Files.createTempDirectory("plexirc").toFile();
		System.setProperty("plexirc.configDir", dir.getPath());
		ConfigManager.getInstance().setShowTips(false);
		ConfigManager.getInstance().setShowConnectOnStartup(false);
		JFrame frame = Harness.startBehindLicenseCheck(dir);

		Window wizard = Harness.window("User Information");
		// Page one takes the user ID, page two the full name, and page three the nick and
		// alternate nick. clickWhenEnabled waits for the button to become enabled before pressing
		// it.
		Harness.type(wizard, 0, "jdoe");
		Harness.clickWhenEnabled(wizard, "Next >");
		Harness.type(wizard, 0, "John Doe");
		Harness.clickWhenEnabled(wizard, "Next >");
		Harness.type(wizard, 0, "johnny");
		Harness.type(wizard, 1, "johnny_");
		Harness.clickWhenEnabled(wizard, "Finish");
		Harness.waitUntil("wizard closed", 20000, () -> !wizard.isShowing());
		User user = ApplicationModel.getInstance().getUserManager().getDefaultUser();
		assertEquals("jdoe johnny John Doe johnny_",
				user.getUserID() + " " + user.getNickName() + " " + user.getFullName() + " " + user.getAltnick());

		Harness.menuPath(frame, "Tools", "User Profile");
		Window profile = Harness.window("User Information");
		// Field 2 is the third showing, editable text field, which holds the nick. Field 3, typed
		// into below, holds the full name.
		assertEquals("johnny", field(profile, 2).getText());
		Harness.type(profile, 3, "John Q. Doe");
		Harness.click(profile, "OK");
		Harness.waitUntil("profile closed", 20000, () -> !profile.isShowing());
		assertEquals("John Q. Doe", user.getFullName());

		// what the next start reads: the saved users.xml through a fresh UserManager
		ApplicationModel.getInstance().getUserManager().save();
		User read = new UserManager("users.xml").getDefaultUser();
		assertEquals("jdoe johnny John Q. Doe johnny_",
				read.getUserID() + " " + read.getNickName() + " " + read.getFullName() + " " + read.getAltnick());
	}

	private static JTextComponent field(Window w, int n) {
		final int[] i = { 0 };
		// The one-element array is a counter the lambda can change. Because && skips the increment
		// for fields that are hidden or read-only, n counts only showing, editable fields,
		// starting from 0.
		return Harness.find(w, JTextComponent.class, f -> f.isShowing() && f.isEditable() && i[0]++ == n);
	}
}
