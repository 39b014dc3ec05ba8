/*
 * Wraps a JColorChooser in a panel and shows it in a modal option-pane dialog whose two buttons
 * carry localized labels read from the bundle under prefix + ".ok" and prefix + ".cancel". After
 * showDialog returns, isOk reports which button was pressed and getColor returns the chooser's
 * current color.
 */
package com.telnorix.gui;

import com.telnorix.locale.LocaleManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class implements color selector
 * 
 */
public class ColorSelector extends JPanel {
	JColorChooser colorChooser;

	JOptionPane pane;

	Object options[] = new Object[2];

	/** creates ColorSelector object */
	public ColorSelector(LocaleManager lm, String bundle, String prefix,
			Color color) {
		colorChooser = new JColorChooser(color);
		add(colorChooser, BorderLayout.CENTER);
		options[0] = lm.getString(bundle, prefix + ".ok");
		options[1] = lm.getString(bundle, prefix + ".cancel");
	}

	public void showDialog(Frame frame, String title) {
		pane = new JOptionPane(this, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.YES_NO_OPTION, null, options);
		JDialog dialog = pane.createDialog(frame, title);
		dialog.setModal(true);
		dialog.pack();
		dialog.show();
	}

	public boolean isOk() {
		// False before showDialog has run, and false when the dialog is closed without a button.
		// It is true only when the pane's value is the same object as the first label, since the
		// comparison is by identity.
		return (pane != null && pane.getValue() == options[0]);
	}

	public Color getColor() {
		return colorChooser.getColor();
	}

	public void closeAndSave() {
		setVisible(false);
	}

	public void closeAndCancel() {
		setVisible(false);
	}
}
