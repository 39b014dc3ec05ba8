/*
 * Places frames in addImpl, the one path every add goes through. Fixed frames are refitted;
 * unsized ones are packed and stepped along by the placed counter. A custom desktop manager drops
 * drags of fixed frames, and a resize listener refits them. tileFrames and cascadeFrames move only
 * the frames that arrangedFrames returns.
 */
package com.telnorix.gui;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;
import java.util.Vector;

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

	/**
	 * Unsized frames placed since the last wrap; the next one goes to placed * OFFSET on both
	 * axes, so the third goes to 48,48.
	 */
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
			// Before the desktop is laid out its size is zero, so refitting waits for the first
			// resize event.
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
				// A frame larger than the desktop is cut down to the desktop's size, so it starts
				// fully inside.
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

	/** lays the frames side by side, each as high as the desktop */
	public void tileFrames() {
		JInternalFrame[] frames = arrangedFrames();
		for (int i = 0; i < frames.length; i++) {
			// Integer division spreads the remainder. With width 1000 and 3 frames, x is 0, 333
			// and 666 and the widths are 333, 333 and 334, so the row is filled with no gap.
			int x = i * getWidth() / frames.length;
			frames[i].setBounds(x, 0, (i + 1) * getWidth() / frames.length - x,
					getHeight());
		}
	}

	/**
	 * Lays the frames one below and to the right of the other, the front one
	 * last; at most half the desktop goes to the steps, after which they start
	 * again at the top left.
	 */
	public void cascadeFrames() {
		JInternalFrame[] frames = arrangedFrames();
		// Example: on a desktop 1000 by 800 with 10 frames, steps is min(9, 800 / 2 / 24 = 16) =
		// 9. The front frame goes to 216,216, the back one to 0,0, and each is 784 by 584.
		int steps = Math.min(frames.length - 1,
				Math.min(getWidth(), getHeight()) / 2 / OFFSET);
		for (int i = 0; i < frames.length; i++) {
			// Beyond steps + 1 frames the positions repeat. With 20 frames and 16 steps, the front
			// frame lands at 19 % 17 * 24 = 48.
			int xy = (frames.length - 1 - i) % (steps + 1) * OFFSET;
			frames[i].setBounds(xy, xy, getWidth() - steps * OFFSET,
					getHeight() - steps * OFFSET);
		}
	}

	/** the frames, front first, that are neither fixed nor iconified, restored from maximized */
	private JInternalFrame[] arrangedFrames() {
		JInternalFrame[] all = getAllFrames();
		Vector frames = new Vector();
		for (int i = 0; i < all.length; i++) {
			if (!(all[i] instanceof FixedInternalFrame) && !all[i].isIcon()) {
				try {
					// A vetoed restore is ignored, and the frame is arranged anyway.
					all[i].setMaximum(false);
				} catch (PropertyVetoException e) {
				}
				frames.addElement(all[i]);
			}
		}
		return (JInternalFrame[]) frames.toArray(new JInternalFrame[frames.size()]);
	}
}
