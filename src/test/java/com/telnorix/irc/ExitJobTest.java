/*
 * Runs the program twice over one settings folder to check that Server > Exit saves everything.
 * The test spawns a second JVM whose main adds one item of each kind, moves the window and chooses
 * Exit. The test then starts the program in its own JVM over the same folder and reads each item
 * back. Exit has to end that JVM with status 0 within 45 s, or the test fails.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnorix.irc.util.ConfigManager;

import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/**
 * Server > Exit saves servers, channels, users, contacts, block list, settings and the window's
 * place and size, and ends the program with status 0; the next start has them all.
 */
class ExitJobTest {
	/** the program in a JVM of its own, behind the license check: it adds data as the dialogs do, then exits */
	public static void main(String[] args) throws Exception {
		// The folder comes from the test as the only argument, so the two runs share it.
		File dir = new File(args[0]);
		// Set before the first getInstance call below, so the model and settings are tied to this
		// folder and not the default one.
		System.setProperty("plexirc.configDir", dir.getPath());
		ApplicationModel m = ApplicationModel.getInstance();
		ConfigManager.getInstance().setShowTips(false);
		ConfigManager.getInstance().setShowConnectOnStartup(false);
		// Added before the start, the way the Harness helpers do, so the program opens with a
		// default user whose nick the second run checks.
		m.getUserManager().add(new User("uidexit", "", "exitnick", "Full exit", "exitnick_", true));
		JFrame frame = Harness.startBehindLicenseCheck(dir);
		// These are added after the frame shows, as a dialog would add them, so Exit has to write
		// them out itself.
		m.getServerManager().add(new Server("irc.exit.test", 6697));
		m.getChannelManager().addChannel(new Channel("#exittest", "exit topic"));
		m.getAddressBook().add(new AddressEntry("host.test", "Friend Name", "friend@test.local", "friendnick", "f"));
		m.getBlockUsers().add(new AddressEntry("blocknick"));
		ConfigManager.getInstance().setDefaultServerPort(6698);
		// A place and size unlike any default, compared exactly on the next start.
		Harness.onEdt(() -> frame.setBounds(120, 90, 700, 500));
		Harness.sleep(1000);
		// menuPath clicks later on the event thread, so Exit runs while main goes on to the sleep
		// below.
		Harness.menuPath(frame, "Server", "Exit");
		// Keeps main alive longer than the test's 45 s wait, so the process can end in time only
		// if Exit ends the JVM itself.
		Thread.sleep(60000);
	}

	@Test
	void exitSavesEverythingForTheNextStart() throws Exception {
		// A fresh temporary folder, so nothing from an earlier run can satisfy the checks.
		File dir = Files.createTempDirectory("plexirc").toFile();
		File log = new File(dir, "run.log");
		// The child's output goes to run.log, and both assertions use that text as their failure
		// message.
		Process p = Harness.jvm(log, ExitJobTest.class.getName(), dir.getPath()).start();
		assertTrue(p.waitFor(45, TimeUnit.SECONDS), Files.readString(log.toPath()));
		assertEquals(0, p.exitValue(), Files.readString(log.toPath()));

		// Same folder, so the start must load what the child saved.
		JFrame frame = Harness.startBehindLicenseCheck(dir);
		ApplicationModel m = ApplicationModel.getInstance();
		assertNotNull(m.getServerManager().getByAddress("irc.exit.test", 6697));
		assertEquals("exit topic", m.getChannelManager().getTopic("#exittest"));
		assertEquals("exitnick", m.getUserManager().getDefaultUser().getNickName());
		assertEquals("Friend Name", m.getAddressBook().getByNick("friendnick").getName());
		assertNotNull(m.getBlockUsers().getByNick("blocknick"));
		assertEquals(6698, ConfigManager.getInstance().getDefaultServerPort());
		// Rectangle equality needs x, y, width and height all as set in the child: 120, 90, 700,
		// 500.
		assertEquals(new Rectangle(120, 90, 700, 500), frame.getBounds());
	}
}
