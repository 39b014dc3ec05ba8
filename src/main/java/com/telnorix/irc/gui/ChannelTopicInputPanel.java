/*
 * Asks for a channel and a new topic in a modal OK/Cancel dialog over the root frame. Choosing a
 * channel in the combo box, or setting text in the channel field, fills the topic field with that
 * channel's current topic. After showDialog returns, isOk checks the answer and the inputs, and
 * getTopic and getChannel read them straight from the widgets. The static helpers lay out rows on
 * a shared GridBagConstraints.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextField;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.Channel;
import com.telnorix.irc.util.ConfigManager;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TooManyListenersException;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class ChannelTopicInputPanel extends JPanel {
	/**
	 * Loaded once at class initialisation; isOk checks the pane's value against options[0] by
	 * identity.
	 */
	public final static Object[] options = {
			ConfigManager.getInstance().getString("plexirc.gui.ok"),
			ConfigManager.getInstance().getString("plexirc.gui.cancel") };

	private JTextField topicF;
	private JOptionPane pane;
	/**
	 * Reads of the channel always go to this panel, so getChannel works even before isOk is
	 * called.
	 */
	private ChannelInputPanel channelPanel;

	/**
	 * constructor
	 */
	public ChannelTopicInputPanel(String channel) {
		// A null channel becomes an empty string before it is passed to ChannelInputPanel.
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
		constraints.anchor = GridBagConstraints.EAST;

		channelPanel = new ChannelInputPanel(channel);
		addField(ChannelTopicInputPanel.this, constraints,
				new Component[] { channelPanel });

		final JLabel mL = new JLabel(ConfigManager.getInstance().getString(
				"plexirc.gui.topic"));
		topicF = new JTextField("", 20);
		addField(ChannelTopicInputPanel.this, constraints,
				new Component[] { mL, topicF });
		// Picking an entry in the combo box replaces the topic field with that Channel's topic,
		// which overwrites anything typed before.
		channelPanel.channelsCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The cast assumes that every item in the combo box is a Channel.
				final Channel channel = (Channel) channelPanel.channelsCB
						.getSelectedItem();
				topicF.setText(channel.getTopic());
			}
		});
		// If adding the listener throws TooManyListenersException, construction still finishes;
		// only the topic lookup for typed names is left out.
		try {
			channelPanel.channelF.addTextListener(new ReTextField.TextListener() {
					public void becameEmpty() {
					}

					public void becameNonEmpty() {
					}

					// Only a set-text event triggers a lookup; the empty and non-empty events do
					// nothing here.
					public void setText(String t) {
						// The typed name is trimmed and passed through Channel.validateName before
						// its topic is looked up in the channel manager.
						String channelName = Channel.validateName(t.trim());
						topicF.setText(ApplicationModel.getInstance()
								.getChannelManager().getTopic(channelName));
					}
				}, false);
		} catch (final TooManyListenersException ex) {
		}
	}

	/**
	 * This method shows modal-dialog to get user-input
	 */
	public void showDialog() {
		final String title = ConfigManager.getInstance().getString(
				"plexirc.gui.enter");
		// With custom options the value becomes the clicked option object, or null if the window
		// is closed without a choice.
		pane = new JOptionPane(ChannelTopicInputPanel.this,
				JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null,
				options);
		final JDialog dialog = pane.createDialog(ApplicationModel.getInstance()
				.getRootFrame(), title);

		dialog.setModal(true);
		dialog.pack();
		dialog.show();
	}

	/**
	 * @return true if user has pressed OK button
	 */
	public boolean isOk() {
		final String channel = this.channelPanel.getChannel();
		// OK is accepted only when both the trimmed topic and the channel are non-empty; a topic
		// made only of spaces fails.
		return (pane != null) && (pane.getValue() == options[0])
				&& (getTopic().length() > 0) && (channel != null)
				&& (channel.length() != 0);
	}

	/**
	 * @return entered topic
	 */
	public String getTopic() {
		// Trimmed, so isOk and callers see the topic without leading or trailing spaces.
		return topicF.getText().trim();
	}

	/**
	 * @return entered channel
	 */
	public String getChannel() {
		return this.channelPanel.getChannel();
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
		final JPanel fieldPanel = new JPanel();
		fieldPanel.setLayout(new FlowLayout());
		for (int i = 0; i < components.length; i++) {
			fieldPanel.add(components[i]);
		}
		// The wrapper panel occupies column 0 of the next row, so the label and topic field stay
		// together in one cell.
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
		// Places the component in the same row, one column right of the previous one.
		constraints.gridx++;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = 0;
		panel.add(component, constraints);
	}

	static protected void addMiddle(final JPanel panel,
			final GridBagConstraints constraints, final Component component) {
		// Opens a new row like addFirst, with a west anchor instead of east.
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.fill = GridBagConstraints.WEST;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(component, constraints);
	}

}
