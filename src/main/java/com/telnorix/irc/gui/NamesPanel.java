/*
 * Shows every known channel and nick pair in a filterable table inside a dialog, with buttons that
 * act on the selected user. The filter panel's fields and buttons call the table model's refresh.
 * Refresh loads the shared NameFilter with the trimmed field texts and replaces the row array with
 * whatever the filter accepts from the names manager. The model also listens to the table's
 * selection and keeps the chosen row index in selected, which the double-click handler and the
 * side buttons read to find the nick. showDialog wraps the panel in an option-pane dialog, and
 * close hides and disposes that dialog.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.GenericButton;
import com.telnorix.gui.ReTextField;
import com.telnorix.irc.AddressEntry;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.NameFilter;
import com.telnorix.irc.NamesManager;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.tools.tpool.ThreadPool;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.TooManyListenersException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class NamesPanel extends JPanel {
    /**
     * Holds the filter inputs and the Refresh and Reset buttons but no filtering logic; it only
     * triggers the owning panel's model refresh, which reads nickF and channelF directly.
     */
    static class FilterPanel extends JPanel {
        ReTextField nickF, channelF;
        final private NamesPanel namesPanel;

        private FilterPanel(final NamesPanel namesPanel) {
            this.namesPanel = namesPanel;
            // With four rows fixed, GridLayout derives the column count from the component count:
            // the six components added below give (6 + 3) / 4 = 2 columns and fill three rows.
            setLayout(new GridLayout(4, 2));
            setBorder(BorderFactory.createTitledBorder(ConfigManager
                    .getInstance().getString("plexirc.gui.filter")));
            add(new JLabel(ConfigManager.getInstance().getString(
                    "plexirc.gui.nickFilter")));
            nickF = new ReTextField(this, 10);
            try {
                // Each text notification from the nick field rebuilds the rows. namesPanel.model
                // is read when the event fires, not here, so it only has to be assigned by the
                // time the field reports text.
                nickF.addTextListener(new ReTextField.TextListener() {
                    public void setText(String s) {
                        namesPanel.model.refresh();
                    }

                    public void becameNonEmpty() {
                    }

                    public void becameEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {
            }
            add(nickF);
            add(new JLabel(ConfigManager.getInstance().getString(
                    "plexirc.gui.channelFilter")));
            channelF = new ReTextField(this, 20);
            try {
                // Same live refresh for the channel field, so either filter updates the table on
                // its own.
                channelF.addTextListener(new ReTextField.TextListener() {
                    public void setText(String s) {
                        namesPanel.model.refresh();
                    }

                    public void becameNonEmpty() {
                    }

                    public void becameEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {
            }
            add(channelF);
            JButton refreshButton = new JButton(ConfigManager.getInstance()
                    .getString("plexirc.gui.refresh"));
            refreshButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    namesPanel.model.refresh();
                }
            });
            add(refreshButton);
            JButton resetButton = new JButton(ConfigManager.getInstance()
                    .getString("plexirc.gui.reset"));
            resetButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // Both fields are cleared before the explicit refresh so the model reads empty
                    // filters; the refresh here does not depend on whether setText notifies the
                    // text listeners.
                    nickF.setText("");
                    channelF.setText("");
                    namesPanel.model.refresh();
                }
            });
            add(resetButton);
        }

    }

    /**
     * Two-column table model over the filtered names array. It is also the table's selection
     * listener, so the selected row index lives next to the array it indexes.
     */
    static class NamesModel extends AbstractTableModel implements
            ListSelectionListener {
        String[] columnNames;
        /**
         * Current filtered rows, replaced as a whole by each refresh; after construction it is
         * never null, because a failed refresh leaves an empty array.
         */
        NamesManager.Name[] names;
        /**
         * Row index of the single selection, or -1 when none. A refresh can shrink the array
         * without resetting this, which is why the buttons check it against names.length.
         */
        int selected;
        private final NamesPanel namesPanel;

        NamesModel(NamesPanel namesPanel) {
            this.namesPanel = namesPanel;
            this.columnNames = new String[] {
                    ConfigManager.getInstance().getString("plexirc.gui.channel"),
                    ConfigManager.getInstance().getString("plexirc.gui.nick") };
            // Runs while NamesPanel is still being constructed, so the panel's filter and
            // filterPanel must already exist; no table is attached to the model yet.
            refresh(false);
        }

        void refresh() {
            refresh(true);
        }

        /**
         * Builds the rows by configuring the panel's shared filter from the two text fields and
         * passing it every name the names manager holds; the filter's accept decides which pairs
         * remain.
         */
        void refresh(boolean fireEvent) {
            try {
                // The filter is reset first so criteria from the previous refresh don't carry over
                // before the new nick and channel are set.
                namesPanel.filter.reset();
                namesPanel.filter.setNick(namesPanel.filterPanel.nickF.getText()
                        .trim());
                namesPanel.filter
                        .setChannel(namesPanel.filterPanel.channelF.getText()
                                .trim());
                this.names = namesPanel.filter.accept(ApplicationModel
                        .getInstance().getNamesManager().getAllNames());
            } catch (Throwable t) {
                DispatcherSupport.getInstance().fireErrorEvent(
                        "NamesPanel failed to get nicks", t);
                names = new NamesManager.Name[0];
            }
            // Tells the JTable to re-read the row count and every cell.
            fireTableDataChanged();
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public String getColumnName(int index) {
            return columnNames[index];
        }

        public int getRowCount() {
            // Guards the window before refresh has assigned the array.
            return names == null ? 0 : names.length;
        }

        public Object getValueAt(int row, int column) {
            // Column order matches columnNames: 0 is the channel, 1 is the nick.
            switch (column) {
            case 0:
                return names[row].channel;
            case 1:
                return names[row].nick;
            default:
                throw new IllegalArgumentException("Illegal column: " + column);
            }
        }

        public void valueChanged(ListSelectionEvent e) {
            // Intermediate events during a drag are skipped, so only the final selection is
            // recorded.
            if (e.getValueIsAdjusting()) {
                return;
            }
            ListSelectionModel model = (ListSelectionModel) e.getSource();
            if (model.isSelectionEmpty()) {
                selected = -1;
                // no selection
            } else {
                // Find out which indexes are selected.
                selected = model.getMinSelectionIndex();
            }
        }
    }

    /**
     * Package-private because FilterPanel's listeners call refresh on it.
     */
    NamesModel model;
    private JTable table;
    private JOptionPane pane;
    /**
     * Assigned by each showDialog call; close acts on the most recently created dialog.
     */
    private JDialog dialog;
    private NameFilter filter;
    private FilterPanel filterPanel;

    public NamesPanel() {
        setLayout(new BorderLayout());
        // filter and filterPanel are created before the model because NamesModel's constructor
        // immediately runs refresh, which reads both.
        this.filter = new NameFilter();
        this.filterPanel = new FilterPanel(this);
        model = new NamesModel(this);
        table = new JTable(model);
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                try {
                    int selected = model.selected;
                    // Only a double click with a row selected opens the whois dialog for that
                    // nick. Any exception, for example from an index past the current array, is
                    // reported instead of propagating.
                    if (selected != -1 && e.getClickCount() == 2) {
                        NamesManager.Name name = model.names[selected];
                        new WhoisPanel(false, name.nick).showDialog();
                    }
                } catch (Throwable t) {
                    DispatcherSupport.getInstance().fireErrorEvent(
                            "NamesPanel failed to join ", t);
                }
            }
        });
        table.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        // Registering the model keeps model.selected in step with both mouse and keyboard
        // selection changes.
        table.getSelectionModel().addListSelectionListener(model);
        // Initialize selected, if any
        if (model.names.length > 0) {
            table.getSelectionModel().setSelectionInterval(0, 0);
            model.selected = 0;
        } else {
            model.selected = -1;
        }
        add(filterPanel, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        // operations
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        JButton whoisButton = new GenericButton(ConfigManager.getInstance()
                .getString("plexirc.gui.whoisUser"));
        whoisButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                try {
                    // Checked against the current array because selected may predate the last
                    // refresh.
                    if (model.selected >= 0
                            && model.selected < model.names.length) {
                        int selected = model.selected;
                        NamesManager.Name name = model.names[selected];
                        new WhoisPanel(false, name.nick).showDialog();
                    }
                } catch (Throwable t) {
                    DispatcherSupport.getInstance().fireErrorEvent(
                            "NamesPanel failed to whois", t);
                }
            }
        });
        buttonPanel.add(whoisButton);
        JButton addButton = new GenericButton(ConfigManager.getInstance()
                .getString("plexirc.gui.addToAddressBook"));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                try {
                    if (model.selected >= 0
                            && model.selected < model.names.length) {
                        int selected = model.selected;
                        NamesManager.Name name = model.names[selected];
                        // Only the nick goes into the new address-book entry; the row's channel is
                        // not used.
                        AddressEntry entry = new AddressEntry(name.nick);
                        ApplicationModel.getInstance().getAddressBook()
                                .add(entry);
                    }
                } catch (Throwable t) {
                    DispatcherSupport.getInstance().fireErrorEvent(
                            "NamesPanel failed to add to address book", t);
                }
            }
        });
        buttonPanel.add(addButton);
        JButton ignoreButton = new GenericButton(ConfigManager.getInstance()
                .getString("plexirc.gui.ignoreUser"));
        ignoreButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                try {
                    if (model.selected >= 0
                            && model.selected < model.names.length) {
                        int selected = model.selected;
                        NamesManager.Name name = model.names[selected];
                        // Ignore adds a nick-only entry to the block-users list; Unignore below
                        // removes entries from that list by nick.
                        AddressEntry entry = new AddressEntry(name.nick);
                        ApplicationModel.getInstance().getBlockUsers()
                                .add(entry);
                    }
                } catch (Throwable t) {
                    DispatcherSupport.getInstance().fireErrorEvent(
                            "NamesPanel failed to add to address book", t);
                }
            }
        });
        buttonPanel.add(ignoreButton);
        JButton unignoreButton = new GenericButton(ConfigManager.getInstance()
                .getString("plexirc.gui.unignoreUser"));
        unignoreButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                try {
                    if (model.selected >= 0
                            && model.selected < model.names.length) {
                        int selected = model.selected;
                        NamesManager.Name name = model.names[selected];
                        ApplicationModel.getInstance().getBlockUsers()
                                .removeByNick(name.nick);
                    }
                } catch (Throwable t) {
                    DispatcherSupport.getInstance().fireErrorEvent(
                            "NamesPanel failed to add to address book", t);
                }
            }
        });
        buttonPanel.add(unignoreButton);
        add(buttonPanel, BorderLayout.EAST);
        // The panel itself is the option pane's message, with a single Close option; pressing it
        // dismisses the dialog created from this pane.
        this.pane = new JOptionPane(this, JOptionPane.PLAIN_MESSAGE,
                JOptionPane.DEFAULT_OPTION, null, new Object[] { ConfigManager
                        .getInstance().getString("plexirc.gui.close") });
        pane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                e.getPropertyName();
            }
        });
    }

    /**
     * Requires showDialog to have run first, since dialog is only assigned there.
     */
    public void close() {
        try {
            dialog.setVisible(false);
            dialog.dispose();
        } finally {
        }
    }

    public void showDialog() {
        try {
            // A new dialog is created from the shared pane on every call. createDialog yields a
            // modal dialog, so show blocks until the user closes it.
            this.dialog = pane.createDialog(this, ConfigManager.getInstance()
                    .getString("plexirc.gui.users"));
            dialog.pack();
            dialog.show();
        } finally {
            ThreadPool.getDefaultThreadPool().allocateThread(new Runnable() {
                /**
                 * @see java.lang.Runnable#run()
                 */
                public void run() {
                    try {
                        Thread.currentThread().sleep(3000);
                    } catch (InterruptedException ignore) {
                    }
                }
            });
        }
    }
}
