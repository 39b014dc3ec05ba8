/*
 * Prints a 105-line monospaced JTextArea through SwingPrinter into an offscreen image, one page at
 * a time, until print stops returning PAGE_EXISTS. The page count then shows whether pages break
 * only between lines.
 */
package com.telnorix.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SwingPrinterTest {
	/**
	 * Counts the pages printed. It is a field because the lambda cannot change a local variable.
	 */
	private int pages;

	/** Pages of text end between lines, so a page holds only whole lines. */
	@Test
	void textPagesEndBetweenLines() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			StringBuilder text = new StringBuilder("line 0");
			for (int i = 1; i < 105; i++) {
				text.append("\nline ").append(i);
			}
			JTextArea area = new JTextArea(text.toString());
			area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
			// Sizing the area to its preferred size lays out every line, so the printer sees the
			// full text height.
			area.setSize(area.getPreferredSize());
			int lineHeight = area.getFontMetrics(area.getFont()).getHeight();

			// Ten and three quarter lines fit a page: 11 pages of whole lines, where cutting at the
			// page height would give 10.
			Paper paper = new Paper();
			paper.setSize(1000, 1000);
			// Worked example: only 10 whole lines fit in 10.75 line heights, so 105 lines need 11
			// pages (ten full pages and one with 5 lines). Cutting at the page height would give
			// ceil(105 / 10.75) = ceil(9.77) = 10 pages.
			paper.setImageableArea(0, 0, 1000, lineHeight * 10.75);
			PageFormat format = new PageFormat();
			format.setPaper(paper);

			SwingPrinter printer = new SwingPrinter("", area);
			BufferedImage image = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB);
			while (printer.print(image.createGraphics(), format, pages) == Printable.PAGE_EXISTS) {
				pages++;
			}
		});
		assertEquals(11, pages);
	}
}
