/*
 * Stores four percentages at construction and turns them into pixel bounds only when refit is
 * called with a size, which MdiDesktopPane does when the frame is added and when the desktop is
 * resized.
 */
package com.telnorix.gui;

import java.awt.Dimension;

/**
 * Internal frame held at a fixed place on the desktop. Its place and size are
 * given in percent of the desktop: x 80, y 0, width 20, height 20 is the top
 * right fifth. The frame cannot be dragged, and an MdiDesktopPane refits it
 * whenever the desktop changes size.
 * 
 */
public class FixedInternalFrame extends GenericInternalFrame {
	/**
	 * Percentages of the area passed to refit; a value over 100 reaches past that area's edge.
	 */
	private float x;

	private float y;

	private float width;

	private float height;

	/** creates a frame placed by the given percentages */
	public FixedInternalFrame(String title, boolean resizable,
			boolean closable, boolean maximizable, boolean iconifiable,
			float x, float y, float width, float height) {
		super(title, resizable, closable, maximizable, iconifiable);
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Places the frame within an area of the given size; 1000x800 with x 80
	 * and width 20 gives x 800 and width 200.
	 */
	public void refit(Dimension size) {
		// Each product is rounded, so height 20 of an area 801 high gives 160.2, which rounds to
		// 160.
		setBounds(Math.round(size.width * x / 100),
				Math.round(size.height * y / 100),
				Math.round(size.width * width / 100),
				Math.round(size.height * height / 100));
	}
}
