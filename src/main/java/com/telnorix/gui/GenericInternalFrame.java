/*
 * Passes the title and the four window-control flags to JInternalFrame unchanged; size and place
 * come from MdiDesktopPane when the frame is added.
 */
package com.telnorix.gui;

import javax.swing.JInternalFrame;

/**
 * Internal frame of the application's desktop. A frame added to an
 * MdiDesktopPane without a size of its own is sized and placed there.
 * 
 */
public class GenericInternalFrame extends JInternalFrame {

	/** creates a frame with the given title and window controls */
	public GenericInternalFrame(String title, boolean resizable,
			boolean closable, boolean maximizable, boolean iconifiable) {
		super(title, resizable, closable, maximizable, iconifiable);
	}
}
