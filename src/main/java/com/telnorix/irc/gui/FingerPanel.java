/*
 * Shows finger information for one nick in a panel, with buttons that add the nick to the address
 * book, add it to the blocked-user list or remove it from that list. The text comes either from
 * the IRC listener's finger call or, when useFingerCmd is false, from a finger query built from
 * the user and hosts in the cached whois for the nick. The constructor prompts for a nick when
 * none is given and sets a flag, checked by showDialog, whenever it stops early. Callers construct
 * the panel and then call showDialog.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.GenericButton;
import com.telnorix.irc.AddressEntry;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.tools.net.FingerClient;
import com.telnorix.util.StringHelper;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FingerPanel extends JPanel
{

    private String  nick;

    /**
     * True after a cancelled prompt, an empty nick or a missing cached whois; showDialog then
     * shows nothing.
     */
    private boolean invalid = false;

    /**
     * Passes no nick, so the user is always prompted.
     */
    public FingerPanel(boolean useFingerCmd)
    {
        this(null, useFingerCmd);
    }

    public FingerPanel(String nick, boolean useFingerCmd)
    {
        // Only a missing nick triggers the prompt; NickInputPanel receives it as given.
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

        // An accepted prompt that still yields no nick gets an error dialog.
        if (nick == null || nick.length() == 0)
        {
            JOptionPane.showMessageDialog(null,
                    ConfigManager.getInstance().getString(
                            "plexirc.gui.noNick"),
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
            String whoisInfo = null;

            if (useFingerCmd)
            {
                whoisInfo = ApplicationModel.getInstance().getIrcUIListener()
                        .finger(nick);
            }
            else
            {
                // This branch uses only what getCachedWhois returns for the nick.
                Properties props = ApplicationModel.getInstance()
                        .getIrcUIListener().getCachedWhois(nick);

                // With no cached entry the panel is flagged invalid and returns silently, with no
                // message, even though the layout was already set.
                if (props == null || props.size() == 0)
                {
                    invalid = true;
                    return;
                }
                // Missing keys become empty strings, which are passed on to the finger query as
                // they are.
                String user = props.getProperty("User", "");
                String hosts = props.getProperty("Hosts", "");
                try
                {
                    // The lines returned by the finger query are joined with newline separators,
                    // e.g. two lines a and b give a, a newline, then b.
                    whoisInfo = StringHelper.join(FingerClient.finger(user,
                            hosts), "\n");
                }
                catch (IOException e)
                {
                    // Only an IOException is turned into a readable message naming user and hosts;
                    // other exceptions reach the outer catch and are reported as error events.
                    whoisInfo = ConfigManager.getInstance()
                            .messageFormatWithKey(
                                    "plexirc.gui.noFingerService",
                                    new Object[] { user, hosts });
                }
            }
            String msg = ConfigManager.getInstance().messageFormatWithKey(
                    "plexirc.gui.fingerInfo", new Object[] { nick });
            this.add(new JLabel(msg), BorderLayout.NORTH);
            JLabel infoLabel = new JLabel();
            // As in the CTCP panel, html.disable makes text beginning with <html> show literally;
            // it is set before setText, when Swing decides on HTML rendering.
            infoLabel.putClientProperty("html.disable", Boolean.TRUE);
            infoLabel.setText(whoisInfo);
            this.add(infoLabel, BorderLayout.CENTER);

            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new FlowLayout());

            JButton addToAddressBook = new JButton(ConfigManager.getInstance()
                    .getString("plexirc.gui.addToAddressBook"));
            addToAddressBook.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        // The listener reads the nick at click time and builds a new entry per
                        // click; failures become error events.
                        AddressEntry entry = new AddressEntry(FingerPanel.this.nick);
                        ApplicationModel.getInstance().getAddressBook()
                                .add(entry);
                    }
                    catch (Exception ex)
                    {
                        DispatcherSupport
                                .getInstance()
                                .fireErrorEvent(
                                        "FingerPanel failed to add user to address book",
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
                        AddressEntry entry = new AddressEntry(FingerPanel.this.nick);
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
                        // Removal is by nick string.
                        ApplicationModel.getInstance().getBlockUsers()
                                .removeByNick(FingerPanel.this.nick);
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
            // The panel may be partly built here and invalid stays false, so showDialog still
            // opens it.
            DispatcherSupport.getInstance().fireErrorEvent(
                    "FingerPanel failed to show whois information", e);
        }

    }

    /**
     * Displays in a dialog.
     */
    public void showDialog()
    {
        if (invalid)
            return;
        // The single-button dialog's result is ignored.
        JOptionPane.showConfirmDialog(null, this, ConfigManager.getInstance()
                .getString("plexirc.gui.whoisInfo"),
                JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
    }
}
