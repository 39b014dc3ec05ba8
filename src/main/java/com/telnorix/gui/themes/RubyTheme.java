/*
 * Red Metal theme built like the other colour themes: the primary ramp, dark to light, is
 * overridden, and everything else falls back to DefaultMetalTheme.
 */
package com.telnorix.gui.themes;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal theme in red.
 * 
 */
public class RubyTheme extends DefaultMetalTheme {
	private final ColorUIResource primary1 = new ColorUIResource(80, 10, 22);

	private final ColorUIResource primary2 = new ColorUIResource(193, 10, 44);

	private final ColorUIResource primary3 = new ColorUIResource(244, 10, 66);

	public String getName() {
		return "Ruby";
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
