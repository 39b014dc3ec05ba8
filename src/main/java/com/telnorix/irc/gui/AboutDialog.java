/*
 * Builds a modal about box over the application's root frame and shows it before the constructor
 * returns. The content pane uses five BorderLayout regions: the license holder from LicenseManager
 * in the north, six text rows in the center, an OK button in the east, a logo in the west and a
 * two-line notice in the south. Both helper methods style and add labels so the constructor only
 * has to override fonts afterwards. The OK button and the window-close event both hide and dispose
 * the dialog.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.GenericButton;
import com.telnorix.gui.GenericDialog;
import com.telnorix.gui.MultiLineJLabel;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.license.LicenseManager;
import com.telnorix.irc.util.ConfigManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * <p>
 * This class implements About dialog.
 * </p>
 */
public class AboutDialog extends GenericDialog {
    /**
     * Creates a horizontally centered label in 12pt plain Arial, adds it to the given container
     * and returns it so the caller can change its font afterwards. When iconName is non-null, the
     * icon is loaded as a classpath resource relative to this class.
     */
    private JLabel addLabel(String text, String iconName, Container comp) {
        JLabel label = new JLabel(text, SwingConstants.CENTER);
        if (iconName != null) {
            label.setIcon(new ImageIcon(getClass().getResource(iconName)));
        }
        label.setFont(new Font("Arial", Font.PLAIN, 12));
        label.setVerticalTextPosition(SwingConstants.CENTER);
        comp.add(label);
        return label;
    }

    /**
     * MultiLineJLabel holds one JLabel per line of text. Each line gets the same font and vertical
     * position, but the icon goes only on the first line (i == 0) so it appears once.
     */
    private MultiLineJLabel addMultilineLabel(String text, String iconName, Container comp) {
        MultiLineJLabel mlabel;
        mlabel = new MultiLineJLabel(text);
        JLabel[] labels = mlabel.getLabels();
        for (int i = 0; i < labels.length; i++) {
            labels[i].setVerticalTextPosition(SwingConstants.CENTER);
            labels[i].setFont(new Font("Arial", Font.PLAIN, 12));
            if (iconName != null && i == 0) {
                labels[i].setIcon(new ImageIcon(getClass().getResource(iconName)));
            }
        }
        comp.add(mlabel);
        return mlabel;
    }

    /**
     * Constructs about dialog.
     * 
     */
    public AboutDialog() {
        // The third argument makes the dialog modal, so the setVisible(true) call at the end of
        // this constructor blocks until the dialog is closed.
        super(ApplicationModel.getInstance().getRootFrame(), "PlexIrc", true);
        Container txt = this.getContentPane();
        txt.setLayout(new BorderLayout());

        JPanel northContainer = new JPanel();
        northContainer.setLayout(new GridLayout(1, 1));
        northContainer.setBorder(BorderFactory.createTitledBorder(ConfigManager.getInstance()
                .getString("plexirc.gui.licensed_to")));

        txt.add(northContainer, BorderLayout.NORTH);
        LicenseManager em = LicenseManager.getInstance();

        String license_info = em.getLicenseInfo();
        JLabel licenseLabel = new JLabel(license_info);
        northContainer.add(licenseLabel);
        JPanel centerContainer = new JPanel();
        // Six rows match the six addLabel calls below. With the row count fixed, GridLayout would
        // start a second column if a seventh label were added.
        centerContainer.setLayout(new GridLayout(6, 1));
        txt.add(centerContainer, BorderLayout.CENTER);
        JLabel applicationName = addLabel("PlexIrc", null, centerContainer);
        // Replaces the 12pt Arial font that addLabel set, so the name stands out.
        applicationName.setFont(new Font("Courier", Font.BOLD, 16));

        // The version text is the localized prefix followed directly by a fixed version string,
        // with no separator added between them.
        addLabel(new StringBuffer().append(ConfigManager.getInstance().getString("plexirc.gui.version")).append("1.1.2").toString(), null,
                centerContainer);

        JLabel companyName = addLabel("Nimbus Works Ltd.", null, centerContainer);
        companyName.setFont(new Font("Arial", Font.BOLD, 16));
        addLabel("http://www.nimbusworks.example/software/plexirc", null, centerContainer);
        JLabel emailLabel = addLabel("PlexIrc@nimbusworks.example", null, centerContainer);
        emailLabel.setFont(new Font("Times New Roman", Font.ITALIC, 12));

        addLabel("Copyright (C) 1998-2003 Nimbus Works Ltd. All rights reserved.", null, centerContainer);
        JPanel rightContainer = new JPanel();
        rightContainer.setLayout(new BorderLayout());
        rightContainer.setBorder(BorderFactory.createEtchedBorder());
        txt.add(rightContainer, BorderLayout.EAST);
        JButton okButton = new GenericButton(ConfigManager.getInstance().getString("plexirc.gui.ok"));
        okButton.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/About24.gif")));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AboutDialog.this.setVisible(false);
                AboutDialog.this.dispose();
            }
        });
        rightContainer.add(okButton);
        JPanel leftContainer = new JPanel();
        leftContainer.setLayout(new BorderLayout());
        leftContainer.setBorder(BorderFactory.createCompoundBorder());
        txt.add(leftContainer, BorderLayout.WEST);
        // The empty text means the west region shows only the logo image.
        addLabel("", "/resources/images/plexirclogo.gif", leftContainer);
        JPanel sContainer = new JPanel();
        sContainer.setLayout(new BorderLayout());
        sContainer.setBorder(BorderFactory.createCompoundBorder());
        txt.add(sContainer, BorderLayout.SOUTH);
        // The returned MultiLineJLabel gets an etched border, which frames both lines of the
        // notice together.
        addMultilineLabel("PlexIrc is trademark or registered trade mark of Nimbus Works Ltd..\n"
                        + "This software is protected by international copyright laws.", null,
                sContainer).setBorder(BorderFactory.createEtchedBorder());
        // Closing the window has the same effect as the OK button.
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent evt) {
                setVisible(false);
                dispose();
            }
        });
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // The 400x400 preferred size is set on the content pane so that pack() below sizes the
        // dialog around it. If the cast throws, the dialog keeps its natural packed size.
        try {
            ((JComponent) txt).setPreferredSize(new Dimension(400, 400));
        } catch (Exception e) {
        }
        this.pack();
        // Centers the packed dialog on the screen. For example, with a 1024x768 screen and a
        // 410x430 dialog, the location is (512-205, 384-215) = (307, 169).
        this.setLocation(d.width / 2 - this.getSize().width / 2, d.height / 2
                - this.getSize().height / 2);
        setVisible(true);
    }
}
