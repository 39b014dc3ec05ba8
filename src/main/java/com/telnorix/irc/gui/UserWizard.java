/*
 * Collects a new user's login, full name and nicks on three card pages in a modal dialog. On
 * Finish it builds a User and adds it to the application's user manager. UserWizard owns the three
 * pages and the WizardDialog. The dialog asks isComplete whenever a page is shown. It calls
 * closeAndSave from the last page's Next, and closeAndCancel from Cancel and from the close box.
 * The pages must exist before the dialog, which adds them as cards, and showDialog resets to the
 * first card before the blocking modal show.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.GenericButton;
import com.telnorix.gui.GenericDialog;
import com.telnorix.gui.RePasswordField;
import com.telnorix.gui.ReTextField;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.User;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.util.ConfigManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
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
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks for the user's identity on three pages: login (user ID and password), full name, and nick
 * with an alternate nick. Finish adds the new user to the user manager as the default user.
 * Cancel, or closing the window, adds nothing.
 */
public class UserWizard {
	/**
	 * The wizard's dialog. It holds the Next button that the page listeners switch.
	 */
	WizardDialog wizard;
	LoginPage loginPage;
	NamePage namePage;
	NickPage nickPage;

	public UserWizard() {
		loginPage = new LoginPage(this);
		namePage = new NamePage(this);
		nickPage = new NickPage(this);
		// Array order gives the card names "0", "1" and "2" and matches the indexes isComplete
		// maps to fields. Index 2 is the Finish page.
		wizard = new WizardDialog(this, new JPanel[] { loginPage, namePage, nickPage });
		wizard.setFocusComponent(loginPage.userIDF);
	}

	/**
	 * The dialog is modal (packed and centred by GenericDialog), so this returns only once the
	 * wizard is finished or cancelled, on any thread.
	 */
	public void showDialog() {
		// Reset before show, because the modal show blocks until the dialog closes. An empty user
		// ID leaves Next disabled.
		wizard.showPage(0);
		wizard.show();
	}

	void closeAndCancel() {
		wizard.setVisible(false);
		wizard.dispose();
	}

	/**
	 * The password is kept as typed; the other fields are trimmed, as in UserPropertyPanel. Any
	 * failure is reported as an error event instead of being thrown.
	 */
	void closeAndSave() {
		try {
			// The User arguments run user ID, password, nick, full name, alternate nick, so the
			// nick comes before the full name. The password's characters are turned into a String
			// here.
			ApplicationModel.getInstance().getUserManager().add(new User(
					loginPage.userIDF.getText().trim(), new String(loginPage.passwordF.getPassword()),
					nickPage.nickNameF.getText().trim(), namePage.fullNameF.getText().trim(),
					nickPage.altNickF.getText().trim(), true));
		} catch (Throwable t) {
			// Throwable is caught, so a failure inside the User constructor or the manager still
			// reaches the close below.
			DispatcherSupport.getInstance().fireErrorEvent("UserWizard unable to add user", t);
		}
		// Closes on success and failure alike, so a rejected user is not kept.
		closeAndCancel();
	}

	/**
	 * Each page has one required field. Next starts from it whenever the page is shown; after
	 * that the page's text listener keeps Next in step.
	 */
	boolean isComplete(int page) {
		// Index 0 checks the user ID, 1 the full name, and any other index the nick. For example,
		// a full name of only spaces trims to length 0 and disables Next on page 1.
		final ReTextField required = (page == 0) ? loginPage.userIDF
				: (page == 1) ? namePage.fullNameF : nickPage.nickNameF;
		return required.getText().trim().length() > 0;
	}

	/**
	 * Adds a label (from the key) in column 0 and the field in column 1, then moves to the next
	 * row.
	 */
	static void addRow(JPanel page, GridBagConstraints c, String key, Component field) {
		final JLabel label = new JLabel(ConfigManager.getInstance().getString(key));
		label.setLabelFor(field);
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		page.add(label, c);
		c.gridx = 1;
		c.anchor = GridBagConstraints.WEST;
		page.add(field, c);
		// The shared constraints move down one row, so a page's rows stack in call order.
		c.gridy++;
	}

	static GridBagConstraints newPage(JPanel page) {
		page.setLayout(new GridBagLayout());
		// All three pages carry the same titled border.
		page.setBorder(BorderFactory.createTitledBorder(ConfigManager.getInstance().getString(
				"plexirc.gui.user_info")));
		final GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(1, 1, 1, 1);
		c.gridy = 0;
		c.fill = GridBagConstraints.EAST;
		c.weightx = 0;
		return c;
	}

	/**
	 * User ID (required) and the optional server password.
	 */
	static class LoginPage extends JPanel {
		final UserWizard owner;
		final ReTextField userIDF;
		final RePasswordField passwordF;

