/*
 * Sends a CTCP command to one nick and lays out the reply in a panel, with buttons that add the
 * nick to the address book, add it to the blocked-user list or remove it from that list. The
 * constructor does all the work: it prompts for a nick when none is given, stores it for the
 * button listeners, calls the IRC listener's ctcp and builds the components. When the prompt is
 * cancelled or no nick results, the constructor stops early and sets a flag that makes showDialog
 * do nothing, so callers construct first and then call showDialog.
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

public class CtcpPanel extends JPanel
{

    /**
     * Set only once a non-empty nick is known; the button listeners read it at click time through
     * CtcpPanel.this.
     */
    private String  nick;

    /**
     * True when the nick prompt was cancelled or produced no nick; showDialog checks it and skips
     * the dialog.
     */
    private boolean invalid;

    public CtcpPanel(String command)
    {
        this(null, command, null);
    }

    public CtcpPanel(String nick, String command, String parameter)
    {
        // A null parameter is passed on to ctcp as an empty string.
        if (parameter == null)
            parameter = "";

        this.invalid = false;

        // Only a missing nick triggers the prompt; a non-empty nick passed in goes straight to the
        // ctcp call.
        if (nick == null || nick.length() == 0)
        {
            NickInputPanel panel = new NickInputPanel(nick);
            panel.showDialog();
            if (!panel.isOk())
            {
                invalid = true;
                return;
            }
            nick = panel.getNick();
        }

        // Reached with an empty nick only when the prompt was accepted without one; that case
        // shows an error dialog instead of returning silently.
        if (nick == null || nick.length() == 0)
        {
            JOptionPane.showMessageDialog(null,
                    ConfigManager.getInstance().getString("plexirc.gui.noNick"),
                    ConfigManager.getInstance().getString(
                            "plexirc.gui.errorMessage"),
                    JOptionPane.ERROR_MESSAGE);
            invalid = true;
            return;
        }

        this.nick = nick;
        this.setLayout(new BorderLayout());

        try
        {
            // If ctcp or any later step throws, the catch below reports it and the panel keeps
            // only the components added so far, yet invalid stays false, so showDialog still opens
            // it.
            String whoisInfo = ApplicationModel.getInstance().getIrcUIListener()
                    .ctcp(nick, command, parameter);
            Object[] args = { nick };
            String msg = ConfigManager.getInstance().messageFormatWithKey(
                    "plexirc.gui.ctcpInfo", args);
            this.add(new JLabel(msg), BorderLayout.NORTH);
            JLabel infoLabel = new JLabel();
            // With html.disable set, a reply that begins with <html> is shown as literal text
            // instead of being rendered; the property is set before setText because Swing decides
            // on HTML rendering when the text is set.
            infoLabel.putClientProperty("html.disable", Boolean.TRUE);
            infoLabel.setText(whoisInfo);
            this.add(infoLabel, BorderLayout.CENTER);

            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new FlowLayout());

            JButton addToAddressBook = new JButton(ConfigManager.getInstance()
                    .getString("plexirc.gui.addToAddressBook"));
            // Each click builds a new AddressEntry from the stored nick; failures become error
            // events instead of propagating into the Swing event thread.
            addToAddressBook.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        AddressEntry entry = new AddressEntry(CtcpPanel.this.nick);
                        ApplicationModel.getInstance().getAddressBook()
                                .add(entry);
                    }
                    catch (Exception ex)
                    {
                        DispatcherSupport
                                .getInstance()
                                .fireErrorEvent(
                                        "CtcpPanel failed to add user to address book",
                                        ex);
                    }
                }
            });
            buttonPanel.add(addToAddressBook);

            JButton ignoreButton = new GenericButton(ConfigManager.getInstance()
                    .getString("plexirc.gui.ignoreUser"));
            ignoreButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        AddressEntry entry = new AddressEntry(CtcpPanel.this.nick);
                        ApplicationModel.getInstance().getBlockUsers().add(
                                entry);
                    }
                    catch (Throwable ex)
                    {
                        DispatcherSupport.getInstance().fireErrorEvent(
                                "NamesPanel failed to add to ignore list ", ex);
                    }
                }
            });
            buttonPanel.add(ignoreButton);

            JButton unignoreButton = new GenericButton(ConfigManager
                    .getInstance().getString("plexirc.gui.unignoreUser"));
            unignoreButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        // Removal goes by nick string, so no AddressEntry is built here.
                        ApplicationModel.getInstance().getBlockUsers()
                                .removeByNick(CtcpPanel.this.nick);
                    }
                    catch (Throwable ex)
                    {
                        DispatcherSupport.getInstance().fireErrorEvent(
                                "NamesPanel failed to add to address book", ex);
                    }
                }
            });
            buttonPanel.add(unignoreButton);

            this.add(buttonPanel, BorderLayout.SOUTH);

        }
        catch (Exception e)
        {
            DispatcherSupport.getInstance().fireErrorEvent(
                    "CtcpPanel failed to show whois information", e);
        }

    }

    /**
     * Displays in a dialog.
     */
    public void showDialog()
    {
        if (invalid)
            return;
        // DEFAULT_OPTION gives a single button and the returned choice is ignored; the dialog only
        // displays the panel.
        JOptionPane.showConfirmDialog(null, this, ConfigManager.getInstance()
                .getString("plexirc.gui.whoisInfo"),
                JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
    }
}
