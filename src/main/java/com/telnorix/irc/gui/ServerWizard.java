/*
 * Collects a new server's connection and description fields on two card pages in a modal dialog.
 * On Finish it builds a Server from the trimmed text and adds it to the application's server
 * manager. ServerWizard owns both page panels and the WizardDialog. The pages reach the dialog's
 * Next button through it, and the dialog calls back into isComplete, closeAndSave and
 * closeAndCancel. The constructor must build both pages before the dialog, since the dialog adds
 * them as cards. Every way out, a failed save included, ends in closeAndCancel, which hides and
 * disposes the dialog and so lets showDialog return.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.GenericButton;
import com.telnorix.gui.GenericDialog;
import com.telnorix.gui.ReTextField;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.Server;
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
 * Defines a new server on two pages: host name and port, then network, title and group, the
 * fields ServerPropertyPanel edits. Finish adds it to the server manager. Cancel, or closing the
 * window, adds nothing.
 */
public class ServerWizard {
	/**
	 * The wizard's dialog. It holds the Next button that the page listeners switch.
	 */
	WizardDialog wizard;
	/**
	 * Created before the dialog. The pages hold the text fields that isComplete and closeAndSave
	 * read.
	 */
	BasicPage basicPage;
	DetailedPage detailedPage;

	public ServerWizard() {
		basicPage = new BasicPage(this);
		detailedPage = new DetailedPage(this);
		// The array order fixes the card names: basicPage is card "0" and detailedPage is card
		// "1". Card "1" is the last page, where Next becomes Finish.
		wizard = new WizardDialog(this, new JPanel[] { basicPage, detailedPage });
		// Focus starts in the host name field, the first required entry.
		wizard.setFocusComponent(basicPage.hostNameF);
	}

	/**
	 * The dialog is modal (packed and centred by GenericDialog), so this returns only once the
	 * wizard is finished or cancelled.
	 */
	public void showDialog() {
		// Must come before show, because the modal show blocks until the dialog closes. This first
		// resets the card, Back, and Next's label and enabled state. With an empty host name, Next
		// starts disabled.
		wizard.showPage(0);
		wizard.show();
	}

	void closeAndCancel() {
		// Hiding ends the modal show in showDialog. Dispose then releases the window's native
		// resources.
		wizard.setVisible(false);
		wizard.dispose();
	}

	/**
	 * All text is trimmed, and the port is parsed before the manager is touched, as in
	 * ServerPropertyPanel. Any failure is reported as an error event instead of being thrown.
	 */
	void closeAndSave() {
		try {
			// Parsed first, so a bad port such as "66x7" throws before any Server exists. " 6697 "
			// is trimmed to 6697.
			final int port = Integer.parseInt(basicPage.portF.getText().trim());
			ApplicationModel.getInstance().getServerManager().add(new Server(
					basicPage.hostNameF.getText().trim(), port, detailedPage.networkF.getText().trim(),
					detailedPage.titleF.getText().trim(), detailedPage.groupF.getText().trim(), false));
		} catch (Throwable t) {
			// Catching Throwable also takes errors raised by the Server constructor or by the
			// manager, so the dialog still closes below.
			DispatcherSupport.getInstance().fireErrorEvent("ServerWizard unable to add server", t);
		}
		// Runs after success and failure alike, so Finish always closes the wizard and a rejected
		// entry is not kept.
		closeAndCancel();
	}

	/**
	 * Next starts from the page's required fields whenever the page is shown; after that the
	 * page's text listeners keep it in step.
	 */
	boolean isComplete(int page) {
		// Page 0 uses BasicPage.isComplete, the same test the basic page's listeners apply.
		if (page == 0) {
			return basicPage.isComplete();
		}
		// Any other page index is treated as the detailed page. The group is not checked, so it
		// may stay empty. A network of only spaces counts as empty.
		return detailedPage.networkF.getText().trim().length() > 0
				&& detailedPage.titleF.getText().trim().length() > 0;
	}

