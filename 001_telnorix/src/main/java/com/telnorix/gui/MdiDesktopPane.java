package com.telnorix.gui;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * Desktop that holds the application's internal frames. A frame added
 * without a size is packed, kept within the desktop and placed down and to
 * the right of the one before. Fixed frames keep their share of the desktop
 * when it is resized and cannot be dragged.
 * 
 */
public class MdiDesktopPane extends JDesktopPane {
	static final int OFFSET = 24;

	private int placed;

	/** creates an empty desktop */
	public MdiDesktopPane() {
		super();
		setDesktopManager(new DefaultDesktopManager() {
			public void dragFrame(JComponent f, int newX, int newY) {
				if (!(f instanceof FixedInternalFrame)) {
					super.dragFrame(f, newX, newY);
				}
			}
		});
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				JInternalFrame[] frames = getAllFrames();
				for (int i = 0; i < frames.length; i++) {
					if (frames[i] instanceof FixedInternalFrame) {
						((FixedInternalFrame) frames[i]).refit(getSize());
					}
				}
			}
		});
	}

	protected void addImpl(Component comp, Object constraints, int index) {
		if (comp instanceof FixedInternalFrame) {
			if (getWidth() > 0 && getHeight() > 0) {
				((FixedInternalFrame) comp).refit(getSize());
			}
		} else if (comp instanceof JInternalFrame
				&& (comp.getWidth() == 0 || comp.getHeight() == 0)) {
			JInternalFrame frame = (JInternalFrame) comp;
			frame.pack();
			int w = frame.getWidth();
			int h = frame.getHeight();
			int x = placed * OFFSET;
			int y = placed * OFFSET;
			if (getWidth() > 0 && getHeight() > 0) {
				w = Math.min(w, getWidth());
				h = Math.min(h, getHeight());
				// Starts again at the top left once the next frame would leave the
				// desktop.
				if (x + w > getWidth() || y + h > getHeight()) {
					placed = 0;
					x = 0;
					y = 0;
				}
			}
			frame.setBounds(x, y, w, h);
			placed++;
		}
		super.addImpl(comp, constraints, index);
	}
}
