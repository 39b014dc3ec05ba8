/*
 * Checks when an AddressesField reports itself legal as its mandatory flag and its text change.
 */
package com.telnorix.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class AddressesFieldTest {
	/** Registration stays open until the mandatory e-mail field is legal. */
	@Test
	void legalOnlyWithValidAddressesAndOneWhenMandatory() {
		AddressesField field = new AddressesField(new JPanel(), "", 1, 20);
		assertTrue(field.isLegal());
		field.setMandatory(true);
		// An empty field is legal only while it is not mandatory.
		assertFalse(field.isLegal());
		field.setText("ann@example.com, bob@mail.example.org");
		assertTrue(field.isLegal());
		// A single part that is not an address makes the whole text illegal.
		field.setText("ann@example.com; not-an-address");
		assertFalse(field.isLegal());
	}
}
