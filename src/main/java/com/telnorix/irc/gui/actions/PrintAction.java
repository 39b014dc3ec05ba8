/*
 * Print action that hands printing of the focused view to ApplicationModel.printInFocus and
 * reports any failure through DispatcherSupport.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.gui.GenericAction;
import com.telnorix.gui.PrintView;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.text.DefaultStyledDocument;

public class PrintAction extends GenericAction {
	PrintView printView;
	DefaultStyledDocument doc;

	public PrintAction() {
		super();
		setName(ConfigManager.getInstance().getString("plexirc.gui.print"));
		setCommand("print");
		setIcon(new ImageIcon(getClass().getResource(
		    "/toolbarButtonGraphics/general/Print24.gif")));
		setToolTipText(ConfigManager.getInstance().getString(
		    "plexirc.gui.printDesc"));
		setMnemonic(ConfigManager.getInstance().getChar(
		    "plexirc.gui.printMnemonic"));
		setAccelerator(ConfigManager.getInstance().getChar(
		    "plexirc.gui.printMnemonic"));

		// Unlike the selection-aware actions, this one is enabled from the start, and nothing in
		// this class disables it.
		setEnabled(true);
	}

	private void init() throws Exception {
	}

	private synchronized void finished() {
	}

	/**
	 * Throwable is caught so any print failure becomes an error event named after this class, for
	 * example 'com.telnorix.irc.gui.actions.PrintAction.actionPerformed failed'.
	 */
	public void actionPerformed(ActionEvent evt) {
		try {
			ApplicationModel.getInstance().printInFocus();
		} catch (Throwable e) {
			DispatcherSupport.getInstance().fireErrorEvent(
			    getClass().getName() + ".actionPerformed failed", e);
		}
	}

}
