/*
 * Blue-green Metal theme that replaces only the three primary colours, darkest to lightest, used
 * for selection and focus; everything else, including the grey secondary colours, comes from
 * DefaultMetalTheme.
 */
package com.telnorix.gui.themes;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal theme in blue-green.
 * 
 */
public class AquaTheme extends DefaultMetalTheme {
	private final ColorUIResource primary1 = new ColorUIResource(102, 153, 153);

	private final ColorUIResource primary2 = new ColorUIResource(128, 192, 192);

	private final ColorUIResource primary3 = new ColorUIResource(159, 235, 235);

	public String getName() {
		return "Aqua";
	}

	protected ColorUIResource getPrimary1() {
		return primary1;
	}

	protected ColorUIResource getPrimary2() {
		return primary2;
	}

	protected ColorUIResource getPrimary3() {
		return primary3;
	}
}
