/*
 * Splits the text once in the constructor and gives each line its own JLabel in a one-column grid.
 */
package com.telnorix.gui;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Label for text of several lines: one JLabel per line, stacked top to
 * bottom.
 * 
 */
public class MultiLineJLabel extends JPanel {
	private JLabel[] labels;

	/** creates the labels; lines end at "\n" or "\r\n" */
	public MultiLineJLabel(String text) {
		// The -1 limit keeps trailing empty lines, so "a\n" gives two rows, the second one blank.
		String[] lines = text.split("\r?\n", -1);
		setLayout(new GridLayout(lines.length, 1));
		labels = new JLabel[lines.length];
		for (int i = 0; i < lines.length; i++) {
			labels[i] = new JLabel(lines[i]);
			add(labels[i]);
		}
	}

	/** the labels shown, in line order; changes to them show at once */
	public JLabel[] getLabels() {
		return labels;
	}
}
