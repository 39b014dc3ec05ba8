/*
 * On each combo box action, stores the selected item as the name page's group, cast to String, and
 * mirrors it into the group text field when that field exists.
 */
package com.telnorix.irc.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class NamePageGroupComboListener implements ActionListener {
	private final JComboBox groupBox;
	private final AddressEntryWizard.NamePage page;

	NamePageGroupComboListener(AddressEntryWizard.NamePage page, JComboBox box) {
		this.page = page;
		groupBox = box;
	}

	public void actionPerformed(final ActionEvent event) {
		page.group = (String) groupBox.getSelectedItem();
		if (page.groupF != null) {
			page.groupF.setText(page.group);
		}
	}
}
