/*
 * On each checkbox action, copies the checkbox's current selected state into the name page's
 * notifyWhenOnline flag, so the flag follows every toggle.
 */
package com.telnorix.irc.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class NamePageNotifyListener implements ActionListener {
	private final JCheckBox checkBox;
	private final AddressEntryWizard.NamePage page;

	NamePageNotifyListener(AddressEntryWizard.NamePage page, JCheckBox box) {
		this.page = page;
		checkBox = box;
	}

	public void actionPerformed(final ActionEvent event) {
		page.notifyWhenOnline = checkBox.isSelected();
	}
}
