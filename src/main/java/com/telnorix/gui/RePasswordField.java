/*
 * Builds a JPasswordField from the text and columns; getInput turns the character array from
 * getPassword into a String.
 */
package com.telnorix.gui;

import java.awt.Container;

import javax.swing.JPasswordField;

/**
 * Password field of the application's dialogs and panels.
 * 
 */
public class RePasswordField extends JPasswordField {

	/**
	 * creates a field holding text; owner is the panel or dialog the field is
	 * made for
	 */
	public RePasswordField(Container owner, String text, int columns) {
		super(text, columns);
	}

	/** the password as typed */
	public String getInput() {
		return new String(getPassword());
	}
}
