/*
 * Lets the user browse and edit configuration properties one at a time, in a dialog that the
 * constructor builds and shows. A spinner steps through every property name in the ConfigManager's
 * properties. A change listener copies the selected key's value into the text field, and the
 * Change button writes the field back to that key. Nothing is written on spinning, so text that
 * was typed but not applied is replaced when another key is selected.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.GenericDialog;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.util.ConfigManager;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class shows a property editor.
 */
public class PropertyEditer extends GenericDialog {
    public PropertyEditer() {
        super(ApplicationModel.getInstance().getRootFrame(), ConfigManager.getInstance().getString(
                "plexirc.gui.properties"), true);

        Container c = getContentPane();
        c.setLayout(new FlowLayout());
        c.add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.properties")));
        // propertyNames() also returns keys that exist only in the Properties defaults.
        List keys = new ArrayList();
        Enumeration enu = ConfigManager.getInstance().getProperties().propertyNames();
        while (enu.hasMoreElements()) {
            keys.add(enu.nextElement());
        }
        final SpinnerListModel model = new SpinnerListModel(keys);
        final JSpinner spinner = new JSpinner(model);
        c.add(spinner);
        // The spinner model and this initial value both need at least one property name. The field
        // starts on the first key, which matches the spinner's first value.
        final JTextField valueF = new JTextField(ConfigManager.getInstance().getProperty(keys.get(0).toString()), 20);
        c.add(valueF);

        JButton changeB = new JButton(ConfigManager.getInstance().getString("plexirc.gui.change"));
        c.add(changeB);
        changeB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                // model.getValue() is the key the spinner currently shows, so the write goes to
                // that key.
                String key = (String) model.getValue();
                ConfigManager.getInstance().setProperty(key, valueF.getText());
            }
        });
        spinner.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent arg0) {
                String key = (String) model.getValue();
                valueF.setText(ConfigManager.getInstance().getProperty(key));

            }
        });

        JButton closeB = new JButton(ConfigManager.getInstance().getString("plexirc.gui.close"));
        c.add(closeB);
        // The Close button and closing the window both hide and dispose the dialog, releasing its
        // window resources.
        closeB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                PropertyEditer.this.setVisible(false);
                PropertyEditer.this.dispose();
            }
        });
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                PropertyEditer.this.setVisible(false);
                PropertyEditer.this.dispose();
            }
        });
        Dimension screenSize = ApplicationModel.getInstance().getRootFrame().getSize();
        // x and y centre the dialog on the root frame's size, using the dialog's size at this
        // moment. pack() below then sizes the dialog to its components.
        setBounds(screenSize.width / 2 - getSize().width / 2, screenSize.height / 2 - getSize().height / 2, 600, 400);

        pack();
        setVisible(true);
    }
}
