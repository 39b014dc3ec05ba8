package com.telnorix.irc.daemon;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;
import com.telnorix.irc.dcc.DccChat;
import com.telnorix.irc.dcc.DccGet;
import com.telnorix.irc.gui.FilePrompter;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.util.StringHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import javax.swing.SwingUtilities;

/**
 * This class implements the dcc server handshake and activates 
 * the corresponding chat or file receiving.
 * Each request line starts with a protocol prefix followed by the nick.
 * Chat (100) and send (120) requests are handled; fserve (110) and
 * get (130) requests are answered as unavailable, anything else is rejected.
 */
public class DccDaemon extends Thread {
    /**
     * Milliseconds. Used both as the accept timeout and as the read timeout on each accepted
     * socket.
     */
    public static final int TIMEOUT = 15000;
    public static final String CHAT_PROTOCOLS_PREFIX = "100";
    public static final String FSERVE_PROTOCOLS_PREFIX = "110";
    public static final String SEND_PROTOCOLS_PREFIX = "120";
    public static final String GET_PROTOCOLS_PREFIX = "130";

    public static final String REJECTED = "151 rejected\n";
    public static final String UNAVAILABLE = "150 unavailable\n";

    public static final String[] PROTOCOLS_PREFIXES = {CHAT_PROTOCOLS_PREFIX,
            FSERVE_PROTOCOLS_PREFIX, SEND_PROTOCOLS_PREFIX, GET_PROTOCOLS_PREFIX};

    protected static class DccHandler {
        protected Socket socket;
        protected InputStream in;
        protected OutputStream out;
        protected String command, nick;
        protected String[] requestWords;

        /**
         * Reads the request a byte at a time up to ConfigManager.lineSeparator or end of stream,
         * so nothing past the request line is consumed from the socket. A line with fewer than two
         * words throws here, before handle().
         */
        DccHandler(Socket s) throws IOException {
            this.socket = s;
            this.in = socket.getInputStream();
            this.out = socket.getOutputStream();

            StringBuffer sb = new StringBuffer();
            int c;
            while ((c = in.read()) != -1) {
                if ((char) c == ConfigManager.lineSeparator)
                    break;
                sb.append((char) c);
            }
            this.requestWords = StringHelper.split(sb.toString(), " ");
            this.command = requestWords[0];
            this.nick = requestWords[1];
        }

        /**
         * Dispatches on the first word of the request. Unknown commands get 151 rejected.
         */
        public void handle() throws Exception {
            if (command.equals(CHAT_PROTOCOLS_PREFIX)) {
                handleChat();
            } else if (command.equals(FSERVE_PROTOCOLS_PREFIX)) {
                handleFserve();
            } else if (command.equals(SEND_PROTOCOLS_PREFIX)) {
                handleSend();
            } else if (command.equals(GET_PROTOCOLS_PREFIX)) {
                handleGet();
            } else {
                out.write(REJECTED.getBytes());
            }
            // a socket handed to a chat or receive thread stays open
            if (socket != null) {
                in.close();
                out.close();
                socket.close();
            }
        }

