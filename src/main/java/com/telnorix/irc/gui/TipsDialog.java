/*
 * Builds and shows a non-modal tip dialog over the root frame. It has a checkbox that saves the
 * show-tips setting, an HTML pane with the current tip, and Close and Next Tip buttons. Tips come
 * one at a time from the TipManager singleton, both when the dialog is built and on each Next Tip
 * click. The constructor does the whole job: it blocks until the root frame is showing, places the
 * dialog and makes it visible, so callers only need to instantiate it.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.GenericButton;
import com.telnorix.gui.GenericDialog;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.TipManager;
import com.telnorix.irc.util.ConfigManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LookAndFeel;
import javax.swing.border.BevelBorder;

public class TipsDialog extends GenericDialog {
	public TipsDialog() throws Exception {
		super(ApplicationModel.getInstance().getRootFrame(), "PlexIrc", false);
		Container container = getContentPane();
		container.setLayout(new BorderLayout());
		final JCheckBox showTipsCB = new JCheckBox(ConfigManager
				.getInstance()
				.messageFormatWithKey("plexirc.gui.showTips",
						new Object[] { "PlexIrc", "1.1.2" }));
		// The checkbox starts from the saved setting, and each toggle writes back at once, with no
		// OK step.
		showTipsCB.setSelected(ConfigManager.getInstance().showTips());
		showTipsCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ConfigManager.getInstance().setShowTips(showTipsCB.isSelected());
			}
		});
		container.add(showTipsCB, BorderLayout.NORTH);

		// center

		String tip = TipManager.getInstance().nextTip();
		final JEditorPane tipL = new JEditorPane("text/html", "");
		tipL.setEditable(false);
		// The label's colours and border are applied so the read-only editor pane looks like a
		// label rather than an input field.
		LookAndFeel.installColors(tipL, "Label.background", "Label.foreground");
		LookAndFeel.installBorder(tipL, "Label.border");
		tipL.setText(tip);
		tipL.setFont(new Font("Courier", Font.ITALIC, 12));
		tipL.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		container.add(new JScrollPane(tipL), BorderLayout.CENTER);

		// bottom

		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panel.setBorder(BorderFactory.createCompoundBorder());
		container.add(panel, BorderLayout.SOUTH);
		JButton close = new GenericButton(ConfigManager.getInstance()
				.getString("plexirc.gui.close"));
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Hiding and then disposing releases the dialog's native resources, so the
				// instance cannot be shown again after Close.
				TipsDialog.this.setVisible(false);
				TipsDialog.this.dispose();
			}
		});
		panel.add(close);

		JButton nextTip = new GenericButton(ConfigManager.getInstance()
				.getString("plexirc.gui.next_tip"));
		nextTip.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// A failure while fetching or rendering the next tip is swallowed, so the pane
				// keeps the tip it already shows.
				try {
					tipL.setText(TipManager.getInstance().nextTip());
				} catch (Throwable t) {
				}
			}
		});
		panel.add(nextTip);
		// west

		JPanel leftPanel = new JPanel();
		leftPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		leftPanel.setBorder(BorderFactory.createCompoundBorder());
		container.add(leftPanel, BorderLayout.WEST);

		JLabel label = new JLabel("");
		label.setIcon(new ImageIcon(
				getClass()
						.getResource(
								"/toolbarButtonGraphics/general/TipOfTheDay24.gif")));
		leftPanel.add(label);

		// Closing from the window frame does the same as the Close button.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				TipsDialog.this.setVisible(false);
				TipsDialog.this.dispose();
			}
		});

		// Wait until the root frame is shown
		Frame rootFrame = ApplicationModel.getInstance().getRootFrame();
		// Polls every 200 ms and reads the root frame again each time, since it may still be null
		// or hidden when the dialog is built. The constructor's thread stays blocked until the
		// frame is both showing and visible.
		while (true) {
			if (rootFrame == null || rootFrame.isShowing() == false
					|| rootFrame.isVisible() == false) {
				try {
					Thread.currentThread().sleep(200);
				} catch (InterruptedException ie) {
					// Ignore
				}
				rootFrame = ApplicationModel.getInstance().getRootFrame();
				continue;
			}
			break;
		}

		// Center the dialog

		Dimension pSize = rootFrame.getSize();
		// Only the frame's size is used, not its position. With a 1000x800 frame and a dialog
		// still reporting 0x0, the top-left lands at (500, 400), and the size is then fixed at
		// 600x400.
		this.setBounds((pSize.width / 2) - this.getSize().width / 2,
				(pSize.height / 2) - this.getSize().height / 2, 600, 400);
		try {
			((javax.swing.JComponent) this.getContentPane())
					.setPreferredSize(new java.awt.Dimension(400, 400));
		} catch (Exception t) {
		}
		// Because the dialog is non-modal, this call returns right away and construction ends with
		// the dialog on screen.
		setVisible(true);
	}
}
