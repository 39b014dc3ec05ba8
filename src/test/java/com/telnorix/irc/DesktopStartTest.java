/*
 * Starts the program in an empty temp folder and checks the main frame's nine menus, a toolbar
 * with more than ten components, and that the user wizard opens because no user is set yet.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.telnorix.irc.gui.IrcMenu;
import com.telnorix.irc.gui.IrcToolbar;
import com.telnorix.irc.gui.UserWizard;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/** Behind the license check the whole desktop opens, and with no user yet UserWizard asks for one. */
class DesktopStartTest {
	@Test
	void desktopOpensWithMenusToolbarAndUserWizard() throws Exception {
		File dir = Files.createTempDirectory("plexirc").toFile();
		JFrame frame = Harness.startBehindLicenseCheck(dir);
		IrcMenu menu = Harness.find(frame, IrcMenu.class, m -> true);
		assertEquals(9, menu.getMenuCount());
		assertNotNull(Harness.find(frame, IrcToolbar.class, t -> t.getComponentCount() > 10));
		// Matching by class name prefix also catches nested classes of UserWizard.
		Harness.window("user wizard", w -> w.getClass().getName().startsWith(UserWizard.class.getName()));
	}
}
