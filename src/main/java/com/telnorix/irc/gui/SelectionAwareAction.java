/*
 * Tracks the current focus, user, channel, server, clipboard text and connection state so that
 * subclasses can enable or disable an action from it. The constructor subscribes to the dispatcher
 * singleton and to the three managers of the application model. Each event handler updates one or
 * two fields and then calls refresh(), which subclasses override to re-evaluate themselves against
 * the getters. dispose() removes every registration the constructor made and should be called when
 * the action is no longer used.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.GenericAction;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.Server;
import com.telnorix.irc.event.ChannelChangeEvent;
import com.telnorix.irc.event.ChannelChangeListener;
import com.telnorix.irc.event.ClipboardSelectionEvent;
import com.telnorix.irc.event.ClipboardSelectionListener;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.event.NetConnectionEvent;
import com.telnorix.irc.event.NetConnectionListener;
import com.telnorix.irc.event.ServerChangeEvent;
import com.telnorix.irc.event.ServerChangeListener;
import com.telnorix.irc.event.UserChangeEvent;
import com.telnorix.irc.event.UserChangeListener;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public abstract class SelectionAwareAction extends GenericAction implements
        FocusListener, UserChangeListener, ChannelChangeListener,
        ServerChangeListener, NetConnectionListener, PropertyChangeListener,
        ClipboardSelectionListener {
    /**
     * Set by focusGained and cleared to null by focusLost.
     */
    protected Component selectedComponent;
    protected String selectedUser;
    protected String selectedChannel;
    protected Server selectedServer;
    protected String selectedClipboardSelection;
    /**
     * Seeded from the model at construction, then written by both serverChanged and
     * connectionChanged, so whichever of those events arrives last decides the value.
     */
    protected boolean connected;

    public SelectionAwareAction() {
        DispatcherSupport.getInstance().addFocusListener(this);
        DispatcherSupport.getInstance().addUserChangeListener(this);
        DispatcherSupport.getInstance().addChannelChangeListener(this);
        DispatcherSupport.getInstance().addServerChangeListener(this);
        DispatcherSupport.getInstance().addNetConnectionListener(this);
        DispatcherSupport.getInstance().addClipboardSelectionListener(this);

        final ApplicationModel model = ApplicationModel.getInstance();
        model.getUserManager().addPropertyChangeListener(this);
        model.getServerManager().addPropertyChangeListener(this);
        model.getChannelManager().addPropertyChangeListener(this);
        this.connected = model.isConnected();
    }

    public void dispose() {
        DispatcherSupport.getInstance().removeFocusListener(this);
        DispatcherSupport.getInstance().removeUserChangeListener(this);
        DispatcherSupport.getInstance().removeChannelChangeListener(this);
        DispatcherSupport.getInstance().removeClipboardSelectionListener(this);
        DispatcherSupport.getInstance().removeServerChangeListener(this);
        DispatcherSupport.getInstance().removeNetConnectionListener(this);

        final ApplicationModel model = ApplicationModel.getInstance();
        model.getUserManager().removePropertyChangeListener(this);
        model.getServerManager().removePropertyChangeListener(this);
        model.getChannelManager().removePropertyChangeListener(this);
    }

    public Component getSelectedComponent() {
        return selectedComponent;
    }

    public String getSelectedChannel() {
        return selectedChannel;
    }

    public String getSelectedUser() {
        // An empty name is reported as null, so callers test only one case: "" and null both give
        // null.
        if (selectedUser != null && selectedUser.length() != 0) {
            return selectedUser;
        }
        return null;
    }

    public boolean hasUsers() {
        // Any exception from the user manager is logged and counted as having no users, so this
        // never throws.
        try {
            return ApplicationModel.getInstance().getUserManager().size() > 0;
        } catch (Exception e) {
            ApplicationModel.getInstance().log(
                    getClass().getName() + ".hasUsers failed: " + e);
        }

        return false;
    }

    public Server getSelectedServer() {
        return selectedServer;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getClipboardSelection() {
        return selectedClipboardSelection;
    }

    // Hook for subclasses, called whenever the selection or connection state changes
    protected void refresh() {
    }

    // FocusListener
    public void focusGained(FocusEvent event) {
        selectedComponent = event.getComponent();
        refresh();
    }

    // FocusListener
    public void focusLost(FocusEvent event) {
        selectedComponent = null;
        refresh();
    }

    // UserChangeListener
    public void userChanged(UserChangeEvent event) {
        // Type 201 stores the event's user and type 202 clears it. Any other type keeps the
        // previous user but still triggers refresh().
        if (event.type == 201) {
            selectedUser = event.user;
        } else if (event.type == 202) {
            selectedUser = null;
        }

        refresh();
    }

    // ChannelChangeListener interface
    public void channelChanged(ChannelChangeEvent event) {
        // The same rule as userChanged: 201 stores the channel, 202 clears it, and other types
        // leave it unchanged.
        if (event.type == 201) {
            selectedChannel = event.channel;
        } else if (event.type == 202) {
            selectedChannel = null;
        }

        refresh();
    }

    // ServerChangeListener interface
    public void serverChanged(ServerChangeEvent event) {
        // The server is replaced for every event type, including types other than 201 and 202,
        // while connected changes only for those two.
        selectedServer = event.server;

        if (event.type == 201) {
            connected = true;
        } else if (event.type == 202) {
            connected = false;
        }
        refresh();
    }

    // NetConnectionListener interface
    public void connectionChanged(NetConnectionEvent event) {
        connected = event.isOnline();
        refresh();
    }

    // ClipboardSelectionListener interface
    public void clipboardSelection(ClipboardSelectionEvent event) {
        // This listener uses codes 101 and 102, not the 201 and 202 that the user, channel and
        // server handlers use.
        if (event.type == 101) {
            selectedClipboardSelection = event.getText();
        } else if (event.type == 102) {
            selectedClipboardSelection = null;
        }
        refresh();
    }

    // PropertyChangeListener
    public void propertyChange(PropertyChangeEvent event) {
        // The property name and values are ignored, so any change in the user, server or channel
        // manager simply re-evaluates subclasses.
        refresh();
    }
}
