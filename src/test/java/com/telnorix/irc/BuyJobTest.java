/*
 * Writes an xdg-open script that appends its arguments to opened.txt, puts its folder first on
 * PATH, and starts this class's main in a child JVM through Harness.jvm, logging to run.log. main
 * reads the Nagware's private timer by reflection, prints the timer's delay, and fires its
 * listener by hand. It then clicks OK on the reminder, then Tools > Buy, then the toolbar's Buy,
 * and sleeps. The parent waits for three recorded lines, destroys the child, and compares those
 * lines and the printed delay.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnorix.irc.gui.actions.BuyAction;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

/**
 * Under the demo license the desktop nags every 20 minutes, and the reminder's OK, Tools > Buy and
 * the toolbar's Buy hand the buy address to the system's browser. BrowserControl asks the desktop, or runs xdg-open
 * where the desktop has no browser; the program runs here with an xdg-open on its PATH that
 * records the address.
 */
class BuyJobTest {
	/** the program behind the license check: reports the nag period, answers a reminder, then both Buys */
	public static void main(String[] args) throws Exception {
		// args[0] is the temporary folder the parent made. It becomes the config dir before the
		// model is first used, so the user and settings below land there.
		File dir = new File(args[0]);
		System.setProperty("plexirc.configDir", dir.getPath());
		ApplicationModel.getInstance().getUserManager().add(new User("uidbuy", "", "buy", "Full buy", "buy_", true));
		// Turning off tips and connect-on-startup keeps those dialogs from opening at start.
		com.telnorix.irc.util.ConfigManager.getInstance().setShowTips(false);
		com.telnorix.irc.util.ConfigManager.getInstance().setShowConnectOnStartup(false);
		JFrame frame = Harness.startBehindLicenseCheck(dir);
		Harness.waitUntil("the nagware", 20000, () -> field(ApplicationModel.getInstance().getDesktop(), "nagware") != null);
		Object nagware = field(ApplicationModel.getInstance().getDesktop(), "nagware");
		Timer timer = (Timer) field(nagware, "timer");
		// The parent looks for this line in run.log, where 20 minutes appears as 1200000 ms.
		System.out.println("nag every " + timer.getDelay() + " ms, running " + timer.isRunning());
		// the period's end, without waiting 20 minutes; OK on the reminder opens the address too
		SwingUtilities.invokeLater(() -> timer.getActionListeners()[0].actionPerformed(null));
		Harness.click(Harness.window("Demo Version"), "OK");
		Harness.sleep(2000);
		Harness.menuPath(frame, "Tools", "Buy");
		Harness.sleep(2000);
		JButton buy = Harness.find(frame, JButton.class, b -> b.getAction() instanceof BuyAction);
		Harness.onEdt(buy::doClick);
		// Keeps the child alive until the parent has seen the three lines and destroys it.
		Thread.sleep(60000);
	}

	/**
	 * Looks the field up only among those declared by the object's own class, and makes it
	 * readable. A missing field surfaces as a RuntimeException.
	 */
	private static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	void demoNagsAndBuyOpensTheBuyAddressInTheBrowser() throws Exception {
		File dir = Files.createTempDirectory("plexirc").toFile();
		File opened = new File(dir, "opened.txt");
		File bin = new File(dir, "bin");
		bin.mkdir();
		File xdgOpen = new File(bin, "xdg-open");
		Files.writeString(xdgOpen.toPath(), "#!/bin/sh\necho \"$@\" >> " + opened + "\n");
		xdgOpen.setExecutable(true);
		File log = new File(dir, "run.log");
		ProcessBuilder pb = Harness.jvm(log, BuyJobTest.class.getName(), dir.getPath());
		// Putting bin first on the PATH makes the script the first xdg-open found.
		pb.environment().put("PATH", bin + File.pathSeparator + System.getenv("PATH"));
		Process p = pb.start();
		try {
			Harness.waitUntil("three addresses", 40000, () -> {
				try {
					return opened.exists() && Files.readAllLines(opened.toPath()).size() == 3;
				} catch (Exception e) {
					return false;
				}
			});
		} finally {
			p.destroy();
			// Destroying the child in finally ends its long sleep even when the wait times out,
			// and the bounded waitFor keeps a child that won't stop from hanging the test.
			p.waitFor(10, TimeUnit.SECONDS);
		}
		String url = "https://www.regnow.com/softsell/nph-softsell.cgi?item=%sITEM_ID&affiliate=%sAFFILIATE_ID";
		// The order is the reminder's OK first, then the menu Buy, then the toolbar Buy. The
		// reminder's address fills both placeholders with YOUR_, and the two Buys fill them with
		// nothing.
		assertEquals(List.of(url.formatted("YOUR_", "YOUR_"), url.formatted("", ""), url.formatted("", "")),
				Files.readAllLines(opened.toPath()));
		String out = Files.readString(log.toPath());
		assertTrue(out.contains("nag every 1200000 ms, running true"), out);
	}
}
