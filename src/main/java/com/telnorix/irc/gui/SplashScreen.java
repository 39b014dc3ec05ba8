/*
 * Displays an undecorated startup window with a title and logo row, then one text row per credit
 * and address line, stacked in a grid bag, followed by a progress bar. The window lays itself out
 * and appears as soon as it is constructed. Startup code reports through updateProgress and
 * setProgressString, which hand bar changes to the event dispatch thread and so may be called from
 * any thread, then closes the window with destroy. The current value is also kept in a field, so
 * getProgressValue reads it without touching the bar.
 */
package com.telnorix.irc.gui;

import com.telnorix.irc.ApplicationI;
import com.telnorix.irc.util.ConfigManager;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SplashScreen extends JWindow {

    private GridBagLayout gridbag;

    /**
     * One constraints object shared by every row: addLabel overwrites weighty, gridwidth, gridx
     * and weightx before each use, while fill and anchor keep the constructor's values.
     */
    private GridBagConstraints gridbagC;

    private int pbmin;

    private int pbmax;

    /**
     * Written by updateProgress on the caller's thread and by the bar's change listener on the
     * event thread.
     */
    private int value;

    private JProgressBar progressBar;

    private JPanel panel = new JPanel();

    /**
     * Title rows get a larger bold font, a raised bevel and vertical weight 1, so they take any
     * extra height; other rows get weight 0. iconPath is a classpath resource path.
     */
    private void addLabel(boolean title, String text, String iconPath) {
        JLabel label;
        label = new JLabel(text, SwingConstants.CENTER);
        if (iconPath != null) {
            label.setIcon(new ImageIcon(getClass().getResource(iconPath)));
        }
        if (title) {
            label.setFont(new Font("Helvetica", Font.BOLD, 16));
            label.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
            gridbagC.weighty = 1.0;
        } else {
            label.setFont(new Font("Arial", Font.PLAIN, 12));
            gridbagC.weighty = 0.0;
        }

        label.setVerticalTextPosition(JLabel.BOTTOM);
        // REMAINDER ends the grid row after this label, which is what stacks the rows vertically.
        gridbagC.gridwidth = GridBagConstraints.REMAINDER; 
        gridbagC.gridx = GridBagConstraints.RELATIVE;
        gridbagC.weightx = 0.0;
        gridbag.setConstraints(label, gridbagC);
        panel.add(label);
    }

    public SplashScreen() {
        gridbag = new GridBagLayout();
        panel.setLayout(gridbag);
        gridbagC = new GridBagConstraints();
        gridbagC.fill = GridBagConstraints.BOTH;
        gridbagC.weightx = 0.0;
        gridbagC.anchor = GridBagConstraints.CENTER;
        gridbagC.gridwidth = 1;

        addLabel(true, "PlexIrc 1.1.2", "/resources/images/plexirclogo.gif");
        addLabel(false, "John Developer", null);
        addLabel(false, "Example Software, Inc.", null);
        addLabel(false, "http://www.vendor.example/software/ircclient", null);
        // One extra row per entry in the address array.
        for (int i = 0; i < ApplicationI.APP_VENDOR_ADDRESS.length; i++) {
            addLabel(false, ApplicationI.APP_VENDOR_ADDRESS[i], null);
        }
        progressBar = new JProgressBar();
        progressBar.setStringPainted(true);
        // Captured so callers can scale their progress against the bar's range, 0 to 100 by
        // default.
        pbmin = progressBar.getMinimum();
        pbmax = progressBar.getMaximum();
        // Keeps value in step with changes made directly on the bar.
        progressBar.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                value = progressBar.getValue();
            }
        });

        gridbagC.gridwidth = GridBagConstraints.REMAINDER; 
        gridbagC.gridx = GridBagConstraints.RELATIVE;
        gridbagC.weightx = 0.0;
        gridbag.setConstraints(progressBar, gridbagC);
        panel.add(progressBar);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                destroy();
            }
        });
        panel.setBorder(BorderFactory.createEtchedBorder());
        Container contentPane = getContentPane();
        contentPane.setLayout(new FlowLayout());
        contentPane.add(panel);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation(screen.width / 2 - (getSize().width / 2), screen.height / 2
                - (getSize().height / 2));
        pack();
        setVisible(true);
    }

    public int getProgressMin() {
        return pbmin;
    }

    public int getProgressMax() {
        return pbmax;
    }

    public int getProgressValue() {
        return value;
    }

    /**
     * The text appears only in debug mode; otherwise the bar keeps painting its percentage.
     */
    public void setProgressString(final String value) {
        if (ConfigManager.getInstance().isDebug()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    progressBar.setString(value);
                }
            });
        }
    }

    public void updateProgress(final int value) {
        // The field changes at once, so getProgressValue reflects the call before the bar
        // repaints; the bar itself changes only on the event thread.
        this.value = value;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                progressBar.setValue(value);
            }
        });
    }

    /**
     * Hides the window and releases its native resources; used directly and on a close request.
     */
    public void destroy() {
        setVisible(false);
        dispose();
    }
}
