/*
 * Collects a nick, a channel and an optional message in a modal OK/Cancel dialog over the root
 * frame. The constructor builds three rows, showDialog blocks until the user chooses, and isOk
 * then checks the choice and copies the channel into the field that getChannel returns. isOk must
 * therefore run before getChannel. The message can be read at any time and is not part of the OK
 * check. The static helpers advance one shared GridBagConstraints row by row.
 */
package com.telnorix.irc.gui;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.util.ConfigManager;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

@SuppressWarnings({"serial","unused"})
public class ChannelNickMessageInputPanel extends JPanel {
	// Fixed when the class loads; isOk tests the pane's value against options[0] by reference, not
	// by text.
	public final static Object[] options = {
			ConfigManager.getInstance().getString("plexirc.gui.ok"),
			ConfigManager.getInstance().getString("plexirc.gui.cancel") };

	private JTextField messageF;
	private NickInputPanel nickPanel;
	private JOptionPane pane;
	// Stays null until isOk has run; it is only filled from the channel panel inside that call.
	private String channel;
	private ChannelInputPanel channelPanel;

	/**
	 * constructor
	 */
	public ChannelNickMessageInputPanel(String nick, String channel) {
		// Null arguments become empty strings so the input panels get text to start with.
		if (nick == null) {
			nick = "";
		}
		if (channel == null) {
			channel = "";
		}
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(1, 1, 1, 1);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.WEST;
		constraints.weightx = 0;
		// addField increments gridy before placing, so the nick, channel and message rows land on
		// rows 1, 2 and 3.
		constraints.anchor = GridBagConstraints.EAST;
		
		nickPanel = new NickInputPanel(nick);
		addField(ChannelNickMessageInputPanel.this, constraints,
				new Component[] { nickPanel });

		channelPanel = new ChannelInputPanel(channel);
		addField(ChannelNickMessageInputPanel.this, constraints,
				new Component[] { channelPanel });

		
		// The label and the 20-column field share one FlowLayout cell, so they stay together on
		// the same row.
		final JLabel mL = new JLabel(ConfigManager.getInstance().getString(
				"plexirc.gui.message"));
		messageF = new JTextField("", 20);
		addField(ChannelNickMessageInputPanel.this, constraints,
				new Component[] { mL, messageF });
	}

	/**
	 * This method shows modal-dialog to get user-input
	 */
	public void showDialog() {
		String title = ConfigManager.getInstance()
				.getString("plexirc.gui.enter");
		this.pane = new JOptionPane(ChannelNickMessageInputPanel.this,
				JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null,
				options);
		JDialog dialog = this.pane.createDialog(ApplicationModel.getInstance()
				.getRootFrame(), title);

		dialog.setModal(true);
		dialog.pack();
		dialog.show();
	}

	/**
	 * @return entered nick
	 */
	public String getNick() {
		return this.nickPanel.getNick();
	}
	

	/**
	 * @return true if user has pressed OK button
	 */
	public boolean isOk() {
		String nick = this.nickPanel.getNick();
		this.channel = this.channelPanel.getChannel();
		// A non-empty nick and channel plus the OK object are required; an empty message still
		// passes, so callers must handle a blank getMessage.
		return (this.pane != null) && (this.pane.getValue() == options[0])
				&& (nick != null) && (nick.length() != 0) && 
				(channel != null) && (channel.length() != 0);
	}

	/**
	 * @return entered message
	 */
	public String getMessage() {
		// Trimmed, so text made only of spaces comes back as an empty string.
		return this.messageF.getText().trim();
	}


	/**
	 * @return entered name of channel
	 */
	public String getChannel() {
		return this.channel;
	}
	
	
	/**
	 * @param panel
	 *            main panel
	 * @param constraints
	 *            grid constraits
	 * @param components
	 *            list of components
	 */
	static protected void addField(final JPanel panel,
			final GridBagConstraints constraints, final Component[] components) {
		JPanel fieldPanel = new JPanel();
		fieldPanel.setLayout(new FlowLayout());
		for (int i = 0; i < components.length; i++) {
			fieldPanel.add(components[i]);
		}
		// The wrapper panel goes into column 0 of the next row with an east anchor.
		addFirst(panel, constraints, fieldPanel);
	}

	static protected void addFirst(final JPanel panel,
			final GridBagConstraints constraints, final Component component) {
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.fill = GridBagConstraints.WEST;
		constraints.weightx = 0;
		constraints.anchor = GridBagConstraints.EAST;
		panel.add(component, constraints);
	}

	static protected void addSecond(final JPanel panel,
			final GridBagConstraints constraints, final Component component) {
		// Keeps the current row and moves one column right of the previous component.
		constraints.gridx++;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = 0;
		panel.add(component, constraints);
	}

	static protected void addMiddle(final JPanel panel,
			final GridBagConstraints constraints, final Component component) {
		// Starts a new row like addFirst, but the component hugs the west side.
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.fill = GridBagConstraints.WEST;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(component, constraints);
	}
}
