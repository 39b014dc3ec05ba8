/*
 * Parses the target host and port on the calling thread, so bad input fails at once as
 * IrcException. It then hands disconnect and connect to a new thread, whose failures go to the
 * error listeners.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;
import com.telnorix.irc.util.ConfigManager;

import java.io.IOException;

/**
 * SERVER listener: a typed "SERVER host[:port] [port]" leaves the current server and connects to
 * the given one. The switch runs on a thread of its own, since this runs on the connection's
 * reader thread, which the disconnect ends. SERVER from the server side is ignored.
 */
public class ServerListener implements IrcEventListener {
    public void handle(IrcEvent e) throws IrcException, IOException {
        if (e.getIrcMessage().getPrefix() != null) {
            return;
        }
        String host = e.getIrcMessage().getArgument(0);
        if (host.length() == 0) {
            throw new IrcException("*** Error: no server specified");
        }
        String port = e.getIrcMessage().getArgument(1);
        // A port after a colon wins over a separate port argument: SERVER a:7000 8000 connects to
        // a on 7000.
        int colon = host.indexOf(':');
        if (colon != -1) {
            port = host.substring(colon + 1);
            host = host.substring(0, colon);
        }
        final String newHost = host;
        final int newPort;
        try {
            // An empty port, including one from a trailing colon as in SERVER a:, falls back to
            // the configured default.
            newPort = port.length() > 0 ? Integer.parseInt(port)
                    : ConfigManager.getInstance().getDefaultServerPort();
        } catch (NumberFormatException ex) {
            throw new IrcException("*** Error: bad port " + port);
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Disconnect comes first so the old connection is closed before the new one is
                    // opened.
                    ApplicationModel.getInstance().getIrc().disconnect();
                    ApplicationModel.getInstance().getIrc().connect(newHost, newPort);
                } catch (Throwable t) {
                    DispatcherSupport.getInstance().fireErrorEvent(
                            "Failed to connect to " + newHost + ":" + newPort, t);
                }
            }
        }).start();
    }
}
