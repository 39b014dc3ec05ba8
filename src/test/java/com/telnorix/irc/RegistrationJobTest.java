/*
 * Starts the program against a temporary directory holding a stored license properties file and an
 * XML license file, then walks through the Registration dialog. The stored name shows; Load
 * License fills the fields from the XML; an address without @ is refused with an error while the
 * dialog stays open; a valid address is stored in LicenseManager. A second visit edits the name
 * and presses Escape, which must close the dialog without storing anything or throwing. Finally
 * the manager is reset to reread from disk, and the loaded key must still fail checkLicense.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnorix.irc.license.LicenseManager;
import com.telnorix.license.LicenseExpireException;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/**
 * Tools > Registration shows the stored registrant, Load License fills the fields from a license
 * file, OK stores them (not with an illegal e-mail), Escape cancels, and the loaded key still does
 * not pass the check.
 */
class RegistrationJobTest {
	@Test
	void registrationShowsStoredUserLoadsLicenseFileAndStoresIt() throws Exception {
		File dir = Files.createTempDirectory("plexirc").toFile();
		Files.writeString(new File(dir, "plexirc.license").toPath(),
				"plexirc.license.user.name=Stored Name\nplexirc.license.user.email=stored@test.local\n");
		File license = new File(dir, "lou.xml");
		Files.writeString(license.toPath(), "<?xml version=\"1.0\"?>\n<License><Organization>Loader Inc</Organization>"
				+ "<Name>Lou Loader</Name><Email>lou@test.local</Email><City>Springfield</City>"
				+ "<LicenseKey>not-a-real-key</LicenseKey></License>\n");
		JFrame frame = Harness.startBehindLicenseCheck(dir);

		Harness.menuPath(frame, "Tools", "Registration");
		Window registration = Harness.window("Registration");
		assertTrue(text(registration, "Stored Name"));
		Harness.click(registration, "Load License...");
		// chooseFile answers the file chooser that Load License opens, with the XML file.
		Harness.chooseFile(license);
		Harness.waitUntil("the loaded name", 20000, () -> text(registration, "Lou Loader"));
		assertTrue(text(registration, "Springfield") && text(registration, "not-a-real-key"));
		JTextComponent email = Harness.find(registration, JTextComponent.class, f -> "lou@test.local".equals(f.getText()));
		// The error quotes only the first word of the address, so "alice at alpha" yields "...:
		// alice".
		retype(email, "alice at alpha");
		Harness.click(registration, "OK");
		Window error = Harness.window("E-mail");
		assertTrue(Harness.find(error, JLabel.class, l -> "Not a valid e-mail address: alice".equals(l.getText())) != null);
		Harness.click(error, "OK");
		Harness.waitUntil("the error closes", 20000, () -> !error.isShowing());
		assertTrue(registration.isShowing());
		retype(email, "lou@test.local");
		Harness.click(registration, "OK");
		Harness.waitUntil("the stored name", 20000,
				() -> "Lou Loader".equals(LicenseManager.getInstance().getUser().getName()));
		assertEquals("Loader Inc", LicenseManager.getInstance().getUser().getCompany());

		// Escape is Cancel: the dialog closes, nothing is thrown and nothing is stored
		Throwable[] thrown = new Throwable[1];
		// Exceptions left uncaught on any thread, including the event thread, land in thrown;
		// Escape must leave it null.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown[0] = e);
		Harness.menuPath(frame, "Tools", "Registration");
		Window again = Harness.window("Registration");
		JTextComponent name = Harness.find(again, JTextComponent.class, f -> "Lou Loader".equals(f.getText()));
		retype(name, "Nobody");
		// Escape is pressed straight on the edited name field, as a keyboard user would press it.
		Harness.onEdt(() -> name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
				KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
		Harness.waitUntil("the dialog closes", 20000, () -> !again.isShowing());
		// Flushes the event thread, so any exception from Escape handling is recorded before the
		// assert.
		Harness.onEdt(() -> {});
		assertNull(thrown[0]);
		assertEquals("Lou Loader", LicenseManager.getInstance().getUser().getName());

		// the next start reads what was stored, and the key still fails the check
		LicenseManager.reset();
		assertEquals("lou@test.local", LicenseManager.getInstance().getUser().getEmail());
		assertThrows(LicenseExpireException.class, () -> LicenseManager.getInstance().checkLicense());
	}

	private static void retype(JTextComponent field, String text) throws Exception {
		Harness.onEdt(() -> {
			field.selectAll();
			// Selecting everything and replacing the selection swaps the whole text in one edit,
			// through the document like typing.
			field.replaceSelection(text);
		});
	}

	private static boolean text(Window w, String text) {
		return Harness.find(w, JTextComponent.class, f -> text.equals(f.getText())) != null;
	}
}
