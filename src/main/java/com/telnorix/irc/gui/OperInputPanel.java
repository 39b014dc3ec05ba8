/*
 * Collects an operator user name and password in a modal option dialog. The constructor prefills
 * both fields from the user manager's default user and lays out each label and field pair as one
 * grid row. showDialog() blocks until the dialog closes. After that, isOk(), getUser() and
 * getPassword() read the chosen button and the field contents, so isOk() only means something once
 * showDialog() has run.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.RePasswordField;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.User;
import com.telnorix.irc.util.ConfigManager;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class implements a oper class
 */
public class OperInputPanel extends JPanel {
    /**
     * The button labels are resolved once, when the class loads, and every instance shares them.
     * isOk() compares the pane's value to options[0] by identity, so this same array must be the
     * one passed to the JOptionPane.
     */
    public static final Object[] options = { ConfigManager.getInstance().getString("plexirc.gui.ok"),
            ConfigManager.getInstance().getString("plexirc.gui.cancel") };
    private JTextField userF;
    private RePasswordField passwordF;
    /**
     * Set by showDialog() and null until then, which makes isOk() return false.
     */
    private JOptionPane pane;

    public OperInputPanel() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.EAST;
        // Empty defaults keep both fields non-null when there is no default user, or when that
        // user lacks an ID or a password.
        String defaultUser = "";
        String defaultPassword = "";
        User u = ApplicationModel.getInstance().getUserManager().getDefaultUser();
        if (u != null && u.getUserID() != null) defaultUser = u.getUserID();
        if (u != null && u.getPassword() != null) defaultPassword = u.getPassword();

        JLabel userL = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.user"));
        userF = new JTextField(defaultUser, 8);
        // addField increments gridy before adding. Since gridy starts at 0, the user row lands at
        // gridy 1 and the password row at gridy 2.
        addField(this, gbc, new Component[] { userL, userF });
        JLabel passwordL = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.password"));
        passwordF = new RePasswordField(this, defaultPassword, 8);
        addField(this, gbc, new Component[] { passwordL, passwordF });
    }

    public void showDialog() {
        final String title = ConfigManager.getInstance().getString("plexirc.gui.operInput");
        pane = new JOptionPane(this, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, options);
        JDialog dialog = pane.createDialog(ApplicationModel.getInstance().getRootFrame(), title);
        // Because the dialog is modal, show() returns only after a button is pressed or the window
        // is closed, and pane.getValue() is set by then.
        dialog.setModal(true);
        dialog.pack();
        dialog.show();
    }

    public boolean isOk() {
        // True only when the first option was chosen, the user name is non-blank after trimming,
        // and the password is non-empty. Cancel or closing the window leaves a value that is not
        // options[0].
        return pane != null && pane.getValue() == options[0] && userF.getText().trim().length() != 0
                && passwordF.getPassword().length != 0;
    }

    public String getUser() {
        return userF.getText().trim();
    }

    public String getPassword() {
        return new String(passwordF.getPassword());
    }

    /**
     * Places the components side by side in a FlowLayout panel, then adds that panel as one new
     * row through addFirst.
     */
    protected static void addField(JPanel p, GridBagConstraints gbc, Component[] fields) {
        JPanel pp = new JPanel();
        pp.setLayout(new FlowLayout());
        for (int i = 0; i < fields.length; i++)
            pp.add(fields[i]);
        OperInputPanel.addFirst(p, gbc, pp);
    }

    protected static void addFirst(JPanel p, GridBagConstraints gbc, Component c) {
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.fill = GridBagConstraints.WEST;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.EAST;
        p.add(c, gbc);
    }

    protected static void addSecond(JPanel p, GridBagConstraints gbc, Component c) {
        gbc.gridx++;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.weightx = 0.0;
        p.add(c, gbc);
    }

    protected static void addMiddle(JPanel p, GridBagConstraints gbc, Component c) {
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.fill = GridBagConstraints.WEST;
        gbc.anchor = GridBagConstraints.WEST;
        p.add(c, gbc);
    }
}
