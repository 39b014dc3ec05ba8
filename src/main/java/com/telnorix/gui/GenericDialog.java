/*
 * Overrides show so that the first showing packs and centres the dialog. A component listener set
 * up in the constructor passes the focus to the chosen component on every showing.
 */
package com.telnorix.gui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;

/**
 * Dialog of the application. A dialog shown before it was given a size is
 * packed and centred on its owner (or on the screen when it has none); a
 * dialog that was sized or placed by its maker is left as it is. Each time
 * the dialog is shown, the focus component, if set, gets the focus.
 * 
 */
public class GenericDialog extends JDialog {
	private Component focusComponent;

	/** creates a dialog; the owner may be null */
	public GenericDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				if (focusComponent != null) {
					focusComponent.requestFocusInWindow();
				}
			}
		});
	}

	/** sets the component that gets the focus whenever the dialog is shown */
	public void setFocusComponent(Component c) {
		focusComponent = c;
	}

	/**
	 * setVisible(true) comes here as well. For a modal dialog this returns
	 * once the dialog is hidden again.
	 */
	public void show() {
		// A width or height of zero means nothing has sized the dialog, so pack sizes it to its
		// contents.
		if (getWidth() == 0 || getHeight() == 0) {
			pack();
			setLocationRelativeTo(getOwner());
		}
		// Placement happens before this call, because a modal dialog's show does not return until
		// the dialog is hidden.
		super.show();
	}
}
