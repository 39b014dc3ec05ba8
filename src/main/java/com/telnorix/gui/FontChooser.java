/*
 * Builds a panel for picking a font and its color. The top row holds a combo of every installed
 * font's face name, a size field and bold and italic checkboxes; a JColorChooser sits in the
 * center and a preview label at the bottom. Combo and color changes refresh the preview directly.
 * Size-field Enter and checkbox clicks go through actionPerformed, which also copies the choices
 * into a SimpleAttributeSet. showDialog wraps the panel in a modal option pane, after which
 * callers read isOk, getNewFont, getNewColor and getAttributes.
 */
package com.telnorix.gui;

import com.telnorix.locale.LocaleManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * This class implements font selection box for a given bundle. It allows user
 * to choose font, font size, font's bold and italic attributes as well as font
 * color.
 * 
 */
public class FontChooser extends JPanel implements ActionListener {
	JColorChooser colorChooser;

	JComboBox fontName;

	JCheckBox fontBold;

	JCheckBox fontItalic;

	JTextField fontSize;

	JLabel previewLabel;

	/**
	 * Starts empty, so StyleConstants getters return their defaults until actionPerformed first
	 * writes family, bold, italic and size here.
	 */
	SimpleAttributeSet attributes;

	JOptionPane pane;

	/**
	 * Localized button labels; isOk compares the pressed value to the first element by identity.
	 */
	Object options[] = new Object[2];

	private String fonts[];

	/** creates FontChooser object */
	public FontChooser(LocaleManager lm, String bundle, String prefix,
			String fontFamily, int fontSize, boolean bold, boolean italic,
			Color color) {
		setLayout(new BorderLayout());
		this.attributes = new SimpleAttributeSet();

		GraphicsEnvironment ge = GraphicsEnvironment
				.getLocalGraphicsEnvironment();
		Font[] fontList = ge.getAllFonts();

		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout());
		// Filled with face names from getFontName, so a requested family is selected only if it
		// equals one of these face names, ignoring case.
		fonts = new String[fontList.length];
		for (int i = 0; i < fonts.length; i++) {
			fonts[i] = fontList[i].getFontName();
		}

		fontName = new JComboBox(fonts);

		// select appropriate font family
		int fontIndex = 0;
		// There is no break, so the last match wins; with no match, index 0, the first installed
		// font, stays selected.
		for (int f = 0; f < fonts.length; f++) {
            if (fonts[f].equalsIgnoreCase(fontFamily)) {
                fontIndex = f;
            }
        }
		// The combo's preview listener is attached only later, so this selection triggers no
		// preview update while previewLabel is still null.
		fontName.setSelectedIndex(fontIndex);
		this.fontSize = new JTextField(String.valueOf(fontSize), 4);
		this.fontSize.setHorizontalAlignment(SwingConstants.RIGHT);
		// A text field fires its action on Enter, so a typed size reaches the attributes and
		// preview only after Enter is pressed.
		this.fontSize.addActionListener(this);

		fontBold = new JCheckBox(lm.getString(bundle, prefix + ".bold"));
		fontBold.setSelected(bold);
		fontBold.addActionListener(this);
		fontItalic = new JCheckBox(lm.getString(bundle, prefix + ".italic"));
		fontItalic.setSelected(italic);
		fontItalic.addActionListener(this);

		panel.add(fontName);
		panel.add(new JLabel(lm.getString(bundle, prefix + ".size")));
		panel.add(this.fontSize);
		panel.add(fontBold);
		panel.add(fontItalic);
		add(panel, BorderLayout.NORTH);

		this.colorChooser = new JColorChooser(color);
		add(this.colorChooser, BorderLayout.CENTER);

