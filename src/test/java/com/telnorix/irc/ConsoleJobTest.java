/*
 * Starts the desktop in a fresh folder, writes a marker line through the application log, and
 * checks that the Console window shows it and that File > Save puts it in the chosen file.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnorix.irc.gui.ConsoleFrame;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JMenu;

import org.junit.jupiter.api.Test;

/** Windows > Console shows the log of this run, and its File > Save writes the text to a file. */
class ConsoleJobTest {
	@Test
	void consoleShowsThisRunsLogAndSavesIt() throws Exception {
		File dir = Files.createTempDirectory("plexirc").toFile();
		JFrame frame = Harness.startBehindLicenseCheck(dir);
		ApplicationModel.getInstance().log("console job marker");

		JMenu windows = Harness.find(frame, JMenu.class, m -> "Windows".equals(m.getText()));
		Harness.onEdt(() -> windows.setSelected(true));
		Harness.menuPath(frame, "Windows", "Console");
		Harness.waitUntil("the console", 20000, () -> Harness.find(frame, ConsoleFrame.class, c -> c.isShowing()) != null);
		ConsoleFrame console = Harness.find(frame, ConsoleFrame.class, c -> true);
		String text = console.getViewerPane().getText();
		assertTrue(text.contains("console job marker"), text);

		File saved = new File(dir, "saved.txt");
		Harness.menuPath(console, "File", "Save");
		Harness.chooseFile(saved);
		// The file is written once the chooser has closed, so the test polls until it has content
		// before reading it.
		Harness.waitUntil("the saved file", 20000, () -> saved.length() > 0);
		assertTrue(Files.readString(saved.toPath()).contains("console job marker"));
	}
}
