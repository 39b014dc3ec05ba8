/*
 * Sends a file to a nick over DCC on a background thread. When no nonempty nick was given to the
 * constructor, run asks for one, then checks that the nick exists and lets the user pick a file.
 * With a readable file it shows a cancellable WaiterDialog while dccSend sets up the transfer. It
 * then starts the transfer's own thread, or closes it if the user cancelled. refresh and setNick
 * keep nick in step with the selection and enable the action whenever connected.
 */
package com.telnorix.irc.gui.actions;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.dcc.DccSend;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.NickInputPanel;
import com.telnorix.irc.gui.SelectionAwareAction;
import com.telnorix.irc.gui.WaiterDialog;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This class implements DCC SEND action
 * 
 */
public class DccSendAction extends SelectionAwareAction implements Runnable {
    private String nick;
    /**
     * True when the constructor received a nonempty nick; run then skips the nick dialog.
     */
    private boolean prompt;
    /**
     * Set by the constructor, but run replaces it with the chooser's selection before use.
     */
    private File file;

    /**
     * Instantiates action class DccSendAction.
     * 
     *
     */
    public DccSendAction() {
        this(null, null);
    }

    /**
     * Instantiates action class DccSendAction.
     * 
     *
     */
    public DccSendAction(String nick, File file) {
        this.nick = nick;
        // Example: new DccSendAction("bob", f) sets prompt true; new DccSendAction() leaves it
        // false.
        prompt = (nick != null) && (nick.length() > 0);
        this.file = file;
        setName(ConfigManager.getInstance().getString("plexirc.gui.dccSend"));
        setCommand("dccSend");
        setIcon(new ImageIcon(getClass().getResource("/resources/images/DataConnection.gif")));
        setToolTipText(ConfigManager.getInstance().getString("plexirc.gui.dccSendDesc"));
        setMnemonic(ConfigManager.getInstance().getChar("plexirc.gui.dccSendMnemonic"));
        // Applies the current selection and connection state right away.
        refresh();
    }

    /**
     * Refreshes the status of this action.
     * 
     *
     * 
     */
    public void refresh() {
        refresh(getSelectedUser());
    }

    /**
     * Refreshes the status of this action.
     * 
     *
     * 
     */
    public void refresh(String nick) {
        // Only a non-null selection replaces nick, so a constructor nick survives an empty
        // selection.
        if (nick != null) {
            this.nick = nick;
        }

        // Needs only a connection; users need not be present.
        setEnabled(isConnected());
    }

    /**
     * Invoked when an action occurs.
     * 
     *
     * @param event event.
     */
    public void actionPerformed(ActionEvent event) {
        // Each invocation runs on its own thread so the chooser, the waiter dialog and dccSend do
        // not block the caller.
        new Thread(this).start();
    }

    /**
     * @see java.lang.Runnable#run()
     * 
     */
    public void run() {
        try {
            if (!prompt) {
                // Null becomes empty so the dialog can show it.
                if (nick == null) {
                    nick = "";
                }

                NickInputPanel panel = new NickInputPanel(nick);
                panel.showDialog();

                if (!panel.isOk()) {
                    return;
                }

                nick = panel.getNick();
            }

            // Also guards a nick emptied later by setNick or refresh when prompt is true.
            if ((nick == null) || (nick.length() == 0)) {
                JOptionPane.showMessageDialog(null, ConfigManager.getInstance().getString("plexirc.gui.noNick"), ConfigManager.getInstance()
                        .getString("plexirc.gui.errorMessage"), JOptionPane.ERROR_MESSAGE);

                return;
            }

            // A nick the UI listener does not know gets the noSuchNick error and no file prompt.
            if (ApplicationModel.getInstance().getIrcUIListener().exists(nick)) {
                JFileChooser chooser = new JFileChooser();
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                chooser.showDialog(ApplicationModel.getInstance().getRootFrame(), ConfigManager.getInstance().getString("plexirc.gui.dccSendFile"));

                // The selection is read whichever button closed the chooser; the next check stops
                // run when it holds no usable file.
                file = chooser.getSelectedFile();

                // A null, missing or unreadable file ends run quietly, with no message.
                if ((file == null) || !file.exists() || !file.canRead()) {
                    return;
                }

                // Declared before the try so the finally block can reach it.
                WaiterDialog dialog = null;

                try {
                    // The Runnable closes the pending send for this nick, reporting its own errors
                    // as a failed cancel.
                    dialog = new WaiterDialog(ConfigManager.getInstance().getString("plexirc.gui.xferTitle"),
                            new String[] { ConfigManager.getInstance().messageFormatWithKey("plexirc.gui.dccSendAck", new Object[] { nick, file.getName() }) }, null,
                            new Runnable() {
                                public void run() {
                                    try {
                                        ApplicationModel.getInstance().getIrc().dccClose("send", nick);
                                    } catch (Throwable e) {
                                        DispatcherSupport.getInstance().fireErrorEvent("DccSend failed to cancel", e);
                                    }
                                }
                            }, false, true);

                    dialog.start();

                    // Uses the absolute path so the transfer does not depend on the working
                    // directory; blocks until dccSend returns.
                    DccSend send = ApplicationModel.getInstance().getIrc().dccSend(nick, file.getAbsolutePath(), 1024);

                    // If the user cancelled during setup, the send is closed instead of started.
                    if (!dialog.isCancelled()) {
                        new Thread(send).start();
                    } else {
                        send.close();
                    }
                } finally {
                    // Runs even when dccSend throws, so the waiter dialog is completed.
                    dialog.completed();
                }
            } else {
                JOptionPane.showMessageDialog(null, ConfigManager.getInstance().messageFormatWithKey("plexirc.gui.noSuchNick", new Object[] { nick }),
                        ConfigManager.getInstance().getString("plexirc.gui.errorMessage"), JOptionPane.ERROR_MESSAGE);
            }
        } catch (Throwable e1) {
            // Every error from the sequence is reported through the dispatcher.
            DispatcherSupport.getInstance().fireErrorEvent("DccSend failed", e1);
        }
    }

    /**
     * Returns nick.
     * @return String
     */
    public String getNick() {
        return nick;
    }

    /**
     * Set nick.
     * @param nick The nick to set
     */
    public void setNick(String nick) {
        // refresh afterwards can replace this nick again with a selected user.
        this.nick = nick;
        refresh();
    }
}
