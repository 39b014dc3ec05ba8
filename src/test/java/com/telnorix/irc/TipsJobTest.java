/*
 * Starts the program in a fresh config directory with a default user and tips shown. It walks
 * through the first three tips in order, across the startup dialog and the Help menu, and checks
 * the stored last tip index. It then runs TipManager's main with all and checks that every tip is
 * printed.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnorix.irc.util.ConfigManager;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.JEditorPane;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/**
 * The start shows a tip when the setting says so, Help > Tip of the Day goes on where it was, and
 * TipManager run as a command prints every tip.
 */
class TipsJobTest {
	@Test
	void tipsShowInTurnFromStartAndHelpMenuAndPrintAsCommand() throws Exception {
		File dir = Files.createTempDirectory("plexirc").toFile();
		System.setProperty("plexirc.configDir", dir.getPath());
		ApplicationModel.getInstance().getUserManager().add(new User("uidtip", "", "tip", "Full tip", "tip_", true));
		ConfigManager.getInstance().setShowConnectOnStartup(false);
		JFrame frame = Harness.startBehindLicenseCheck(dir);
		TipManager tips = TipManager.getInstance();

		Window dialog = Harness.window("PlexIrc");
		assertTrue(shows(dialog, tips.get(0)));
		Harness.click(dialog, "Next Tip");
		Harness.waitUntil("the second tip", 20000, () -> shows(dialog, tips.get(1)));
		Harness.click(dialog, "Close");
		Harness.waitUntil("the dialog closed", 20000, () -> !dialog.isShowing());

		Harness.menuPath(frame, "Help", "Tip of the Day");
		Harness.waitUntil("the third tip", 20000, () -> {
			Window w = Harness.window("PlexIrc");
			return w != dialog && shows(w, tips.get(2));
		});
		// Index 2 is the third tip, the last one shown, so the Help menu carried on from where the
		// startup dialog stopped instead of starting over.
		assertEquals(2, ConfigManager.getInstance().getLastTipIndex());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			TipManager.main(new String[] { "all" });
		} finally {
			// Restoring stdout in finally keeps later output out of the buffer even if main
			// throws.
			System.setOut(stdout);
		}
		String printed = out.toString();
		// Each printed tip carries one [<Tip> marker, so splitting yields one piece more than
		// there are tips; for example, three tips give four pieces.
		assertEquals(tips.size(), printed.split("\\[<Tip>").length - 1, printed);
		for (int i = 0; i < tips.size(); i++) {
			assertTrue(printed.contains(tips.get(i).getDescription()), printed);
		}
	}

	private static boolean shows(Window w, Tip tip) {
		// Only the first 30 characters are matched, so every tip description checked here must be
		// at least 30 characters long or substring throws.
		String start = tip.getDescription().substring(0, 30);
		return Harness.find(w, JEditorPane.class, p -> p.getText().contains(start)) != null;
	}
}
