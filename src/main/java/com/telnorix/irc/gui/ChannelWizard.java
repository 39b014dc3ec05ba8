/*
 * Shows one modal dialog for a new channel's name, description, password and join-on-connect flag,
 * and adds the resulting Channel to the application's channel manager. The constructor builds
 * BasicPage first and then WizardDialog around it, so BasicPage reaches the dialog only through
 * owner.dialog once both exist. showDialog runs updateNext once before the modal show, so Finish
 * starts disabled while the name is empty. Finish calls closeAndSave, and Cancel or the window's
 * close button calls closeAndCancel.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.GenericButton;
import com.telnorix.gui.GenericDialog;
import com.telnorix.gui.RePasswordField;
import com.telnorix.gui.ReTextField;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.Channel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.util.ConfigManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.TooManyListenersException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Defines a new channel: name (required), description, password and join-on-connect, the fields
 * ChannelPropertyPanel edits. Finish adds it to the channel manager. Cancel, or closing the
 * window, adds nothing.
 */
public class ChannelWizard {
	/**
	 * dialog is assigned after basicPage, and BasicPage.updateNext dereferences it, so updateNext
	 * must not run before this constructor has finished.
	 */
	WizardDialog dialog;
	BasicPage basicPage;

	public ChannelWizard() {
		basicPage = new BasicPage(this);
		dialog = new WizardDialog(this, basicPage);
		dialog.setFocusComponent(basicPage.channelNameF);
	}

	/**
	 * The dialog is modal (packed and centred by GenericDialog), so this returns only once the
	 * wizard is finished or cancelled.
	 */
	public void showDialog() {
		basicPage.updateNext();
		dialog.show();
	}

	/**
	 * This is also the last step of closeAndSave, so every way out hides and disposes the dialog.
	 */
	void closeAndCancel() {
		dialog.setVisible(false);
		dialog.dispose();
	}

	/**
	 * Name and description are trimmed and the password is kept as typed, as in
	 * ChannelPropertyPanel. Any failure is reported as an error event instead of being thrown.
	 */
	void closeAndSave() {
		try {
			// A name typed as " #java " is stored as "#java". The fixed "", 0 and false after the
			// name are not taken from the page, and getPassword's char array becomes a String
			// here.
			ApplicationModel.getInstance().getChannelManager().addChannel(new Channel(
					basicPage.channelNameF.getText().trim(), "", 0, false,
					basicPage.descriptionF.getText().trim(),
					new String(basicPage.passwordF.getPassword()),
					basicPage.joinOnConnectCB.isSelected()));
		} catch (Throwable t) {
			DispatcherSupport.getInstance().fireErrorEvent("ChannelWizard unable to add channel", t);
		}
		// Runs whether or not addChannel succeeded, so a failed save still closes the dialog after
		// its error event.
		closeAndCancel();
	}

	/**
	 * Adds a label (from the key) in column 0 and the field in column 1, then moves to the next
	 * row.
	 */
	static void addRow(JPanel page, GridBagConstraints c, String key, Component field) {
		// Unlike the address wizard's addRow, this one looks the label text up from the key
		// itself.
		final JLabel label = new JLabel(ConfigManager.getInstance().getString(key));
		label.setLabelFor(field);
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		page.add(label, c);
		c.gridx = 1;
		c.anchor = GridBagConstraints.WEST;
		page.add(field, c);
		c.gridy++;
	}

	/**
	 * The channel's fields. Both text listeners re-run updateNext, which enables Finish while the
	 * name is not blank.
	 */
	static class BasicPage extends JPanel {
		final ChannelWizard owner;
		final ReTextField channelNameF;
		final ReTextField descriptionF;
		final RePasswordField passwordF;
		final JCheckBox joinOnConnectCB;

		BasicPage(ChannelWizard owner) {
			this.owner = owner;
			setLayout(new GridBagLayout());
			setBorder(BorderFactory.createTitledBorder(ConfigManager.getInstance().getString(
					"plexirc.gui.channel_info")));
			final GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(1, 1, 1, 1);
			c.gridy = 0;
			c.fill = GridBagConstraints.EAST;
			c.weightx = 0;
			channelNameF = new ReTextField(this, "", 10);
			descriptionF = new ReTextField(this, "", 20);
			try {
				channelNameF.addTextListener(new BasicPageFirstTextListener(this), false);
			} catch (TooManyListenersException e) {}
			try {
				descriptionF.addTextListener(new BasicPageSecondTextListener(this), false);
			} catch (TooManyListenersException e) {}
			addRow(this, c, "plexirc.gui.channel_name", channelNameF);
			addRow(this, c, "plexirc.gui.description", descriptionF);
			// The password field gets no listener, so typing a password never changes whether
			// Finish is enabled.
			passwordF = new RePasswordField(this, "", 10);
			addRow(this, c, "plexirc.gui.password", passwordF);
			joinOnConnectCB = new JCheckBox(ConfigManager.getInstance().getString("plexirc.gui.joinOnConnect"));
			// The check box sits under the fields in column 1, on the row the last addRow advanced
			// to.
			c.gridx = 1;
			add(joinOnConnectCB, c);
		}

		void updateNext() {
			// A name made only of spaces trims to length 0, so ok is false and Finish goes off.
			final boolean ok = channelNameF.getText().trim().length() > 0;
			// The button is set only when its state would change.
			if (owner.dialog.isNextEnabled() != ok) {
				owner.dialog.setNextEnabled(ok);
			}
		}
	}

	/**
	 * Modal dialog holding the page, with Finish and Cancel.
	 */
	static class WizardDialog extends GenericDialog {
		final ChannelWizard wizard;
		/**
		 * Named nextB but labelled Finish from the start, since there is only one page to step
		 * through.
		 */
		final JButton nextB = new GenericButton(ConfigManager.getInstance().getString("plexirc.gui.finish"));

		WizardDialog(final ChannelWizard wizard, JPanel page) {
			super(ApplicationModel.getInstance().getRootFrame(), ConfigManager.getInstance().getString(
					"plexirc.gui.channel_info"), true);
			this.wizard = wizard;
			nextB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					wizard.closeAndSave();
				}
			});
			final JButton cancelB = new GenericButton(ConfigManager.getInstance().getString("plexirc.gui.cancel"));
			cancelB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					wizard.closeAndCancel();
				}
			});
			final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(nextB);
			buttons.add(cancelB);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(page, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			// The close button does not hide the dialog by itself; windowClosing below routes it
			// to closeAndCancel.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			addWindowListener(new WizardDialogWindowListener(this));
		}

		boolean isNextEnabled() {
			return nextB.isEnabled();
		}

		void setNextEnabled(boolean enabled) {
			nextB.setEnabled(enabled);
		}
	}

	/**
	 * Listen to window closing event.
	 */
	@SuppressWarnings({"unused"})
	static class WizardDialogWindowListener extends WindowAdapter {
		// Held so that the close handler can reach the wizard through the dialog's wizard field.
		private final ChannelWizard.WizardDialog dialog;

		WizardDialogWindowListener(ChannelWizard.WizardDialog d) {
			this.dialog = d;
		}

		// Closing the window through its frame cancels the whole wizard, the same as a cancel action.
		public void windowClosing(final WindowEvent ev) {
			this.dialog.wizard.closeAndCancel();
		}
	}
}
