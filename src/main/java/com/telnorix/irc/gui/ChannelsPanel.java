/*
 * Builds the channel list dialog: a filter form on top, a table of channels from the channel
 * manager in the middle, and Join, Add, Remove and Properties buttons on the right. The filter
 * fields and buttons call ChannelsModel.refresh, which rebuilds the ChannelFilter from the field
 * text, reruns it over all channels and redraws the table. The table's selection listener keeps
 * ChannelsModel.selected as the row index the buttons act on. The panel is shown inside a
 * JOptionPane dialog by showDialog, and close and the join actions hide that dialog, so showDialog
 * must run before them.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.GenericButton;
import com.telnorix.gui.ReTextField;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.Channel;
import com.telnorix.irc.ChannelFilter;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.tools.tpool.ThreadPool;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.TooManyListenersException;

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
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ChannelsPanel extends JPanel {
	/**
	 * Shared with the nested classes, which reach the current channel array and the selection
	 * through it.
	 */
	ChannelsModel model;
	JTable table;

	private JOptionPane pane;
	private JDialog dialog;
	/**
	 * Reused across refreshes; each refresh resets it before setting the criteria from the filter
	 * fields.
	 */
	private ChannelFilter filter;
	private FilterPanel filterPanel;

	/**
	 * Three labelled text fields in a four-row, two-column grid, with the Refresh and Reset
	 * buttons filling the last row.
	 */
	static class FilterPanel extends JPanel {
		ReTextField nameF;
		ReTextField topicF;
		ReTextField countF;
		final ChannelsPanel channelsPanel;

		private FilterPanel(final ChannelsPanel channelsPanel) {
			this.channelsPanel = channelsPanel;
			this.setLayout(new GridLayout(4, 2));
			this.setBorder(javax.swing.BorderFactory.createTitledBorder(ConfigManager
					.getInstance().getString("plexirc.gui.filter")));

			this.add(new JLabel(ConfigManager.getInstance().getString(
					"plexirc.gui.channelNameFilter")));
			nameF = new ReTextField(this, 20);
			try {
				// Each edit refreshes the table at once; the empty and non-empty hooks need no
				// action because refresh reads the field text itself.
				nameF.addTextListener(new ReTextField.TextListener() {
					public void setText(String msg) {
						channelsPanel.model.refresh();
					}

					public void becameNonEmpty() {
					}

					public void becameEmpty() {
					}
				}, false);
			} catch (TooManyListenersException tme) {
			}
			this.add(nameF);

			this.add(new JLabel(ConfigManager.getInstance().getString(
					"plexirc.gui.channelTopicFilter")));
			topicF = new ReTextField(this, 20);
			try {
				topicF.addTextListener(new ReTextField.TextListener() {
					public void setText(String msg) {
						channelsPanel.model.refresh();
					}

					public void becameNonEmpty() {
					}

					public void becameEmpty() {
					}
				}, false);
			} catch (TooManyListenersException tme) {
			}
			this.add(topicF);

			this.add(new JLabel(ConfigManager.getInstance().getString(
					"plexirc.gui.channelCountFilter")));
			countF = new ReTextField(this, 20);
			try {
				countF.addTextListener(new ReTextField.TextListener() {
					public void setText(String msg) {
						channelsPanel.model.refresh();
					}

					public void becameNonEmpty() {
					}

					public void becameEmpty() {
					}
				}, false);
			} catch (TooManyListenersException tme) {
			}
			this.add(countF);

			JButton refresh = new JButton(ConfigManager.getInstance().getString(
					"plexirc.gui.refresh"));
			refresh.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					channelsPanel.model.refresh();
				}
			});
			this.add(refresh);

			JButton reset = new JButton(ConfigManager.getInstance().getString(
					"plexirc.gui.reset"));
			// Fields are cleared before the refresh so the rebuilt filter gets an empty name and
			// topic and no minimum user count, since empty text fails to parse.
			reset.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					nameF.setText("");
					topicF.setText("");
					countF.setText("");
					channelsPanel.model.refresh();
				}
			});
			this.add(reset);
		}

	}

	/**
	 * One instance is set on each column; the row's channel picks the text colour, green when it
	 * has users, while the background follows the table's selection state.
	 */
	static class ChannelsRenderer extends JLabel implements TableCellRenderer {
		private final ChannelsPanel channelsPanel;

		ChannelsRenderer(final ChannelsPanel channelsPanel) {
			this.channelsPanel = channelsPanel;
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			// The same text becomes the tooltip, so text cut off in a narrow cell can still be
			// read by hovering.
			setText(value.toString());
			setToolTipText(value.toString());

			// The row index is used directly on the model's array; the table has no row sorter
			// set, so view rows match array entries.
			Channel c = channelsPanel.model.channels[row];

			if (isSelected) {
				if (c.getUserCount() > 0) {
					this.setForeground(java.awt.Color.green);
				} else {
					this.setForeground(table.getSelectionForeground());
				}
				this.setBackground(table.getSelectionBackground());
			} else {
				if (c.getUserCount() > 0) {
					this.setForeground(java.awt.Color.green);
				} else {
					this.setForeground(table.getForeground());
				}
				this.setBackground(table.getBackground());
			}
			return this;
		}
	}

	/**
	 * Table model over a filtered snapshot array; it also listens to the table's selection so the
	 * buttons know which array entry is chosen.
	 */
	static class ChannelsModel extends AbstractTableModel implements
			ListSelectionListener {
		String columnNames[];
		Channel channels[];
		int selected;
		private final ChannelsPanel channelsPanel;

		ChannelsModel(final ChannelsPanel channelsPanel) {
			this.channelsPanel = channelsPanel;

			String names[] = { ConfigManager.getInstance().getString(
					"plexirc.gui.channel_name"),
					ConfigManager.getInstance().getString("plexirc.gui.topic"),
					ConfigManager.getInstance().getString(
							"plexirc.gui.description"),
					ConfigManager.getInstance().getString("plexirc.gui.count"),
					ConfigManager.getInstance().getString(
							"plexirc.gui.joinOnConnect") };
			this.columnNames = names;

			// Runs inside the constructor, so the panel's filter and filter panel must already
			// exist when the model is created.
			refresh(false);
		}

		void refresh() {
			refresh(true);
		}

		/**
		 * Any failure while filtering leaves an empty array, so channels is non-null after the
		 * first refresh and the table is redrawn either way.
		 */
		void refresh(boolean exception) {
			try {
				channelsPanel.filter.reset();
				channelsPanel.filter.setName(channelsPanel.filterPanel.nameF
						.getText().trim());
				channelsPanel.filter.setTopic(channelsPanel.filterPanel.topicF
						.getText().trim());
				// A count that is not a whole number, such as an empty field or "abc", leaves no
				// minimum because reset ran first; " 5 " trims to 5.
				try {
					channelsPanel.filter.setMinimumUsers(Integer
							.parseInt(channelsPanel.filterPanel.countF
									.getText().trim()));
				} catch (NumberFormatException nfe) {
				}

				// The result replaces the array the renderer and buttons index into, so an earlier
				// selected index can now be past its end.
				channels = channelsPanel.filter.accept(ApplicationModel
						.getInstance().getChannelManager().getAll());
			} catch (Throwable e) {
				DispatcherSupport.getInstance().fireErrorEvent(
						"ChannelsPanel failed to get channels", e);
				channels = new Channel[0];
			}
			fireTableDataChanged();
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public String getColumnName(int columnIndex) {
			return columnNames[columnIndex];
		}

		public int getRowCount() {
			if (channels == null) {
				return 0;
			}
			return channels.length;
		}

		/**
		 * Column order must match columnNames: name, topic, description, user count, then the
		 * join-on-connect flag.
		 */
		public Object getValueAt(final int rowIndex, int columnIndex) {
			switch (columnIndex) {
			case 0:
				return channels[rowIndex].getName();
			case 1:
				return channels[rowIndex].getTopic();
			case 2:
				return channels[rowIndex].getDescription();
			case 3:
				return new Integer(channels[rowIndex].getUserCount());
			case 4:
				return new Boolean(channels[rowIndex].isJoinOnConnect());
			}
			throw new IllegalArgumentException("Illegal column: " + columnIndex);

		}

		/**
		 * Only settled selections are recorded. Clearing the selection sets the index to -1, and a
		 * refresh can shrink the array, so readers must check selected against channels.length.
		 */
		public void valueChanged(final ListSelectionEvent e) {
			if (e.getValueIsAdjusting()) {
				return;
			}
			ListSelectionModel lsm = (ListSelectionModel) e.getSource();
			if (lsm.isSelectionEmpty()) {
				// no rows are selected
				selected = -1;
				return;
			}
			selected = lsm.getMinSelectionIndex();
		}
	}

	/**
	 * Order matters: filter and filterPanel are read by the model's first refresh, and the model
	 * must exist before the table is built on it.
	 */
	public ChannelsPanel() {
		this.setLayout(new BorderLayout());
		filter = new ChannelFilter();
		filterPanel = new FilterPanel(this);
		// Create a model
		model = new ChannelsModel(this);
		table = new JTable(model);
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(final MouseEvent e) {
				try {
					if (table.getSelectedRow() != -1) {
						if (e.getClickCount() == 2) {
							close();
							Channel channel = model.channels[model.selected];
							ApplicationModel.getInstance().getIrc().join(
									channel);
							DispatcherSupport.getInstance()
									.fireChannelChangeEvent(301,
											channel.getName());
						}
					}
				} catch (Throwable e1) {
					DispatcherSupport.getInstance().fireErrorEvent(
							"ChannelsPanel failed to join ", e1);
				}
			}

		});
		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		// The model itself is the selection listener, so selected follows the table under single
		// selection.
		table.getSelectionModel().addListSelectionListener(model);

		// Selects the first row up front and sets selected to match; -1 marks an empty list.
		if (model.channels.length > 0) {
			table.getSelectionModel().setSelectionInterval(0, 0);
			model.selected = 0;
		} else {
			model.selected = -1;
		}

		// Columns are looked up by their header text, so each column name from the configuration
		// must be distinct for every column to get the renderer.
		for (int i = 0; i < table.getColumnCount(); i++) {

			TableColumn channelColumn = table.getColumn(table.getColumnName(i));
			channelColumn.setCellRenderer(new ChannelsRenderer(this));

		}

		this.add(this.filterPanel, BorderLayout.NORTH);
		this.add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel south_panel = new JPanel();
		south_panel.setLayout(new BoxLayout(south_panel, BoxLayout.Y_AXIS));

		JButton join = new GenericButton(ConfigManager.getInstance().getString(
				"plexirc.gui.join"));
		join.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				try {
					// Without a valid row it only fires an error event and leaves the dialog open.
					if (model.selected >= 0
							&& model.selected < model.channels.length) {
						close();
						Channel channel = model.channels[model.selected];

						dialog.setVisible(false);
						dialog.dispose();

						ApplicationModel.getInstance().getIrc().join(channel);
						DispatcherSupport.getInstance().fireChannelChangeEvent(
								301, channel.getName());
					} else {
						DispatcherSupport.getInstance().fireErrorEvent(
								"Please select channel", null);
					}
				} catch (Throwable e) {
					DispatcherSupport.getInstance().fireErrorEvent(
							"ChannelsPanel failed to join ", e);
				}
			}
		});
		south_panel.add(join);

		JButton add = new GenericButton(ConfigManager.getInstance().getString(
				"plexirc.gui.add"));
		add.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				// refresh reads the channel manager again, so any channel added by the time the
				// wizard's showDialog returns is listed.
				new ChannelWizard().showDialog();
				model.refresh();
			}
		});
		south_panel.add(add);

		JButton delete = new GenericButton(ConfigManager.getInstance()
				.getString("plexirc.gui.remove"));
		delete.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// A failed removal is reported, yet the table is still refreshed so it shows the
				// manager's current list.
				if (model.selected >= 0 && model.selected < model.channels.length) {
					try {
						ApplicationModel.getInstance().getChannelManager()
								.removeChannel(model.channels[model.selected]);
					} catch (Throwable e1) {
						DispatcherSupport.getInstance().fireErrorEvent(
								"ChannelsPanel failed to remove channel", e1);
					}
					model.refresh();
				}
			}
		});
		south_panel.add(delete);

		JButton edit = new GenericButton(ConfigManager.getInstance().getString(
				"plexirc.gui.properties"));
		edit.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				try {
					if (model.selected >= 0 && model.selected < model.channels.length) {
						new ChannelPropertyPanel(model.channels[model.selected])
								.showDialog();
					}
				} catch (Throwable e) {
					DispatcherSupport.getInstance().fireErrorEvent(
							"ChannelsPanel failed to edit channel", e);
				}
			}
		});
		south_panel.add(edit);
		this.add(south_panel, BorderLayout.EAST);

		// The panel becomes the message of a plain option pane with a single Close option;
		// showDialog builds a new dialog from this pane each time.
		pane = new javax.swing.JOptionPane(this,
				javax.swing.JOptionPane.PLAIN_MESSAGE,
				javax.swing.JOptionPane.DEFAULT_OPTION, null, new Object[] { ConfigManager
						.getInstance().getString("plexirc.gui.close") });

		pane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				String prop = evt.getPropertyName();
			}
		});
	}

	/**
	 * Hides and disposes the dialog made by the last showDialog; both join paths call it before
	 * joining.
	 */
	public void close() {
		try {
			dialog.setVisible(false);
			dialog.dispose();
		} finally {
		}
	}

	/**
	 * The dialog from createDialog is modal, so show returns only once it is closed; the finally
	 * block then hands the default thread pool a task that sleeps for three seconds.
	 */
	public void showDialog() {
		try {
			dialog = pane.createDialog(this, ConfigManager.getInstance()
					.getString("plexirc.gui.channels"));
			dialog.pack();
			dialog.show();
		} finally {
			ThreadPool.getDefaultThreadPool().allocateThread(new Runnable() {
				public void run() {
					try {
						Thread.currentThread().sleep(3000);
					} catch (InterruptedException ie) {
					}
				}
			});
		}
	}
}
