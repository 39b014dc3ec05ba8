/*
 * Builds a NamePage, HomePage, WorkPage and NotePage, each keeping what the user types in plain
 * String fields that start empty, and hands them in that order to a modal WizardDialog that shows
 * them as numbered cards. showDialog opens page 0 and blocks. Each time a page appears,
 * WizardDialog asks isComplete whether Next may be enabled. Next on the last page calls
 * closeAndSave, which reads the stored strings of all four pages into one AddressEntry for the
 * book. Cancel calls closeAndCancel, which closeAndSave also uses to close the dialog.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.AddressesField;
import com.telnorix.gui.GenericButton;
import com.telnorix.gui.GenericDialog;
import com.telnorix.gui.ReTextArea;
import com.telnorix.gui.ReTextField;
import com.telnorix.irc.AddressBook;
import com.telnorix.irc.AddressEntry;
import com.telnorix.irc.ApplicationModel;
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
import java.util.TooManyListenersException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Creates a contact on four pages, name, home, work and note, the same split as the tabs of
 * AddressEntryPropertyPanel. The page listeners store every edit in the page's fields, and Finish
 * adds one new entry built from them to the book given to the constructor (the address book or
 * the block list). Cancel, or closing the window, adds nothing.
 */
public class AddressEntryWizard {
	/**
	 * The book that receives the finished entry; the wizard never reads it and only calls add on
	 * it, once, in closeAndSave.
	 */
	private final AddressBook entries;
	/**
	 * The wizard's dialog. It holds the Next button that the nick listener switches.
	 */
	WizardDialog wizard;
	/**
	 * The pages are kept as fields so that closeAndSave can read their stored values and
	 * isComplete can read the nick field.
	 */
	NamePage namePage;
	HomePage homePage;
	WorkPage workPage;
	NotePage notePage;

	/**
	 * The pages are built before the dialog because WizardDialog adds them to its card panel in
	 * its own constructor; the array order fixes the page numbers 0 to 3 used by showPage and
	 * isComplete.
	 */
	public AddressEntryWizard(AddressBook entries) {
		this.entries = entries;
		namePage = new NamePage(this);
		homePage = new HomePage();
		workPage = new WorkPage();
		notePage = new NotePage();
		wizard = new WizardDialog(this, new JPanel[] { namePage, homePage, workPage, notePage });
		// The dialog is asked to focus the nick field, the one entry that must be filled in.
		wizard.setFocusComponent(namePage.nickF);
	}

	/**
	 * The dialog is modal (packed and centred by GenericDialog), so this returns only once the
	 * wizard is finished or cancelled.
	 */
	public void showDialog() {
		// Page 0 is set up before the modal show blocks, so that Back is disabled and Next
		// reflects the nick from the start.
		wizard.showPage(0);
		wizard.show();
	}

	/**
	 * Hides and then disposes the dialog without touching the book; closeAndSave ends here too, so
	 * both exits release the window the same way.
	 */
	void closeAndCancel() {
		wizard.setVisible(false);
		wizard.dispose();
	}

	/**
	 * The entry has one mobile and one pager: home mobile and work pager come first, as the
	 * property panel's home and work tabs edit them, and the other page's value is used when that
	 * one is blank. The entry has no job title, so the work title is not stored. Any failure is
	 * reported as an error event instead of being thrown.
	 */
	void closeAndSave() {
		try {
			final HomePage h = homePage;
			final WorkPage w = workPage;
			// Home mobile "555-1" with work mobile "555-2" stores "555-1", and a blank home mobile
			// stores "555-2"; the pager goes the other way round. The two empty-string arguments
			// are not taken from any page.
			entries.add(new AddressEntry("", namePage.name, namePage.email, namePage.nick, "",
					namePage.notifyWhenOnline, namePage.group, w.organization, w.department, w.url,
					w.phone, w.fax, new AddressEntry.SnailAddress(AddressEntry.TAG_WORK_ADDRESS,
							w.street, w.city, w.zip, w.state, w.country), h.url, h.phone, h.fax,
					new AddressEntry.SnailAddress(AddressEntry.TAG_HOME_ADDRESS, h.street, h.city,
							h.zip, h.state, h.country), (w.pager.length() > 0) ? w.pager : h.pager,
					(h.mobile.length() > 0) ? h.mobile : w.mobile, notePage.note));
		} catch (Throwable t) {
			DispatcherSupport.getInstance().fireErrorEvent("AddressEntryWizard unable to add entry", t);
		}
		// This runs after the try whether or not the add succeeded, so a failed save still closes
		// the wizard and the typed values are lost.
		closeAndCancel();
	}

