/*
 * Keeps the extensions in lower case in a Vector that both accept and getDescription walk in the
 * order they were added.
 */
package com.telnorix.gui;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter by extension. It accepts folders, so the user can move
 * through them, and files whose name ends in one of the added extensions,
 * ignoring case.
 * 
 */
public class ExtFileFilter extends FileFilter {
	private Vector extensions = new Vector();

	/** creates a filter that accepts only folders until extensions are added */
	public ExtFileFilter() {
	}

	/** adds an extension, given without the dot, for example "xml" */
	public void addExtension(String ext) {
		extensions.addElement(ext.toLowerCase());
	}

	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		// Both sides are lower case, so "Data.XML" matches an added "XML".
		String name = f.getName().toLowerCase();
		for (int i = 0; i < extensions.size(); i++) {
			// The dot is part of the test, so "xml" accepts "a.xml" but not "axml".
			if (name.endsWith("." + extensions.elementAt(i))) {
				return true;
			}
		}
		return false;
	}

	/** for example "*.xml, *.txt" */
	public String getDescription() {
		// With no extensions added, the description is empty.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < extensions.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append("*.").append(extensions.elementAt(i));
		}
		return sb.toString();
	}
}
