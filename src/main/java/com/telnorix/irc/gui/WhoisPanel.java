/*
 * Builds a panel showing whois or whowas details for a nick, and displays it in a modal
 * information dialog. If no nick is given, it prompts for one first. The constructor does all the
 * work: it fetches the properties synchronously from the IRC UI listener, lays out label and value
 * rows in a GridBag, and adds buttons. These build an address entry from the same properties to
 * add to the address book or ignore list, or remove a nick from the ignore list. A cancelled
 * prompt, an empty nick or an empty result sets invalid, and showDialog() then shows nothing.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.GenericButton;
import com.telnorix.irc.AddressEntry;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.util.ConfigManager;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class implementes WhoisPanel, which shows information about another
 * user.
 * 
 * 
 */
public class WhoisPanel extends JPanel {
    /**
     * True when there is nothing to show; checked by showDialog() before displaying.
     */
    private boolean invalid = false;
    private boolean was;
    private Properties props;
    /**
     * Shared layout cursor: addFirst and addButton move it down one row, and addSecond moves it
     * one column right.
     */
    private GridBagConstraints gbc;

    /**
     * Constructor
     * 
     * @param aIsWas -
     *            true if user requested whowas info
     */
    public WhoisPanel(boolean aIsWas) {
        this(aIsWas, null);
    }

