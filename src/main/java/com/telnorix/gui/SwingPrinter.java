/*
 * Prints a component by acting as its own Printable. print() sets up a PrinterJob with this
 * object, and the job then calls print(Graphics, PageFormat, int) for each page index until it
 * gets NO_SUCH_PAGE. A PrintView sized to the page's imageable area, less the room for the title,
 * is kept between these calls and does the splitting and painting.
 */
package com.telnorix.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JComponent;

/**
 * Prints a Swing component through java.awt.print, page by page (see
 * PrintView). A non-empty title names the print job and heads every page.
 * Being a Printable, it can also draw its pages on any Graphics, an image's
 * for example.
 * 
 */
public class SwingPrinter implements Printable {
	private String title;

	private JComponent component;

	private PrintView view;

	private PageFormat viewFormat;

	/** creates a printer for the component; the title may be empty */
	public SwingPrinter(String title, JComponent component) {
		this.title = title;
		this.component = component;
	}

	/**
	 * Asks the user for the printer, then prints. Nothing is printed when the
	 * print dialog is cancelled.
	 */
	public void print() throws PrinterException {
		PrinterJob job = PrinterJob.getPrinterJob();
		if (title != null && title.length() > 0) {
			job.setJobName(title);
		}
		job.setPrintable(this);
		if (job.printDialog()) {
			job.print();
		}
	}

	public int print(Graphics g, PageFormat pf, int pageIndex) {
		Graphics2D g2 = (Graphics2D) g;
		FontMetrics fm = g2.getFontMetrics();
		int header = 0;
		if (title != null && title.length() > 0) {
			// The title takes two line heights: one line holds the text and the second is left
			// blank before the content.
			header = 2 * fm.getHeight();
		}
		// The print system may ask for a page more than once, and the format
		// can change between jobs.
		if (view == null || viewFormat != pf) {
			// With a 700-point imageable height and a 15-point line height, the header is 30 and
			// the view gets 670 points per page.
			view = new PrintView(component, pf.getImageableWidth(), pf
					.getImageableHeight()
					- header);
			viewFormat = pf;
		}
		if (pageIndex >= view.getPageCount()) {
			return NO_SUCH_PAGE;
		}
		// Moves the origin to the printable area's corner before the title or content is drawn.
		g2.translate(pf.getImageableX(), pf.getImageableY());
		if (header > 0) {
			g2.setColor(Color.black);
			g2.drawString(title, 0, fm.getAscent());
			g2.translate(0, header);
		}
		view.paintPage(g2, pageIndex);
		return PAGE_EXISTS;
	}
}