	/**
	 * Adds a label (from the key) in column 0 and the field in column 1, then moves to the next
	 * row.
	 */
	static void addRow(JPanel page, GridBagConstraints c, String key, Component field) {
		final JLabel label = new JLabel(ConfigManager.getInstance().getString(key));
		// Ties the label to the field, so assistive tools and the label's mnemonic reach the
		// field.
		label.setLabelFor(field);
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		page.add(label, c);
		c.gridx = 1;
		c.anchor = GridBagConstraints.WEST;
		page.add(field, c);
		// The constraints object is shared and mutated. Callers must pass the same one for every
		// row of a page so that rows stack in call order.
		c.gridy++;
	}

	static GridBagConstraints newPage(JPanel page) {
		page.setLayout(new GridBagLayout());
		// Both pages carry the same titled border.
		page.setBorder(BorderFactory.createTitledBorder(ConfigManager.getInstance().getString(
				"plexirc.gui.server_info")));
		final GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(1, 1, 1, 1);
		c.gridy = 0;
		c.fill = GridBagConstraints.EAST;
		// With no horizontal weight, the grid keeps its preferred width and GridBagLayout centres
		// it in the page.
		c.weightx = 0;
		return c;
	}

	/**
	 * Host name and port. Next needs a host name and a port that parses as a number.
	 */
	static class BasicPage extends JPanel {
		final ServerWizard serverWizard;
		final ReTextField hostNameF;
		final ReTextField portF;

		BasicPage(ServerWizard serverWizard) {
			this.serverWizard = serverWizard;
			final GridBagConstraints c = newPage(this);
			hostNameF = new ReTextField(this, "", 10);
			// The port starts at the configured default, as a new Server does.
			portF = new ReTextField(this, String.valueOf(ConfigManager.getInstance().getDefaultServerPort()), 10);
			// If the field refuses a listener, the exception is dropped. Next for this page is
			// then recomputed only when the page is shown.
			try {
				hostNameF.addTextListener(new BasicPageFirstTextListener(this), false);
			} catch (TooManyListenersException e) {}
			try {
				portF.addTextListener(new BasicPageSecondTextListener(this), false);
			} catch (TooManyListenersException e) {}
			addRow(this, c, "plexirc.gui.host_name", hostNameF);
			addRow(this, c, "plexirc.gui.port", portF);
		}

		boolean isComplete() {
			try {
				// Parsing only checks that the text is an integer. "80a" fails here before the
				// host name is looked at.
				Integer.parseInt(portF.getText().trim());
			} catch (NumberFormatException e) {
				return false;
			}
			return hostNameF.getText().trim().length() > 0;
		}

		/**
		 * Called by both basic-page listeners on every edit.
		 */
		void updateNext() {
			final boolean ok = isComplete();
			// Compares first, so setEnabled runs only when the state actually flips.
			if (serverWizard.wizard.isNextEnabled() != ok) {
				serverWizard.wizard.setNextEnabled(ok);
			}
		}
	}

	/**
	 * Network and title, each required, and the optional group.
	 */
	static class DetailedPage extends JPanel {
		final ServerWizard serverWizard;
		final ReTextField networkF;
		final ReTextField titleF;
		final ReTextField groupF;

		DetailedPage(ServerWizard serverWizard) {
			this.serverWizard = serverWizard;
			final GridBagConstraints c = newPage(this);
			networkF = new ReTextField(this, "", 10);
			titleF = new ReTextField(this, "", 20);
			try {
				networkF.addTextListener(new DetailedPageFirstTextListener(this), false);
			} catch (TooManyListenersException e) {}
			try {
				titleF.addTextListener(new DetailedPageSecondTextListener(this), false);
			} catch (TooManyListenersException e) {}
			addRow(this, c, "plexirc.gui.network", networkF);
			addRow(this, c, "plexirc.gui.serverTitle", titleF);
			groupF = new ReTextField(this, "", 10);
			addRow(this, c, "plexirc.gui.group", groupF);
		}
	}

