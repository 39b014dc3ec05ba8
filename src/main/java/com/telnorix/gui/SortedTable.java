/*
 * Wraps JTable with a row sorter installed at construction, a switch that makes every cell
 * read-only, and a getSelectedRow that maps the screen row back to the model through that sorter.
 */
package com.telnorix.gui;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Table that sorts its rows by a column when the column's header is clicked;
 * a second click reverses the order. Until a header is clicked the rows stay
 * in the model's order. Cells compare by their column class's natural order
 * when that class is Comparable, and by their text otherwise.
 * <p>
 * getSelectedRow() returns the selected row's index in the model, not on
 * the screen, so callers can use it with their model however the rows are
 * sorted. getValueAt(row, column) still takes the row on the screen.
 * 
 */
public class SortedTable extends JTable {
	private boolean editable = true;

	/** creates a sortable table showing the model */
	public SortedTable(TableModel model) {
		super(model);
		setAutoCreateRowSorter(true);
	}

	/** false makes every cell read-only */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isCellEditable(int row, int column) {
		// A cell is editable only when the switch allows it and the model's own rule allows it
		// too.
		return editable && super.isCellEditable(row, column);
	}

	/** the model index of the selected row, or -1 when none is selected */
	public int getSelectedRow() {
		int row = super.getSelectedRow();
		// -1 is passed through unconverted, since the sorter would reject it as out of range.
		return row == -1 ? -1 : convertRowIndexToModel(row);
	}
}
