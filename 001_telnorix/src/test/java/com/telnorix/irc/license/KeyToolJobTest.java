package com.telnorix.irc.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnorix.irc.Harness;
import com.telnorix.license.IllegalLicenseException;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The key tool stops at the missing key store and says why; missing arguments show its usage. */
class KeyToolJobTest {
	@Test
	void keyToolStopsAtMissingKeyStoreAndShowsUsage() throws Exception {
		Exception e = assertThrows(IllegalLicenseException.class, () -> LicenseManager.main(new String[] { "-c",
				"Acme", "-n", "Jane Tester", "-e", "jane@test.local", "-h", "host1", "-x", "12/31/30", "-t", "101" }));
		assertTrue(e.getMessage().contains("plexirc.store (No such file or directory)"), e.getMessage());
		assertFalse(new File("plexirc.store").exists());

		// usage ends the JVM, so it runs in one of its own
		File log = Files.createTempFile("keytool", ".log").toFile();
		Process p = Harness.jvm(log, LicenseManager.class.getName(), "-c", "Acme").start();
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		String out = Files.readString(log.toPath());
		assertEquals(0, p.exitValue(), out);
		String usage = "Name is not specified\nUsage: java " + LicenseManager.class.getName() + " -c company";
		assertTrue(out.contains(usage), out);
	}
}