	/**
	 * Modal dialog that shows one page at a time with Back, Next and Cancel. On the last page
	 * Next reads Finish and saves.
	 */
	static class WizardDialog extends GenericDialog {
		final ServerWizard serverWizard;
		final JPanel[] pages;
		final CardLayout cards = new CardLayout();
		final JPanel cardPanel = new JPanel(cards);
		final JButton backB = new GenericButton(ConfigManager.getInstance().getString("plexirc.gui.back"));
		final JButton nextB = new GenericButton(ConfigManager.getInstance().getString("plexirc.gui.next"));
		/**
		 * Index of the shown card. Only showPage sets it, and the Back and Next handlers read it.
		 */
		int current;

		WizardDialog(final ServerWizard serverWizard, final JPanel[] pages) {
			// The third argument makes the dialog modal, owned by the application's root frame.
			super(ApplicationModel.getInstance().getRootFrame(), ConfigManager.getInstance().getString(
					"plexirc.gui.server_info"), true);
			this.serverWizard = serverWizard;
			this.pages = pages;
			for (int i = 0; i < pages.length; i++) {
				// Each card is named by its index as text, which is how showPage finds it.
				cardPanel.add(pages[i], String.valueOf(i));
			}
			backB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Back is enabled only above page 0, so current - 1 never goes below 0.
					showPage(current - 1);
				}
			});
			nextB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// On the last card (index 1 here), Next saves instead of advancing.
					if (current == pages.length - 1) {
						serverWizard.closeAndSave();
					} else {
						showPage(current + 1);
					}
				}
			});
			final JButton cancelB = new GenericButton(ConfigManager.getInstance().getString("plexirc.gui.cancel"));
			cancelB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					serverWizard.closeAndCancel();
				}
			});
			final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(backB);
			buttons.add(nextB);
			buttons.add(cancelB);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(cardPanel, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			// The close box does nothing by itself. WizardDialogWindowListener routes it to
			// closeAndCancel, so there is one close path.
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
			// Set before anything else, because the Back and Next handlers compute their target
			// from it.
			current = page;
			cards.show(cardPanel, String.valueOf(page));
			backB.setEnabled(page > 0);
			nextB.setText(ConfigManager.getInstance().getString(
					(page == pages.length - 1) ? "plexirc.gui.finish" : "plexirc.gui.next"));
			// Recomputed on every page change, since the page listeners fire only on edits. Going
			// back to page 0 with a host filled and port "6667" enables Next at once.
			setNextEnabled(serverWizard.isComplete(page));
		}
	}

	/**
	 * Every change to the first basic-page field, including becoming empty or non-empty, makes the
	 * page recompute its Next button.
	 */
	static class BasicPageFirstTextListener implements ReTextField.TextListener {

		BasicPageFirstTextListener(ServerWizard.BasicPage basicPage) {
			this.page = basicPage;
		}

		/**
		 * The text argument is ignored. updateNext rereads both basic-page fields, so the host
		 * name and the port are always judged together.
		 */
		public void setText(String text) {
			page.updateNext();
		}

		public void becameNonEmpty() {
			page.updateNext();
		}

		public void becameEmpty() {
			page.updateNext();
		}

		private final ServerWizard.BasicPage page;

	}

	/**
	 * Every change to the second basic-page field, including becoming empty or non-empty, makes the
	 * page recompute its Next button.
	 */
	static class BasicPageSecondTextListener implements ReTextField.TextListener {

		BasicPageSecondTextListener(ServerWizard.BasicPage basicPage) {
			this.page = basicPage;
		}

		public void setText(String text) {
			page.updateNext();
		}

		public void becameNonEmpty() {
			page.updateNext();
		}

		public void becameEmpty() {
			page.updateNext();
		}


		private final ServerWizard.BasicPage page;

	}

	/**
	 * Closing the wizard window runs the wizard's close-and-cancel path.
	 */
	static class WizardDialogWindowListener extends WindowAdapter {

		WizardDialogWindowListener(ServerWizard.WizardDialog dialog) {
			this.dialog = dialog;
		}

		public void windowClosing(WindowEvent e) {
			// Same path as the Cancel button: hide and dispose without saving.
			dialog.serverWizard.closeAndCancel();
		}

		private final ServerWizard.WizardDialog dialog;
	}
}
