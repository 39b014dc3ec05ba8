/*
 * Builds a panel for choosing a channel, offering a combo box of the channel manager's channels
 * and a text field placed side by side in one flow row inside a GridBag layout. Picking from the
 * combo copies the name into the field, and both that pick and text changes report the validated
 * name to an optional ChannelInputListener. showDialog wraps the panel in a modal option pane with
 * OK and Cancel buttons, and once it returns, isOk and getChannel give the result.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextField;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.Channel;
import com.telnorix.irc.util.ConfigManager;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TooManyListenersException;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ChannelInputPanel extends JPanel {
    /**
     * OK and Cancel labels from ConfigManager; isOk compares the pane's value with options[0] by
     * identity.
     */
    public static final Object[] options = {
            ConfigManager.getInstance().getString("plexirc.gui.ok"),
            ConfigManager.getInstance().getString("plexirc.gui.cancel"), };
    protected ChannelInputListener listener;
    protected GridBagConstraints gbc;
    protected JOptionPane pane;
    protected JComboBox channelsCB;
    protected ReTextField channelF;

    public ChannelInputPanel(String channel) {
        this(channel, null);
    }

    public ChannelInputPanel(String channel, ChannelInputListener listener) {
        // A null argument becomes an empty name; anything else is normalized by
        // Channel.validateName before it is matched.
        if (channel == null) {
            channel = "";
        } else {
            channel = Channel.validateName(channel);
        }
        this.listener = listener;
        setLayout(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(1, 1, 1, 1);

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.EAST;

        Channel[] channels = ApplicationModel.getInstance().getChannelManager()
                .getAll();

        JLabel channelsLabel = new JLabel(ConfigManager.getInstance()
                .getString("plexirc.gui.channel"));
        channelsCB = new JComboBox();

        // Stays 0 when no name matches, so the first channel is preselected; given "#b" and
        // channels #a, #b, it becomes 1.
        int selected = 0;
        for (int i = 0; i < channels.length; i++) {
            channelsCB.addItem(channels[i]);
            if (channels[i].getName().equals(channel)) {
                selected = i;
            }
        }
        // With no channels the combo stays empty, since setSelectedIndex(0) on an empty JComboBox
        // throws.
        if (channels.length > 0) {
            channelsCB.setSelectedIndex(selected);
        }
        JLabel label = new JLabel(ConfigManager.getInstance().getString(
                "plexirc.gui.orTypeChannel"));

        channelF = new ReTextField(this, channel, 10);
        try {
            channelF.addTextListener(new ReTextField.TextListener() {

                public void becameNonEmpty() {
                }

                public void becameEmpty() {
                }

                // Each text change is trimmed, validated and passed to the listener, if there is
                // one.
                public void setText(String text) {
                    String name = Channel.validateName(text.trim());
                    if (ChannelInputPanel.this.listener != null) {
                        ChannelInputPanel.this.listener.setChannel(name);
                    }
                }
            }, false);
        } catch (java.util.TooManyListenersException ex) {
        }

        if (channels.length > 0) {
            // The field shows the preselected channel's name; when the argument matched nothing,
            // that is the first channel's name, not the argument.
            channelF.setText(channels[selected].getName());
        }

        channelsCB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent ev) {
                Channel chan = (Channel) channelsCB.getSelectedItem();
                channelF.setText(chan.getName());
                if (ChannelInputPanel.this.listener != null) {
                    ChannelInputPanel.this.listener.setChannel(chan.getName());
                }
            }
        });
        addField(this, gbc, new Component[] { channelsLabel, channelsCB, label,
                channelF });
    }

    public String getChannel() {
        return Channel.validateName(channelF.getText().trim());
    }

    /**
     * True only after showDialog, when OK was pressed and the validated name is not empty.
     */
    public boolean isOk() {
        String name = getChannel();
        return (pane != null && pane.getValue() == options[0] && name != null && name
                .length() > 0);
    }

    public void showDialog() {
        String title = ConfigManager.getInstance().getString(
                "plexirc.gui.enter");

        // The options array replaces the buttons that YES_NO_OPTION would give.
        pane = new JOptionPane(this, JOptionPane.QUESTION_MESSAGE,
                JOptionPane.YES_NO_OPTION, null, options);

        JDialog dialog = pane.createDialog(ApplicationModel.getInstance()
                .getRootFrame(), title);
        dialog.setModal(true);
        dialog.pack();
        // The dialog is modal, so this call returns only after it is closed.
        dialog.show();
    }

    protected static void addField(JPanel panel, GridBagConstraints gbc,
            Component[] cs) {
        JPanel subPanel = new JPanel();
        subPanel.setLayout(new java.awt.FlowLayout());
        for (int i = 0; i < cs.length; i++) {
            subPanel.add(cs[i]);
        }
        addFirst(panel, gbc, subPanel);
    }

    protected static void addFirst(JPanel panel, GridBagConstraints gbc,
            Component c) {
        gbc.gridx = 0;
        // Starts a new row in column 0; addSecond moves to the next column of the same row
        // instead.
        gbc.gridy++;
        gbc.fill = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.EAST;
        panel.add(c, gbc);
    }

    protected static void addSecond(JPanel panel, GridBagConstraints gbc,
            Component c) {
        gbc.gridx++;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.weightx = 0.0;
        panel.add(c, gbc);
    }

    protected static void addMiddle(JPanel panel, GridBagConstraints gbc,
            Component c) {
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.fill = GridBagConstraints.WEST;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(c, gbc);
    }

    public interface ChannelInputListener {
        void setChannel(String channel);
    }

}
