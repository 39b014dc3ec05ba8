/*
 * Leaves each subclass only populateMenu to write. The listener set up in the constructor clears
 * the items and calls populateMenu on every menuSelected.
 */
package com.telnorix.gui;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Menu whose items are rebuilt every time it opens: the old items are
 * removed and populateMenu() adds the current ones. Until it is first opened
 * the menu is empty.
 * 
 */
public abstract class DynamicMenu extends GenericMenu {

	/** creates a menu with the given caption */
	public DynamicMenu(String text) {
		super(text);
		addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				// Selection comes before the popup is shown and sized, so the new
				// items are laid out with it.
				removeAll();
				// Any item added from outside between openings has already been removed by
				// removeAll.
				populateMenu();
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		});
	}

	/** adds the menu's items; the menu is empty when this is called */
	protected abstract void populateMenu();
}