	/**
	 * Only the name page has a required field, the nick. Next starts from it whenever the page is
	 * shown; after that the nick listener keeps it in step.
	 */
	boolean isComplete(int page) {
		// Page 0 with a nick of "  " trims to length 0 and gives false, and every page other than
		// 0 gives true.
		return page != 0 || namePage.nickF.getText().trim().length() > 0;
	}

	/**
	 * Adds the label in column 0 and the field in column 1, then moves to the next row.
	 */
	static void addRow(JPanel page, GridBagConstraints c, String label, Component field) {
		final JLabel l = new JLabel(label);
		// setLabelFor ties the label to the field for accessibility and mnemonics.
		l.setLabelFor(field);
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		page.add(l, c);
		c.gridx = 1;
		c.anchor = GridBagConstraints.WEST;
		page.add(field, c);
		// gridy is advanced on the shared constraints object, so a page must pass the same c to
		// every row, and the rows stack in the order of the calls.
		c.gridy++;
	}

	/**
	 * Adds an empty text field labelled from the key, with its listener.
	 */
	static void addField(JPanel page, GridBagConstraints c, String key, ReTextField.TextListener listener) {
		// The label text comes from ConfigManager without the ":" that the name page appends to
		// its labels.
		final ReTextField field = new ReTextField(page, "", 20);
		try {
			field.addTextListener(listener, false);
		} catch (TooManyListenersException e) {}
		addRow(page, c, ConfigManager.getInstance().getString(key), field);
	}

	/**
	 * Adds an empty street area in a scroll pane, with its listener.
	 */
	static void addStreet(JPanel page, GridBagConstraints c, int rows, ReTextArea.TextListener listener) {
		// rows sets the visible height (2 on the home page, 3 on the work page); the scroll pane,
		// not the area, fills the grid cell and is what the label is tied to.
		final ReTextArea area = new ReTextArea(page, "", rows, 20);
		try {
			area.addTextListener(listener, false);
		} catch (TooManyListenersException e) {}
		addRow(page, c, ConfigManager.getInstance().getString("plexirc.gui.street"), new JScrollPane(area));
	}

	/**
	 * Makes the page a titled GridBagLayout and returns the constraints that addRow and the page
	 * constructor then mutate; gridy starts at 0 so the first row is at the top, and the 1-pixel
	 * insets space the cells.
	 */
	static GridBagConstraints newPage(JPanel page, String key) {
		page.setLayout(new GridBagLayout());
		page.setBorder(BorderFactory.createTitledBorder(ConfigManager.getInstance().getString(key)));
		final GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(1, 1, 1, 1);
		c.gridy = 0;
		c.fill = GridBagConstraints.EAST;
		c.weightx = 0;
		return c;
	}

	/**
	 * Nick (required), name, email, group and notify-when-online.
	 */
	static class NamePage extends JPanel {
		final AddressEntryWizard owner;
		ReTextField nickF;
		ReTextField groupF;
		/**
		 * group starts as the first of AddressEntry.GROUPS, matching the combo's initial
		 * selection, so a wizard whose group is never touched saves that group.
		 */
		String nick = "";
		String name = "";
		String email = "";
		String group = AddressEntry.GROUPS[0];
		boolean notifyWhenOnline;

