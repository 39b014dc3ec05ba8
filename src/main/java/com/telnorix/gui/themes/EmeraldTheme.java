/*
 * Green Metal theme: only the three primary colours, darkest first, are replaced, so selection and
 * focus turn green while controls keep DefaultMetalTheme's grey secondary colours.
 */
package com.telnorix.gui.themes;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal theme in green.
 * 
 */
public class EmeraldTheme extends DefaultMetalTheme {
	private final ColorUIResource primary1 = new ColorUIResource(51, 142, 71);

	private final ColorUIResource primary2 = new ColorUIResource(102, 193, 102);

	private final ColorUIResource primary3 = new ColorUIResource(153, 244, 153);

	public String getName() {
		return "Emerald";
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
