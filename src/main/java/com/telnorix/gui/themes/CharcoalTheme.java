/*
 * Dark Metal theme that overrides both colour ramps, primary and secondary, each darkest first. It
 * also swaps what Metal asks for as black and as white, so text and backgrounds trade places.
 */
package com.telnorix.gui.themes;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Dark Metal theme: light text on charcoal grey.
 * 
 */
public class CharcoalTheme extends DefaultMetalTheme {
	private final ColorUIResource primary1 = new ColorUIResource(66, 33, 66);

	private final ColorUIResource primary2 = new ColorUIResource(90, 86, 99);

	private final ColorUIResource primary3 = new ColorUIResource(99, 99, 99);

	/**
	 * Secondary colours paint control surfaces, here running from black up to a mid grey.
	 */
	private final ColorUIResource secondary1 = new ColorUIResource(0, 0, 0);

	private final ColorUIResource secondary2 = new ColorUIResource(51, 51, 51);

	private final ColorUIResource secondary3 = new ColorUIResource(102, 102, 102);

	/**
	 * WHITE is a light grey of 222 in each channel, not pure white.
	 */
	private static final ColorUIResource BLACK = new ColorUIResource(0, 0, 0);

	private static final ColorUIResource WHITE = new ColorUIResource(222, 222, 222);

	public String getName() {
		return "Charcoal";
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

	/** light text on the dark controls */
	protected ColorUIResource getBlack() {
		return WHITE;
	}

	/**
	 * Areas Metal fills with its white, such as text-field backgrounds, come out black here.
	 */
	protected ColorUIResource getWhite() {
		return BLACK;
	}
}
