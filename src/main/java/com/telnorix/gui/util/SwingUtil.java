/*
 * Static checks of whether a look and feel can be installed. Each named check passes a fixed class
 * name to isAvailable, which first scans UIManager's installed list and only then tries to load
 * and construct the class by reflection. Nothing is cached, so each call repeats the work.
 */
package com.telnorix.gui.util;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * Tells which look and feels can be used on this system.
 * 
 */
public final class SwingUtil {
	private SwingUtil() {
	}

	public static boolean isMetalAvailable() {
		return isAvailable("javax.swing.plaf.metal.MetalLookAndFeel");
	}

	public static boolean isMacAvailable() {
		return isAvailable("com.sun.java.swing.plaf.mac.MacLookAndFeel");
	}

	public static boolean isMotifAvailable() {
		return isAvailable("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
	}

	public static boolean isWindowsAvailable() {
		return isAvailable("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
	}

	/**
	 * True when the look and feel is installed on this platform, or else when
	 * its class can be loaded and made and reports itself supported here;
	 * that is what UIManager.setLookAndFeel needs. The JDK's own look and
	 * feels are found the first way, since their classes cannot be made from
	 * outside the JDK.
	 */
	static boolean isAvailable(String className) {
		UIManager.LookAndFeelInfo[] installed = UIManager
				.getInstalledLookAndFeels();
		for (int i = 0; i < installed.length; i++) {
			if (installed[i].getClassName().equals(className)) {
				return true;
			}
		}
		try {
			LookAndFeel lnf = (LookAndFeel) Class.forName(className)
					.newInstance();
			return lnf.isSupportedLookAndFeel();
		} catch (Throwable t) {
			return false;
		}
	}
}
