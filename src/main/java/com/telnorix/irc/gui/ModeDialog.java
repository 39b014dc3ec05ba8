/*
 * A modal dialog, in two tabs, for editing the user modes of one nick and the channel modes of one
 * channel. The constructor stores the names, then builds UserPanel and ChannelPanel. Each panel
 * creates its check boxes, plus text fields for channel modes that take a parameter, into arrays
 * held by ModeDialog, then fills them from ApplicationModel with refresh. Typing a new nick or
 * channel changes the shared user or channel field and refreshes that panel. showDialog blocks
 * until the dialog closes, and only on OK does update write every box back to ApplicationModel.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextField;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.Channel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.util.ConfigManager;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.TooManyListenersException;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ModeDialog {
    /**
     * Builds the nick field and one check box per user mode; it reads dialog.user, so the
     * ModeDialog constructor sets that first.
     */
    static class UserPanel extends JPanel {
        private UserPanel(final ModeDialog dialog) {
            super();
            this.dialog = dialog;

            // gridy starts at 0 and addFirst increments it before each add, so the first row lands
            // at row 1.
            setLayout(new java.awt.GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(1, 1, 1, 1);
            c.gridx = 0;
            c.gridy = 0;
            c.fill = GridBagConstraints.EAST;
            c.weightx = 0.0;
            c.anchor = GridBagConstraints.WEST;

            ReTextField nickF = new ReTextField(this, dialog.user, 10);
            try {
                // Each change of the nick text stores the trimmed text as the current user and
                // reloads the boxes for it.
                nickF.addTextListener(new ReTextField.TextListener() {

                    public void setText(String text) {
                        dialog.user = text.trim();
                        refresh();
                    }

                    public void becameNonEmpty() {
                    }

                    public void becameEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {
            }
            addField(this, c, "plexirc.gui.nick", nickF);

            // Boxes line up index by index with USER_MODES; each action command is the mode name,
            // which update reads back.
            dialog.userModesCB = new JCheckBox[ApplicationModel.USER_MODES.length];
            for (int i = 0; i < ApplicationModel.USER_MODES.length; i++) {
                // The caption key is the mode name with "plexirc.gui." in front.
                dialog.userModesCB[i] = new JCheckBox(ConfigManager.getInstance()
                        .getString("plexirc.gui." + ApplicationModel.USER_MODES[i]));
                dialog.userModesCB[i].setActionCommand(ApplicationModel.USER_MODES[i]);

                addField(this, c, new Component[] { dialog.userModesCB[i] });
            }
            // Runs only after all boxes exist, so the initial states come from the model for the
            // starting nick.
            refresh();
        }

        /**
         * The null check lets refresh run before the box array exists, because the nick listener
         * is attached first. A box is checked only when the model returns TRUE; a null answer
         * leaves it unchecked.
         */
        final void refresh() {
            for (int i = 0; dialog.userModesCB != null
                    && i < dialog.userModesCB.length; i++) {
                Boolean b = ApplicationModel.getInstance().getUserMode(dialog.user,
                        ApplicationModel.USER_MODES[i]);
                if (b != null && b.booleanValue()) {
                    dialog.userModesCB[i].setSelected(true);
                } else {
                    dialog.userModesCB[i].setSelected(false);
                }
            }
        }

        final ModeDialog dialog;
    }

    /**
     * Builds the channel input and one row per channel mode; a mode that needs a parameter gets a
     * caption and a text field beside its box.
     */
    static class ChannelPanel extends JPanel {
        private ChannelPanel(final ModeDialog dialog) {
            super();
            this.dialog = dialog;
            setLayout(new java.awt.GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(1, 1, 1, 1);
            c.gridx = 0;
            c.gridy = 0;
            c.fill = GridBagConstraints.EAST;
            c.weightx = 0.0;
            c.anchor = GridBagConstraints.WEST;

            // Choosing another channel stores it as the current channel and reloads the boxes and
            // fields for it.
            ChannelInputPanel chFieldPanel = new ChannelInputPanel(dialog.channel, new ChannelInputPanel.ChannelInputListener() {
                public void setChannel(String channel) {
                    dialog.channel = channel;
                    refresh();
                }
            });
            addField(this, c, new Component[] { chFieldPanel });

            dialog.channelModesCB = new JCheckBox[ApplicationModel.CHANNEL_MODES.length];
            // Entries stay null for modes without a parameter; refresh and update use that null to
            // tell the two kinds apart.
            dialog.channelModesF = new ReTextField[ApplicationModel.CHANNEL_MODES.length];
            for (int i = 0; i < ApplicationModel.CHANNEL_MODES.length; i++) {
                dialog.channelModesCB[i] = new JCheckBox(ConfigManager.getInstance()
                        .getString("plexirc.gui." + ApplicationModel.CHANNEL_MODES[i]));
                dialog.channelModesCB[i].setActionCommand(ApplicationModel.CHANNEL_MODES[i]);
                // CHANNEL_MODES_PARAMS_REQUIRED is read at the same index as CHANNEL_MODES.
                if (ApplicationModel.CHANNEL_MODES_PARAMS_REQUIRED[i]) {
                    JLabel l = new JLabel(ConfigManager.getInstance().getString(
                            "plexirc.gui." + ApplicationModel.CHANNEL_MODES[i] + "Input"));
                    dialog.channelModesF[i] = new ReTextField(this, "", 10);
                    addField(this, c, new Component[] { dialog.channelModesCB[i], l, dialog.channelModesF[i] });
                } else {
                    addField(this, c, new Component[] { dialog.channelModesCB[i] });
                }
            }
            refresh();
        }

        /**
         * Sets each box from the model, then replaces any parameter field's text with the stored
         * parameter, or empties it when the model has none.
         */
        final void refresh() {
            for (int i = 0; dialog.channelModesCB != null && i < dialog.channelModesCB.length; i++) {
                Boolean b = null;
                b = ApplicationModel.getInstance().getChannelMode(dialog.channel,
                        ApplicationModel.CHANNEL_MODES[i]);

                if (b != null && b.booleanValue()) {
                    dialog.channelModesCB[i].setSelected(true);
                } else {
                    dialog.channelModesCB[i].setSelected(false);
                }
                if (dialog.channelModesF[i] != null) {
                    String params = ApplicationModel.getInstance().getChannelModeParam(dialog.channel, ApplicationModel.CHANNEL_MODES[i]);
                    if (params != null) {
                        dialog.channelModesF[i].setText(params);
                    } else {
                        dialog.channelModesF[i].setText("");
                    }
                }
            }
        }

        final ModeDialog dialog;
    }

    /**
     * Puts the two panels in tabs on the left, with the channel tab first when channelFirst is
     * true; the panels must already be built.
     */
    private static class ModeTabs extends JTabbedPane {
        ModeTabs(ModeDialog dialog, boolean channelFirst) {
            super();
            this.dialog = dialog;
            if (channelFirst) {
                addTab(ConfigManager.getInstance().getString("plexirc.gui.channel"), dialog.channelPanel);
                addTab(ConfigManager.getInstance().getString("plexirc.gui.user"), dialog.userPanel);
            } else {
                addTab(ConfigManager.getInstance().getString("plexirc.gui.user"), dialog.userPanel);
                addTab(ConfigManager.getInstance().getString("plexirc.gui.channel"), dialog.channelPanel);
            }
            setTabPlacement(JTabbedPane.LEFT);
            validate();
        }

        final private ModeDialog dialog;
    }

    /**
     * A null channel or user becomes empty; a channel is passed through Channel.validateName.
     */
    public ModeDialog(String channel, String user, boolean channelFirst) {
        this.channel = channel != null ? Channel.validateName(channel) : "";
        this.user = user != null ? user : "";

        // Order matters: the panels read user and channel, and ModeTabs reads the panels.
        userPanel = new UserPanel(this);
        channelPanel = new ChannelPanel(this);

        pane = new JOptionPane(new ModeTabs(this, channelFirst),
                JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

        pane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                if (e.getPropertyName().equals(JOptionPane.VALUE_PROPERTY)) {
                    // no actions
                }
            }
        });
    }

    /**
     * Blocks on the modal dialog. Only OK yields the Integer OK_OPTION; Cancel or closing the
     * window saves nothing.
     */
    public void showDialog() {
        JDialog d = pane.createDialog(ApplicationModel.getInstance().getRootFrame(),
                ConfigManager.getInstance().getString("plexirc.gui.mode"));
        d.setModal(true);
        d.pack();
        d.show();
        if (pane.getValue() instanceof Integer
                && ((Integer) pane.getValue()).intValue() == JOptionPane.OK_OPTION) {
            try {
                update();
            } catch (Exception ignore) {
                DispatcherSupport.getInstance().fireErrorEvent(
                        "Unable to save changes", ignore);
            }
        }
    }

    /**
     * Every box is sent, not only the changed ones, so unchecked boxes send false. An exception
     * stops the remaining modes and is reported instead of thrown.
     */
    void update() {
        try {
            for (int i = 0; i < userModesCB.length; i++) {
                String mode = userModesCB[i].getActionCommand();
                // User modes are skipped when no nick is given, while channel modes are sent even
                // for an empty channel.
                if (user != null && user.length() > 0) {
                    ApplicationModel.getInstance().addUserMode(user, mode,
                            userModesCB[i].isSelected());
                }
            }
            for (int i = 0; i < channelModesCB.length; i++) {
                String mode = channelModesCB[i].getActionCommand();
                // Parameter modes also send the trimmed field text, even when the box is
                // unchecked.
                if (channelModesF[i] != null) {
                    ApplicationModel.getInstance().addChannelModeParam(
                            channel,
                            mode,
                            channelModesCB[i].isSelected(),
                            channelModesF[i].getText().trim()
                            );
                } else {
                    ApplicationModel.getInstance().addChannelMode(channel, mode,
                        channelModesCB[i].isSelected());
                }
            }
        } catch (Exception ignore) {
            DispatcherSupport.getInstance().fireErrorEvent(
                    "Unable to save changes", ignore);
        }
    }

    /**
     * Puts the components side by side in one flow row, which becomes a single cell in column 0.
     */
    private static void addField(JPanel panel, GridBagConstraints c,
            Component[] components) {
        JPanel p = new JPanel();
        p.setLayout(new FlowLayout());
        for (int i = 0; i < components.length; i++) {
            p.add(components[i]);
        }
        addFirst(panel, c, p);
    }

    /**
     * Same row layout, led by a caption looked up from key.
     */
    private static void addField(JPanel panel, GridBagConstraints c, String key,
            Component f) {
        JPanel p = new JPanel();
        p.setLayout(new FlowLayout());
        p.add(new JLabel(ConfigManager.getInstance().getString(key)));
        p.add(f);
        addFirst(panel, c, p);
    }

    /**
     * Starts a new row at column 0, so each addField call takes one row.
     */
    private static void addFirst(JPanel panel, GridBagConstraints c,
            Component a) {
        c.gridx = 0;
        c.gridy++;
        c.fill = GridBagConstraints.EAST;
        c.weightx = 0.0;
        c.anchor = GridBagConstraints.WEST;
        panel.add(a, c);
    }

    /**
     * Places the component in the next column of the current row.
     */
    private static void addSecond(JPanel panel, GridBagConstraints c,
            Component b) {
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 0.0;
        panel.add(b, c);
    }

    /**
     * Starts a new row at column 0 like addFirst, but leaves weightx as it was.
     */
    private static void addMiddle(JPanel panel, GridBagConstraints c,
            Component b) {
        c.gridx = 0;
        c.gridy++;
        c.fill = GridBagConstraints.EAST;
        c.anchor = GridBagConstraints.WEST;
        panel.add(b, c);
    }

    private JOptionPane pane;
    private UserPanel userPanel;
    private ChannelPanel channelPanel;
    /**
     * Shared with the panels' listeners, which overwrite it; refresh and update read the current
     * value.
     */
    String user;
    String channel;
    /**
     * These arrays are filled by the panel constructors and indexed like USER_MODES and
     * CHANNEL_MODES.
     */
    private JCheckBox[] userModesCB;
    private JCheckBox[] channelModesCB;
    private ReTextField[] channelModesF;
}
