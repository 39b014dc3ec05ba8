/*
 * Joins an IRC channel on a background thread. A non-empty name passed to the constructor sets
 * prompt, and run then joins that name without asking. Otherwise run opens a channel dialog
 * prefilled with the remembered channel. The name is passed through Channel.validateName; a null
 * or empty result shows an error box. A valid name is joined and then announced with a
 * channel-change event. refresh keeps the enabled state and the remembered channel in step with
 * the selection.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.Channel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.ChannelInputPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class JoinCommandAction extends SelectionAwareAction implements Runnable {

    /**
     * Channel to join, set by the constructor, the selection, setChannel or the dialog, and
     * replaced by the validated name on each run.
     */
    private String channel;

    /**
     * True when the constructor received a non-empty name, in which case run skips the dialog. It
     * is assigned only in the constructor.
     */
    private boolean prompt;

    /**
     * Constructs command.
     * 
     */
    public JoinCommandAction() {
        this(null);
    }

    /**
     * Constructs command with specified channel.
     * 
     * @param channel
     *            name of the channel.
     */
    public JoinCommandAction(final String channel) {
        this.channel = channel;
        // Example: new JoinCommandAction("#java") sets prompt to true, while new
        // JoinCommandAction() or new JoinCommandAction("") leaves it false, so run will ask.
        this.prompt = channel != null && channel.length() > 0;
        setName(ConfigManager.getInstance().getString("plexirc.gui.join"));
        setCommand("join");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.joinDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.joinMnemonic"));
        // The accelerator reuses the same configured character as the mnemonic.
        setAccelerator(ConfigManager.getInstance().getChar(
                "plexirc.gui.joinMnemonic"));
        // This sets the enabled state from the current connection right away. A selected channel
        // may also replace the name given to the constructor.
        refresh();
    }

    /**
     * This method updates enabled state of the action.
     * 
     */
    public void refresh() {
        refresh(getSelectedChannel());
    }

    /**
     * Refreshes status using specified channel name.
     * 
     * @param channel
     *            name of the channel.
     */
    public void refresh(final String channel) {
        // A null selection keeps the channel already held.
        if (channel != null) {
            this.channel = channel;
        }
        setEnabled(isConnected() && hasUsers());
    }

    /**
     * This method performs commands.
     */
    public void actionPerformed(final ActionEvent ev) {
        // the request runs on its own thread
        new Thread(this).start();
    }

    /**
     * Synchronized, so two triggers on the same action cannot run overlapping dialogs or joins
     * against the shared channel field. The second thread waits for the first to finish.
     */
    public synchronized void run() {
        try {
            if (prompt == false) {
                // The dialog is given an empty starting text instead of null.
                if (this.channel == null) {
                    this.channel = "";
                }
                final ChannelInputPanel panel = new ChannelInputPanel(
                        this.channel);
                panel.showDialog();
                if (panel.isOk()) {
                    this.channel = panel.getChannel();
                } else {
                    // Cancelling clears the channel, so the check below reports it instead of
                    // joining.
                    this.channel = "";
                }
            }
            // The validated result replaces the field. A null or empty result ends the run with an
            // error box.
            this.channel = Channel.validateName(this.channel);
            if (this.channel == null || this.channel.length() == 0) {
                final String message = ConfigManager.getInstance().getString(
                        "plexirc.gui.noChannel");
                JOptionPane.showMessageDialog(null, message, ConfigManager
                        .getInstance().getString("plexirc.gui.errorMessage"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            ApplicationModel.getInstance().getIrc().join(this.channel);
            // Listeners are told of the join only after the request has been sent.
            DispatcherSupport.getInstance().fireChannelChangeEvent(301,
                    this.channel);

        } catch (Throwable t) {
            // A failure on this background thread is reported as an error event, because nothing
            // else would surface it to the user.
            DispatcherSupport.getInstance().fireErrorEvent(
                    "JoinCommand failed", t);
        }
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(final String channel) {
        this.channel = channel;
        refresh();
    }
}
