/*
 * Receives a file offered over DCC: blocks read from the socket are written to the local file, and
 * after each block the running total received goes back to the sender as a 4-byte int. run shows a
 * WaiterDialog and loops on transfer, which updates its progress bar and its Received, Time left
 * and Rate rows until the stream ends, the expected size is reached or an I/O error occurs. The
 * dialog's cancel action calls close, so the next socket operation in transfer fails. A
 * configuration switch makes the constructor refuse every get.
 */
package com.telnorix.irc.dcc;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.WaiterDialog;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.util.DateUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;

public class DccGet implements Runnable {
    public static final int BLOCK_SIZE = 10240;
    private BufferedOutputStream outFile;
    private BufferedInputStream is;
    private DataOutputStream os;
    private long fileSize;
    private int inbytes;
    private int outbytes;
    private Socket socket;
    private byte[] buffer;
    private String nick;
    private boolean complete;
    private File localFile;
    private WaiterDialog waiter;
    private long startedAt;

    /**
     * constructor for DccGet, connecting to the given host and port
     */
    public DccGet(String nick, String host, int port, long fileSize,
            File localFile) throws IrcException, IOException {
        this(nick, host, port, fileSize, localFile, new Socket(host, port));
    }

    public DccGet(String nick, String host, int port, long fileSize,
            File localFile, Socket socket) throws IrcException, IOException {

        // Checked before the local file is opened, so refusing leaves any existing file as it was.
        if (ConfigManager.getInstance().isDccGetFileExistsIgnoreAll()) {
            throw new IOException("DCC Get Disabled");
        }

        this.nick = nick;
        this.fileSize = fileSize;
        this.localFile = localFile;
        inbytes = outbytes = 0;

        buffer = new byte[BLOCK_SIZE]; // 10k

        this.socket = socket;

        is = new BufferedInputStream(socket.getInputStream());
        os = new DataOutputStream(new BufferedOutputStream(socket
                .getOutputStream()));
        // FileOutputStream creates the file or truncates an existing one.
        outFile = new BufferedOutputStream(new FileOutputStream(localFile));

        ApplicationModel.getInstance().debug("DccGet::DccGet End");
        // dccOpen fires only after all streams are set up.
        ApplicationModel.getInstance().getUIListeners().dccOpen(nick, this);
    }

    public void run() {
        // Every elapsed time, remaining time and rate in transfer is measured from this moment.
        startedAt = System.currentTimeMillis();
        ApplicationModel.getInstance().debug("DccGet::run Begin");
        // Row indexes matter: setMessage(4), (5) and (6) in transfer and in the finally block
        // replace the Received, Time left and Rate entries of this array.
        waiter = new WaiterDialog(ConfigManager.getInstance().getString(
                "plexirc.gui.xferTitle"), new String[] {
                "File: " + localFile.getName(), "Size: " + fileSize,
                "Folder: " + localFile.getParent(), "From User: " + nick,
                "Received: ", "Time left: ", "Rate: ",
                "Remote Host: " + socket.getInetAddress() + " at port "
                        + socket.getPort() }, null, new Runnable() {
            public void run() {
                try {
                    close();
                } catch (Throwable e) {
                    DispatcherSupport.getInstance().fireErrorEvent(
                            "DccGet failed to cancel", e);
                }
            }

        }, true, false);
        waiter.start();

        try {
            while (transfer())
                ;
        } catch (Exception e) {
            close();
            ApplicationModel.getInstance()
                    .log("DccGet failed: " + e);
            ApplicationModel.getInstance().getUIListeners().dccClose(nick, this);
        } finally {
            ApplicationModel.getInstance().debug(
                    "DccGet::run End "
                            + (System.currentTimeMillis() - startedAt));
            waiter.setMessage(5, "Time Left: None");
            waiter.completed();
        }
    }

    public boolean transfer() throws IrcException, IOException {
        try {
            int nRead;
            // Reads at most BLOCK_SIZE bytes; -1 means end of stream.
            if ((nRead = is.read(buffer)) == -1) {
                ApplicationModel.getInstance().debug("get close EOF");
                ApplicationModel.getInstance().getUIListeners().dccClose(nick, this);
                close();
                return false;
            }

            // update the count of total amount of file received
            outFile.write(buffer, 0, nRead);
            outFile.flush();

            inbytes += nRead;
            // Acknowledges each block with the cumulative count, not the block size; writeInt
            // sends it as four bytes, high byte first.
            os.writeInt(inbytes);
            os.flush();
            outbytes += 4; // 4 bytes sent

            // 100L makes the product a long, e.g. 5120 of 20480 bytes gives 25; a fileSize of 0
            // leaves the progress at 0.
            int progressInPercent = fileSize > 0 ? (int) (inbytes * 100L / fileSize) : 0;
            waiter.updateProgress(null, progressInPercent);

            // inbytes is at least 1 here, since a block was read, which getTimeLeft needs as its
            // divisor.
            long elapsed = System.currentTimeMillis() - startedAt;
            waiter.setMessage(4, "Received: "
                    + DccUtil.toFormattedBytes(inbytes) + " bytes in "
                    + DateUtil.toElapsedString(elapsed));
            waiter.setMessage(5, "Time Left: "
                    + DccUtil.getTimeLeft(elapsed, inbytes, fileSize));
            waiter.setMessage(6, "Rate: "
                    + DccUtil.getRate(elapsed, inbytes));

            // if we have received all the file then stop transfer
            if (fileSize > 0 && inbytes >= fileSize) {
                close();
                // complete is set here and on I/O failure, but not at end of stream.
                complete = true;
                ApplicationModel.getInstance().debug("get fileSize");
                ApplicationModel.getInstance().getUIListeners().dccClose(nick, this);
                return false;
            }
            ApplicationModel.getInstance().getUIListeners().dccUpdate(nick, this);
            return true;
        } catch (IOException e) {
            // Cleans up and notifies listeners before rethrowing, so the catch in run repeats
            // close and dccClose.
            close();
            complete = true;
            ApplicationModel.getInstance().log(
                    "DccGet::transfer failed: " + e);
            ApplicationModel.getInstance().getUIListeners().dccClose(nick, this);
            throw e;
        }

    }

    /**
     * True once the full size arrived or an I/O error ended the transfer; false after a plain end
     * of stream.
     */
    public boolean isComplete() {
        return complete;
    }

    public void close() {
        try {
            // The file closes first so its buffered data is written; any exception stops the
            // remaining closes silently.
            outFile.close();
            os.close();
            is.close();
            socket.close();
        } catch (Exception e) {
        }
    }
}
