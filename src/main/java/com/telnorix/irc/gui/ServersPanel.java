/*
 * Shows the server manager's servers in a single-selection table inside a modal option-pane
 * dialog, with buttons to connect, add, remove, mark as default and edit. ServersModel holds a
 * snapshot array of servers. As the table's selection listener, it also records the selected row
 * index in its selected field, which the connect, remove, default, properties and double-click
 * handlers all read. refresh reloads the snapshot from the manager and fires a full data change;
 * it runs after each action that can alter the list. ServersRenderer draws the default server bold
 * and red by comparing each row's Server against the manager's default. The dialog exists only
 * once showDialog has run, which must happen before the connect button can close it.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.GenericButton;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.Server;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.tools.tpool.ThreadPool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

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
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * This class implements server panel using JTable.
 * 
 */
public class ServersPanel extends JPanel {
    /**
     * Shared with the renderer and every button handler; its servers array and selected index are
     * the panel's only record of the list and of the row to act on.
     */
    ServersModel model;

    JTable table;

    /**
     * Wraps this panel with a single close option; it is built once here and reused each time
     * showDialog creates a dialog from it.
     */
    private JOptionPane pane;

    /**
     * Null until showDialog runs; the connect handler hides and disposes it after a successful
     * connect.
     */
    private JDialog dialog;

    /**
     * One JLabel instance per column is reused for every cell it paints, so font, colours and
     * border are set on each call; otherwise a previous row's look would carry over.
     */
    class ServersRenderer extends JLabel implements TableCellRenderer {
        Font plain;

        Font bold;

        boolean isBordered;

        Border selectedBorder;

        Border unselectedBorder;

        /**
         * Constructor.
         * 
         * @param isBordered
         *            true if bordered
         */
        public ServersRenderer(boolean isBordered) {
            this.isBordered = isBordered;
            setOpaque(true);
            this.plain = getFont();
            // Bold face at the label's default size, used only on the default server's row.
            bold = new Font("Times New Roman", Font.BOLD, plain.getSize());
        }

        /**
         * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent
         */
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            setText(value.toString());
            setToolTipText(value.toString());
            Server defaultServer = ApplicationModel.getInstance()
                    .getServerManager().getDefaultServer();
            // Identity comparison: a row is marked only when its array entry is the very object
            // the manager returns as default, so an equal but separate Server object would not be
            // highlighted.
            boolean defaultFlag = model.servers[row] == defaultServer;
            if (defaultFlag) {
                setFont(bold);
            } else {
                setFont(plain);
            }

            if (isSelected) {
                if (isBordered) {
                    // Borders are created on first use and cached, taking the table colour at that
                    // moment; later cells reuse the same border.
                    if (selectedBorder == null) {
                        selectedBorder = BorderFactory.createMatteBorder(2, 5,
                                2, 5, table.getSelectionBackground());
                    }
                    setBorder(selectedBorder);
                }
                // The default server stays red whether or not its row is selected; other rows
                // follow the table's selection or normal foreground.
                if (defaultFlag) {
                    setForeground(Color.red);
                } else {
                    setForeground(table.getSelectionForeground());
                }

                setBackground(table.getSelectionBackground());

            } else {
                if (isBordered) {
                    if (unselectedBorder == null) {
                        unselectedBorder = BorderFactory.createMatteBorder(2, 5,
                                2, 5, table.getBackground());
                    }
                    setBorder(unselectedBorder);
                }
                if (defaultFlag) {
                    setForeground(Color.red);
                } else {
                    setForeground(table.getForeground());
                }
                setBackground(table.getBackground());
            }