		NamePage(AddressEntryWizard owner) {
			this.owner = owner;
			final GridBagConstraints c = newPage(this, "plexirc.gui.name");
			// nickF is set before its listener is added, since the listener reads it.
			nickF = new ReTextField(this, "", 10);
			try {
				nickF.addTextListener(new NamePageNickListener(this), false);
			} catch (TooManyListenersException e) {}
			addRow(this, c, ConfigManager.getInstance().getString("plexirc.gui.nick") + ":", nickF);
			final ReTextField nameF = new ReTextField(this, "", 20);
			try {
				nameF.addTextListener(new NamePageNameListener(this), false);
			} catch (TooManyListenersException e) {}
			addRow(this, c, ConfigManager.getInstance().getString("plexirc.gui.name") + " "
					+ ConfigManager.getInstance().getString("plexirc.gui.firstmiddlelast") + ":", nameF);
			final AddressesField emailF = new AddressesField(this, "", 1, 20);
			emailF.setMandatory(false);
			try {
				emailF.addTextListener(new NamePageEmailListener(this), false);
			} catch (TooManyListenersException e) {}
			addRow(this, c, ConfigManager.getInstance().getString("plexirc.gui.email") + ":", emailF);

			// The combo is filled and set to the first group before its listener is added, and the
			// typed-group field starts with the same group.
			final JPanel groupPanel = new JPanel(new FlowLayout());
			final JComboBox box = new JComboBox();
			for (int g = 0; g < AddressEntry.GROUPS.length; g++) {
				box.addItem(AddressEntry.GROUPS[g]);
			}
			box.setSelectedIndex(0);
			groupPanel.add(box);
			groupPanel.add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.orTypeGroup") + ":"));
			groupF = new ReTextField(this, group, 20);
			try {
				groupF.addTextListener(new NamePageGroupListener(this), false);
			} catch (TooManyListenersException e) {}
			groupPanel.add(groupF);
			box.addActionListener(new NamePageGroupComboListener(this, box));
			addRow(this, c, ConfigManager.getInstance().getString("plexirc.gui.group") + ":", groupPanel);

			final JCheckBox notifyCB = new JCheckBox(ConfigManager.getInstance().getString(
					"plexirc.gui.notifyWhenOnline"));
			notifyCB.addActionListener(new NamePageNotifyListener(this, notifyCB));
			// The check box has no label of its own and sits in column 1, on the row after the
			// group row, where addRow left c.gridy.
			c.gridx = 1;
			add(notifyCB, c);
		}
	}

	/**
	 * Home address and home contact fields.
	 */
	static class HomePage extends JPanel {
		String street = "";
		String city = "";
		String zip = "";
		String state = "";
		String country = "";
		String phone = "";
		String fax = "";
		String mobile = "";
		String pager = "";
		String url = "";

		/**
		 * Each addField call takes the next grid row, so the order of these calls is the
		 * top-to-bottom order on screen.
		 */
		HomePage() {
			final GridBagConstraints c = newPage(this, "plexirc.gui.home");
			addStreet(this, c, 2, new HomePageStreetListener(this));
			addField(this, c, "plexirc.gui.city", new HomePageCityListener(this));
			addField(this, c, "plexirc.gui.zip", new HomePageZipListener(this));
			addField(this, c, "plexirc.gui.state", new HomePageStateListener(this));
			addField(this, c, "plexirc.gui.country", new HomePageCountryListener(this));
			addField(this, c, "plexirc.gui.phone", new HomePagePhoneListener(this));
			addField(this, c, "plexirc.gui.fax", new HomePageFaxListener(this));
			addField(this, c, "plexirc.gui.mobile", new HomePageMobileListener(this));
			addField(this, c, "plexirc.gui.pager", new HomePagePagerListener(this));
			addField(this, c, "plexirc.gui.url", new HomePageUrlListener(this));
		}
	}

	/**
	 * Organization, department, job title, work address and work contact fields.
	 */
	static class WorkPage extends JPanel {
		String organization = "";
		String department = "";
		String title = "";
		String street = "";
		String city = "";
		String zip = "";
		String state = "";
		String country = "";
		String phone = "";
		String fax = "";
		String mobile = "";
		String pager = "";
		String url = "";

