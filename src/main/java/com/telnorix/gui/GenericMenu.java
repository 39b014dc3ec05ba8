/*
 * Creates a JMenu with the given caption; DynamicMenu builds on it.
 */
package com.telnorix.gui;

import javax.swing.JMenu;

/**
 * Menu of the application's menu bars. Actions are added through
 * add(Action), which builds each item from the action's values.
 * 
 */
public class GenericMenu extends JMenu {

	/** creates a menu with the given caption */
	public GenericMenu(String text) {
		super(text);
	}
}