		// Ensure that preview is updated
		fontName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updatePreviewFont();
			}
		});
		// Each new selection in the chooser's color model recolors the preview at once, without
		// going through actionPerformed.
		colorChooser.getSelectionModel().addChangeListener(
				new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						updatePreviewColor();
					}
				});

		JPanel p2 = new JPanel(new BorderLayout());
		previewLabel = new JLabel(lm.getString(bundle, prefix + ".sampleText"));
		previewLabel.setForeground(this.colorChooser.getColor());

		p2.add(previewLabel, BorderLayout.CENTER);
		// BorderLayout uses the preferred height for SOUTH, so this reserves 100 pixels of height
		// for the preview.
		p2.setMinimumSize(new Dimension(100, 100));
		p2.setPreferredSize(new Dimension(100, 100));
		add(p2, BorderLayout.SOUTH);

		options[0] = lm.getString(bundle, prefix + ".ok");
		options[1] = lm.getString(bundle, prefix + ".cancel");

		// Listeners fire only on later changes, so the first font and color are applied here,
		// after previewLabel exists.
		updatePreviewFont();
		updatePreviewColor();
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
		return (pane != null && pane.getValue() == options[0]);
	}

	/**
	 * Reads every control, writes each attribute only when it differs from the stored value, then
	 * refreshes the preview font.
	 */
	public void actionPerformed(ActionEvent e) {
		String s = (String) fontName.getSelectedItem();
		if (!StyleConstants.getFontFamily(attributes).equals(s)) {
            StyleConstants.setFontFamily(attributes, s);
        }

		boolean b = fontBold.isSelected();
		if (StyleConstants.isBold(attributes) != b) {
            StyleConstants.setBold(attributes, b);
        }

		b = fontItalic.isSelected();
		if (StyleConstants.isItalic(attributes) != b) {
            StyleConstants.setItalic(attributes, b);
        }

		// Text that is not an integer falls back to 10 and rewrites the field; for example, "abc"
		// becomes size 10 and the field shows "10". Zero or negative values parse and are kept.
		int size = 10;
		try {
			size = Integer.parseInt(fontSize.getText());
		} catch (NumberFormatException ex) {
			fontSize.setText(String.valueOf(size));
		}
		if (StyleConstants.getFontSize(attributes) != size) {
            StyleConstants.setFontSize(attributes, size);
        }

		updatePreviewFont();
	}

	/** updates preview label */
	protected void updatePreviewFont() {
		previewLabel.setFont(getNewFont());
	}

	/** updates preview color */
	protected void updatePreviewColor() {
		Color color = colorChooser.getColor();
		previewLabel.setForeground(color);
		previewLabel.repaint();
	}

	/**
	 * @returns Font object based on settings
	 */
	public Font getNewFont() {
		// The controls are null only before the constructor assigns them; the preview update runs
		// after all three exist.
		if (fontName != null && fontBold != null && fontItalic != null) {
            String family = (String) fontName.getSelectedItem();
            boolean bold = fontBold.isSelected();
            boolean italic = fontItalic.isSelected();
            int size = 10;
            try {
                size = Integer.parseInt(fontSize.getText());
            } catch (NumberFormatException ex) {
                fontSize.setText(String.valueOf(size));
            }
            // Font.PLAIN is 0, BOLD 1 and ITALIC 2, so bold plus italic gives style 3 and bold
            // alone gives 1. The size uses the same fallback as actionPerformed, so this call may
            // also rewrite the field.
            int attr = Font.PLAIN | (bold ? Font.BOLD : 0)
                    | (italic ? Font.ITALIC : 0);
            return new Font(family, attr, size);
        } else {
            throw new IllegalArgumentException("Font name " + fontName
                    + " or bold " + fontBold + ",  or italic " + fontItalic
                    + " is not initialized");
        }
	}

	/**
	 * @returns new color object created from settings
	 */
	public Color getNewColor() {
		return colorChooser.getColor();
	}

	/** simple attribute set */
	public AttributeSet getAttributes() {
		return attributes;
	}

	/** save settings */
	public void closeAndSave() {
		// Only hides the panel; the chosen values stay in the controls and attributes.
		// closeAndCancel behaves the same.
		setVisible(false);
	}

	/**
	 * Uses the same matching as the constructor, last match winning and index 0 when none matches.
	 * The attribute set is not updated here.
	 */
	public void setFontName(String family) {
		// select appropriate font family
		int fontIndex = 0;
		for (int f = 0; f < fonts.length; f++) {
            if (fonts[f].equalsIgnoreCase(family)) {
                fontIndex = f;
            }
        }
		fontName.setSelectedIndex(fontIndex);
	}

	/** cancel settings */
	public void closeAndCancel() {
		setVisible(false);
	}
}
