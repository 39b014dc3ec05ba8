/*
 * Remembers a folder across runs through a one-line text store. The constructor reads the folder
 * and opens there; showDialog writes the current folder back after each approval. A failure to
 * read or write costs only the remembered folder.
 */
package com.telnorix.gui;

import com.telnorix.util.PersistLayerI;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JFileChooser;

/**
 * File chooser that opens in the folder last chosen through any chooser made
 * with the same store name; the folder is kept in that named file of the
 * given persistence layer. A dialog that is cancelled or closed leaves no
 * selected file, so getSelectedFile() is null afterwards.
 * 
 */
public class EFileChooser extends JFileChooser {
	private String storeName;

	private PersistLayerI persist;

	/** creates a chooser in the folder stored under storeName, if any */
	public EFileChooser(String storeName, PersistLayerI persist) {
		super();
		this.storeName = storeName;
		this.persist = persist;
		try {
			BufferedReader in = new BufferedReader(persist.getReader(storeName));
			try {
				String dir = in.readLine();
				// A stored path that no longer exists, or is no longer a folder, is ignored.
				if (dir != null && new File(dir).isDirectory()) {
					setCurrentDirectory(new File(dir));
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// Nothing stored yet: the chooser opens in its default folder.
		}
	}

	/** showOpenDialog and showSaveDialog come here as well */
	public int showDialog(Component parent, String approveButtonText)
			throws HeadlessException {
		int result = super.showDialog(parent, approveButtonText);
		if (result != APPROVE_OPTION) {
			setSelectedFile(null);
			return result;
		}
		try {
			Writer out = persist.getWriter(storeName);
			try {
				// The folder the dialog ended in is stored, not the chosen file. The line end lets
				// the constructor's readLine return the whole path.
				out.write(getCurrentDirectory().getAbsolutePath() + "\n");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// The folder is only a convenience; the choice itself stands.
		}
		return result;
	}
}
