/*
 * Shows an AddressBook as a sortable three-column table (name, nick, email) with buttons to add,
 * remove, export as vCard and edit properties. The panel wraps itself in a JOptionPane, and
 * showDialog turns that pane into a dialog. AddressBookModel keeps no copy of the data and reads
 * rows from the panel's entries field. Its selected field, written by the table's selection
 * listener and the constructor, is the index that every button handler and the double-click
 * handler act on. After an add or remove, refresh makes the table reread the data. showDialog
 * picks the title by checking whether entries is the application's address book.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.GenericAction;
import com.telnorix.gui.GenericButton;
import com.telnorix.gui.SortedTable;
import com.telnorix.irc.AddressBook;
import com.telnorix.irc.AddressEntry;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.util.ConfigManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class AddressBookPanel extends JPanel {

    /**
     * Toolbar- or button-style action for adding a contact. Its label, tooltip and mnemonic come
     * from ConfigManager keys, and its icon comes from a classpath image.
     */
    public static class NewContactAction extends GenericAction {
        private final AddressBookPanel addressBookPanel;

        NewContactAction(AddressBookPanel addressBookPanel1) {
            super();
            addressBookPanel = addressBookPanel1;
            setName(ConfigManager.getInstance().getString("plexirc.gui.newContact"));
            setCommand("newContact");
            setIcon(new ImageIcon(getClass().getResource("/resources/images/User.gif")));
            setToolTipText(ConfigManager.getInstance().getString("plexirc.gui.newContactDesc"));
            setMnemonic(ConfigManager.getInstance().getChar("plexirc.gui.newContactMnemonic"));
        }

        public void actionPerformed(final ActionEvent e) {
            try {
                AddressEntryWizard wizard = new AddressEntryWizard(
                        addressBookPanel.entries);
                wizard.showDialog();
                // Runs once showDialog returns and makes the table reread the row count and cells
                // from the shared entries. Any failure in the wizard or the refresh is sent as an
                // error event instead of propagating.
                addressBookPanel.model.refresh();
            } catch (Throwable t) {
                DispatcherSupport.getInstance().fireErrorEvent(
                        getClass().getName() + ".actionPerformed failed", t);
            }
        }
    }

    /**
     * Table model that reads everything from addressBookPanel.entries on each call, so it always
     * reflects the current book. refresh() only fires the change notification. As a
     * ListSelectionListener it also records the selected row.
     */
    public static class AddressBookModel extends AbstractTableModel implements
            ListSelectionListener {
        /**
         * Headers are looked up once, when the model is built. Their order must match the column
         * cases in getValueAt.
         */
        String[] columnNames = {
                ConfigManager.getInstance().getString("plexirc.gui.name"),
                ConfigManager.getInstance().getString("plexirc.gui.nick"),
                ConfigManager.getInstance().getString("plexirc.gui.email"),
        };

        /**
         * Row index shared with the panel's handlers. It is -1 when the book was empty when the
         * panel was built, and the handlers check for that before indexing entries.
         */
        int selected;
        private final AddressBookPanel addressBookPanel;

        AddressBookModel(AddressBookPanel addressBookPanel1) {
            super();
            addressBookPanel = addressBookPanel1;
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        public int getRowCount() {
            return addressBookPanel.entries.size();
        }

        public void refresh() {
            fireTableDataChanged();
        }

        public Object getValueAt(int row, int col) {
            AddressEntry entry = addressBookPanel.entries.get(row);
            // Column 0 maps to the name, 1 to the nick and 2 to the email. Any other index throws,
            // which keeps the switch in step with columnNames.
            switch (col) {
            case 0:
                return entry.getName();
            case 1:
                return entry.getNick();
            case 2:
                return entry.getEmail();
            default:
                throw new IllegalArgumentException("Illegal column: " + col);
            }

        }

        /*
         * valueChanged indicates when the table's row has been selected
         */
        public void valueChanged(ListSelectionEvent e) {
            // Skips the intermediate events fired while a selection is still changing, such as
            // during a mouse drag, and records only the final row.
            if (e.getValueIsAdjusting()) {
                return;
            }
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();
            // if no rows are selected - don't do anything
            if (lsm.isSelectionEmpty()) {
                // An empty selection leaves selected unchanged, so the buttons keep acting on the
                // last selected row.
                return;
            }
            selected = addressBookPanel.table.getSelectedRow();
        }
    }

    AddressBookModel model;

    SortedTable table;
    private JOptionPane pane;
    AddressBook entries;

    public AddressBookPanel(AddressBook entries) {

        setLayout(new BorderLayout());
        this.entries = entries;
        // Updates the IRC info of every entry before the table is shown. A failure on one entry is
        // ignored so the remaining entries are still updated.
        for (int i = 0; i < entries.size(); i++) {
            try {
                entries.get(i).updateIrcInfo();
            } catch (Throwable e) {
            }
        }
        model = new AddressBookModel(this);
        table = new SortedTable(model);
        table.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                if (table.getSelectedRow() == -1) {
                    return;
                }
                // A double-click on a selected row opens the property editor for the entry at
                // model.selected.
                if (e.getClickCount() == 2) {
                    AddressEntry addr = entries.get(model.selected);
                    AddressEntryPropertyPanel pp = new AddressEntryPropertyPanel(entries, addr);
                    pp.showDialog();
                }
            }
        });

        // Single selection keeps selected meaningful as one index. The model is registered as the
        // listener so clicks update it.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(model);

        if (entries.size() > 0) {
            // Preselects the first row and sets selected directly, so the buttons work before the
            // user clicks anything.
            table.getSelectionModel().setSelectionInterval(0, 0);
            model.selected = 0;
        } else {
            model.selected = -1;
        }
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        JButton newContactButton = new GenericButton(ConfigManager.getInstance().getString(
                "plexirc.gui.add"));
        newContactButton.addActionListener(new NewContactAction(this));
        buttonPanel.add(newContactButton);
        newContactButton = new GenericButton(ConfigManager.getInstance().getString(
                "plexirc.gui.remove"));
        newContactButton.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                // Removes only when the index lies inside the book. The table is refreshed even if
                // remove threw, so it shows whatever the book now holds.
                if (model.selected >= 0 && model.selected < entries.size()) {
                    try {
                        entries.remove(model.selected);
                    } catch (Throwable t) {
                        DispatcherSupport.getInstance().fireErrorEvent(
                                "AddressBookPanel failed to remove address book entry", t);
                    }
                    model.refresh();
                }
            }
        });
        buttonPanel.add(newContactButton);
        newContactButton = new GenericButton(ConfigManager.getInstance().getString(
                "plexirc.gui.exportVcard"));
        newContactButton.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                if (model.selected < 0) {
                    return;
                }
                try {
                    JFileChooser chooser = new JFileChooser();
                    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    // Cancelling or closing the save dialog, or a chooser error, ends the export
                    // without writing anything.
                    if (chooser.showSaveDialog(AddressBookPanel.this)
                            != JFileChooser.APPROVE_OPTION) {
                        return;
                    }
                    File file = chooser.getSelectedFile();
                    if (file == null) {
                        return;
                    }
                    // Converts the selected entry to a vCard and writes it to the chosen file. Any
                    // failure, including an I/O error, is reported as an error event.
                    entries.get(model.selected).toVcard().save(file);
                } catch (Throwable t) {
                    DispatcherSupport.getInstance().fireErrorEvent(
                            "AddressBookPanel: Failed to save Vcard", t);
                }
            }
        });
        buttonPanel.add(newContactButton);
        newContactButton = new GenericButton(ConfigManager.getInstance().getString(
                "plexirc.gui.properties"));
        newContactButton.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                if (model.selected >= 0 && model.selected < entries.size()) {
                    AddressEntry addr = entries.get(model.selected);
                    AddressEntryPropertyPanel pp = new AddressEntryPropertyPanel(entries, addr);
                    pp.showDialog();
                }

            }
        });
        buttonPanel.add(newContactButton);
        add(buttonPanel, BorderLayout.EAST);

        // The panel itself is the message of the option pane, with no icon and a single localized
        // Close option. The dialog is created only when showDialog is called.
        pane = new JOptionPane(this, JOptionPane.PLAIN_MESSAGE,
                JOptionPane.DEFAULT_OPTION, null, new Object[] { ConfigManager.getInstance()
                        .getString("plexirc.gui.close")
                });
        pane.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent e) {
                e.getPropertyName();

            }
        });

    }

    public void showDialog() {
        String title = "";
        try {
            // Compares by identity, so only the application's own AddressBook instance gets the
            // address book title and any other book gets the block-users title. If the lookup
            // throws, the title stays empty.
            if (entries == ApplicationModel.getInstance().getAddressBook()) {
                title = ConfigManager.getInstance().getString("plexirc.gui.addressbook");
            } else {
                title = ConfigManager.getInstance().getString("plexirc.gui.blockUsers");
            }
        } catch(Exception e) {
        }
        // JOptionPane.createDialog builds a modal dialog that closes when the Close option is
        // chosen.
        JDialog dialog = pane.createDialog(this, title);
        dialog.pack();
        dialog.show();

    }
}
