/*
 * Builds a SortedTable over a three-row, one-column model and clicks its header twice with
 * synthetic MOUSE_CLICKED events. It checks the view order after each click, and that
 * getSelectedRow answers with the model index rather than the view index.
 */
package com.telnorix.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

class SortedTableTest {
	private static final String[] NICKS = { "bob", "carol", "alice" };

	private SortedTable table;

	private void clickHeader() {
		JTableHeader header = table.getTableHeader();
		// The point (5,5) lies inside the header of the first and only column. The event is a
		// single click with button 1 and no modifiers.
		header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
	}

	private String row(int viewRow) {
		return (String) table.getValueAt(viewRow, 0);
	}

	/**
	 * A header click sorts, a second one reverses, and the selected row still names the model's
	 * entry, which the address book's buttons act on.
	 */
	@Test
	void headerClickSortsAndSelectionStaysInModelTerms() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			table = new SortedTable(new AbstractTableModel() {
				public int getRowCount() {
					return NICKS.length;
				}

				public int getColumnCount() {
					return 1;
				}

				public Object getValueAt(int row, int column) {
					return NICKS[row];
				}
			});
			assertEquals("bob", row(0));

			clickHeader();
			assertEquals("alice", row(0));
			assertEquals("bob", row(1));
			assertEquals("carol", row(2));
			table.setRowSelectionInterval(0, 0);
			// After the ascending sort, view row 0 holds the third model entry, so the selected
			// row comes back as model index 2.
			assertEquals(2, table.getSelectedRow());

			clickHeader();
			// The second click reverses the order, so the last name alphabetically comes first.
			assertEquals("carol", row(0));
		});
	}
}