            return this;
        }
    }

    /**
     * This class implements TableModel and refreshes servers.
     */
    static class ServersModel extends AbstractTableModel implements
            ListSelectionListener {
        String columnNames[];

        Server[] servers;

        /**
         * Starts at 0, and showDialog sets it to 0, the default server's row, or -1. An emptied
         * selection leaves it unchanged, so the connect, remove and default handlers check it
         * against the array length before use.
         */
        int selected;

        ServersModel() {
            columnNames = new String[] {
                    ConfigManager.getInstance().getString("plexirc.gui.host_name"),
                    ConfigManager.getInstance().getString("plexirc.gui.port"),
                    ConfigManager.getInstance().getString("plexirc.gui.network"),
                    ConfigManager.getInstance().getString("plexirc.gui.serverTitle"),
                    ConfigManager.getInstance().getString("plexirc.gui.group"), };
            // Any failure from the manager, runtime errors included, is reported through the error
            // dispatcher and leaves an empty array, so the table opens with no rows instead of
            // construction failing.
            try {
                servers = ApplicationModel.getInstance().getServerManager().getAll();
            } catch (Throwable e) {
                DispatcherSupport.getInstance().fireErrorEvent(
                        "ServersPanel failed to get servers", e);
                servers = new Server[0];
            }
        }

        /**
         * Re-reads the whole list and tells the table that every row changed. selected is left
         * unchanged, so after a removal it can point at a different row or past the end; the
         * handlers' bounds checks cover the second case.
         */
        void refresh() {
            try {
                servers = ApplicationModel.getInstance().getServerManager().getAll();
            } catch (Throwable e) {
                DispatcherSupport.getInstance().fireErrorEvent(
                        "ServersPanel failed to get servers", e);
                servers = new Server[0];
            }
            // Without this the JTable would keep its old row count and painted values.
            fireTableDataChanged();
        }

        /**
         * @see javax.swing.table.TableModel#getColumnCount
         */
        public int getColumnCount() {
            return columnNames.length;
        }

        /**
         * @see javax.swing.table.TableModel#getColumnName
         */
        public String getColumnName(int column) {
            return columnNames[column];
        }

        /**
         * @see javax.swing.table.TableModel#getRowCount
         */
        public int getRowCount() {
            if (servers == null) {
                return 0;
            }

            return servers.length;
        }

        /**
         * @see javax.swing.table.TableModel#getValueAt
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            switch (columnIndex) {
            case 0:
                return servers[rowIndex].getName();
            case 1:
                // Boxed because table cells hold Objects; the renderer shows it through toString.
                return new Integer(servers[rowIndex].getPort());
            case 2:
                return servers[rowIndex].getNetwork();
            case 3:
                return servers[rowIndex].getTitle();
            case 4:
                return servers[rowIndex].getGroup();
            default:
                // Only columns 0 to 4 exist, matching the five entries in columnNames.
                throw new IllegalArgumentException("Illegal column: "
                        + columnIndex);
            }

        }

        /**
         * @see javax.swing.event.ListSelectionListener#valueChanged
         */
        public void valueChanged(ListSelectionEvent event) {
            // Skips intermediate events while the user is still dragging, so selected changes once
            // per settled selection.
            if (event.getValueIsAdjusting()) {
                return;
            }

            ListSelectionModel lsm = (ListSelectionModel) event.getSource();
            // An emptied selection keeps the previous index.
            if (lsm.isSelectionEmpty()) {
                return;
            }
            // In single selection mode the minimum index is the one selected row.
            selected = lsm.getMinSelectionIndex();
        }
    }

    /**
     * Constructor.
     */
    public ServersPanel() {
        super();
        setLayout(new BorderLayout());
        model = new ServersModel();
        table = new JTable(model);
        // Uses the index recorded by the selection listener rather than the point clicked; the
        // clicks have already selected that row.
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                if (table.getSelectedRow() != -1) {
                    if (event.getClickCount() == 2) {
                        new ServerPropertyPanel(model.servers[model.selected]).showDialog();
                    }
                }
            }
        });
        // Single selection keeps selected unambiguous for every handler.
        table.getSelectionModel()
                .setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The model itself listens, which is how selected stays in step with the table.
        table.getSelectionModel().addListSelectionListener(model);

        // Gives each column its own bordered renderer so the default marking spans the whole row.
        for (int i = 0; i < table.getColumnCount(); i++) {
            table.getColumn(table.getColumnName(i)).setCellRenderer(
                    new ServersRenderer(true));
        }
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        JButton button;

        button = new GenericButton(
                ConfigManager.getInstance().getString("plexirc.gui.connect"));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                try {
                    // Connects with only the host name and port. The dialog closes only when
                    // connect returns normally; a thrown error goes to the dispatcher and the
                    // dialog stays open.
                    if (model.selected >= 0
                            && model.selected < model.servers.length) {
                        Server server = model.servers[model.selected];
                        ApplicationModel.getInstance().getIrc()
                                .connect(server.getName(), server.getPort());
                        dialog.setVisible(false);
                        dialog.dispose();
                    } else {
                        // Reported with a null cause, since nothing threw.
                        DispatcherSupport.getInstance().fireErrorEvent(
                                "Please select server", null);
                    }
                } catch (Throwable e) {
                    DispatcherSupport.getInstance().fireErrorEvent(
                            "ServersPanel failed to connect", e);
                }
            }
        });
        panel.add(button);

        button = new GenericButton(
                ConfigManager.getInstance().getString("plexirc.gui.add"));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // The list is reloaded after the wizard's showDialog returns, whether or not a
                // server was added.
                new ServerWizard().showDialog();
                model.refresh();
            }
        });
        panel.add(button);

        button = new GenericButton(
                ConfigManager.getInstance().getString("plexirc.gui.remove"));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Does nothing when no valid row is selected.
                if (model.selected >= 0
                        && model.selected < model.servers.length) {
                    try {
						ApplicationModel.getInstance().getServerManager()
								.remove(model.servers[model.selected]);
					} catch (Throwable e) {
						DispatcherSupport.getInstance().fireErrorEvent(
								"ServersPanel failed to remove server", e);
					}

                    // Runs even after a failed removal, so the table matches whatever the manager
                    // now holds.
                    model.refresh();
                }
            }
        });
        panel.add(button);

        button = new GenericButton(
                ConfigManager.getInstance().getString("plexirc.gui.set_default"));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (model.selected >= 0
                        && model.selected < model.servers.length) {
                    // Writes the flag on every server in the snapshot so only the selected one is
                    // default; e.g. with three servers and selected 1, the flags become false,
                    // true, false.
                    for (int i = 0; i < model.servers.length; i++) {
                        model.servers[i].setDefault(i == model.selected);
                    }
                    // tells the manager, so that the saver writes the new default
                    ApplicationModel.getInstance().getServerManager().update(
                            model.servers[model.selected], model.servers[model.selected]);
                    // refresh fires a full data change, which clears the table selection, so the
                    // selection is restored and scrolled into view afterwards; selected itself
                    // survives because an empty selection does not reset it.
                    model.refresh();
                    table.getSelectionModel().setSelectionInterval(
                            model.selected,
                            model.selected);
                    Rectangle rect = table.getCellRect(model.selected, model.selected,
                            true);
                    table.scrollRectToVisible(rect);
                }
            }
        });
        
        panel.add(button);
        button = new GenericButton(
                ConfigManager.getInstance().getString("plexirc.gui.properties"));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                try {
                    // Any exception while building or showing the editor is reported through the
                    // error dispatcher.
                    new ServerPropertyPanel(model.servers[model.selected])
                            .showDialog();
                } catch (Throwable e) {
                    DispatcherSupport.getInstance().fireErrorEvent(
                            "ServersPanel failed to edit server", e);
                }
            }
        });
        panel.add(button);

        add(panel, BorderLayout.EAST);

        // The panel itself is the option pane's message, so the table and buttons sit above a
        // single close button.
        pane = new JOptionPane(this, JOptionPane.UNDEFINED_CONDITION,
                JOptionPane.DEFAULT_OPTION, null, new Object[] {
                    ConfigManager.getInstance().getString("plexirc.gui.close") });
        pane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                e.getPropertyName();
            }
        });
    }

    /**
     * Shows dialog.
     */
    public void showDialog() {
        try {
            // A fresh dialog each time; the connect handler later disposes the one stored here.
            dialog = pane.createDialog(this,
                    ConfigManager.getInstance().getString("plexirc.gui.servers"));

            dialog.pack();
            // Preselects row 0, then moves to every server flagged default, so the last flagged
            // one wins; e.g. with four servers and only row 2 flagged, row 2 ends selected and
            // scrolled into view.
            if (model.servers.length > 0) {
                table.getSelectionModel().setSelectionInterval(0, 0);
                model.selected = 0;
                for (int i = 0; i < model.servers.length; i++) {
                    if (model.servers[i].isDefault()) {
                        table.getSelectionModel().setSelectionInterval(i, i);
                        model.selected = i;
                        Rectangle rect = table.getCellRect(i, i, true);
                        table.scrollRectToVisible(rect);
                    }
                }
            } else {
                // -1 makes the connect, remove and default handlers do nothing.
                model.selected = -1;
            }

            // Blocks here until the modal dialog closes.
            dialog.show();
        } finally {
            ThreadPool.getDefaultThreadPool().allocateThread(new Runnable() {
                public void run() {
                    try {
                        Thread.currentThread().sleep(3000);
                    } catch (InterruptedException e) {                        
                    }
                }
            });
        }
    }
}
