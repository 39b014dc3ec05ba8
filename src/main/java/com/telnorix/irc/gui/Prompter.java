/*
 * Builds the panel shown when a nick opens a private conversation. It shows the incoming message,
 * then two checkboxes that add the nick to, or remove it from, the address book and the
 * blocked-user list as soon as they are toggled. Each checkbox is followed by a formatted
 * description naming the nick. confirm() shows the panel in a Yes/No warning dialog and accepts
 * only when Yes is chosen and the nick is not marked as blocked.
 */
package com.telnorix.irc.gui;

import com.telnorix.irc.AddressEntry;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * This class implements a private conversation prompt
 */
public class Prompter extends JPanel {
    private JCheckBox blockUsersCB;
    private JCheckBox addressBookCB;
    private String nick;
    private String title;
    private String message;

    public Prompter(final String nick, String title, String message) {
        this.nick = nick;
        // Both checkbox listeners share one entry built from the nick, so the same object goes
        // into either list.
        final com.telnorix.irc.AddressEntry entry = new AddressEntry(nick);
        this.title = title;
        this.message = message;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(new JLabel(message));
        add(new JSeparator(JSeparator.HORIZONTAL));
        addressBookCB = new JCheckBox(ConfigManager.getInstance().getString("plexirc.gui.addToAddressBook"));
        addressBookCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                try {
                    // The change applies on each toggle, not when the dialog closes, and unticking
                    // removes by nick. Any failure from the lists is swallowed.
                    if (addressBookCB.isSelected()) {
                        if (entry != null) ApplicationModel.getInstance().getAddressBook().add(entry);
                    } else {
                        ApplicationModel.getInstance().getAddressBook().removeByNick(nick);
                    }
                } catch (Throwable t) {

                }
            }
        });
        add(addressBookCB);
        add(new JLabel(ConfigManager.getInstance().messageFormatWithKey("plexirc.gui.addToAddressBookDesc",
                new Object[] { nick })));
        blockUsersCB = new JCheckBox(ConfigManager.getInstance().getString("plexirc.gui.addToBlockUsers"));
        blockUsersCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                try {
                    if (blockUsersCB.isSelected()) {
                        if (entry != null) ApplicationModel.getInstance().getBlockUsers().add(entry);
                    } else {
                        ApplicationModel.getInstance().getBlockUsers().removeByNick(nick);
                    }
                } catch (Throwable t) {

                }
            }
        });
        add(blockUsersCB);
        add(new JLabel(ConfigManager.getInstance().messageFormatWithKey("plexirc.gui.addToBlockUsersDesc",
                new Object[] { nick })));
    }

    public boolean confirm() {
        // Blocking overrides Yes: with the block box ticked, this returns false even though the
        // user answered Yes.
        return JOptionPane.showConfirmDialog(ApplicationModel.getInstance().getRootFrame(), this, title,
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION
                && !blockUsersCB.isSelected();
    }
}
