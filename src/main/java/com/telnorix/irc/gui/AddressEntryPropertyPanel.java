/*
 * Builds a modal, tabbed editor for one address book entry and commits the result only when the
 * user presses OK. The constructor keeps the caller's entry, clones it, and builds a JOptionPane
 * whose message is a tab pane of five panels. Every panel reads its starting values from the
 * clone, and the four editing panels install listeners that write input back into the clone as the
 * user edits. showDialog then blocks on a modal dialog; on OK, update() passes the original and
 * the edited clone to the AddressBook and reports any failure through DispatcherSupport.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.AddressesField;
import com.telnorix.gui.ReTextArea;
import com.telnorix.gui.ReTextField;
import com.telnorix.irc.AddressBook;
import com.telnorix.irc.AddressEntry;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.util.ConfigManager;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.TooManyListenersException;

import javax.accessibility.AccessibleRelation;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * Owns the state that all tabs share: the address book to update, the original entry, the clone
 * the tabs edit, and the option pane. Every tab is already built when the constructor returns,
 * before showDialog is called.
 */
public class AddressEntryPropertyPanel {
    /**
     * Every tab's listeners write straight into a clone of entry as the user types, so Cancel
     * leaves entry as it was, and update() hands both versions to the address book.
     */
    public AddressEntryPropertyPanel(final AddressBook entries, final AddressEntry entry) {
        // Kept only for update(), which runs after the dialog has closed.
        this.entries = entries;
        // the entry before editing, and the copy that is edited
        oldAddressEntry = entry;
        // The clone must be assigned before the pane on the next statement is built.
        // AddressEntryTabs and each panel read owner.entry in their constructors, so swapping
        // these two statements would make the first panel fail with a NullPointerException.
        this.entry = (AddressEntry)entry.clone();
        // The tabs become the pane's message, and the pane supplies the OK and Cancel buttons
        // whose result showDialog reads.
        pane = new JOptionPane(new AddressEntryTabs(this), JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

        pane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent e) {
                final String prop = e.getPropertyName();
                if (prop.equals(JOptionPane.VALUE_PROPERTY)) {
                        
                }
            }
        });
    }

    /**
     * Shows the editor on the application's root frame. On OK the edits are committed to the
     * address book, and any other result is reported as an error event.
     */
    public void showDialog() {
        
        // createDialog wraps the pane in a JDialog titled with the configured string and centred
        // over the root frame. JOptionPane also closes that dialog as soon as the pane's value
        // changes, which is how pressing OK or Cancel ends show().
        JDialog dialog = pane.createDialog(ApplicationModel.getInstance().getRootFrame(), 
                ConfigManager.getInstance().getString("plexirc.gui.addressBookEntry"));
        // A modal dialog makes show() block until the pane is dismissed, so getValue() below
        // already holds the user's choice.
        dialog.setModal(true);
        // pack sizes the dialog to the tab pane's preferred size, which is set by the largest tab,
        // so widening any one tab widens the whole dialog.
        dialog.pack();
        dialog.show();

        // JOptionPane reports a button as an Integer. Closing the window without choosing leaves
        // null, which is not an Integer and so takes the error branch below.
        if (pane.getValue() instanceof Integer) {
            // YES_OPTION and OK_OPTION are both 0, so this test matches the OK button of an
            // OK_CANCEL pane.
            if (((Integer)pane.getValue()).intValue() == JOptionPane.YES_OPTION) {
                // Only this branch changes anything. Cancel yields Integer 2 (CANCEL_OPTION),
                // fails the test and ends the method quietly. The caller's entry and the address
                // book stay as they were, and the clone with its edits is dropped.
                update();
            }                                              
        } else {
            // No throwable exists here, so null is passed as the cause. The value is concatenated
            // into the message, so a closed window produces text ending in "unknown option null".
            DispatcherSupport.getInstance().fireErrorEvent("AddressEntryPropertyPanel unknown option " + pane.getValue(),
            null); 
        }

    }

    /**
     * Any failure, including an Error, is reported through the dispatcher instead of being thrown.
     * A failed update therefore never escapes showDialog.
     */
    void update() {
        try {
            // The pre-edit entry goes first and the edited clone second. Both stay referenced by
            // this object after the call.
            entries.update(oldAddressEntry,entry);
        } catch (Throwable t) {
            // The throwable travels with the event as its cause, so whatever handles error events
            // sees the original failure and its stack.
            DispatcherSupport.getInstance().fireErrorEvent("AddressEntryPropertyPanel unable to update entry", t); 
        }
    }

    /**
     * Tab order is summary, name, home, work, note. Every tab shares the same owner and edits
     * owner.entry.
     */
    static class AddressEntryTabs extends JTabbedPane {
        private final AddressEntryPropertyPanel owner;
        /**
         * All five panels are constructed here, while the option pane is being created. Every tab
         * therefore copies its starting values from the clone at the same moment, before the
         * dialog is shown.
         */
        AddressEntryTabs(final AddressEntryPropertyPanel owner) {
            this.owner = owner;
            // JTabbedPane selects the first tab added, so the read-only summary is what the user
            // sees when the dialog opens. Each title is looked up in ConfigManager under the key
            // shown.
            addTab(ConfigManager.getInstance().getString("plexirc.gui.summary"), new SummaryPanel(owner));
            addTab(ConfigManager.getInstance().getString("plexirc.gui.name"), new NamePanel(owner));
            addTab(ConfigManager.getInstance().getString("plexirc.gui.home"), new HomePanel(owner));
            addTab(ConfigManager.getInstance().getString("plexirc.gui.work"), new WorkPanel(owner));
            addTab(ConfigManager.getInstance().getString("plexirc.gui.note"), new NotePanel(owner));
            // TOP is also JTabbedPane's default placement, so the tabs stay above the panels.
            setTabPlacement(JTabbedPane.TOP);
            validate();
        }
    }

    /**
     * Read-only overview of the entry: one label for each field name and one for its value.
     */
    static class SummaryPanel extends JPanel {
        private final AddressEntryPropertyPanel owner;
        SummaryPanel(final AddressEntryPropertyPanel owner) {
            this.owner = owner;
            // Components alternate label, then value. GridLayout fills row by row, so the order of
            // the add calls decides where each pair lands.
            setLayout(new GridLayout(17, 2));
            // Seventeen pairs follow, 34 components, which fill the 17 by 2 grid exactly. With a
            // fixed row count, GridLayout derives the column count from the number of components.
            // An eighteenth pair without changing 17 would give 36 components and ceil(36 / 17) =
            // 3 columns, which breaks the label-value alignment.
            add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.name")));
            // Each label copies the entry's value once, when the tab is built. Edits made in the
            // other tabs are not reflected here while the dialog is open.
            add(new JLabel(owner.entry.getName()));
            add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.nick")));
            add(new JLabel(owner.entry.getNick()));
            add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.user")));
            add(new JLabel(owner.entry.getUser()));
            add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.group")));
            add(new JLabel(owner.entry.getGroup()));
            add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.host")));
            // All hosts appear as one string built by the entry, so an entry with several hosts
            // still takes a single row.
            add(new JLabel(owner.entry.getAllHostsAsString()));
            add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.organization")));
            add(new JLabel(owner.entry.getOrganization()));
            add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.email")));
            add(new JLabel(owner.entry.getEmail()));
            add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.url")));
            // This row shows the work URL. The summary has no row for the home URL that HomePanel
            // edits.
            add(new JLabel(owner.entry.getWorkURL()));
            add(new JLabel(ConfigManager.getInstance()
                .getString("plexirc.gui.workphone")));
            add(new JLabel(owner.entry.getWorkPhone()));
            add(new JLabel(ConfigManager.getInstance()
                .getString("plexirc.gui.workfax")));
            add(new JLabel(owner.entry.getWorkFax()));
            add(new JLabel(ConfigManager.getInstance()
                .getString("plexirc.gui.workaddress")));
            // getWorkAddress() and getHomeAddress() must not be null, since the summary calls them
            // directly.
            add(new JLabel(owner.entry.getWorkAddress().toSimpleString()));
            add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.homephone")));
            add(new JLabel(owner.entry.getHomePhone()));
            add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.homefax")));
            add(new JLabel(owner.entry.getHomeFax()));
            add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.homeaddress")));
            add(new JLabel(owner.entry.getHomeAddress().toSimpleString()));

            add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.pager")));
            add(new JLabel(owner.entry.getPager()));
            add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.mobile")));
            add(new JLabel(owner.entry.getMobile()));
            add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.note")));
            // The note goes into a plain JLabel, so line breaks in a multi-line note are not shown
            // as separate lines here. The note is editable only in NotePanel.
            add(new JLabel(owner.entry.getNote()));
        }
    }

    /**
     * Tab for nick, full name, email, group and the notify-when-online flag. Every control writes
     * its value into the entry as soon as it changes.
     */
    static class NamePanel extends JPanel {
        final AddressEntryPropertyPanel owner;
        NamePanel(final AddressEntryPropertyPanel owner) {
            this.owner = owner;
            // Rows run nick, name, email, group, then the notify checkbox. Each labelled row puts
            // its label in column 0 and its control in column 1.
            setLayout(new GridBagLayout());
            // One constraints object is reused for every cell. GridBagLayout copies the
            // constraints on each add, so changing a field afterwards only affects components
            // added later.
            final GridBagConstraints constraints = new GridBagConstraints();
            // A one-pixel gap on every side of each cell in this tab.
            constraints.insets = new Insets(1,1,1,1);
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.fill = GridBagConstraints.EAST;
            constraints.weightx = 0;
            // Labels anchor EAST so their text sits against the control in the next column.
            constraints.anchor = GridBagConstraints.EAST;
            add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.nick") + ":"),
                constraints);
            // The field starts with the clone's current nick. Edits reach the entry only through
            // the listener added next.
            final ReTextField field = new ReTextField(this, owner.entry.getNick(), 20);
            // If registering the listener throws, the field is still shown, but edits in it are
            // never copied into the entry.
            try {
                field.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        // An illegal nick is not stored. Focus goes back to the field, and the
                        // entry keeps its previous nick.
                        if (!field.isLegal()) {
                            // While the nick is illegal the listener only refocuses the field.
                            // Pressing OK then commits the last legal nick rather than the text on
                            // screen.
                            field.requestFocus();
                        } else {
                            // Surrounding spaces are dropped before storing, so "  bob " is saved
                            // as "bob".
                            owner.entry.setNick(text.trim());
                        }
                    }
                    public void becameEmpty() {
                    }
                    public void becameNonEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {}

            // Column 1, anchored WEST, so the field's left edge lines up with the other controls
            // in that column.
            constraints.gridx++;
            constraints.anchor = GridBagConstraints.WEST;
            add(field, constraints);
            // Column back to 0 and row down by one for the next label. The same reset starts every
            // later row.
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.fill = GridBagConstraints.EAST;
            constraints.weightx = 0;
            constraints.anchor = GridBagConstraints.EAST;
            // The label joins two configured strings with a space, then a colon, giving one label
            // for the full name.
            add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.name") + " "
                + ConfigManager.getInstance().getString("plexirc.gui.firstmiddlelast") + ":"),
                constraints);
            final ReTextField field1 = new ReTextField(this, owner.entry.getName(), 20);
            try {
                field1.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        // Unlike the nick, the name has no legality check, so any text is stored,
                        // including an empty string after trimming.
                        owner.entry.setName(text.trim());
                    }
                    public void becameEmpty() {
                    }
                    public void becameNonEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {}
            constraints.gridx++;
            constraints.anchor = GridBagConstraints.WEST;
            add(field1, constraints);
            final JLabel tempLabel = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.email")
                + ":");
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.fill = GridBagConstraints.EAST;
            constraints.weightx = 0;
            constraints.anchor = GridBagConstraints.EAST;
            add(tempLabel, constraints);
            // The email control is an AddressesField, which takes the text-area listener type
            // rather than the text-field one.
            final AddressesField field2 = new AddressesField(this, owner.entry.getEmail(), 1, 20);
            field2.setMandatory(false);
            try {
                field2.addTextListener(new ReTextArea.TextListener() {
                    public void setText(String text) {
                        // Each change to the email is trimmed and stored in the clone at once,
                        // like the other text controls.
                        owner.entry.setEmail(text.trim());
                    }
                    public void becameEmpty() {
                    }
                    public void becameNonEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {}

            constraints.gridx++;
            constraints.anchor = GridBagConstraints.WEST;
            add(field2, constraints);
            final JLabel label = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.group")
                + ":");
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.fill = GridBagConstraints.EAST;
            // This label is anchored WEST, unlike the other column-0 labels, so it sits at the
            // left edge of its cell.
            constraints.anchor = GridBagConstraints.WEST;
            constraints.weightx = 0;
            add(label, constraints);
            // The combo, a prompt label and the free-text field share one grid cell through this
            // FlowLayout panel, so column 1 of this row holds all three.
            final JPanel groupPanel = new JPanel();
            groupPanel.setLayout(new FlowLayout());
            final JComboBox box = new JComboBox();
            // If the entry's group matches none of GROUPS, the combo starts on the first group and
            // the typed-group field shows the real value. If several groups match ignoring case,
            // the last one wins.
            int ps = 0;
            // Example: if GROUPS held "Friends" and "Work" and the entry's group were "work", the
            // second item would match and ps would end as 1.
            for (int g = 0; g < AddressEntry.GROUPS.length; g++) {
                box.addItem(AddressEntry.GROUPS[g]);
                // getGroup() must not be null here, or the tab cannot be built.
                if (owner.entry.getGroup().equalsIgnoreCase(AddressEntry.GROUPS[g])) {
                    ps = g;
                }
            }
            // The selection is set before the action listener is attached, so the initial
            // selection does not write a group back into the entry. AddressEntry.GROUPS must not
            // be empty, because JComboBox rejects index 0 on an empty list.
            box.setSelectedIndex(ps);
            groupPanel.add(box);
            groupPanel.add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.orTypeGroup")
                + ":"));
            // Shows the entry's group exactly as stored, so a group outside GROUPS is still
            // visible and editable here.
            final ReTextField field3 = new ReTextField(this, owner.entry.getGroup(), 20);
            try {
                field3.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        // Typed text becomes the group directly, with no check against GROUPS, and
                        // the combo's selection is not moved to match.
                        owner.entry.setGroup(text.trim());
                    }
                    public void becameEmpty() {
                    }
                    public void becameNonEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {}
            groupPanel.add(field3);

            // Choosing a group sets the entry's group and copies it into the typed-group field, so
            // both controls show the same value.
            box.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    // The entry is set from the combo first, then the text field is overwritten
                    // with the same item. After a pick, the entry and both controls agree until
                    // the user types again.
                    owner.entry.setGroup((String)box.getSelectedItem());
                    field3.setText((String)box.getSelectedItem());
                }
            });
            constraints.gridx++;
            constraints.anchor = GridBagConstraints.WEST;
            add(groupPanel, constraints);
            final JCheckBox boxWhenOnline = new JCheckBox(ConfigManager.getInstance().getString(
                "plexirc.gui.notifyWhenOnline"));
            // The checkbox starts from the entry's flag. Every toggle writes the new state
            // straight back to the entry.
            boxWhenOnline.setSelected(owner.entry.isNotifyWhenOnline());

            // The checkbox sits in column 1 of a new row with nothing in column 0, so it lines up
            // under the fields.
            constraints.gridx = 1;
            constraints.gridy++;
            constraints.fill = GridBagConstraints.EAST;
            constraints.weightx = 0;
            constraints.anchor = GridBagConstraints.EAST;

            add(boxWhenOnline, constraints);
            boxWhenOnline.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    // The stored flag is read from the box after the click, so it equals the
                    // visible state rather than a flip of the old value.
                    owner.entry.setNotifyWhenOnline(boxWhenOnline.isSelected());
                }
            });

            // The panel is marked as controlled by the name and email fields, and each of those
            // fields points back to the panel. One relation object is shared by both fields.
            final AccessibleRelation ar = new AccessibleRelation("controlledByProperty", new Object[] {field1, field2});
            // Added to this panel's own relation set. The array lists only the name and email
            // fields, not the nick or group controls.
            getAccessibleContext().getAccessibleRelationSet().add(ar);
            // A single controllerFor relation that points at this panel. The same object goes into
            // both fields' sets.
            final AccessibleRelation ar2 = new AccessibleRelation("controllerForProperty", this);
            field1.getAccessibleContext().getAccessibleRelationSet().add(ar2);
            field2.getAccessibleContext().getAccessibleRelationSet().add(ar2);
        }
    }

    /**
     * Tab for organization, department, user, work address and work contact fields. Each text
     * change is trimmed and stored in the entry or its work address right away.
     */
    static class WorkPanel extends JPanel {
        final AddressEntryPropertyPanel owner;
        WorkPanel(final AddressEntryPropertyPanel owner) {
            this.owner = owner;
            // Grid by (column, row): organization in 0-1 and department in 2-3 on row 0; street
            // label at (0,1) with the street area in column 1 over rows 1 to 3; user, phone and
            // fax in columns 2-3 on rows 1, 2 and 3; city and pager on row 4; state and zip on row
            // 5; country on row 6; URL on row 7.
            setLayout(new GridBagLayout());
            final GridBagConstraints constraints = new GridBagConstraints();
            constraints.insets = new Insets(1,1,1,1);
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.fill = GridBagConstraints.EAST;
            constraints.weightx = 0;
            constraints.anchor = GridBagConstraints.EAST;
            final JLabel label = new JLabel(ConfigManager.getInstance().getString(
                "plexirc.gui.organization"));
            // Labels in this tab have no trailing colon, unlike those in NamePanel.
            add(label, constraints);
            final ReTextField field = new ReTextField(this, owner.entry.getOrganization(), 20);
            try {
                field.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        owner.entry.setOrganization(text.trim());
                    }
                    public void becameEmpty() {
                    }
                    public void becameNonEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {}
            // setLabelFor ties the label to the field for accessibility and mnemonic handling.
            label.setLabelFor(field);
            constraints.gridx++;
            constraints.anchor = GridBagConstraints.WEST;
            add(field, constraints);
            final JLabel label2 = new JLabel(ConfigManager.getInstance().getString(
                "plexirc.gui.department"));
            // Still row 0: the department label takes column 2 and its field column 3.
            constraints.gridx++;
            constraints.anchor = GridBagConstraints.EAST;
            add(label2, constraints);
            final ReTextField field1 = new ReTextField(this, owner.entry.getDepartment(), 20);
            try {
                field1.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        owner.entry.setDepartment(text.trim());
                    }
                    public void becameEmpty() {
                    }
                    public void becameNonEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {}

            label2.setLabelFor(field1);
            constraints.gridx++;
            constraints.anchor = GridBagConstraints.WEST;
            add(field1, constraints);
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.fill = GridBagConstraints.EAST;
            constraints.weightx = 0;
            constraints.anchor = GridBagConstraints.EAST;
            add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.street")),
                constraints);

            // The street area starts from the clone's work address, and its listener writes back
            // into the object returned by getWorkAddress().
            final ReTextArea area = new ReTextArea(this, owner.entry.getWorkAddress().getStreet(), 3, 20);
            final JScrollPane streetscroll;
            try {
                area.addTextListener(new ReTextArea.TextListener() {
                    public void setText(String text) {
                        owner.entry.getWorkAddress().setStreet(text.trim());
                    }
                    public void becameEmpty() {

                    }

                    public void becameNonEmpty() {

                    }
                }, false);
            } catch (TooManyListenersException e) {}

            // The area goes into a scroll pane, so a long street scrolls inside the cell instead
            // of growing it.
            streetscroll = new JScrollPane(area);
            constraints.gridx++;
            // The street area spans three rows. gridheight is set back to 1 right after the add, or
            // every later cell would span three rows too.
            constraints.gridheight = 3;
            constraints.anchor = GridBagConstraints.NORTH;
            add(streetscroll, constraints);
            constraints.gridheight = 1;
            final ReTextField field4;
            final JLabel label3 = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.user"));
            // Column 2 of row 1, to the right of the street area, which covers column 1 of rows 1
            // to 3.
            constraints.gridx++;
            constraints.anchor = GridBagConstraints.EAST;
            add(label3, constraints);
            // The user value is read with getUser and written with setUser on the entry itself,
            // not on its address.
            field4 = new ReTextField(this, owner.entry.getUser(), 20);
            try {
                field4.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        owner.entry.setUser(text.trim());
                    }
                    public void becameEmpty() {
                    }
                    public void becameNonEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {}
            constraints.gridx++;
            constraints.anchor = GridBagConstraints.WEST;
            add(field4, constraints);
            final JLabel label6 = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.phone"));
            // Phone and fax restart at column 2, to the right of the street area in column 1,
            // instead of at column 0.
            constraints.gridx = 2;
            // Row 2. Phone and fax fill rows 2 and 3, so the right-hand columns run alongside the
            // whole street area.
            constraints.gridy++;
            constraints.anchor = GridBagConstraints.EAST;
            add(label6, constraints);
            final ReTextField field7 = new ReTextField(this, owner.entry.getWorkPhone(), 20);
            try {
                field7.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        owner.entry.setWorkPhone(text.trim());
                    }
                    public void becameEmpty() {
                    }
                    public void becameNonEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {}

            constraints.gridx++;
            constraints.anchor = GridBagConstraints.WEST;
            add(field7, constraints);
            final JLabel label7 = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.fax"));
            constraints.gridx = 2;
            constraints.gridy++;
            constraints.fill = GridBagConstraints.EAST;
            constraints.weightx = 0;
            constraints.anchor = GridBagConstraints.EAST;
            add(label7, constraints);
            final ReTextField field8 = new ReTextField(this, owner.entry.getWorkFax(), 20);
            try {
                field8.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        owner.entry.setWorkFax(text.trim());
                    }
                    public void becameEmpty() {
                    }
                    public void becameNonEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {}
            label7.setLabelFor(field8);
            constraints.gridx++;
            constraints.anchor = GridBagConstraints.WEST;
            add(field8, constraints);
            final JLabel label4 = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.city"));
            // City returns to column 0 on row 4, the first row below the three rows the street
            // area covers, so it does not overlap that area.
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.fill = GridBagConstraints.EAST;
            constraints.weightx = 0;
            constraints.anchor = GridBagConstraints.EAST;
            add(label4, constraints);
            final ReTextField field5 = new ReTextField(this, owner.entry.getWorkAddress().getCity(), 20);
            try {
                field5.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        owner.entry.getWorkAddress().setCity(text.trim());
                    }
                    public void becameEmpty() {

                    }

                    public void becameNonEmpty() {

                    }
                }, false);
            } catch (TooManyListenersException e) {}
            label4.setLabelFor(field5);
            constraints.gridx++;
            constraints.anchor = GridBagConstraints.WEST;
            add(field5, constraints);
            final JLabel label8 = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.pager"));
            // Pager shares row 4 with city, in columns 2 and 3. It is stored on the entry, not on
            // the work address.
            constraints.gridx++;
            constraints.anchor = GridBagConstraints.EAST;
            add(label8, constraints);
            final ReTextField field9 = new ReTextField(this, owner.entry.getPager(), 20);
            try {
                field9.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        owner.entry.setPager(text.trim());
                    }
                    public void becameEmpty() {

                    }

                    public void becameNonEmpty() {

                    }
                }, false);
            } catch (TooManyListenersException e) {}
            label8.setLabelFor(field9);
            constraints.gridx++;
            constraints.anchor = GridBagConstraints.WEST;
            add(field9, constraints);
            final JLabel label9 = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.state"));
            // Row 5: state in columns 0-1, with zip beside it in columns 2-3.
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.fill = GridBagConstraints.EAST;
            constraints.weightx = 0;
            constraints.anchor = GridBagConstraints.EAST;
            add(label9, constraints);
            final ReTextField field10 = new ReTextField(this, owner.entry.getWorkAddress().getState(), 20);
            try {
                field10.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        owner.entry.getWorkAddress().setState(text.trim());
                    }
                    public void becameEmpty() {

                    }

                    public void becameNonEmpty() {

                    }
                }, false);
            } catch (TooManyListenersException e) {}
            label9.setLabelFor(field10);
            constraints.gridx++;
            constraints.anchor = GridBagConstraints.WEST;
            add(field10, constraints);
            final JLabel label10 = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.zip"));
            constraints.gridx++;
            constraints.fill = GridBagConstraints.EAST;
            constraints.weightx = 0;
            constraints.anchor = GridBagConstraints.EAST;
            add(label10, constraints);
            final ReTextField field11 = new ReTextField(this, owner.entry.getWorkAddress().getZip(), 20);
            // Here the label is linked before the listener is added; the order makes no difference
            // to either.
            label10.setLabelFor(field11);
            try {
                field11.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        owner.entry.getWorkAddress().setZip(text.trim());
                    }
                    public void becameEmpty() {

                    }

                    public void becameNonEmpty() {

                    }
                }, false);
            } catch (TooManyListenersException e) {}
            constraints.gridx++;
            constraints.weightx = 0;
            constraints.anchor = GridBagConstraints.WEST;
            add(field11, constraints);
            final JLabel label11 = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.country"));
            // Country takes row 6 on its own, in columns 0 and 1.
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.fill = GridBagConstraints.EAST;
            constraints.weightx = 0;
            constraints.anchor = GridBagConstraints.EAST;
            add(label11, constraints);
            final ReTextField field12 = new ReTextField(this, owner.entry.getWorkAddress().getCountry(), 20);
            try {
                field12.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        owner.entry.getWorkAddress().setCountry(text.trim());
                    }
                    public void becameEmpty() {

                    }

                    public void becameNonEmpty() {

                    }
                }, false);
            } catch (TooManyListenersException e) {}

            label11.setLabelFor(field12);
            constraints.gridx++;
            constraints.anchor = GridBagConstraints.WEST;
            add(field12, constraints);

            final JLabel urlLabel = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.url"));
            // URL takes row 7, the last row of this tab, and is stored with setWorkURL.
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.fill = GridBagConstraints.EAST;
            constraints.weightx = 0;
            constraints.anchor = GridBagConstraints.EAST;
            add(urlLabel, constraints);
            final ReTextField field13 = new ReTextField(this, owner.entry.getWorkURL(), 20);
            try {
                field13.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        owner.entry.setWorkURL(text.trim());
                    }
                    public void becameEmpty() {

                    }

                    public void becameNonEmpty() {

                    }
                }, false);
            } catch (TooManyListenersException e) {}
            urlLabel.setLabelFor(field13);
            constraints.gridx++;
            constraints.anchor = GridBagConstraints.WEST;
            add(field13, constraints);

            // The panel lists the work fields it is controlled by, and each of those fields gets
            // the same back-pointing relation object.
            final AccessibleRelation ar99 = new AccessibleRelation("controlledByProperty", new Object[] {area, field7,
                field8, field5, field10, field11, field12, field13});
            // The controlledBy list names eight components: the street area and the phone, fax,
            // city, state, zip, country and URL fields. Organization, department, user and pager
            // are not in it.
            getAccessibleContext().getAccessibleRelationSet().add(ar99);
            // One controllerFor relation is created, and the same object is added to each listed
            // component's set.
            final AccessibleRelation ar902 = new AccessibleRelation("controllerForProperty", this);
            area.getAccessibleContext().getAccessibleRelationSet().add(ar902);
            field7.getAccessibleContext().getAccessibleRelationSet().add(ar902);
            field8.getAccessibleContext().getAccessibleRelationSet().add(ar902);
            field5.getAccessibleContext().getAccessibleRelationSet().add(ar902);
            field10.getAccessibleContext().getAccessibleRelationSet().add(ar902);
            field11.getAccessibleContext().getAccessibleRelationSet().add(ar902);
            field12.getAccessibleContext().getAccessibleRelationSet().add(ar902);
            field13.getAccessibleContext().getAccessibleRelationSet().add(ar902);
        }

    }

    /**
     * Tab for the home address and home contact fields. Each text change is trimmed and stored in
     * the entry or its home address right away.
     */
    static class HomePanel extends JPanel {
        final AddressEntryPropertyPanel owner;
        HomePanel(final AddressEntryPropertyPanel owner) {
            this.owner = owner;
            // Grid by (column, row): street label at (0,0) with the street area in column 1 over
            // rows 0 and 1; phone on row 0 and fax on row 1 in columns 2-3; city and mobile on row
            // 2; state and zip on row 3; country on row 4; URL on row 5. Unlike WorkPanel, the
            // street starts on the first row.
            setLayout(new GridBagLayout());
            final GridBagConstraints constraints = new GridBagConstraints();
            constraints.insets = new Insets(1,1,1,1);
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.fill = GridBagConstraints.EAST;
            constraints.weightx = 0;
            constraints.anchor = GridBagConstraints.EAST;
            // Street field...
            add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.street")),
                constraints);
            // Street text comes from the clone's home address, and the listener stores it back
            // there, trimmed.
            final ReTextArea homestreetfield = new ReTextArea(this, owner.entry.getHomeAddress().getStreet(), 2, 20);
            final JScrollPane streetscroll;
            try {
                homestreetfield.addTextListener(new ReTextArea.TextListener() {
                    public void setText(String text) {
                        owner.entry.getHomeAddress().setStreet(text.trim());
                    }
                    public void becameEmpty() {
                    }

                    public void becameNonEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {}

            streetscroll = new JScrollPane(homestreetfield);

            constraints.gridx++;
            // The home street area spans two rows. gridheight is reset right after the add so
            // later cells are single-row.
            constraints.gridheight = 2;
            constraints.anchor = GridBagConstraints.NORTH;
            
            add(streetscroll, constraints);
            
            constraints.gridheight = 1;
            // home phone
            final JLabel homePhoneLabel = new JLabel(ConfigManager.getInstance().getString(
                "plexirc.gui.phone"));
            // Column 2 on row 0, beside the street area in column 1.
            constraints.gridx++;
            constraints.anchor = GridBagConstraints.EAST;
            add(homePhoneLabel, constraints);
            final ReTextField homePhoneField = new ReTextField(this, owner.entry.getHomePhone(), 20);
            try {
                homePhoneField.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        owner.entry.setHomePhone(text.trim());
                    }
                    public void becameEmpty() {
                    }
                    public void becameNonEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {}

            constraints.gridx++;
            constraints.anchor = GridBagConstraints.WEST;
            add(homePhoneField, constraints);

            // home fax
            final ReTextField homeFaxField;
            // Fax starts at column 2, beside the street area that spans the rows below the phone
            // row.
            constraints.gridx = 2;
            // Row 1 is still covered by the two-row street area in column 1, so fax goes in
            // columns 2 and 3.
            constraints.gridy++;
            constraints.fill = GridBagConstraints.EAST;
            constraints.weightx = 0;
            constraints.anchor = GridBagConstraints.EAST;
            final JLabel homeFaxLabel = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.fax"));
            add(homeFaxLabel, constraints);
            homeFaxField = new ReTextField(this, owner.entry.getHomeFax(), 20);
            try {
                homeFaxField.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        owner.entry.setHomeFax(text.trim());
                    }
                    public void becameEmpty() {
                    }
                    public void becameNonEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {}

            homeFaxLabel.setLabelFor(homeFaxField);
            constraints.gridx++;

            constraints.anchor = GridBagConstraints.WEST;
            add(homeFaxField, constraints);
            // Row 2 is the first row below the street area, so city can use columns 0 and 1 again.
            constraints.gridx = 0;
            constraints.gridy++;
            constraints.fill = GridBagConstraints.EAST;
            constraints.weightx = 0;
            constraints.anchor = GridBagConstraints.EAST;
            final ReTextField homeCityField;
            final JLabel homeCityLabel = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.city"));
            add(homeCityLabel, constraints);
            homeCityField = new ReTextField(this, owner.entry.getHomeAddress().getCity(), 20);
            try {
                homeCityField.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        owner.entry.getHomeAddress().setCity(text.trim());
                    }
                    public void becameEmpty() {

                    }

                    public void becameNonEmpty() {

                    }
                }, false);
            } catch (TooManyListenersException e) {}

            homeCityLabel.setLabelFor(homeCityField);
            constraints.gridx++;
            constraints.anchor = GridBagConstraints.WEST;
            add(homeCityField, constraints);
            final ReTextField homeMobileField;
            final JLabel homeMobileLabel = new JLabel(ConfigManager.getInstance().getString(
                "plexirc.gui.mobile"));
            constraints.gridx++;
            constraints.anchor = GridBagConstraints.EAST;
            add(homeMobileLabel, constraints);
            // Mobile is read and stored with getMobile and setMobile on the entry itself, not on
            // the home address, even though it sits in this tab.
            homeMobileField = new ReTextField(this, owner.entry.getMobile(), 20);
            try {
                homeMobileField.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        owner.entry.setMobile(text.trim());
                    }
                    public void becameEmpty() {

                    }

                    public void becameNonEmpty() {

                    }
                }, false);
            } catch (TooManyListenersException e) {}

            homeMobileLabel.setLabelFor(homeMobileField);
            constraints.gridx++;
            constraints.anchor = GridBagConstraints.WEST;
            add(homeMobileField, constraints);
            final ReTextField homeStateField;
            constraints.gridx = 0;
            // Row 3: state in columns 0-1, then zip in columns 2-3.
            constraints.gridy++;
            constraints.fill = GridBagConstraints.EAST;
            constraints.weightx = 0;
            constraints.anchor = GridBagConstraints.EAST;
            final JLabel homeStateLabel = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.state"));
            add(homeStateLabel, constraints);
            homeStateField = new ReTextField(this, owner.entry.getHomeAddress().getState(), 20);
            try {
                homeStateField.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        owner.entry.getHomeAddress().setState(text.trim());
                    }
                    public void becameEmpty() {
                    }
                    public void becameNonEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {}

            homeStateLabel.setLabelFor(homeStateField);
            constraints.gridx++;
            constraints.anchor = GridBagConstraints.WEST;
            add(homeStateField, constraints);

            // zip
            final ReTextField homeZipField;
            final JLabel labelZip = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.zip"));
            constraints.gridx++;
            constraints.fill = GridBagConstraints.EAST;
            constraints.weightx = 0;
            constraints.anchor = GridBagConstraints.EAST;
            add(labelZip, constraints);
            homeZipField = new ReTextField(this, owner.entry.getHomeAddress().getZip(), 20);
            labelZip.setLabelFor(homeZipField);
            try {
                homeZipField.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        owner.entry.getHomeAddress().setZip(text.trim());
                    }
                    public void becameEmpty() {
                    }

                    public void becameNonEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {}

            constraints.gridx++;
            constraints.weightx = 0;
            constraints.anchor = GridBagConstraints.WEST;
            add(homeZipField, constraints);

            // country
            constraints.gridx = 0;
            // Row 4: country on its own in columns 0-1.
            constraints.gridy++;
            constraints.fill = GridBagConstraints.EAST;
            constraints.weightx = 0;
            constraints.anchor = GridBagConstraints.EAST;
            final JLabel labelCountry = new JLabel(ConfigManager.getInstance().getString(
                "plexirc.gui.country"));
            add(labelCountry, constraints);
            final ReTextField homeCountryField;
            homeCountryField = new ReTextField(this, owner.entry.getHomeAddress().getCountry(), 20);
            try {
                homeCountryField.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        owner.entry.getHomeAddress().setCountry(text.trim());
                    }
                    public void becameEmpty() {
                    }
                    public void becameNonEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {}

            labelCountry.setLabelFor(homeCountryField);
            constraints.gridx++;
            constraints.anchor = GridBagConstraints.WEST;
            add(homeCountryField, constraints);
            final ReTextField homeUrlField;
            constraints.gridx = 0;
            // Row 5: URL, the last row, read and written through the entry's home URL methods.
            constraints.gridy++;
            constraints.fill = GridBagConstraints.EAST;
            constraints.weightx = 0;
            constraints.anchor = GridBagConstraints.EAST;
            final JLabel urlLabel = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.url"));
            add(urlLabel, constraints);
            homeUrlField = new ReTextField(this, owner.entry.getHomeURL(), 20);
            try {
                homeUrlField.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        owner.entry.setHomeURL(text.trim());
                    }
                    public void becameEmpty() {

                    }

                    public void becameNonEmpty() {

                    }
                }, false);
            } catch (TooManyListenersException e) {}

            urlLabel.setLabelFor(homeUrlField);
            constraints.gridx++;
            constraints.anchor = GridBagConstraints.WEST;
            add(homeUrlField, constraints);

            // The panel lists the home fields it is controlled by, and each of those fields gets
            // the same back-pointing relation object.
            final AccessibleRelation arFields = new AccessibleRelation("controlledByProperty", new Object[] {
                homestreetfield, homePhoneField, homeFaxField, homeMobileField, homeCityField, homeStateField,
                homeZipField, homeCountryField, homeUrlField});
            // The controlledBy list holds all nine home controls: street, phone, fax, mobile,
            // city, state, zip, country and URL.
            getAccessibleContext().getAccessibleRelationSet().add(arFields);
            final AccessibleRelation arStreetAR;
            // One controllerFor relation that points at this panel, shared by every field below.
            arStreetAR = new AccessibleRelation("controllerForProperty", this);
            homestreetfield.getAccessibleContext().getAccessibleRelationSet().add(arStreetAR);
            homePhoneField.getAccessibleContext().getAccessibleRelationSet().add(arStreetAR);
            homeFaxField.getAccessibleContext().getAccessibleRelationSet().add(arStreetAR);
            homeMobileField.getAccessibleContext().getAccessibleRelationSet().add(arStreetAR);
            homeCityField.getAccessibleContext().getAccessibleRelationSet().add(arStreetAR);
            homeStateField.getAccessibleContext().getAccessibleRelationSet().add(arStreetAR);
            homeZipField.getAccessibleContext().getAccessibleRelationSet().add(arStreetAR);
            homeCountryField.getAccessibleContext().getAccessibleRelationSet().add(arStreetAR);
            homeUrlField.getAccessibleContext().getAccessibleRelationSet().add(arStreetAR);
        }
    }

    /**
     * Tab holding the free-text note, 5 rows by 60 columns, inside a scroll pane. Text is trimmed
     * before it is stored.
     */
    static class NotePanel extends JPanel {
        final AddressEntryPropertyPanel owner;
        NotePanel(final AddressEntryPropertyPanel owner) {
            this.owner = owner;
            // FlowLayout places the label and the scroll pane side by side, centred, and moves the
            // pane to a new line when the tab is narrower than both.
            setLayout(new FlowLayout());
            add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.note")));
            final ReTextArea area = new ReTextArea(this, owner.entry.getNote(), 5, 60);
            try {
                area.addTextListener(new ReTextArea.TextListener() {
                    public void setText(String text) {
                        // Trimming drops leading and trailing blank lines and spaces but keeps
                        // inner line breaks, so "\nhello\nworld\n" is stored as "hello\nworld".
                        owner.entry.setNote(text.trim());
                    }
                    public void becameEmpty() {

                    }

                    public void becameNonEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {}
            // The scroll pane keeps the area at its requested size and lets longer notes scroll.
            final JScrollPane notescrollpane = new JScrollPane(area);
            add(notescrollpane);
        }
    }

    /**
     * The address book that update() commits to. It is set once, in the constructor.
     */
    private AddressBook entries;
    /**
     * Package-private so the nested tab panels can read and change it through their owner. It is
     * the same object the caller passed in, edited in place.
     */
    AddressEntry entry;
    /**
     * Pre-edit copy of entry, passed to the address book together with the edited entry on OK.
     */
    private AddressEntry oldAddressEntry;
    /**
     * Created in the constructor and used again by showDialog, first to build the dialog and then
     * to read which button was chosen.
     */
    private JOptionPane pane;

    /**
     * Shared Insets constants. Insets has public mutable fields, so changing one of these would
     * change it for every user.
     */
    static final Insets ONE_INSETS = new Insets(1, 1, 1, 1);
    static final Insets ZERO_INSETS = new Insets(0, 0, 0, 0);

    /**
     * Text area that wraps at word boundaries, cannot be edited and shows no selection highlight.
     */
    static class AddressEntrySummary extends JTextArea {
        private final AddressEntryPropertyPanel owner;
        public AddressEntrySummary(final AddressEntryPropertyPanel owner, final String text) {
            super(text);
            this.owner = owner;
        }
        /**
         * JTextComponent's constructor calls updateUI before owner is assigned, so this override
         * must not touch owner. A look-and-feel switch calls it again and resets the text area,
         * which is why wrapping, no highlighter and read-only are reapplied here rather than set
         * once in the constructor.
         */
        public void updateUI() {
            // The look-and-feel's UI is installed first, and the four settings below come after it
            // so they are not replaced by it.
            super.updateUI();
            setLineWrap(true);
            setWrapStyleWord(true);
            setHighlighter(null);
            setEditable(false);
        }
    }

}
