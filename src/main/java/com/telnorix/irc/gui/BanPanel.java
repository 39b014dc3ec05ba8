/*
 * Builds a Swing panel that lists banned users by channel and nick, filtered by nick and channel
 * text, with side buttons that act on the chosen row. Edits to the filter fields and the refresh
 * and reset buttons call BanModel.refresh. That method loads the shared filter from the trimmed
 * field texts, runs the application ban list through it and fires a full table change. The table's
 * single-selection listener stores the model's selected index, and the buttons read it to open a
 * whois view, add the nick to the address book or block list, or remove it from the block list.
 * showDialog wraps the panel in an option-pane dialog, and close hides and disposes that dialog.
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

/**
 * This class presents banned users and offers actions on the selected user.
 * 
 */
public class BanPanel extends JPanel {
  /**
   * Holds the nick and channel text fields whose contents the model reads on every refresh, plus
   * the refresh and reset buttons.
   */
  static class FilterPanel extends JPanel {
    ReTextField nickF;

    ReTextField channelF;

    final BanPanel banPanel;

    private FilterPanel(final BanPanel panel) {
      banPanel = panel;
      setLayout(new GridLayout(4, 2));
      setBorder(BorderFactory.createTitledBorder(ConfigManager.getInstance()
          .getString("plexirc.gui.filter")));
      add(new JLabel(ConfigManager.getInstance().getString(
          "plexirc.gui.nickFilter")));
      nickF = new ReTextField(this, 10);
      try {
        // The setText callback refreshes the model, so the table follows the nick field; the other
        // two callbacks do nothing.
        nickF.addTextListener(new ReTextField.TextListener() {
          public void setText(String t) {
            banPanel.model.refresh();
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
        // Same wiring as the nick field: the setText callback refreshes the model from the channel
        // field.
        channelF.addTextListener(new ReTextField.TextListener() {
          public void setText(String t) {
            banPanel.model.refresh();
          }

          public void becameNonEmpty() {
          }

          public void becameEmpty() {
          }
        }, false);

      } catch (TooManyListenersException e) {
      }
      add(channelF);

      JButton button = new JButton(ConfigManager.getInstance().getString(
          "plexirc.gui.refresh"));
      button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          banPanel.model.refresh();
        }
      });
      add(button);

      JButton button1 = new JButton(ConfigManager.getInstance().getString(
          "plexirc.gui.reset"));
      button1.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          // Both fields are cleared before the explicit refresh, so the model reloads with empty
          // filter texts.
          nickF.setText("");
          channelF.setText("");
          banPanel.model.refresh();
        }
      });
      add(button1);
    }
  }

  /**
   * This table model presents the banned users matching the filter.
   * 
   */
  static class BanModel extends AbstractTableModel implements
      ListSelectionListener {
    /**
     * Column headers in the order getValueAt uses: channel at index 0, nick at index 1.
     */
    String[] columnBan;

    /**
     * Current filtered rows. Each refresh replaces the whole array, and both the table's row
     * numbers and selected index into it.
     */
    NamesManager.Name[] names;

    /**
     * Index of the chosen row, or -1 for none. It is written by valueChanged and by the panel
     * constructor.
     */
    int selected;

    private final BanPanel banPanel;

    BanModel(final BanPanel panel) {
      banPanel = panel;
      columnBan = new String[] {
          ConfigManager.getInstance().getString("plexirc.gui.channel"),
          ConfigManager.getInstance().getString("plexirc.gui.nick"), };

      // This first refresh runs before the table exists, and it needs banPanel.filter and
      // banPanel.filterPanel to be set already.
      refresh(false);
    }

    void refresh() {
      refresh(true);
    }

    void refresh(boolean fire) {
      try {
        // Every refresh resets the shared filter and reloads it from the trimmed field texts
        // before applying it to the full ban list.
        banPanel.filter.reset();
        banPanel.filter.setNick(banPanel.filterPanel.nickF.getText().trim());
        banPanel.filter.setChannel(banPanel.filterPanel.channelF.getText()
            .trim());

        names = banPanel.filter.accept(ApplicationModel.getInstance()
            .getBanList().getAllBanned());
      } catch (Throwable nne) {
        // On any failure the error is reported and names becomes an empty array, so the table
        // shows no rows instead of stale ones.
        DispatcherSupport.getInstance().fireErrorEvent(
            "BanPanel failed to get nicks", nne);
        names = new NamesManager.Name[0];
      }
      // The change event is fired on both the success and failure paths, so the table re-reads the
      // row count each time.
      fireTableDataChanged();
    }

    public int getColumnCount() {
      return columnBan.length;
    }

    public String getColumnName(int columnIndex) {
      return columnBan[columnIndex];
    }

    public int getRowCount() {
      // A null array counts as zero rows.
      if (names == null) {
        return 0;
      }
      return names.length;
    }

    public Object getValueAt(int row, int col) {
      switch (col) {
      case 0:
        return names[row].channel;
      case 1:
        return names[row].nick;
      default:
        // Any column other than 0 or 1 is rejected, matching the two headers.
        throw new IllegalArgumentException("Illegal column: " + col);
      }
    }

    public void valueChanged(ListSelectionEvent event) {
      // Events fired while the selection is still adjusting are skipped, so only the final
      // selection is recorded.
      if (event.getValueIsAdjusting()) {
        return;
      }
      ListSelectionModel lsm = (ListSelectionModel) event.getSource();
      if (lsm.isSelectionEmpty()) {
        selected = -1;
        return;
      }
      // With single selection the minimum index is the one selected row. A cleared selection sets
      // selected to -1 above, which the button actions treat as nothing chosen.
      selected = lsm.getMinSelectionIndex();
    }
  }

  BanModel model;

  JTable table;

  private JOptionPane pane;

  private JDialog dialog;

  private NameFilter filter;

  private FilterPanel filterPanel;

  /**
   * Construction order matters: the filter, then filterPanel, then the model, because BanModel's
   * constructor refreshes using both.
   */
  public BanPanel() {
    setLayout(new BorderLayout());
    filter = new NameFilter();

    filterPanel = new FilterPanel(this);

    model = new BanModel(this);
    table = new JTable(model);
    table.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        try {
          // On a double-click, the table's selected row indexes model.names directly to pick the
          // nick for the whois view.
          int row = table.getSelectedRow();
          if (row != -1) {
            if (e.getClickCount() == 2) {
              NamesManager.Name userInfo = model.names[row];
              new WhoisPanel(false, userInfo.nick).showDialog();
            }
          }
        } catch (Throwable t) {
          DispatcherSupport.getInstance().fireErrorEvent(
              "BanPanel failed to join ", t);
        }
      }
    });
    table.getSelectionModel().setSelectionMode(
        ListSelectionModel.SINGLE_SELECTION);
    // The model itself listens to the selection, so selected tracks the user's row choice.
    table.getSelectionModel().addListSelectionListener(model);

    // selected is an int field that starts at 0, so the empty case sets it to -1 explicitly. When
    // there are rows, the first row is preselected.
    if (model.names.length > 0) {
      table.getSelectionModel().setSelectionInterval(0, 0);
      model.selected = 0;
    } else {
      model.selected = -1;
    }
    add(filterPanel, BorderLayout.NORTH);
    add(new JScrollPane(table), BorderLayout.CENTER);
    JPanel buttons = new JPanel();
    buttons.setLayout(new BoxLayout(buttons, BoxLayout.Y_AXIS));
    GenericButton whois = new GenericButton(ConfigManager.getInstance()
        .getString("plexirc.gui.whoisUser"));
    whois.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          // The range check guards against selected pointing past the end of a shorter list
          // after refresh replaces names.
          if (model.selected >= 0 && model.selected < model.names.length) {
            int row = model.selected;
            NamesManager.Name userInfo = model.names[row];

            new WhoisPanel(false, userInfo.nick).showDialog();
          }
        } catch (Throwable t) {
          DispatcherSupport.getInstance().fireErrorEvent(
              "BanPanel failed to join ", t);
        }
      }
    });
    buttons.add(whois);

    GenericButton addToAddressBook = new GenericButton(ConfigManager
        .getInstance().getString("plexirc.gui.addToAddressBook"));
    addToAddressBook.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          if (model.selected >= 0 && model.selected < model.names.length) {
            int row = model.selected;
            NamesManager.Name userInfo = model.names[row];
            // Adds a new address-book entry built from the selected nick.
            ApplicationModel.getInstance().getAddressBook().add(
                new AddressEntry(userInfo.nick));
          }
        } catch (Throwable t) {
          DispatcherSupport.getInstance().fireErrorEvent(
              "BanPanel failed to add to address book", t);
        }
      }
    });
    buttons.add(addToAddressBook);

    GenericButton ignoreNick = new GenericButton(ConfigManager.getInstance()
        .getString("plexirc.gui.ignoreUser"));
    ignoreNick.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          if (model.selected >= 0 && model.selected < model.names.length) {
            int row = model.selected;
            NamesManager.Name userInfo = model.names[row];
            // Adds the selected nick to the block list, wrapped in an AddressEntry the same way as
            // the address-book button.
            ApplicationModel.getInstance().getBlockUsers().add(
                new AddressEntry(userInfo.nick));
          }
        } catch (Throwable t) {
          DispatcherSupport.getInstance().fireErrorEvent(
              "BanPanel failed to add to ignore list", t);
        }
      }
    });
    buttons.add(ignoreNick);

    GenericButton unignoreNick = new GenericButton(ConfigManager.getInstance()
        .getString("plexirc.gui.unignoreUser"));
    unignoreNick.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          if (model.selected >= 0 && model.selected < model.names.length) {
            int row = model.selected;
            NamesManager.Name userInfo = model.names[row];
            // Removal goes by nick string rather than by an entry object.
            ApplicationModel.getInstance().getBlockUsers().removeByNick(
                userInfo.nick);
          }
        } catch (Throwable t) {
          DispatcherSupport.getInstance().fireErrorEvent(
              "BanPanel failed to remove from ignore list", t);
        }
      }
    });
    buttons.add(unignoreNick);
    add(buttons, BorderLayout.EAST);

    // The option pane shows this panel as its message with a single close option. Its dialog is
    // only built in showDialog.
    pane = new JOptionPane(this, JOptionPane.PLAIN_MESSAGE,
        JOptionPane.DEFAULT_OPTION, null, new Object[] { ConfigManager
            .getInstance().getString("plexirc.gui.close") });
    pane.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent event) {
        event.getPropertyName();
      }
    });
  }

  /**
   * Must follow showDialog, because dialog is only assigned there. The finally block hides and
   * disposes the most recently created dialog.
   */
  public void close() {
    try {
    } catch (Throwable t) {
      throw t;
    } finally {
      dialog.setVisible(false);
      dialog.dispose();
    }
  }

  public void showDialog() {
    try {
      // Each call builds a new dialog and replaces the field, so close acts on the latest one.
      // JOptionPane.createDialog returns a modal dialog, so show blocks until the dialog is
      // hidden, and only then does the finally block run.
      dialog = pane.createDialog(this, ConfigManager.getInstance().getString(
          "plexirc.gui.users"));
      dialog.pack();
      dialog.show();
    } finally {
      // Keeps a pool thread busy for three seconds.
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
