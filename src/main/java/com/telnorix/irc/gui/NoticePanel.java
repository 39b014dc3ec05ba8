/*
 * Sends a notice to a nick and shows the result in a small panel with buttons that add the nick to
 * the address book, ignore it, or unignore it. If the nick or message is missing, the constructor
 * first asks for both through a MessageInputPanel dialog. If the user doesn't confirm, an error
 * box is shown and the panel is marked invalid. The notice is sent from the constructor, so
 * creating the panel sends it, and showDialog only displays the outcome.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.GenericButton;
import com.telnorix.irc.AddressEntry;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.util.ConfigManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class NoticePanel extends JPanel {
    private String message;
    private String nick;
    /**
     * Set when the user cancels the input prompt; showDialog then shows nothing.
     */
    private boolean invalid = false;

    public NoticePanel() {
        this(null, null);
    }

    public NoticePanel(String nick, String message) {
        // Missing or empty values for either nick or message trigger the prompt; both are then
        // taken from it.
        if (nick == null || nick.length() == 0 || message == null
                || message.length() == 0) {
            final MessageInputPanel inputPanel = new MessageInputPanel(nick,
                    message);
            inputPanel.showDialog();
            // Read once the input dialog's showDialog returns; a refusal stops construction before
            // any notice is sent or any component is added.
            if (!inputPanel.isOk()) {
                JOptionPane.showMessageDialog(null, ConfigManager
                        .getInstance().getString("plexirc.gui.noInfo"),
                        ConfigManager.getInstance().getString(
                                "plexirc.gui.errorMessage"),
                        JOptionPane.ERROR_MESSAGE);
                invalid = true;
                return;
            }
            nick = inputPanel.getNick();
            message = inputPanel.getMessage();
        }
        // Kept in fields because the button listeners read NoticePanel.this.nick; the parameter is
        // reassigned above, so an inner class could not capture it.
        this.nick = nick;
        this.message = message;
        setLayout(new BorderLayout());
        try {
            // The nick and message are passed to the UI listener's notice call, and the text it
            // returns is shown in the centre of the panel.
            String noticeInfo = ApplicationModel.getInstance()
                    .getIrcUIListener().notice(nick, message);
            // The heading is the configured noticeInfo pattern with the nick as its only argument.
            String title = ConfigManager.getInstance().messageFormatWithKey(
                    "plexirc.gui.noticeInfo", new Object[] { nick });
            add(new JLabel(title), BorderLayout.NORTH);
            add(new JLabel(noticeInfo), BorderLayout.CENTER);
            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new FlowLayout());
            JButton addButton = new JButton(ConfigManager.getInstance()
                    .getString("plexirc.gui.addToAddressBook"));
            addButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    try {
                        // Stores a nick-only entry, so every click adds another entry for the same
                        // nick.
                        AddressEntry entry = new AddressEntry(NoticePanel.this.nick);
                        ApplicationModel.getInstance().getAddressBook().add(
                                entry);
                    } catch (Exception ex) {
                        DispatcherSupport.getInstance().fireErrorEvent(
                                "NoticePanel failed to add user to address book",
                                ex);
                    }
                }

            });
            buttonPanel.add(addButton);
            JButton ignoreButton = new GenericButton(ConfigManager
                    .getInstance().getString("plexirc.gui.ignoreUser"));
            ignoreButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    try {
                        AddressEntry entry = new AddressEntry(NoticePanel.this.nick);
                        ApplicationModel.getInstance().getBlockUsers().add(
                                entry);
                    } catch (Throwable t) {
                        DispatcherSupport.getInstance().fireErrorEvent(
                                "NamesPanel failed to add to ignore list ", t);
                    }
                }

            });
            buttonPanel.add(ignoreButton);
            JButton unignoreButton = new GenericButton(ConfigManager
                    .getInstance().getString("plexirc.gui.unignoreUser"));
            unignoreButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    try {
                        // Removes block-list entries by nick, undoing the Ignore button.
                        ApplicationModel.getInstance().getBlockUsers()
                                .removeByNick(NoticePanel.this.nick);
                    } catch (Throwable t) {
                        DispatcherSupport.getInstance().fireErrorEvent(
                                "NamesPanel failed to add to address book", t);
                    }
                }

            });
            buttonPanel.add(unignoreButton);

            add(buttonPanel, BorderLayout.SOUTH);
        } catch (Exception e) {
            // A failure is reported and leaves the panel with whatever components were added
            // before it. invalid stays false, so showDialog still displays the panel.
            DispatcherSupport.getInstance().fireErrorEvent(
                    "NoticePanel failed to show whois information", e);
        }
    }

    public void showDialog() {
        // Nothing is shown after a cancelled prompt, so callers can call showDialog
        // unconditionally.
        if (invalid) {
            return;
        }
        // Shows the panel as the message of a confirm dialog with a single default button; the
        // returned choice is ignored.
        JOptionPane.showConfirmDialog(null, this, ConfigManager.getInstance()
                .getString("plexirc.gui.whoisInfo"),
                JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);

    }
}