    /**
     * Constructor
     * 
     * @param aIsWas -
     *            true if user requested whowas info
     * @param nick
     *            user's nick
     */
    public WhoisPanel(boolean aIsWas, String nick) {
        this.was = aIsWas;
        // Prompts for a nick when none is given; cancelling the prompt marks the panel invalid and
        // returns before any layout is built.
        if (nick == null || nick.length() == 0) {
            NickInputPanel nickPanel = new NickInputPanel(nick);
            nickPanel.showDialog();
            if (nickPanel.isOk()) {
                nick = nickPanel.getNick();
            }
            else {
                invalid = true;
                return;
            }
        }
        // Catches a prompt that was confirmed with an empty nick, as well as the case where no
        // prompt ran.
        if (nick == null || nick.length() == 0) {
            JOptionPane.showMessageDialog(null, ConfigManager
                .getInstance()
                .getString("plexirc.gui.noNick"), ConfigManager.getInstance()
                .getString("plexirc.gui.errorMessage"),
                JOptionPane.ERROR_MESSAGE);
            invalid = true;
            return;
        }
        setLayout(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.gridx = 0;
        // gridy starts at 0, but each addFirst increments it before adding, so the first row is
        // placed at 1.
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.EAST;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.EAST;
        try {
            if (aIsWas) {
                props = ApplicationModel.getInstance().getIrcUIListener()
                    .whowas(nick);
            }
            else {
                props = ApplicationModel.getInstance().getIrcUIListener()
                    .whois(nick);
            }
            // A null or empty result means the server returned no details, so the panel is marked
            // invalid and left empty.
            if (props == null || props.size() == 0) {
                invalid = true;
                return;
            }
            addFirst(new JLabel(ConfigManager.getInstance().getString(
                "plexirc.gui.nick")));
            // Each missing property is shown as an empty label rather than failing.
            addSecond(new JLabel(props.getProperty("NickName", "")));
            addFirst(new JLabel(ConfigManager.getInstance().getString(
                "plexirc.gui.user")));
            addSecond(new JLabel(props.getProperty("User", "")));
            addFirst(new JLabel(ConfigManager.getInstance().getString(
                "plexirc.gui.host")));
            addSecond(new JLabel(props.getProperty("Hosts", "")));
            addFirst(new JLabel(ConfigManager.getInstance().getString(
                "plexirc.gui.name")));
            addSecond(new JLabel(props.getProperty("Name", "")));
            addFirst(new JLabel(ConfigManager.getInstance().getString(
                "plexirc.gui.idle")));
            addSecond(new JLabel(props.getProperty("Idle", "")));
            addFirst(new JLabel(ConfigManager.getInstance().getString(
                "plexirc.gui.channels")));
            addSecond(new JLabel(props.getProperty("Channels", "")));
            addFirst(new JLabel(ConfigManager.getInstance().getString(
                "plexirc.gui.server")));
            // The server row shows the current server description from the application model, not
            // a whois property.
            addSecond(new JLabel(ApplicationModel.getInstance()
                .getServerDesc()));

            JPanel pB = new JPanel();
            pB.setLayout(new FlowLayout());

            JButton addB = new JButton(ConfigManager.getInstance().getString(
                "plexirc.gui.addToAddressBook"));
            addB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    try {
                        // The entry also reads the Email property, which the panel itself does not
                        // display.
                        AddressEntry entry = new AddressEntry(props
                            .getProperty("Hosts", ""), props.getProperty(
                            "Name", ""), props.getProperty("Email", ""), props
                            .getProperty("NickName", ""), props.getProperty(
                            "User", ""));
                        ApplicationModel.getInstance().getAddressBook().add(
                            entry);
                    }
                    catch (Exception e) {
                        DispatcherSupport.getInstance().fireErrorEvent(
                            "WhoisPanel failed to add user to address book", e);
                    }
                }
            });
            pB.add(addB);
            JButton blockB = new GenericButton(ConfigManager.getInstance()
                .getString("plexirc.gui.ignoreUser"));
            blockB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    try {
                        AddressEntry entry = new AddressEntry(props
                            .getProperty("Hosts", ""), props.getProperty(
                            "Name", ""), props.getProperty("Email", ""), props
                            .getProperty("NickName", ""), props.getProperty(
                            "User", ""));
                        ApplicationModel.getInstance().getBlockUsers().add(
                            entry);
                    }
                    catch (Throwable e) {
                        DispatcherSupport.getInstance().fireErrorEvent(
                            "NamesPanel failed to add to ignore list ", e);
                    }
                }
            });
            pB.add(blockB);
            JButton unblockB = new GenericButton(ConfigManager.getInstance()
                .getString("plexirc.gui.unignoreUser"));
            unblockB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    try {
                        // Removal is by nick alone; getProperty without a default yields null when
                        // NickName is absent.
                        String nick = props.getProperty("NickName");
                        ApplicationModel.getInstance().getBlockUsers()
                            .removeByNick(nick);
                    }
                    catch (Throwable e) {
                        DispatcherSupport.getInstance().fireErrorEvent(
                            "NamesPanel failed to add to address book", e);
                    }
                }
            });
            pB.add(unblockB);
            addButton(pB);
        }
        catch (Exception e) {
            DispatcherSupport.getInstance().fireErrorEvent(
                "WhoisPanel failed to show whois information", e);
        }
    }

    /**
     * Show dialog.
     */
    public void showDialog() {
        if (invalid) {
            return;
        }
        String title = null;
        if (was) {
            title = ConfigManager.getInstance().getString("plexirc.gui.whowasInfo");
        }
        else {
            title = ConfigManager.getInstance().getString("plexirc.gui.whoisInfo");
        }
        // Modal call that blocks until the user dismisses the dialog; the chosen option is
        // ignored.
        JOptionPane.showConfirmDialog(null, this, title,
            JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Starts a new row in column 0, spanning two columns and anchored west; addSecond then places
     * the value at column 1 on the same row, keeping this width of 2.
     */
    private void addFirst(Component c) {
        gbc.gridwidth = 2;
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.fill = GridBagConstraints.EAST;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        add(c, gbc);
    }

    private void addSecond(Component c) {
        gbc.gridx++;
        gbc.anchor = GridBagConstraints.EAST;
        add(c, gbc);
    }

    /**
     * Places the button panel on its own row below the last label, in column 0 with a width of
     * one, anchored east.
     */
    private void addButton(Component c) {
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.fill = GridBagConstraints.EAST;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridwidth = 1;
        add(c, gbc);
    }
}
