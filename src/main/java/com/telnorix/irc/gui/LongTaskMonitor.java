/*
 * A status label that shows how many long tasks are running. It registers itself with
 * DispatcherSupport and counts up or down on each event, keeps the task entries for a tooltip
 * list, and switches between a play and a stop icon.
 */
package com.telnorix.irc.gui;

import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.event.LongTaskEvent;
import com.telnorix.irc.event.LongTaskListener;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.irc.util.LongTaskManager;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class LongTaskMonitor extends JLabel implements LongTaskListener {
	public LongTaskMonitor() {
		super();
		DispatcherSupport.getInstance().addLongTaskListener(this);
		tasks = 0;
		update();
	}

	/**
	 * Type 101 adds a task and 102 removes one; any other type only redraws.
	 */
	public void longTask(LongTaskEvent event) {
		switch (event.type) {
		case 101:
			tasks++;
			entries.addElement(event.entry);
			break;
		case 102:
			tasks--;
			int i = entries.indexOf(event.entry);
			if (i != -1) {
				entries.removeElementAt(i);
			}
			break;
		}
		// Keeps the count from going negative, for example when a 102 arrives with no earlier 101.
		if (tasks < 0) {
			tasks = 0;
		}
		update();
	}

	/**
	 * Rebuilds the text, the HTML tooltip with one list item per entry, and the icon from the
	 * current count.
	 */
	void update() {
		setText(String.valueOf(tasks));

		StringBuffer sb = new StringBuffer();
		sb.append("<html><body>"
				+ ConfigManager.getInstance().messageFormatWithKey(
						"plexirc.gui.longTasks", new Object[] { new Integer(tasks) })
				+ "<br>");
		sb.append("<ul>");
		for (Enumeration e = entries.elements(); e.hasMoreElements();) {
			try {
				LongTaskManager.TaskEntry ent = (LongTaskManager.TaskEntry) e
						.nextElement();
				sb.append("<li>" + ent.toString());
			} catch (NoSuchElementException ex) {
			}
		}
		sb.append("</ul></html>");
		setToolTipText(sb.toString());
		if (tasks == 0) {
			setIcon(new ImageIcon(getClass().getResource(
					"/toolbarButtonGraphics/media/Stop24.gif")));
		} else {
			setIcon(new ImageIcon(getClass().getResource(
					"/toolbarButtonGraphics/media/Play24.gif")));
		}
	}

	/**
	 * Field initialisers run before the constructor body, so entries already exists when the
	 * constructor calls update.
	 */
	Vector entries = new Vector();
	int tasks;
}
