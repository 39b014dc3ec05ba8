/*
 * Builds a form that edits one User's ID, password, nick, full name and alternate nick, wrapped in
 * an OK/Cancel option pane. showDialog() blocks in a modal dialog, and only an OK result calls
 * update(). update() copies the trimmed field values into the same User object while it is out of
 * the user manager. The fields are filled from the User once, when the panel is built, so later
 * changes to the User do not show in an existing panel.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.RePasswordField;
import com.telnorix.gui.ReTextField;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.User;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.util.ConfigManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class UserPropertyPanel extends JPanel {
    /**
     * The User is changed in place by update(); no copy is made.
     */
    protected User user;
    protected ReTextField userIDF;
    protected RePasswordField passwordF;
    protected ReTextField nickNameF;
    protected ReTextField fullNameF;
    protected ReTextField altNickF;
    /**
     * The option pane is built once in the constructor and reused by each showDialog() call.
     */
    protected JOptionPane pane;

    public UserPropertyPanel(User user) {
        this.user = user;
        this.setLayout(new BorderLayout()); // outer panel
        JPanel inner = new JPanel(); // inner panel
        inner.setLayout(new GridBagLayout());
        inner.setBorder(BorderFactory.createTitledBorder(ConfigManager.getInstance()
                .getString("plexirc.gui.user_info")));
        // All five rows share one constraints object, so every value set for a row carries over to
        // the next row unless it is set again.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(1, 1, 1, 1);
        // Line 1 - User
        c.gridx = 0;
        // gridy starts at GridBagConstraints.RELATIVE, which is -1, so this first increment puts
        // the user row at 0; the later rows get 1 to 4.
        c.gridy = c.gridy + 1;
        c.fill = GridBagConstraints.EAST;
        c.weightx = 0.0;
        c.anchor = GridBagConstraints.EAST;
        JLabel l = new JLabel(ConfigManager.getInstance()
                .getString("plexirc.gui.user_name"));
        inner.add(l, c);
        // User name field
        userIDF = new ReTextField(this, this.user.getUserID(), 10);
        l.setLabelFor(userIDF);
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        inner.add(userIDF, c);
        // Line 2 - Password
        c.gridx = 0;
        c.gridy = c.gridy + 1;
        c.fill = GridBagConstraints.EAST;
        c.weightx = 0.0;
        c.anchor = GridBagConstraints.EAST;
        l = new JLabel(ConfigManager.getInstance()
                .getString("plexirc.gui.password"));
        inner.add(l, c);
        // Password field
        passwordF = new RePasswordField(this, this.user.getPassword(), 10);
        l.setLabelFor(passwordF);
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        inner.add(passwordF, c);
        // Line 3 - NickName
        c.gridx = 0;
        c.gridy = c.gridy + 1;
        c.fill = GridBagConstraints.EAST;
        c.weightx = 0.0;
        // The anchor is not set again here, so this label keeps WEST from the password field
        // above; the full-name and alt-nick labels do the same.
        l = new JLabel(ConfigManager.getInstance()
                .getString("plexirc.gui.nick_name"));
        inner.add(l, c);
        // NickName field
        nickNameF = new ReTextField(this, this.user.getNickName(), 10);
        l.setLabelFor(nickNameF);
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        inner.add(nickNameF, c);
        // Line 4 - Full Name
        c.gridx = 0;
        c.gridy = c.gridy + 1;
        c.fill = GridBagConstraints.EAST;
        c.weightx = 0.0;
        l = new JLabel(ConfigManager.getInstance()
                .getString("plexirc.gui.full_name"));
        inner.add(l, c);
        // Full name field
        fullNameF = new ReTextField(this, this.user.getFullName(), 20);
        l.setLabelFor(fullNameF);
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        inner.add(fullNameF, c);
        // Line 5 - Alt Nick
        c.gridx = 0;
        c.gridy = c.gridy + 1;
        c.fill = GridBagConstraints.EAST;
        c.weightx = 0.0;
        l = new JLabel(ConfigManager.getInstance()
                .getString("plexirc.gui.alt_nick"));
        inner.add(l, c);
        // Alt nick field
        altNickF = new ReTextField(this, this.user.getAltnick(), 10);
        l.setLabelFor(altNickF);
        c.gridx = 1;
        c.anchor = GridBagConstraints.WEST;
        inner.add(altNickF, c);
        // Add it to the outer Panel
        this.add(inner, BorderLayout.CENTER);
        // The panel becomes the message of a plain OK/Cancel pane, and showDialog() places that
        // pane in a dialog.
        pane = new JOptionPane(this, JOptionPane.PLAIN_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);
        pane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                if (event.getPropertyName().equals(JOptionPane.VALUE_PROPERTY)) {  }
            }
        });
    }

    public void showDialog() {
        // The dialog is parented to the root frame and titled with the same text as the panel's
        // border.
        JDialog dialog = pane.createDialog(ApplicationModel.getInstance()
                        .getRootFrame(),
                ConfigManager.getInstance()
                        .getString("plexirc.gui.user_info"));
        dialog.setModal(true);
        dialog.pack();
        dialog.show();
        // A modal show returns only after the dialog closes, so the pane's value holds the button
        // the user chose.
        Integer value = (Integer) pane.getValue();
        // Cancel or any other result leaves the user untouched.
        if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
            update();
        }
    }

    /**
     * * * Auxiliary methods *
     */
    void update() {
        try {
            ApplicationModel.getInstance().getUserManager().remove(user);
            user.setUserID(userIDF.getText().trim());
            // The password is stored as typed, without trimming, while every other field is
            // trimmed.
            user.setPassword(new String(passwordF.getPassword()));
            user.setNickName(nickNameF.getText().trim());
            user.setFullName(fullNameF.getText().trim());
            user.setAltnick(altNickF.getText().trim());
            ApplicationModel.getInstance().getUserManager().add(user);
        } catch (Throwable t) {
            DispatcherSupport.getInstance()
                    .fireErrorEvent("UserPropertyPanel unable to update user", t);
        }
    }
}
