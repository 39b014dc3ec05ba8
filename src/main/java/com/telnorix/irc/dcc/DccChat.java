/*
 * Runs one DCC chat session over a TCP socket and reports it to the UI listeners. The one-argument
 * constructor listens on a free port, offers the chat to nick by CTCP with the local address and
 * port, and waits for the peer; the other constructors wrap a socket to the peer and announce it
 * with dccOpen. Every constructor sets up the reader and writer that run, transfer, privmsg and
 * close then share, and run hands each received line to the listeners until the stream ends.
 */
package com.telnorix.irc.dcc;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;
import com.telnorix.irc.IrcImpl;
import com.telnorix.irc.util.IPHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class DccChat implements Runnable {
    private String nick;
    private BufferedReader reader;
    private PrintWriter writer;
    private Socket socket;

    private int inbytes;
    private int outbytes;
    private String line;

    /**
     * Constructor for server: offers the chat and waits for the peer to connect
     */
    public DccChat(String nick) throws IrcException, IOException {
        this.nick = nick;
        inbytes = outbytes = 0;

        // Accept the connection
        ServerSocket serverSocket = new ServerSocket(0);
        try {
            String myIP=IPHelper.ip2numAsString(InetAddress.getLocalHost().getHostAddress());
            ApplicationModel.getInstance().debug(
                    nick + " DCC CHAT " + " chat " + myIP + ":"
                            + serverSocket.getLocalPort());

            ApplicationModel.getInstance().getIrc().ctcp(
                    nick,
                    "DCC CHAT",
                    "chat " + myIP + " " + serverSocket.getLocalPort());

            // The constructor does not return until a peer connects, or throws when none has
            // within IrcImpl.TIMEOUT.
            serverSocket.setSoTimeout(IrcImpl.TIMEOUT);
            this.socket = serverSocket.accept();
        } finally {
            // Closes only the listening socket, after success or timeout alike; the accepted
            // socket stays open for the session.
            serverSocket.close();
        }
        reader = new BufferedReader(
                new InputStreamReader(this.socket.getInputStream()));
        writer = new PrintWriter(new OutputStreamWriter(this.socket
                .getOutputStream()));
    }

    /**
     * constructor for DccChat, connecting to the given host and port
     */
    public DccChat(String nick, String host, int port) throws IrcException,
            IOException {
        // The socket is opened before delegating, so an unreachable peer fails the constructor
        // with an IOException.
        this(nick, host, port, new Socket(host, port));
    }

    public DccChat(String nick, String host, int port, Socket socket)
            throws IrcException, IOException {
        this.nick = nick;
        inbytes = outbytes = 0;
        this.socket = socket;
        ApplicationModel.getInstance().debug("DccChat::DccChat Begin");
        // dccOpen fires before reader and writer are set.
        ApplicationModel.getInstance().getUIListeners().dccOpen(nick, this);
        reader = new BufferedReader(
                new InputStreamReader(socket.getInputStream()));
        writer = new PrintWriter(new OutputStreamWriter(socket
                .getOutputStream()));
    }

    public void run() {
        try {
            // transfer either returns false or throws, so this loop runs it once.
            while (this.transfer())
                ;
        } catch (Exception e) {
            ApplicationModel.getInstance().log("DccChat.run() failed: " + e);
            // For an IOException, transfer has already closed the session and fired dccClose
            // before rethrowing, so listeners get dccClose again here.
            ApplicationModel.getInstance().getUIListeners().dccClose(nick, this);
            close();
        }
    }

    public boolean transfer() throws IrcException, IOException {
        ApplicationModel.getInstance().debug("DccChat::transfer Begin");
        try {
            line = null;
            while ((line = reader.readLine()) != null) {

                // Counts the characters of each line, without the terminator that readLine strips.
                inbytes += line.length();

                if (line.equals("\n"))
                    break;
                outbytes += line.length();
                ApplicationModel.getInstance().getUIListeners().dccChat(this, nick, line);
                ApplicationModel.getInstance().getUIListeners().dccUpdate(nick, this);
            }
            // Reached at end of stream, when readLine returns null.
            close();
            ApplicationModel.getInstance().getUIListeners().dccClose(nick, this);
            ApplicationModel.getInstance().debug("DccChat::transfer End");
            return false;
        } catch (IOException e) {
            close();
            ApplicationModel.getInstance().getUIListeners().dccClose(nick, this);
            throw e;
        }
    }

    public void privmsg(String nick, String message) throws IrcException,
            IOException {
        // The nick argument only appears in the debug message; the trimmed line goes to the one
        // connected peer with the writer's line separator, and flush sends it at once.
        writer.println(message.trim());
        writer.flush();
        ApplicationModel.getInstance().debug("DccChat::privmsg(" + nick + "," + message + ")");
    }

    public String getHost() {
        try {
            // Any exception here, such as from a null socket, becomes an empty result instead of
            // propagating.
            return socket.getInetAddress().getHostName();
        } catch (Exception e) {
            return "";
        }
    }

    public void close() {
        try {
            // A failure in one close skips the ones after it and is swallowed, so transfer and run
            // can both call close.
            writer.close();
            reader.close();
            socket.close();
        } catch (Exception e) {
        }
    }

}
