/*
 * Starts the program in a temporary directory, logs a line to the console, opens and selects the
 * console window, and sets a landscape page format. While PrinterJob.getPrinterJob returns a
 * Mockito mock whose print dialog says yes, printInFocus must hand the job a Printable and the
 * chosen format, then call print. The captured Printable then draws page 0 into an image, which
 * must gain non-white pixels, and must report that page 1 does not exist.
 */
package com.telnorix.irc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;

import com.telnorix.irc.gui.ConsoleFrame;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JMenu;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

/**
 * Server > Print prints the focused printable window on the page set in Page format. The job's
 * pages are drawn through the program's Printable into an image instead of a printer.
 */
class PrintJobTest {
	@Test
	void printSendsTheFocusedWindowOnTheChosenPage() throws Exception {
		File dir = Files.createTempDirectory("plexirc").toFile();
		JFrame frame = Harness.startBehindLicenseCheck(dir);
		// Gives the console text to print, so the drawn page has ink.
		ApplicationModel.getInstance().log("print job marker");
		JMenu windows = Harness.find(frame, JMenu.class, m -> "Windows".equals(m.getText()));
		Harness.onEdt(() -> windows.setSelected(true));
		Harness.menuPath(frame, "Windows", "Console");
		Harness.waitUntil("the console", 20000, () -> Harness.find(frame, ConsoleFrame.class, c -> c.isShowing()) != null);
		ConsoleFrame console = Harness.find(frame, ConsoleFrame.class, c -> true);
		// printInFocus prints the selected internal frame, so the console is selected the way a
		// click would select it.
		Harness.onEdt(() -> { // as a click into it does
			try {
				console.setSelected(true);
			} catch (java.beans.PropertyVetoException e) {
				throw new RuntimeException(e);
			}
		});
		PageFormat landscape = new PageFormat();
		landscape.setOrientation(PageFormat.LANDSCAPE);
		ApplicationModel.getInstance().setPageFormat(landscape);

		PrinterJob job = Mockito.mock(PrinterJob.class);
		Mockito.when(job.printDialog()).thenReturn(true);
		ArgumentCaptor<Printable> printable = ArgumentCaptor.forClass(Printable.class);
		ArgumentCaptor<PageFormat> format = ArgumentCaptor.forClass(PageFormat.class);
		// The static mock is active only inside this block, so getPrinterJob is replaced only
		// while printInFocus runs.
		try (MockedStatic<PrinterJob> jobs = Mockito.mockStatic(PrinterJob.class)) {
			jobs.when(PrinterJob::getPrinterJob).thenReturn(job);
			assertTrue(ApplicationModel.getInstance().printInFocus());
		}
		Mockito.verify(job).setPrintable(printable.capture(), format.capture());
		Mockito.verify(job).print();
		assertEquals(PageFormat.LANDSCAPE, format.getValue().getOrientation());

		// 842 by 595 points is an A4 page in landscape at 72 dpi.
		BufferedImage page = new BufferedImage(842, 595, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = page.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 842, 595);
		g.setColor(Color.BLACK);
		// Page 0 draws onto the white-filled image's graphics with black as the current colour.
		assertEquals(Printable.PAGE_EXISTS, printable.getValue().print(g, format.getValue(), 0));
		// Only one page exists, so page 1 returns NO_SUCH_PAGE.
		assertEquals(Printable.NO_SUCH_PAGE, printable.getValue().print(page.createGraphics(), format.getValue(), 1));
		boolean inked = false;
		// The scan stops at the first pixel that is not white.
		for (int x = 0; x < 842 && !inked; x++) {
			for (int y = 0; y < 595 && !inked; y++) {
				inked = page.getRGB(x, y) != Color.WHITE.getRGB();
			}
		}
		assertTrue(inked);
	}
}
