/*
 * Shows the address book as a one-column table of friends and colours those known to be online.
 * The table model reads entries straight from the application's address book. A renderer picks
 * each cell's text, tooltip and colour, using onlineMap, which userChanged fills from user-change
 * events. Address book property changes and user changes both end in refresh, which re-reads the
 * book and redraws every row. A popup adds a properties action, and a double-click runs the
 * popup's query action.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.FixedInternalFrame;
import com.telnorix.gui.GenericAction;
import com.telnorix.gui.SortedTable;
import com.telnorix.irc.AddressBook;
import com.telnorix.irc.AddressEntry;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.event.UserChangeEvent;
import com.telnorix.irc.event.UserChangeListener;
import com.telnorix.irc.util.ConfigManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * This class displays buddies (a.k.a. friends).
 */
public class FriendsFrame extends FixedInternalFrame implements
        UserChangeListener, PropertyChangeListener {
    private AddressBookModel model;
    private SortedTable table;
    /**
     * Maps a nick to Boolean.TRUE or Boolean.FALSE as reported by user-change events; a nick that
     * was never reported has no entry and is drawn as offline.
     */
    private HashMap onlineMap = new HashMap();
    UserPopup popup;

    /**
     * One label is reconfigured and returned for every cell, so each path below sets the text, the
     * tooltip and both colours; otherwise values from the previous cell would carry over.
     */
    private static class FriendRenderer extends JLabel implements
            TableCellRenderer {
        private final FriendsFrame frame;

        public FriendRenderer(FriendsFrame frame) {
            this.frame = frame;
            setOpaque(true); // MUST do this for background to show up.
        }

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean selected, boolean hasFocus, int row,
                int column) {
            AddressEntry entry = (AddressEntry) value;
            // The real name is preferred as display text; a null or empty name falls back to the
            // nick.
            if (entry.getName() != null && entry.getName().length() > 0) {
                setText(entry.getName());
            } else {
                setText(entry.getNick());
            }
            boolean isOnline = false;
            // Tooltip details are the nick, then the name and {email} when each is non-empty. For
            // example, nick bob with name Bob Smith and no email gives "bob Bob Smith".
            StringBuffer details = new StringBuffer(entry.getNick());
            if (entry.getName() != null && entry.getName().length() > 0) {
                details.append(" " + entry.getName());
            }
            if (entry.getEmail() != null && entry.getEmail().length() > 0) {
                details.append(" {" + entry.getEmail() + "}");
            }
            // Online state is looked up only for entries flagged to notify; the others get the
            // bare details tooltip and are never drawn green.
            if (entry.isNotifyWhenOnline()) {
                Boolean online = (Boolean) frame.onlineMap.get(entry.getNick());
                isOnline = online != null && online.booleanValue();
                String tip = null;
                if (isOnline) {
                    tip = ConfigManager.getInstance().messageFormatWithKey(
                            "plexirc.gui.userOnline",
                            new Object[] { details.toString() });
                } else {
                    tip = ConfigManager.getInstance().messageFormatWithKey(
                            "plexirc.gui.userOffline",
                            new Object[] { details.toString() });
                }
                setToolTipText(tip);
            } else {
                setToolTipText(details.toString());
            }

            // Online friends keep the green foreground even when selected; only the background
            // follows the selection colours.
            if (selected) {
                if (isOnline) {
                    setForeground(Color.green);
                } else {
                    setForeground(table.getSelectionForeground());
                }
                setBackground(table.getSelectionBackground());
            } else {
                if (isOnline) {
                    setForeground(Color.green);
                } else {
                    setForeground(table.getForeground());
                }
                setBackground(table.getBackground());
            }
            return this;
        }

    }

    /**
     * Single-column model whose rows are the address book entries themselves; getValueAt returns
     * the whole AddressEntry for the renderer, whatever the column.
     */
    private static class AddressBookModel extends AbstractTableModel implements
            ListSelectionListener {
        private AddressBook entries;
        private String[] columnNames;
        private int selected;
        private final FriendsFrame frame;

        private AddressBookModel(FriendsFrame frame) {
            this.frame = frame;
            entries = ApplicationModel.getInstance().getAddressBook();
            columnNames = new String[] { ConfigManager.getInstance().getString(
                    "plexirc.gui.nick") };
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        public int getRowCount() {
            return entries.size();
        }

        /**
         * Re-fetches the address book from the application model before firing, so a replaced book
         * object is picked up, not only edits to the old one.
         */
        public void refresh() {
            entries = ApplicationModel.getInstance().getAddressBook();
            fireTableDataChanged();
        }

        public Object getValueAt(int row, int col) {
            return entries.get(row);
        }

        public void valueChanged(ListSelectionEvent e) {
            // Skips intermediate events while the selection is still changing, and keeps the last
            // row when the selection is cleared.
            if (e.getValueIsAdjusting())
                return;
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();
            if (!lsm.isSelectionEmpty()) {
                selected = frame.table.getSelectedRow();
            }
        }
    }

    /**
     * Opens the property panel for the selected row. With nothing selected the row is -1 and
     * nothing happens; any failure is sent to the dispatcher as an error event instead of being
     * thrown.
     */
    private static class FriendPropertiesAction extends GenericAction {
        private final FriendsFrame frame;

        FriendPropertiesAction(FriendsFrame frame) {
            this.frame = frame;
            setName(ConfigManager.getInstance().getString(
                    "plexirc.gui.properties"));
            setCommand("properties");
        }

        public void actionPerformed(ActionEvent ae) {
            try {
                int row = frame.table.getSelectedRow();
                if (row != -1) {
                    AddressEntry entry = frame.model.entries.get(row);
                    new AddressEntryPropertyPanel(frame.model.entries, entry)
                            .showDialog();
                }
            } catch (Throwable e) {
                DispatcherSupport.getInstance().fireErrorEvent(
                        "FriendPropertiesAction failed to show properties", e);
            }
        }
    }

    public FriendsFrame() {
        super(ConfigManager.getInstance().getString("plexirc.gui.friends"),
                false, true, false, false, 80.0f, 0.0f, 20.0f, 20.0f);

        model = new AddressBookModel(this);
        table = new SortedTable(model);
        // Single selection keeps getSelectedRow meaningful for the properties action.
        table.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(model);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.setShowGrid(false);
        // The renderer is attached by column name, so it depends on the header text taken from the
        // model's only column.
        table.getColumn(table.getColumnName(0)).setCellRenderer(
                new FriendRenderer(this));
        // listen for property changes in the address book
        ApplicationModel.getInstance().getAddressBook()
                .addPropertyChangeListener(this);
        popup = new UserPopup(table, "", false);
        popup.addSeparator();
        popup.add(new FriendPropertiesAction(this));
        // A double-click runs the popup's query action with a null event, so that action cannot
        // rely on its event argument.
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    popup.queryAction.actionPerformed(null);
                }
            }
        });
        DispatcherSupport.getInstance().addUserChangeListener(this);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(new JScrollPane(table), BorderLayout.CENTER);
        setRequestFocusEnabled(true);
        setVisible(true);
    }

    public void refresh() {
        model.refresh();
    }

    /**
     * Event types other than 301 and 302 leave onlineMap unchanged but still trigger a full
     * refresh.
     */
    public void userChanged(UserChangeEvent e) {
        // 301: user came online, 302: user went offline
        if (e.type == 301) {
            onlineMap.put(e.user, Boolean.TRUE);
        } else if (e.type == 302) {
            onlineMap.put(e.user, Boolean.FALSE);
        }
        refresh();
    }

    /**
     * Any address book property change refreshes the whole table, whatever property changed.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        refresh();
    }
}