        /**
         * On acceptance, replies 101 with our default nick and runs the chat on its own thread so
         * the accept loop is not held up.
         */
        public void handleChat() throws Exception {
            if (!ConfigManager.getInstance().isDccServerChatEnabled()) {
                out.write(UNAVAILABLE.getBytes());
            } else if (ApplicationModel.getInstance().acceptChat(nick,
                    nick + " " + socket.getInetAddress() + ":" + socket.getPort() + ")")) {
                ApplicationModel.getInstance().getUIListeners()
                        .log("Start DCC Chat with " + nick);
                String response = "101 "
                        + ApplicationModel.getInstance().getUserManager()
                                .getDefaultNick() + "\n";
                out.write(response.getBytes());
                // the request's read timeout would end a chat that is quiet for 15 s
                socket.setSoTimeout(0);
                final DccChat chat = ApplicationModel.getInstance().getIrc().dccChat(nick,
                        socket.getInetAddress().getHostName(), socket.getPort(), socket);
                // as DccChatAction does, the window listens before the chat reads a line; it is
                // built on the event thread, where its first line is appended
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        ApplicationModel.getInstance().addDccChatFrame(chat, nick);
                    }
                });
                new Thread(chat).start();
                socket = null;

            } else {
                ApplicationModel.getInstance().getUIListeners()
                        .log("Rejected DCC Chat with " + nick);
                out.write(REJECTED.getBytes());
            }
        }

        public void handleFserve() throws IOException, IrcException {
            if (!ConfigManager.getInstance().isDccServerFServeEnabled()) {
                out.write(UNAVAILABLE.getBytes());
            } else {
                // fserve is not supported
                out.write(UNAVAILABLE.getBytes());
            }
        }

        public void handleSend() throws IOException, IrcException {
            if (!ConfigManager.getInstance().isDccServerSendEnabled()) {
                out.write(UNAVAILABLE.getBytes());
            } else {
                // format is as follows: <command> <nick> <size> <file>
                // We will ignore other connection info
                long size = Long.parseLong(requestWords[2]);
                // only the plain file name is used, so the file stays in the data dir
                String file = new File(requestWords[3]).getName();
                // we get size and file info
                if (ApplicationModel.getInstance().acceptSend(nick, nick, file,
                        socket.getInetAddress().getHostName(), socket.getPort(), size)) {
                    // An existing file is kept only when overwrite prompting is enabled and the
                    // prompt returns null. Otherwise the transfer goes to the file the prompt
                    // returns (renamed or not), or to the same path.
                    File f = new File(ConfigManager.getInstance().getDataDir(), file);
                    if (f.exists()
                            && ConfigManager.getInstance().isDccGetFileExistsPrompt()
                            && (f = new FilePrompter(f).confirmOverwrite()) == null) {
                        out.write(REJECTED.getBytes());
                        ApplicationModel.getInstance().getUIListeners().log(
                                "rejected OVERWRITE " + file + " from "
                                        + socket.getInetAddress() + ":" + socket.getPort()
                                        + "(" + size + ")");
                    } else {
                        // The 121 reply with our default nick accepts the send before the
                        // receiving thread starts.
                        String response = "121 "
                                + ApplicationModel.getInstance().getUserManager()
                                        .getDefaultNick() + " 0\n";
                        out.write(response.getBytes());
                        ApplicationModel.getInstance().getUIListeners().log(
                                "receiving " + file + " from " + socket.getInetAddress()
                                        + ":" + socket.getPort() + "(" + size + ")");
                        DccGet dget = ApplicationModel.getInstance().getIrc().dccGet(
                                nick,
                                socket.getInetAddress().getHostName(),
                                socket.getPort(),
                                size,
                                f,
                                socket);
                        new Thread(dget).start();
                        socket = null;
                    }
                } else {
                    out.write(REJECTED.getBytes());
                    ApplicationModel.getInstance().getUIListeners().log(
                            "rejected " + file + " from " + socket.getInetAddress() + ":"
                                    + socket.getPort() + "(" + size + ")");
                }
            }
        }

        public void handleGet() throws IOException, IrcException {
            if (!ConfigManager.getInstance().isDccServerSendEnabled()) {
                out.write(UNAVAILABLE.getBytes());
            } else {
                // get is not supported
                out.write(UNAVAILABLE.getBytes());
            }
        }
    }

    private boolean terminate;
    private ServerSocket server;
    private BufferedReader reader;
    private DataOutputStream writer;

    public DccDaemon() throws IOException {
        // Daemon thread, so it does not keep the JVM alive on exit.
        this.setDaemon(true);
        this.server = new ServerSocket(ConfigManager.getInstance().getDccPort());
        // The accept timeout makes run() wake every 15 s to recheck terminate.
        server.setSoTimeout(TIMEOUT);
    }

    public void run() {
        // A timed-out accept (SocketTimeoutException is an InterruptedIOException) just loops. A
        // SocketException, as after close(), ends the loop. Any other failure, including a
        // malformed request, is logged and the loop continues.
        while (!terminate) {
            try {
                Socket s = server.accept();
                s.setSoTimeout(TIMEOUT);
                // Requests are handled on this thread one at a time; only chats and transfers get
                // their own threads.
                new DccHandler(s).handle();
            } catch (InterruptedIOException e) {
            } catch (SocketException e) {
                // Server socket is closed; an error on a client socket keeps the loop running
                if (server.isClosed()) {
                    terminate = true;
                }
            } catch (Exception e) {
                ApplicationModel.getInstance().getUIListeners().log(e.getMessage());
            }
        }
    }

    public void close() {
        try {
            // Closing the server socket makes a blocked accept() throw SocketException, which also
            // ends run().
            server.close();
            terminate = true;
        } catch (Exception ex) {
        }
    }
}
