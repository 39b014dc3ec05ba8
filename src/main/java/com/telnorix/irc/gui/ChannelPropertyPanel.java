/*
 * Edits one Channel's name, description, password and join-on-connect flag in a modal OK/Cancel
 * dialog. The constructor fills the fields from the channel and builds the option pane once.
 * showDialog then opens that pane, and only an OK answer leads to update. update writes the fields
 * back into the same Channel object and re-registers it with the application's channel manager.
 * Any other kind of answer value is reported as an error event instead of being applied.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.RePasswordField;
import com.telnorix.gui.ReTextField;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.Channel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.util.ConfigManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

@SuppressWarnings({"serial","unused"})
public class ChannelPropertyPanel extends JPanel {
	// The object being edited; update changes this instance in place instead of creating a new
	// channel.
	protected Channel channel;
	protected ReTextField channelNameF;
	protected ReTextField descriptionF;
	protected RePasswordField passwordF;
	protected JCheckBox joinOnConnectCB;
	protected JOptionPane pane;

	/**
	 * Constructor
	 */
	public ChannelPropertyPanel(Channel ch) {
		this.channel = ch;

		setLayout(new BorderLayout());

		JPanel channelPanel = new JPanel();
		channelPanel.setLayout(new GridBagLayout());
		channelPanel.setBorder(BorderFactory.createTitledBorder(
				ConfigManager.getInstance().getString(
						"plexirc.gui.channel_info")));
		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(1, 1, 1, 1);
		constraints.gridx = 0;
		// A new GridBagConstraints starts gridy at RELATIVE, which is -1, so this increment puts
		// the name row at row 0.
		constraints.gridy++;
		constraints.fill = GridBagConstraints.EAST;
		constraints.weightx = 0;
		constraints.anchor = GridBagConstraints.EAST;

		final JLabel cNameLabel = new JLabel(ConfigManager.getInstance()
				.getString("plexirc.gui.channel_name"));
		channelPanel.add(cNameLabel, constraints);
		// Each field starts with the channel's current value, so pressing OK without edits writes
		// the same values back.
		this.channelNameF = new ReTextField(this, this.channel.getName(), 10);
		cNameLabel.setLabelFor(this.channelNameF);
		// Labels sit in column 0 anchored east and fields sit in column 1 anchored west, so the
		// labels line up against their fields.
		constraints.gridx = 1;
		constraints.anchor = GridBagConstraints.WEST;
		channelPanel.add(this.channelNameF, constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.fill = GridBagConstraints.EAST;
		constraints.weightx = 0;
		constraints.anchor = GridBagConstraints.EAST;

		final JLabel descriptionLabel = new JLabel(ConfigManager.getInstance()
				.getString("plexirc.gui.description"));
		channelPanel.add(descriptionLabel, constraints);
		this.descriptionF = new ReTextField(this, this.channel.getDescription(), 20);
		descriptionLabel.setLabelFor(this.descriptionF);

		constraints.gridx = 1;
		constraints.anchor = GridBagConstraints.WEST;
		channelPanel.add(this.descriptionF, constraints);
		
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.fill = GridBagConstraints.EAST;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.weightx = 0;

		final JLabel passwordLabel = new JLabel(ConfigManager.getInstance()
				.getString("plexirc.gui.password"));
		channelPanel.add(passwordLabel, constraints);
		this.passwordF = new RePasswordField(this, this.channel.getPassword(), 10);
		passwordLabel.setLabelFor(this.passwordF);
		constraints.gridx = 1;
		constraints.anchor = GridBagConstraints.WEST;
		channelPanel.add(this.passwordF, constraints);

		// These two increments step from the password row (2) to row 4 without adding anything to
		// row 3, and GridBagLayout gives an empty row no height.
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.fill = GridBagConstraints.EAST;
		constraints.weightx = 0;

		constraints.gridx = 1;
		constraints.gridy++;
		constraints.fill = GridBagConstraints.EAST;
		constraints.weightx = 0;
		this.joinOnConnectCB = new JCheckBox(ConfigManager.getInstance()
				.getString("plexirc.gui.joinOnConnect"));

		// The checkbox starts from the channel's current setting and is read back only in update.
		this.joinOnConnectCB.setSelected(ch.isJoinOnConnect());
		channelPanel.add(this.joinOnConnectCB, constraints);

		add(channelPanel, BorderLayout.CENTER);

		// Built once with OK_CANCEL_OPTION, so its value is an Integer option constant and not a
		// custom object.
		this.pane = new JOptionPane(ChannelPropertyPanel.this,
				JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		this.pane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				String prop = e.getPropertyName();
				if (prop.equals(JOptionPane.VALUE_PROPERTY)) {
				}
			}
		});
	}

	/**
	 * This method shows modal-dialog to get user-input
	 */
	public void showDialog() {
		JDialog dialog = this.pane.createDialog(ApplicationModel.getInstance()
				.getRootFrame(), ConfigManager.getInstance().getString(
				"plexirc.gui.channel_info"));
		dialog.setModal(true);
		dialog.pack();
		dialog.show();

		// Only an Integer counts as an answer; any other value, including null, goes to the error
		// branch instead.
		if (this.pane.getValue() instanceof Integer) {
			Integer value = (Integer) this.pane.getValue();
			// Cancel or any option other than OK leaves the channel untouched.
			if (value == null || value.intValue() != JOptionPane.OK_OPTION) {
				return;
			}
			update();
		} else {
			DispatcherSupport.getInstance().fireErrorEvent(
					"ChannelPropertyPanel failed to get option :"
							+ this.pane.getValue(), null);
		}
	}

	// Runs only after OK in showDialog, and the channel name must be read before setName changes
	// it.
	void update() {
		try {
			// The channel is removed under its old name once its setters have run, and added back
			// with the edited name and fields; a refused name leaves it as it was.
			String oldName = this.channel.getName();
			this.channel.setName(this.channelNameF.getText().trim());
			this.channel.setDescription(this.descriptionF.getText().trim());
			// The password field returns a char array, which is converted to the String that
			// setPassword takes.
			this.channel.setPassword(new String(this.passwordF.getPassword()));
			this.channel.setJoinOnConnect(this.joinOnConnectCB.isSelected());

			ApplicationModel.getInstance().getChannelManager()
			.removeChannel(oldName);
			ApplicationModel.getInstance().getChannelManager()
			.addChannel(this.channel);

		} catch (Throwable t) {
			// Any Throwable from the setters or the channel manager is caught and reported here,
			// so the dialog caller never sees it.
			DispatcherSupport.getInstance().fireErrorEvent(
					"ChannelPropertyPanel unable to update channel", t);
		}
	}
}
