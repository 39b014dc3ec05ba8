/*
 * Shows the application's log in an HtmlViewer window titled from the configuration, loading it
 * once at construction.
 */
package com.telnorix.irc.gui;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.util.ConfigManager;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;

public class ConsoleFrame extends HtmlViewer {

  public ConsoleFrame() {
    super(ConfigManager.getInstance().getString("plexirc.gui.console"));
    refresh();
  }

  /**
   * Reads the stream the application model opens for the log into the viewer's pane; a missing
   * file shows an empty page and other failures fire error events. With no pane the window is
   * closed instead.
   */
  private void refresh() {
    try {
      if (htmlPane == null) {
        close();
        return;
      }
      BufferedInputStream in = new BufferedInputStream(ApplicationModel.getInstance().getInputStream("plexirc.log"));
      if (htmlPane != null) {
        htmlPane.read(in, ConfigManager.getInstance().getString("plexirc.gui.logfile"));
      } else {
        StringBuffer sb = new StringBuffer(1024);
        byte b;
        while ((b = (byte) in.read()) != -1) {
          sb.append(b);
        }
        htmlPane.setText(sb.toString());
      }
      in.close();
    } catch (FileNotFoundException fe) {
      htmlPane.setText("");
    } catch (Throwable t) {
      DispatcherSupport.getInstance().fireErrorEvent(getClass().getName() + ".refresh failed", t);
    }
  }
}
