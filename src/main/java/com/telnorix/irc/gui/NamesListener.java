/*
 * Waits for one IRC event numbered 366 and then opens a NamesPanel. The constructor registers the
 * listener with the model's IRC connection. handle removes it again before showing the panel, so
 * each instance opens at most one panel.
 */
package com.telnorix.irc.gui;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.event.IrcEvent;
import com.telnorix.irc.event.IrcEventListener;

import java.io.IOException;

import javax.swing.SwingUtilities;

public class NamesListener implements IrcEventListener {
    /**
     * Registration happens on construction, so creating the object is enough to arm it.
     */
    public NamesListener() throws IrcException, IOException {
        ApplicationModel.getInstance().getIrc().addIrcEventListener(
                new int[] {366},
                this
                );
    }
    /**
     * Unregistering first means a later 366 event will not open a second panel.
     */
    public void handle(IrcEvent e) throws IrcException, IOException {
        try {
            ApplicationModel.getInstance().getIrc().removeIrcEventListener(
                    new int[] {366},
                    this
                    );
            // shown on the event thread: the reader thread, which runs this, must go on reading
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    new NamesPanel().showDialog();
                }
            });
        } catch (Throwable t) {
            // Failures are reported through DispatcherSupport instead of being thrown back to the
            // IRC event source.
            DispatcherSupport.getInstance().fireErrorEvent(
                    "NamesListener(" + e + ") failed", t);
        }
    }
}
