/*
 * Runs LicenseManager's main as a key tool in a separate JVM and checks its printed output and
 * exit status. Signing stops with an IllegalLicenseException when the key store file plexirc.store
 * is absent, and a call without the name prints the usage. keyTool builds the command and runs it
 * with a throwaway config directory and preferences root. It returns the combined output.
 */
package com.telnorix.irc.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnorix.license.IllegalLicenseException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The key tool stops at the missing key store and says why; missing arguments show its usage. The
 * pom runs this once more after package, from plexirc.jar alone as the README runs it.
 */
class KeyToolJobTest {
	@Test
	void keyToolStopsAtMissingKeyStoreAndShowsUsage() throws Exception {
		// A full set of options lets the run reach signing, so it fails only on the missing store
		// and exits with status 1.
		String out = keyTool(1, "-c", "Acme", "-n", "Jane Tester", "-e", "jane@test.local", "-h", "host1", "-x",
				"12/31/30", "-t", "101");
		assertTrue(out.contains(IllegalLicenseException.class.getName() + ": Unable to sign the license key: "
				+ "java.io.FileNotFoundException: plexirc.store (No such file or directory)"), out);
		// The failed run must not leave a store file in the working directory, which the child JVM
		// shares with the test.
		assertFalse(new File("plexirc.store").exists());

		// Only the company is given, so the name is the first missing option; the tool prints
		// usage and exits with 0.
		out = keyTool(0, "-c", "Acme");
		String usage = "Name is not specified\nUsage: java " + LicenseManager.class.getName() + " -c company";
		assertTrue(out.contains(usage), out);
	}

	/**
	 * What the key tool prints in a JVM of its own (usage ends the JVM), which ends with the status:
	 * run from the jar that -Dplexirc.jar names, else from the test's class path.
	 */
	static String keyTool(int status, String... args) throws Exception {
		// its own settings, with a registration mailed just now: no mailer thread holds the JVM a minute
		File dir = Files.createTempDirectory("keytool").toFile();
		Files.writeString(new File(dir, "plexirc.license").toPath(),
				License.TAG_REGISTRATION_MAIL_DATE + "=" + System.currentTimeMillis() + "\n");
		// The child runs on the same Java installation. Its config directory and preferences root
		// point into the temporary directory, so the user's own settings are left untouched.
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("plexirc.jar", System.getProperty("java.class.path")), "-Dplexirc.configDir=" + dir,
				"-Djava.util.prefs.userRoot=" + dir + "/prefs", LicenseManager.class.getName()));
		cmd.addAll(List.of(args));
		File log = new File(dir, "keytool.log");
		// Standard error is merged into the log, so the exception text and the usage can both be
		// read from one file.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
		// The test fails if the JVM has not ended within 30 seconds.
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		String out = Files.readString(log.toPath());
		// The output is the failure message, so a wrong status shows what the tool printed.
		assertEquals(status, p.exitValue(), out);
		return out;
	}
}
