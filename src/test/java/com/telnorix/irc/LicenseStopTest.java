/*
 * Starts the program through IrcMain with the real license check and no spy. The expired demo
 * opens the Registration dialog; the test fills in a name and e-mail and presses OK. The
 * constructor must then throw LicenseExpireException with its message, and the license user must
 * hold the typed fields.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnorix.irc.license.LicenseManager;
import com.telnorix.license.LicenseExpireException;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The start as its users start it: the demo expired, so Registration opens and the start stops. */
class LicenseStopTest {
	@Test
	void startStopsAtRegistrationAndOkStoresTheFields() throws Exception {
		File dir = Files.createTempDirectory("plexirc").toFile();
		System.setProperty("plexirc.configDir", dir.getPath());
		// The constructor runs on another thread because it blocks on the Registration dialog,
		// which the test has to fill in; any throwable is returned as the result instead of
		// failing the future.
		CompletableFuture<Throwable> thrown = CompletableFuture.supplyAsync(() -> {
			try {
				new IrcMain();
				return null;
			} catch (Throwable t) {
				return t;
			}
		});
		Window registration = Harness.window("Registration");
		// The editable fields at index 2 and 3 take the name and e-mail, as the checks below bear
		// out.
		Harness.type(registration, 2, "Jane Tester");
		Harness.type(registration, 3, "jane@test.local");
		Harness.sleep(300);
		Harness.click(registration, "OK");

		// Waits up to 30 s for the start to end; null there means no exception, which the next
		// assertion reports.
		Throwable t = thrown.get(30, TimeUnit.SECONDS);
		assertTrue(t instanceof LicenseExpireException, String.valueOf(t));
		assertEquals("Demo license has expired, please register this software", t.getMessage());
		assertEquals("Jane Tester", LicenseManager.getInstance().getUser().getName());
		assertEquals("jane@test.local", LicenseManager.getInstance().getUser().getEmail());
	}
}
