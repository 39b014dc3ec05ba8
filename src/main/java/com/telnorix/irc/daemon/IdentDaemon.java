package com.telnorix.irc.daemon;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.util.ConfigManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * This class implements the identd handshake
 * System A ------> System B
 * System A: connect to <System B> <identd port>
 * System A: write request containing system A port, system B port
 * System B: will write <Server port> , <Client port> : USERID : <Server OS> : <User>
 */
public class IdentDaemon extends Thread {
    /**
     * Accept timeout in milliseconds; lets run() recheck terminate once a minute.
     */
    public static final int TIMEOUT = 60000;
    private boolean terminate;
    private ServerSocket server;
    private BufferedReader reader;
    private DataOutputStream writer;

    private class IdentHandler {
        private Socket socket;
        
        IdentHandler(Socket s) throws IOException {
            this.socket = s;
            // The streams go into the daemon's shared fields and are replaced for each connection.
            // This works because run() handles one connection at a time.
            socket.setSoTimeout(TIMEOUT);
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            writer = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));            
        }
        
        public void handle() throws IOException {
            String s = null;
            // Only the first line is answered, then the connection is closed. The request line is
            // echoed back unchanged, with USERID, the configured system and the configured user
            // appended.
            if ((s = reader.readLine()) != null) {
                ApplicationModel.getInstance().getUIListeners().log(s + " : USERID : " + ConfigManager.getInstance().getIdentDSystem()
                        + " : "
                        + ConfigManager.getInstance().getIdentDUser());
                writer.writeBytes(s
                        + " : USERID : " + ConfigManager.getInstance().getIdentDSystem()
                        + " : "
                        + ConfigManager.getInstance().getIdentDUser() + "\r\n");
                writer.flush();
            }
            socket.close(); 
        }
    }
    
    public IdentDaemon() throws IOException {
        this.setDaemon(true);
        this.server = new ServerSocket(ConfigManager.getInstance().getIdentDPort());
        server.setSoTimeout(TIMEOUT);
    }

    public void run() {
        while (!terminate) {
            try {
                Socket s = server.accept();
                // Handled on the accept thread, so one lookup is served at a time.
                new IdentHandler(s).handle();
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
            // Closing the server socket makes the blocked accept() throw SocketException, which
            // ends run().
            server.close();
            terminate = true;
        } catch (Exception ex) {}
    }
}