		LoginPage(UserWizard owner) {
			this.owner = owner;
			final GridBagConstraints c = newPage(this);
			userIDF = new ReTextField(this, "", 10);
			// A refused listener is dropped silently. Next for the page is then set only when the
			// page is shown.
			try {
				userIDF.addTextListener(new LoginPageTextListener(this), false);
			} catch (TooManyListenersException e) {}
			addRow(this, c, "plexirc.gui.user_name", userIDF);
			// The password field gets no listener, so it never affects Next.
			passwordF = new RePasswordField(this, "", 10);
			addRow(this, c, "plexirc.gui.password", passwordF);
		}
	}

	/**
	 * Full name (required).
	 */
	static class NamePage extends JPanel {
		final UserWizard owner;
		final ReTextField fullNameF;

		NamePage(UserWizard owner) {
			this.owner = owner;
			final GridBagConstraints c = newPage(this);
			fullNameF = new ReTextField(this, "", 20);
			try {
				fullNameF.addTextListener(new NamePageTextListener(this), false);
			} catch (TooManyListenersException e) {}
			addRow(this, c, "plexirc.gui.full_name", fullNameF);
		}
	}

	/**
	 * Nick (required) and the optional alternate nick.
	 */
	static class NickPage extends JPanel {
		final UserWizard owner;
		final ReTextField nickNameF;
		final ReTextField altNickF;

		NickPage(UserWizard owner) {
			this.owner = owner;
			final GridBagConstraints c = newPage(this);
			nickNameF = new ReTextField(this, "", 10);
			try {
				nickNameF.addTextListener(new NickPageTextListener(this), false);
			} catch (TooManyListenersException e) {}
			addRow(this, c, "plexirc.gui.nick_name", nickNameF);
			// No listener, since the alternate nick is optional and never affects Next.
			altNickF = new ReTextField(this, "", 10);
			addRow(this, c, "plexirc.gui.alt_nick", altNickF);
		}
	}

	/**
	 * Modal dialog that shows one page at a time with Back, Next and Cancel. On the last page
	 * Next reads Finish and saves.
	 */
	static class WizardDialog extends GenericDialog {
		final UserWizard owner;
		final JPanel[] pages;
		final CardLayout cards = new CardLayout();
		final JPanel cardPanel = new JPanel(cards);
		final JButton backB = new GenericButton(ConfigManager.getInstance().getString("plexirc.gui.back"));
		final JButton nextB = new GenericButton(ConfigManager.getInstance().getString("plexirc.gui.next"));
		/**
		 * Index of the shown card. Only showPage writes it, and the Back and Next handlers read
		 * it.
		 */
		int current;

		WizardDialog(final UserWizard owner, final JPanel[] pages) {
			super(ApplicationModel.getInstance().getRootFrame(), ConfigManager.getInstance().getString(
					"plexirc.gui.user_info"), true);
			this.owner = owner;
			this.pages = pages;
			for (int i = 0; i < pages.length; i++) {
				cardPanel.add(pages[i], String.valueOf(i));
			}
			backB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Back is disabled on page 0, so this never goes below index 0.
					showPage(current - 1);
				}
			});
			nextB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// On card 2, Next saves; on cards 0 and 1, it moves forward.
					if (current == pages.length - 1) {
						owner.closeAndSave();
					} else {
						showPage(current + 1);
					}
				}
			});
			final JButton cancelB = new GenericButton(ConfigManager.getInstance().getString("plexirc.gui.cancel"));
			cancelB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					owner.closeAndCancel();
				}
			});
			final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(backB);
			buttons.add(nextB);
			buttons.add(cancelB);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(cardPanel, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			// The close box is left to WizardDialogWindowListener, so it cancels through
			// closeAndCancel like the Cancel button.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			addWindowListener(new WizardDialogWindowListener(this));
		}

		boolean isNextEnabled() {
			return nextB.isEnabled();
		}

		void setNextEnabled(boolean enabled) {
			nextB.setEnabled(enabled);
		}

		void showPage(int page) {
			// Set first, since the button handlers compute their target from it.
			current = page;
			cards.show(cardPanel, String.valueOf(page));
			backB.setEnabled(page > 0);
			nextB.setText(ConfigManager.getInstance().getString(
					(page == pages.length - 1) ? "plexirc.gui.finish" : "plexirc.gui.next"));
			// Rechecked on each page change because the page listeners fire only on edits.
			// Returning to page 0 with a user ID filled enables Next at once.
			setNextEnabled(owner.isComplete(page));
		}
	}

	/**
	 * Treats closing the wizard window from its frame as a cancel, through the owner's closeAndCancel.
	 */
	static class WizardDialogWindowListener extends WindowAdapter {
		private final UserWizard.WizardDialog dialog;

		WizardDialogWindowListener(UserWizard.WizardDialog dialog) {
			this.dialog = dialog;
		}

		public void windowClosing(WindowEvent e) {
			this.dialog.owner.closeAndCancel();
		}
	};
}
