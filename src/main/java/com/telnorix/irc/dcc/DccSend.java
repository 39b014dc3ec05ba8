/*
 * Offers a local file over DCC and sends it once the peer connects. The constructor opens the
 * file, listens on a free port, sends a CTCP DCC SEND with the file name, local address, port and
 * size, and blocks in accept. run shows a WaiterDialog and loops on transfer, which sends one
 * buffer of the file and then waits for the peer's 4-byte acknowledgement before the next, so at
 * most one block is unacknowledged. The loop stops at end of file, when an acknowledgement reaches
 * the file size or is not positive, or on an I/O error.
 */
package com.telnorix.irc.dcc;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;
import com.telnorix.irc.IrcImpl;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.WaiterDialog;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.irc.util.IPHelper;
import com.telnorix.util.DateUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class DccSend implements Runnable {
    private String nick;
    private Socket socket;
    private BufferedInputStream inFile;
    private DataInputStream is;
    private BufferedOutputStream os;
    /**
     * Holds file.length() cast to int, set in the constructor.
     */
    private int fileSize;
    private int inbytes = 0;
    private int outbytes = 0;
    private byte[] buffer;
    private boolean complete;
    private long startedAt;
    private File file;
    private WaiterDialog waiter;

    /**
     * constructor for DccSend: offers the file and waits for the peer to connect
     */
    public DccSend(String nick, String filePath, int bufferSize)
            throws IrcException, IOException {

        // bufferSize sets how many bytes each transfer call reads and sends.
        buffer = new byte[bufferSize];
        this.nick = nick;

        file = new File(filePath);
        fileSize = (int) file.length();
        // The file is opened before the port and the offer, so a missing file throws before
        // anything is sent.
        inFile = new BufferedInputStream(new FileInputStream(file));

        ServerSocket serverSocket = new ServerSocket(0);
        try {
            String myIP=IPHelper.ip2numAsString(InetAddress.getLocalHost().getHostAddress());
            ApplicationModel.getInstance().debug(
                    nick + " DCC SEND " + filePath + " " + myIP + " "
                            + serverSocket.getLocalPort() + " " + fileSize);

            // The offer carries the name without its folder, then address, port and size,
            // separated by spaces.
            ApplicationModel.getInstance().getIrc().ctcp(
                    nick,
                    "DCC SEND",
                    file.getName() + " " + myIP + " "
                            + serverSocket.getLocalPort() + " " + fileSize);

            // Blocks until the peer connects, so the constructor does not return before then; a
            // peer that has not connected within IrcImpl.TIMEOUT ends it with an exception.
            serverSocket.setSoTimeout(IrcImpl.TIMEOUT);
            this.socket = serverSocket.accept();
        } finally {
            serverSocket.close();
        }
        is = new DataInputStream(new BufferedInputStream(socket
                .getInputStream()));
        // File bytes go out raw; only the incoming acknowledgements are read as ints.
        os = new BufferedOutputStream(socket.getOutputStream());
        ApplicationModel.getInstance().debug("DccSend::DccSend End");
        ApplicationModel.getInstance().getUIListeners().dccOpen(nick, this);
    }

    public void run() {

        ApplicationModel.getInstance().debug("DccSend::run Begin");
        startedAt = System.currentTimeMillis();
        try {
            waiter = new WaiterDialog(ConfigManager.getInstance().getString(
                    "plexirc.gui.xferTitle"), new String[] {
                    "File: " + file.getName(),
                    "Size: " + file.length() + " bytes",
                    "Folder: " + file.getParent(), "To User: " + nick,
                    "Sent: ", "Time left: ", "Rate: ",
                    "Remote Host: " + socket.getInetAddress() + " at port "
                            + socket.getPort() }, null, new Runnable() {
                public void run() {
                    try {
                        close();
                    } catch (Throwable e) {
                        DispatcherSupport.getInstance().fireErrorEvent(
                                "DccSend failed to cancel", e);
                    }
                }

            }, true, false);
            // The dialog starts before the first block; its cancel action closes the streams,
            // which makes the next read or write in transfer fail.
            waiter.start();
            while (transfer())
                ;
        } catch (Exception e) {
            close();
            ApplicationModel.getInstance().log("DCCSend.run failed: " + e);
            ApplicationModel.getInstance().getUIListeners().dccClose(nick, this);
        } finally {
            ApplicationModel.getInstance().debug(
                    "DccSend::run End "
                            + (System.currentTimeMillis() - startedAt));
            // show as completed
            waiter.setMessage(5, "Time Left: None");
            waiter.completed();
        }
    }

    public boolean transfer() throws IrcException, IOException {
        try {
            int nRead;
            // End of file before any acknowledgement reached fileSize, for example an empty file
            // on the first call; complete stays false on this path.
            if ((nRead = inFile.read(buffer)) == -1) {
                close();
                ApplicationModel.getInstance().debug("DccSend::transfer close() EOF");
                ApplicationModel.getInstance().getUIListeners().dccClose(nick, this);
                return false;
            }
            os.write(buffer, 0, nRead);
            os.flush();

            outbytes += nRead;
            // Blocks until the peer sends four bytes; if it closes first, readInt throws
            // EOFException, an IOException handled below.
            int ack = is.readInt();
            if (ack > 0) { // ACK received
                /*
                 * ack received is total amount of the file that the client received
                 */
                inbytes += 4;
                waiter
                        .updateProgress(null, (int) (outbytes * 100L / fileSize));
                long elapsed = System.currentTimeMillis() - startedAt;
                waiter.setMessage(4, "Sent: "
                        + DccUtil.toFormattedBytes(outbytes)
                        + " bytes in " + DateUtil.toElapsedString(elapsed));
                waiter.setMessage(5, "Time Left: "
                        + DccUtil.getTimeLeft(elapsed, outbytes, fileSize));
                waiter.setMessage(6, "Rate: "
                        + DccUtil.getRate(elapsed, outbytes));
                // Ends on the peer's own count: with a 10240-byte buffer and a 20480-byte file,
                // the second acknowledgement of 20480 closes the session.
                if (ack >= fileSize) // If we have transferred all the file
                {
                    close();
                    complete = true;
                    ApplicationModel.getInstance().debug("DccSend::transfer close() size");
                    ApplicationModel.getInstance().getUIListeners().dccClose(nick, this);
                    return false;
                }
            }// end of ack>0
            else // no valid ack
            {
                // A zero or negative acknowledgement also ends the transfer and is marked
                // complete.
                close();
                complete = true;
                ApplicationModel.getInstance().debug("DccSend::transfer close() size");
                ApplicationModel.getInstance().getUIListeners().dccClose(nick, this);
                return false;
            }
            ApplicationModel.getInstance().getUIListeners().dccUpdate(nick, this);
            return true;
        } catch (IOException e) {
            // Listeners are told and streams closed before the exception leaves, so the catch in
            // run repeats both steps.
            close();
            complete = true;
            ApplicationModel.getInstance().log(
                    "DccSend::transfer failed: " + e);
            ApplicationModel.getInstance().getUIListeners().dccClose(nick, this);
            throw e;
        }
    }

    /**
     * True after the peer acknowledged the whole file, after a non-positive acknowledgement or
     * after an I/O error; false after end of file.
     */
    public boolean isComplete() {
        return this.complete;
    }

    public void close() {
        try {
            // Socket streams close before the file; an exception skips the rest of the closes and
            // is ignored.
            os.close();
            is.close();
            socket.close();
            inFile.close();
        } catch (Exception e) {
        }
    }

}
