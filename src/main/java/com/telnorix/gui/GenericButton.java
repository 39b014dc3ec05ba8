/*
 * Creates a JButton with the given caption and adds nothing else.
 */
package com.telnorix.gui;

import javax.swing.JButton;

/**
 * Button of the application's dialogs and panels.
 * 
 */
public class GenericButton extends JButton {

	/** creates a button with the given caption */
	public GenericButton(String text) {
		super(text);
	}
}
