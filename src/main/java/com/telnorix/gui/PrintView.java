/*
 * Computes every page break once in the constructor and stores it in breaks; getPageCount and
 * paintPage only read it. paintPage scales a copy of the Graphics, clips it to one page and shifts
 * the component up by the page's top before printing.
 */
package com.telnorix.gui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * A component cut into pages of a given size, in points. The component is
 * scaled down to the page width when it is wider, never up. The pages of a
 * text component end between lines, so no line is cut in half; other
 * components are cut at the page height.
 * 
 */
public class PrintView {
	private JComponent component;

	private double scale;

	/** component y of each page's top, then the component's height */
	private Vector breaks = new Vector();

	/** lays out the pages of the component as it is now */
	public PrintView(JComponent component, double pageWidth, double pageHeight) {
		this.component = component;
		// An unsized component, such as one never shown, takes its preferred size so that there is
		// something to measure.
		if (component.getWidth() == 0 || component.getHeight() == 0) {
			component.setSize(component.getPreferredSize());
			component.validate();
		}
		int height = component.getHeight();
		// Example: a component 800 wide on a page 400 wide gives scale 0.5, and a page height of
		// 600 then covers 1200 component pixels. Math.max keeps a zero width from dividing by
		// zero.
		scale = Math.min(1.0, pageWidth / Math.max(1, component.getWidth()));
		int pageHigh = Math.max(1, (int) (pageHeight / scale));
		int y = 0;
		// The do-while always gives at least one page: a height of 0 leaves breaks 0, 0 and one
		// empty page.
		do {
			breaks.addElement(Integer.valueOf(y));
			y = nextBreak(y, Math.min(height, y + pageHigh));
		} while (y < height);
		breaks.addElement(Integer.valueOf(height));
	}

	/**
	 * For text, a line that would cross the page's end starts the next page
	 * instead, unless it is the page's only line.
	 */
	private int nextBreak(int top, int end) {
		if (!(component instanceof JTextComponent)
				|| end >= component.getHeight()) {
			return end;
		}
		JTextComponent text = (JTextComponent) component;
		try {
			Rectangle r = text.modelToView(text.viewToModel(new Point(0, end)));
			// r.y > top makes every break move forward, so the loop ends even when a line is
			// taller than a page.
			if (r != null && r.y > top && r.y < end && r.y + r.height > end) {
				return r.y;
			}
		} catch (BadLocationException e) {
			// Positions come from viewToModel, so this does not happen.
		}
		return end;
	}

	public int getPageCount() {
		return breaks.size() - 1;
	}

	/**
	 * Paints a page with its top left corner at the origin of g. Returns false
	 * when there is no such page.
	 */
	public boolean paintPage(Graphics g, int pageIndex) {
		if (pageIndex < 0 || pageIndex >= getPageCount()) {
			return false;
		}
		int top = ((Integer) breaks.elementAt(pageIndex)).intValue();
		int bottom = ((Integer) breaks.elementAt(pageIndex + 1)).intValue();
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.scale(scale, scale);
			// The clip is set after scaling, so it is measured in component pixels, one page high.
			g2.clipRect(0, 0, component.getWidth(), bottom - top);
			g2.translate(0, -top);
			component.print(g2);
		} finally {
			g2.dispose();
		}
		return true;
	}
}