		/**
		 * The organization rows come first, so the work street sits below them and shows three
		 * lines, against two on the home page.
		 */
		WorkPage() {
			final GridBagConstraints c = newPage(this, "plexirc.gui.work");
			addField(this, c, "plexirc.gui.organization", new WorkPageOrganizationListener(this));
			addField(this, c, "plexirc.gui.department", new WorkPageDepartmentListener(this));
			addField(this, c, "plexirc.gui.title", new WorkPageTitleListener(this));
			addStreet(this, c, 3, new WorkPageStreetListener(this));
			addField(this, c, "plexirc.gui.city", new WorkPageCityListener(this));
			addField(this, c, "plexirc.gui.zip", new WorkPageZipListener(this));
			addField(this, c, "plexirc.gui.state", new WorkPageStateListener(this));
			addField(this, c, "plexirc.gui.country", new WorkPageCountryListener(this));
			addField(this, c, "plexirc.gui.phone", new WorkPagePhoneListener(this));
			addField(this, c, "plexirc.gui.fax", new WorkPageFaxListener(this));
			addField(this, c, "plexirc.gui.mobile", new WorkPageMobileListener(this));
			addField(this, c, "plexirc.gui.pager", new WorkPagePagerListener(this));
			addField(this, c, "plexirc.gui.url", new WorkPageUrlListener(this));
		}
	}

	/**
	 * Free-text note, 5 rows by 60 columns, in a scroll pane.
	 */
	static class NotePage extends JPanel {
		String note = "";

		NotePage() {
			// Uses a plain FlowLayout instead of newPage, so the label sits beside the area and
			// not in a grid column.
			setLayout(new FlowLayout());
			setBorder(BorderFactory.createTitledBorder(ConfigManager.getInstance().getString("plexirc.gui.note")));
			add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.note")));
			final ReTextArea area = new ReTextArea(this, "", 5, 60);
			try {
				area.addTextListener(new NotePageNoteListener(this), false);
			} catch (TooManyListenersException e) {}
			add(new JScrollPane(area));
		}
	}

	/**
	 * Modal dialog that shows one page at a time with Back, Next and Cancel. On the last page
	 * Next reads Finish and saves.
	 */
	static class WizardDialog extends GenericDialog {
		final AddressEntryWizard owner;
		final JPanel[] pages;
		final CardLayout cards = new CardLayout();
		final JPanel cardPanel = new JPanel(cards);
		final JButton backB = new GenericButton(ConfigManager.getInstance().getString("plexirc.gui.back"));
		final JButton nextB = new GenericButton(ConfigManager.getInstance().getString("plexirc.gui.next"));
		/**
		 * Index of the page on show, set only by showPage; Back and Next step from it.
		 */
		int current;

		WizardDialog(final AddressEntryWizard owner, final JPanel[] pages) {
			super(ApplicationModel.getInstance().getRootFrame(), ConfigManager.getInstance().getString(
					"plexirc.gui.newContact"), true);
			this.owner = owner;
			this.pages = pages;
			// Each page is registered under its index as a string, so showPage(n) finds page n
			// with String.valueOf(n).
			for (int i = 0; i < pages.length; i++) {
				cardPanel.add(pages[i], String.valueOf(i));
			}
			backB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// showPage disables Back on page 0, so a click here never asks for page -1.
					showPage(current - 1);
				}
			});
			nextB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// On the last page this button is Finish and saves instead of moving, so
					// showPage is never given an index past the end.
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
			// With DO_NOTHING_ON_CLOSE the frame's close button does not hide the dialog by
			// itself, and only the window listener added next reacts to it.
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
			current = page;
			cards.show(cardPanel, String.valueOf(page));
			backB.setEnabled(page > 0);
			// With four pages, showPage(3) labels the button Finish and showPage(2) labels it
			// Next.
			nextB.setText(ConfigManager.getInstance().getString(
					(page == pages.length - 1) ? "plexirc.gui.finish" : "plexirc.gui.next"));
			// Next is recomputed every time a page appears, so going Back to page 0 with a blank
			// nick disables it again.
			setNextEnabled(owner.isComplete(page));
		}
	}
}
