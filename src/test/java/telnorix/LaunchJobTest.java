/*
 * Builds a throwaway application folder and runs telnorix.LaunchPlexIrc there in a separate JVM.
 * The folder holds the launcher classes alone, a real plexirc.jar made from the compiled classes,
 * and a plexirc.jar.new holding plain text. The log and the files left behind show whether the
 * launcher undid the upgrade.
 */
package telnorix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.spi.ToolProvider;

import org.junit.jupiter.api.Test;

/**
 * The start command in a small copy of the built folder: a broken plexirc.jar.new is installed,
 * its start throws, and the launcher puts the old jar back, keeps the failed one as .bad and
 * starts the old one.
 */
class LaunchJobTest {
	@Test
	void brokenUpgradeIsRolledBackAndTheOldJarStarts() throws Exception {
		// Location Launcher was loaded from, which holds the compiled main classes.
		Path classes = Path.of(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Path dir = Files.createTempDirectory("plexirc-app");
		Path launcher = Files.createDirectories(dir.resolve("launcher/telnorix"));
		// Only these two classes are copied, so the child's classpath holds the launcher alone and
		// application classes can come only from plexirc.jar.
		for (String c : new String[] { "Launcher.class", "LaunchPlexIrc.class" }) {
			Files.copy(classes.resolve("telnorix/" + c), launcher.resolve(c));
		}
		File jar = dir.resolve("plexirc.jar").toFile();
		// Packs the com tree into plexirc.jar with the JDK jar tool in-process; the bytes are kept
		// to prove the jar is restored unchanged.
		ToolProvider.findFirst("jar").get().run(System.out, System.err, "cf", jar.getPath(), "-C",
				classes.toString(), "com");
		byte[] good = Files.readAllBytes(jar.toPath());
		// Text that is not a zip makes the upgraded start fail.
		Files.writeString(dir.resolve("plexirc.jar.new"), "not a jar");

		// Headless, the application's first window fails at once, so its IrcMain.main shows in the output.
		File log = dir.resolve("run.log").toFile();
		// Uses this test's own JDK; stderr is merged so stack traces reach the log.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
				"-cp", dir.resolve("launcher").toString(), "telnorix.LaunchPlexIrc").redirectErrorStream(true)
				.redirectOutput(log).start();
		// A launcher that never exits fails here after 30 seconds instead of hanging the build.
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		String out = Files.readString(log.toPath());
		assertTrue(out.contains("Upgraded") && out.contains("Revereted to old"), out);
		// This stack frame shows the old jar's IrcMain.main actually ran after the rollback.
		assertTrue(out.contains("at com.telnorix.irc.IrcMain.main"), out);
		assertArrayEquals(good, Files.readAllBytes(jar.toPath()));
		assertEquals("not a jar", Files.readString(dir.resolve("plexirc.jar.bad")));
		// After rollback only plexirc.jar and plexirc.jar.bad may remain.
		assertFalse(Files.exists(dir.resolve("plexirc.jar.new")) || Files.exists(dir.resolve("plexirc.jar.old")));
	}
}
