/*
 * High-contrast Metal theme: both colour ramps run black, light grey, white. The four selection
 * colours are redirected to Metal's black and white, which this class leaves at their defaults, so
 * selected menu items and selected text show white on black.
 */
package com.telnorix.gui.themes;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal theme of high contrast: black on white, with black selections.
 * 
 */
public class ContrastTheme extends DefaultMetalTheme {
	/**
	 * The primary and secondary ramps hold the same three values, so selection and control colours
	 * do not differ.
	 */
	private final ColorUIResource primary1 = new ColorUIResource(0, 0, 0);

	private final ColorUIResource primary2 = new ColorUIResource(204, 204, 204);

	private final ColorUIResource primary3 = new ColorUIResource(255, 255, 255);

	private final ColorUIResource secondary1 = new ColorUIResource(0, 0, 0);

	private final ColorUIResource secondary2 = new ColorUIResource(204, 204, 204);

	private final ColorUIResource secondary3 = new ColorUIResource(255, 255, 255);

	public String getName() {
		return "Contrast";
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

	protected ColorUIResource getSecondary1() {
		return secondary1;
	}

	protected ColorUIResource getSecondary2() {
		return secondary2;
	}

	protected ColorUIResource getSecondary3() {
		return secondary3;
	}

	/** selected text shows white on black */
	public ColorUIResource getMenuSelectedBackground() {
		return getBlack();
	}

	public ColorUIResource getMenuSelectedForeground() {
		return getWhite();
	}

	/**
	 * Drawn behind selected text in text components; the next method gives the colour of the text
	 * on it.
	 */
	public ColorUIResource getTextHighlightColor() {
		return getBlack();
	}

	public ColorUIResource getHighlightedTextColor() {
		return getWhite();
	}
}
