package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.Channel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.ChannelInputPanel;
import com.telnorix.irc.gui.NamesListener;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;

/**
 * Requests NAMES on a background thread, either for one channel or without a channel.
 */
public class NamesCommandAction extends SelectionAwareAction implements
        Runnable {

    private String channel;

    private boolean prompt;

    /**
     * Constructs command.
     * 
     */
    public NamesCommandAction() {
        this(null);
    }

    /**
     * Constructs command with channel name.
     * 
     * @param channel
     *            name of the channel.
     */
    public NamesCommandAction(final String channel) {
        this.channel = channel;
        // True only for a non-null, non-empty channel. Then run() skips the dialog and uses that
        // channel. Null or "" means the user is asked.
        this.prompt = channel != null && channel.length() > 0;

        setName(ConfigManager.getInstance().getString("plexirc.gui.names"));
        setCommand("names");
        setToolTipText(ConfigManager.getInstance().getString(
                "plexirc.gui.namesDesc"));
        setMnemonic(ConfigManager.getInstance().getChar(
                "plexirc.gui.namesMnemonic"));
        // The state is computed at once instead of starting disabled.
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
     * Refreshes state by updating selected channel.
     * 
     * @param channel
     *            name of the channel.
     */
    public void refresh(final String channel) {
        // A null selection leaves the remembered channel unchanged.
        if (channel != null) {
            this.channel = channel;
        }
        setEnabled(isConnected() && hasUsers());
    }

    /**
     * This method performs NAMES commands.
     */
    public void actionPerformed(final ActionEvent ev) {
        // the request runs on its own thread
        new Thread(this).start();
    }

    /**
     * This method runs request.
     * 
     */
    public synchronized void run() {
        try {
            if (prompt == false) {
                if (this.channel == null) {
                    this.channel = "";
                }
                final ChannelInputPanel panel = new ChannelInputPanel(
                        this.channel);
                panel.showDialog();
                if (panel.isOk()) {
                    this.channel = panel.getChannel();
                } else {
                    // Unlike join, cancelling is not an error here. The resulting "" leads to
                    // NAMES without a channel.
                    this.channel = "";
                }
            }

            this.channel = Channel.validateName(this.channel);
            // The listener must be there before the reply, which may come at once.
            new NamesListener();
            // A null or empty name after validation sends names() with no argument, so the request
            // is not limited to one channel.
            if (this.channel == null || this.channel.length() == 0) {
                ApplicationModel.getInstance().getIrc().names();
            } else {
                ApplicationModel.getInstance().getIrc().names(this.channel);
            }
        } catch (Throwable t) {
            DispatcherSupport.getInstance().fireErrorEvent("NamesCommand failed", t);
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
