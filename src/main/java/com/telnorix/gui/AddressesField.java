/*
 * Checks the text by splitting it at SEPARATORS and matching each piece against ADDRESS. getError
 * returns the first problem; isLegal turns it into a boolean and showErrorMessage shows it in a
 * dialog. The check runs afresh on every call, so nothing is remembered between edits.
 */
package com.telnorix.gui;

import java.awt.Container;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * Text area for e-mail addresses, separated by commas, semicolons, colons
 * or white space. It is legal when every address has the form local@domain
 * and, if it is mandatory, holds at least one address.
 * 
 */
public class AddressesField extends ReTextArea {
	/** the separators the address book splits addresses at */
	static final String SEPARATORS = ",;: \t\r\n";

	/** one address: no white space, @ or special characters besides the one @ */
	static final String ADDRESS = "[^\\s@()<>,;:\\\\\"\\[\\]]+@[^\\s@()<>,;:\\\\\"\\[\\].]+(\\.[^\\s@()<>,;:\\\\\"\\[\\].]+)*";

	private boolean mandatory;

	/** creates a field holding text */
	public AddressesField(Container owner, String text, int rows, int columns) {
		super(owner, text, rows, columns);
	}

	/** whether an empty field is illegal */
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public boolean isLegal() {
		return getError() == null;
	}

	/** tells the user, over the owner, what is wrong with the field */
	public void showErrorMessage() {
		String error = getError();
		if (error != null) {
			JOptionPane.showMessageDialog(owner, error, "E-mail",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/** null when the field is legal */
	private String getError() {
		StringTokenizer st = new StringTokenizer(getText(), SEPARATORS);
		if (!st.hasMoreTokens()) {
			return mandatory ? "Please enter an e-mail address." : null;
		}
		while (st.hasMoreTokens()) {
			String address = st.nextToken();
			if (!address.matches(ADDRESS)) {
				return "Not a valid e-mail address: " + address;
			}
		}
		return null;
	}
}
