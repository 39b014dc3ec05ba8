/*
 * Points ConfigManager at a JUnit temporary folder through a system property before each test and
 * restores the old value afterwards, so saved settings never reach the real config folder. One
 * test writes settings with one instance and reads them back with a second. It also checks the
 * saved file and the order of change events. The other test checks message formatting from the
 * resource bundle.
 */
package com.telnorix.irc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigManagerTest {
	@TempDir
	File dir;

	private String previous;

	@BeforeEach
	void pointConfigDir() {
		// System properties are JVM-wide, so the previous value is kept; leaving the temp path set
		// would send later tests in the same run to a deleted folder.
		previous = System.getProperty(ConfigManager.CONFIG_DIR_PROPERTY);
		System.setProperty(ConfigManager.CONFIG_DIR_PROPERTY, dir.getPath());
	}

	@AfterEach
	void restoreConfigDir() {
		// A null previous value means the property was unset, and setProperty rejects null, so the
		// property is cleared instead.
		if (previous == null) {
			System.clearProperty(ConfigManager.CONFIG_DIR_PROPERTY);
		} else {
			System.setProperty(ConfigManager.CONFIG_DIR_PROPERTY, previous);
		}
	}

	@Test
	void settingsAreSavedAndReadBackUnderTheNamesTheCodeReads() {
		ConfigManager first = new ConfigManager();
		List<String> changed = new ArrayList<>();
		first.addPropertyChangeListener(e -> changed.add(e.getPropertyName()));
		// The folder starts empty with no saved file, so showTips defaults to true; asserting it
		// here makes the later false a real change.
		assertTrue(first.showTips());

		first.setShowTips(false);
		first.setPasswordProtect(true);
		first.setAppPassword("s3cret");

		// The second instance shares nothing with the first but the folder, so its answers must
		// come from the saved file.
		ConfigManager fresh = new ConfigManager();
		assertFalse(fresh.showTips());
		assertTrue(fresh.isPasswordProtect());
		assertEquals("s3cret", fresh.getEncryptingPassword());
		assertTrue(new File(dir, ConfigManager.CONFIG_FILE).isFile());
		// The listener must see exactly one event per setter, in call order; a setter that fired
		// none or two would change this list.
		assertEquals(List.of("plexirc.showTips", "plexirc.passwordProtect", "plexirc.appPassword"), changed);
	}

	@Test
	void messageFormatWithKeyFillsThePatternFromTheBundle() {
		String text = new ConfigManager().messageFormatWithKey("plexirc.gui.noSuchNick", new Object[] { "bob" });
		assertTrue(text.contains("bob"), text);
		// The result must neither keep the placeholder nor fall back to echoing the key, which
		// would mean formatting or lookup failed.
		assertFalse(text.contains("{0}") || text.startsWith("plexirc.gui."), text);
	}
}
