package com.telnorix.irc.gui;

import com.telnorix.irc.util.ConfigManager;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This class implements editor for outputting text
 */
public class OutputPanel extends JPanel {
    private String title;

    /**
     * A null title uses the configured result title. Null lines gives an empty panel. Otherwise
     * there is one label per line, stacked vertically.
     */
    public OutputPanel(String title, String[] lines) {
        if (title == null) {
            this.title = ConfigManager.getInstance().getString("plexirc.gui.result");
        } else {
            this.title = title;
        }
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        for (int i = 0; lines != null && i < lines.length; i++) {
            this.add(new JLabel(lines[i]));
        }
    }

    /**
     * The dialog has no parent and its answer is ignored.
     */
    public void showDialog() {
        // Off the event thread (e.g. the reader thread, holding the connection) it must not wait:
        // the dialog then opens later on the event thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    showDialog();
                }
            });
            return;
        }
        JOptionPane.showConfirmDialog(null, this, title, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
    }
}
