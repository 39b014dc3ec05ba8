/*
 * Fixes the toolbar in place and turns on rollover in the constructor; the buttons come from
 * JToolBar.add(Action).
 */
package com.telnorix.gui;

import javax.swing.JToolBar;

/**
 * Toolbar of the main window. Actions are added through add(Action), which
 * returns the JButton made for each; a button with an icon shows only the
 * icon and takes its tooltip from the action.
 * 
 */
public class GenericToolBar extends JToolBar {

	/** creates a fixed toolbar with rollover buttons */
	public GenericToolBar() {
		super();
		// The toolbar sits in a panel, not at the edge of a BorderLayout, so it
		// could not be docked again once dragged out.
		setFloatable(false);
		// A rollover button shows its border only while the mouse is over it.
		setRollover(true);
	}
}
