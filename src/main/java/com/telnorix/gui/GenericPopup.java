/*
 * Attaches itself in the constructor: one mouse listener on the invoker sends both press and
 * release to maybeShow. maybeShow tests the trigger, selects a table row if needed and shows the
 * menu at the mouse.
 */
package com.telnorix.gui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Popup menu that shows itself when the popup trigger (the right mouse
 * button on most systems) is pressed on its invoker. Over a table, the row
 * under the mouse is selected first, so the popup acts on the row that was
 * clicked.
 * 
 */
public class GenericPopup extends JPopupMenu {

	/** creates the popup and attaches it to the invoker */
	public GenericPopup(Component invoker) {
		super();
		setInvoker(invoker);
		invoker.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				maybeShow(e);
			}

			public void mouseReleased(MouseEvent e) {
				maybeShow(e);
			}
		});
	}

	/**
	 * Platforms differ on whether press or release is the trigger, so both
	 * are checked.
	 */
	void maybeShow(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		if (e.getComponent() instanceof JTable) {
			JTable table = (JTable) e.getComponent();
			int row = table.rowAtPoint(e.getPoint());
			// rowAtPoint gives -1 below the last row, and then the selection is left as it was.
			if (row != -1) {
				table.setRowSelectionInterval(row, row);
			}
		}
		// The event's point is in the clicked component's coordinates, which is what show expects.
		show(e.getComponent(), e.getX(), e.getY());
	}
}
