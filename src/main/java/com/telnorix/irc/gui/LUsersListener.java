/*
 * Waits three seconds, then shows the lines from getLUsers in an output dialog titled from the
 * configuration, and reports any failure as an error event.
 */
package com.telnorix.irc.gui;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.util.ConfigManager;

public class LUsersListener implements Runnable {
    public void run() {
        try {
            Thread.currentThread().sleep(3000);
            String users[] = ApplicationModel.getInstance()
                    .getLUsersManager().getLUsers();
            String title = ConfigManager.getInstance().getString(
            "plexirc.gui." + "lusersOutput");
            OutputPanel view = new OutputPanel(title, users);
            view.showDialog();
        } catch (Throwable t) {
            DispatcherSupport.getInstance().fireErrorEvent(
                    "LUsersListener() failed", t);
        }
    }
}
