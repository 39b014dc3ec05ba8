package com.telnorix.irc.gui;

import com.telnorix.gui.GenericDialog;
import com.telnorix.gui.RePasswordField;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.util.ConfigManager;

import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Prompts for the application password; callers read the result through getPassword once the
 * dialog is hidden.
 */
public class AppPasswordDialog extends GenericDialog {

	private RePasswordField passwordF1;
	private RePasswordField passwordF2;

	private String password;

	public AppPasswordDialog() {
		this(false);
	}

	/**
	 * When verify is true, a second field is added and both entries must match. Otherwise
	 * passwordF2 stays null and is never read.
	 */
	public AppPasswordDialog(boolean verify) {
		super(ApplicationModel.getInstance().getRootFrame(),
				ConfigManager.getInstance().messageFormatWithKey("plexirc.gui.password_dialog",
						new Object[] { "PlexIrc", "1.1.2" }), true);

		final JLabel prompt = new JLabel(
				ConfigManager.getInstance().getString("plexirc.gui.apppassword_prompt"), new ImageIcon(getClass()
						.getResource("/resources/images/Lock.gif")), SwingConstants.CENTER);

		final JPanel inputP = new JPanel();
		inputP.setLayout(new GridLayout(3, 2));

		inputP.add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.password")));
		passwordF1 = new RePasswordField(this, "", 10);
		inputP.add(passwordF1);
		setFocusComponent(passwordF1);

		if (verify) {
			inputP.add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.verifyPassword")));
			passwordF2 = new RePasswordField(this, "", 10);
			inputP.add(passwordF2);
		}

		inputP
				.setBorder(BorderFactory.createTitledBorder(ConfigManager.getInstance().getString(
						"plexirc.gui.appPassword")));

		// Create an array of the text and components to be displayed.
		final Object[] array = { prompt, inputP };

		// Create an array specifying the number of dialog buttons
		// and their text.
		final Object[] options = { ConfigManager.getInstance().getString("plexirc.gui.ok"),
				ConfigManager.getInstance().getString("plexirc.gui.cancel") };

		// Create the JOptionPane.
		final JOptionPane optionPane = new JOptionPane(array, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.YES_NO_OPTION, null, options, options[0]);

		// Make this dialog display it.
		setContentPane(optionPane);

		// Handle window closing correctly.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				// Ignored; the dialog is only closed through its buttons.
			}
		});

		// Register an event handler that reacts to option pane state changes.
		optionPane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				String prop = e.getPropertyName();
				// Only value changes from this option pane that arrive while it is showing are
				// handled.
				if (isVisible() && (e.getSource() == optionPane)
						&& (prop.equals(JOptionPane.VALUE_PROPERTY) || prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
					Object value = optionPane.getValue();

					if (value == JOptionPane.UNINITIALIZED_VALUE) {
						// Ignore reset.
						return;
					}

					// Reset the JOptionPane's value.
					// If you don't do this, then if the user
					// presses the same button next time, no
					// property change event will be fired.
					optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

					// The pane reports the label of the chosen button, so OK is detected by
					// comparing with options[0]. Cancel falls to the else branch.
					if (value.equals(options[0])) {
						// Input is trimmed, so a password made only of blanks counts as empty and
						// is rejected.
						final String s1 = passwordF1.getInput().trim();
						if (s1.length() > 0) {
							if (verify) {
								final String s2 = passwordF2.getInput().trim();
								// Both entries must be non-empty and equal. On a mismatch the
								// dialog stays open and focus moves to the second field.
								if (s2.length() > 0 && s1.equals(s2)) {
									password = s1;
									setVisible(false);
								} else {
									// did not verify
									JOptionPane.showMessageDialog(AppPasswordDialog.this, ConfigManager.getInstance()
											.getString("plexirc.gui.passwordVerificationFailed"), ConfigManager
											.getInstance().getString("plexirc.gui.try_again"),
											JOptionPane.ERROR_MESSAGE);
									passwordF2.requestFocus();
								}
							} else {
								password = s1;
								setVisible(false);
							}
						} else {
							passwordF1.requestFocus();
							JOptionPane.showMessageDialog(
									AppPasswordDialog.this,
									ConfigManager.getInstance().getString("plexirc.gui.invalid_password"),
									ConfigManager.getInstance().getString("plexirc.gui.try_again"),
									JOptionPane.ERROR_MESSAGE);
						}
					} else { // user clicked cancel
						// Cancel discards any password accepted earlier.
						password = null;
						setVisible(false);
					}
				}
			}
		});
	}

	/**
	 * Null until OK succeeds, and null again after Cancel.
	 */
	public String getPassword() {
		return password;
	}
}
