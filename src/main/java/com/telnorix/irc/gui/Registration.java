/*
 * Builds a Swing panel for viewing and editing the license owner's details and registration key,
 * plus a modal dialog that commits them. Every String field is read from the license manager's
 * user and license when the object is created, and it seeds the matching text field. Each field's
 * listener copies its trimmed text back into that String. A top button row loads the fields from
 * an XML license file; on a development host it also saves them to a file and computes a new key.
 * showDialog only closes on OK when the e-mail field is legal, and then update() passes the field
 * texts to the license manager.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.AddressesField;
import com.telnorix.gui.EFileChooser;
import com.telnorix.gui.ExtFileFilter;
import com.telnorix.gui.ReTextArea;
import com.telnorix.gui.ReTextField;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.license.LicenseManager;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.license.LicenseKey;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.accessibility.AccessibleRelation;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Fields are created in the constructor before any button can fire, so the action listeners and
 * showDialog can read them. The layout is a GridBagLayout of label/field pairs, two pairs per row,
 * in four columns.
 */
public class Registration extends JPanel {
    /**
     * Each text field below is paired with a String field further down that holds its trimmed
     * text, kept current by a text listener.
     */
    private ReTextField nameF;

    private AddressesField emailF;

    private ReTextArea streetF;

    private ReTextField phoneF;

    private ReTextField cityF;

    private ReTextField stateF;

    private ReTextField zipF;

    private ReTextField countryF;

    private ReTextField urlF;

    private ReTextField hostF;

    private ReTextField organizationF;

    private ReTextField registrationF;

    /**
     * Field initializers run before the constructor body, so these values are read from the
     * license manager once, when the object is built. They are the text each field starts with.
     */
    private String name = LicenseManager.getInstance().getUser().getName();

    private String email = LicenseManager.getInstance().getUser().getEmail();

    private String organization = LicenseManager.getInstance().getUser()
            .getCompany();

    private String street = LicenseManager.getInstance().getUser()
            .getStreetAddress();

    private String phone = LicenseManager.getInstance().getUser().getDayPhone();

    private String city = LicenseManager.getInstance().getUser().getCity();

    private String state = LicenseManager.getInstance().getUser().getState();

    private String zip = LicenseManager.getInstance().getUser().getZipcode();

    private String country = LicenseManager.getInstance().getUser().getCountry();

    /**
     * No text field is built for url, so this value keeps what was read at construction, and
     * update() passes it on unchanged.
     */
    private String url = LicenseManager.getInstance().getUser().getUrl();

    private String host = LicenseManager.getInstance().getUser().getHost();

    /**
     * Starts as the key of the license currently held by the manager, so the dialog opens showing
     * the installed key.
     */
    private String registration = LicenseManager.getInstance().getLicense()
            .getLicenseKey();

    /**
     * The top row is built first, then the description at the bottom, then the field grid in the
     * centre. The button listeners close over the F fields, which are set later in this
     * constructor but before any click can happen.
     */
    public Registration() {
        setLayout(new BorderLayout());
        JPanel p = new JPanel();
        p.setLayout(new FlowLayout(FlowLayout.CENTER));
        JButton loadBtn = new JButton(ConfigManager.getInstance().getString(
                "plexirc.gui.loadLicense"));
        // Reads a license file and copies its values into the fields. A field keeps its current
        // text when the file gives null for that value. The file's url is never copied, because
        // there is no url field.
        loadBtn.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent ae) {
                try {
                    // The result of showDialog is not checked. Instead the selected file is
                    // tested, so cancelling without a selection leaves f null and nothing is
                    // loaded.
                    final JFileChooser fc = new JFileChooser();
                    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    ExtFileFilter filter = new ExtFileFilter();
                    filter.addExtension("xml");
                    fc.setFileFilter(filter);
                    fc.showDialog(null, "Load License File");
                    File f = fc.getSelectedFile();
                    // The file must be set, exist and be readable before it is parsed. Otherwise
                    // the click does nothing and shows no message.
                    if (f != null && f.exists() && f.canRead()) {
                        // Parsing takes place in the LicenseKey constructor. A file that fails
                        // there throws, and the catch below only prints the trace, so the fields
                        // stay untouched.
                        LicenseKey key = new LicenseKey(LicenseManager
                                .getInstance(), f);
                        if (nameF != null && key.getName() != null) {
                            nameF.setText(key.getName());
                        }
                        if (emailF != null && key.getEmail() != null) {
                            emailF.setText(key.getEmail());
                        }
                        if (organizationF != null
                                && key.getOrganization() != null) {
                            organizationF.setText(key.getOrganization());
                        }
                        if (streetF != null && key.getStreet() != null) {
                            streetF.setText(key.getStreet());
                        }
                        if (phoneF != null && key.getPhone() != null) {
                            phoneF.setText(key.getPhone());
                        }
                        if (cityF != null && key.getCity() != null) {
                            cityF.setText(key.getCity());
                        }
                        if (stateF != null && key.getState() != null) {
                            stateF.setText(key.getState());
                        }
                        if (zipF != null && key.getZip() != null) {
                            zipF.setText(key.getZip());
                        }

                        if (countryF != null && key.getCountry() != null) {
                            countryF.setText(key.getCountry());
                        }
                        if (hostF != null && key.getHost() != null) {
                            hostF.setText(key.getHost());
                        }

                        if (registrationF != null && key.getLicKey() != null) {
                            registrationF.setText(key.getLicKey());
                        }
                    }
                } catch (Exception e) {
                    // Load failures are only printed, unlike the save and compute paths, which
                    // raise an error event.
                    e.printStackTrace();
                }
            }
        } // ActionListener
        );
        p.add(loadBtn);
        // Save, the month selector, the type checkbox and Compute are added only when the config
        // manager reports a development host. Other hosts get just the Load button.
        if (ConfigManager.getInstance().isDevHost()) {
            JButton saveBtn = new JButton(ConfigManager.getInstance().getString(
                    "plexirc.gui.saveLicense"));
            saveBtn.addActionListener(new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent ae) {
                    try {
                        // showSaveDialog's return value is not checked, so the only way out before
                        // saving is a null selected file.
                        EFileChooser fc = new EFileChooser(
                                "plexirc.shortcuts",
                                ApplicationModel.getInstance());
                        ExtFileFilter filter = new ExtFileFilter();
                        filter.addExtension("xml");
                        fc.setFileFilter(filter);
                        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                        fc.showSaveDialog(ApplicationModel.getInstance()
                                .getRootFrame());
                        File f = fc.getSelectedFile();
                        if (f == null) {
                            return;
                        }

                        // The key is built from the current field texts, not the String copies.
                        // The order here is organization, name, email, street, phone, state, zip,
                        // city, country, host and key. This differs from the order update() uses,
                        // so match the LicenseKey constructor when changing it.
                        LicenseKey key = new LicenseKey(LicenseManager
                                .getInstance(), "PlexIrc", organizationF
                                .getText(), nameF.getText(), emailF.getText(),
                                streetF.getText(), phoneF.getText(), stateF
                                        .getText(), zipF.getText(), cityF
                                        .getText(), countryF.getText(), hostF
                                        .getText(), registrationF.getText());
                        key.save(f);
                    } catch (Exception e) {
                        // Any failure while choosing, building or saving is turned into an error
                        // event with the exception attached. The panel is left as it was.
                        DispatcherSupport.getInstance().fireErrorEvent(
                                "Failed to save license file", e);
                    }
                }
            });
            p.add(saveBtn);
            p.add(new JLabel("Months: "));
            // The items are the Integers 1 to 60, added in order. Index i holds the value i + 1,
            // which lets Compute use the selected index instead of casting the item.
            final JComboBox monthsCB = new JComboBox();
            for (int i = 1; i <= 60; i++) {
                monthsCB.addItem(new Integer(i));
            }
            p.add(monthsCB);
            final JCheckBox typeCB = new JCheckBox("Business");
            p.add(typeCB);
            JButton computeBtn = new JButton(ConfigManager.getInstance()
                    .getString("plexirc.gui.computeLicense"));
            computeBtn.addActionListener(new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent ae) {
                    try {
                        // The index is 0 for the first item, so one is added. If no item is
                        // selected the index is -1, which gives zero months and an expiry of now.
                        int months = monthsCB.getSelectedIndex() + 1;
                        // a month counts as 30.6 days here
                        long expiry = System.currentTimeMillis() + 2643840000L
                                * months;
                        // The type is 0 for a non-business key. The checkbox ORs in 101, and with
                        // a starting value of 0 that gives exactly 101.
                        int type = 0;
                        if (typeCB.isSelected()) {
                            type |= 101;
                        }
                        // The key is made from organization, name, email and host only; the
                        // address fields play no part. As a worked case, 12 months adds 2643840000
                        // × 12 = 31,726,080,000 ms to the current time. The literal is a long, so
                        // even 60 months (158,630,400,000 ms) cannot overflow an int.
                        String lic = LicenseManager.getInstance().export(
                                organizationF.getText(), nameF.getText(),
                                emailF.getText(), hostF.getText(), expiry, type);
                        // parsing the generated key validates it
                        new LicenseKey(LicenseManager.getInstance(), lic);
                        // The key field is filled only after the parse above succeeds. A key that
                        // fails to parse never replaces the field's text.
                        registrationF.setText(lic);
                        // The tooltip shows the expiry time in the default time zone. It is the
                        // only place the chosen duration can be seen after computing.
                        registrationF.setToolTipText("Expires on "
                                + new java.util.Date(expiry));
                    } catch (Exception e) {
                        // Export or parse failures are reported as an error event, and the key
                        // field keeps its previous text.
                        DispatcherSupport.getInstance().fireErrorEvent(
                                "Failed to compute license key", e);
                    }
                }
            });
            p.add(computeBtn);
        }
        // The top row goes NORTH and the description label goes SOUTH, so the field grid built
        // next fills the CENTER.
        add(p, BorderLayout.NORTH);

        p = new JPanel();
        p.setLayout(new FlowLayout(FlowLayout.LEFT));
        p.add(new JLabel(ConfigManager.getInstance().getString(
                "plexirc.gui.setupRegistrationDesc")));
        add(p, BorderLayout.SOUTH);

        p = new JPanel();
        p.setLayout(new GridBagLayout());
        // One constraints object is reused for every cell. Each row resets gridx and bumps gridy,
        // and every value a cell needs, such as gridheight, must be set again before it is added.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new java.awt.Insets(1, 1, 1, 1);
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.EAST;
        c.weightx = 0;
        c.anchor = GridBagConstraints.EAST;

        JLabel l = new JLabel(ConfigManager.getInstance().getString(
                "plexirc.gui.organization"));
        p.add(l, c);
        // The field starts with the organization read at construction.
        organizationF = new ReTextField(p, organization, 20);
        try {
            // If adding the listener throws TooManyListenersException, the exception is swallowed
            // and construction goes on. In that case the String copy does not follow edits, though
            // update() still reads the field text. The same pattern repeats for every field below.
            organizationF.addTextListener(new ReTextField.TextListener() {
                public void setText(String value) {
                    organization = value.trim();
                }

                public void becameNonEmpty() {
                }

                public void becameEmpty() {
                }
            }, false);
        } catch (java.util.TooManyListenersException e) {
        }
        l.setLabelFor(organizationF);
        c.gridx += 1;
        c.fill = GridBagConstraints.EAST;
        c.weightx = 0;
        c.anchor = GridBagConstraints.EAST;
        p.add(organizationF, c);

        // Registration
        l = new JLabel(ConfigManager.getInstance().getString(
                "plexirc.gui.registrationKey")
                + ":");
        c.gridx += 1;
        c.fill = GridBagConstraints.EAST;
        c.weightx = 0;
        c.anchor = GridBagConstraints.EAST;
        p.add(l, c);
        // The registration key shares row 0 with organization, in columns 2 and 3.
        registrationF = new ReTextField(this, registration, 20);

        try {
            registrationF.addTextListener(new ReTextField.TextListener() {
                public void setText(String value) {
                    registration = value.trim();
                }

                public void becameNonEmpty() {
                }

                public void becameEmpty() {
                }
            }, false);
        } catch (java.util.TooManyListenersException e) {
        }
        c.gridx += 1;
        c.anchor = GridBagConstraints.WEST;
        p.add(registrationF, c);

        // name row
        c.gridx = 0;
        c.gridy += 1;
        c.fill = GridBagConstraints.EAST;
        c.weightx = 0;
        c.anchor = GridBagConstraints.EAST;
        l = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.name")
                + " "
                + ConfigManager.getInstance().getString(
                        "plexirc.gui.firstmiddlelast") + ":");
        // Name and e-mail labels are drawn in red, while no other label is. Only the e-mail field
        // is made mandatory in code.
        l.setForeground(Color.red);
        p.add(l, c);
        nameF = new ReTextField(this, name, 20);
        try {
            nameF.addTextListener(new ReTextField.TextListener() {
                public void setText(String value) {
                    name = value.trim();
                }

                public void becameNonEmpty() {
                }

                public void becameEmpty() {
                }
            }, false);
        } catch (java.util.TooManyListenersException e) {
        }
        c.gridx += 1;
        c.anchor = GridBagConstraints.WEST;
        p.add(nameF, c);
        // email
        l = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.email")
                + ":");
        l.setForeground(Color.red);
        c.gridx += 1;
        c.fill = GridBagConstraints.EAST;
        c.weightx = 0;
        c.anchor = GridBagConstraints.EAST;
        p.add(l, c);
        // The e-mail uses an AddressesField, one row high and 20 wide, so it can be checked with
        // isLegal and report errors. showDialog relies on both.
        emailF = new AddressesField(this, email, 1, 20);
        // Marks the e-mail as required; showDialog checks isLegal on this field before OK may
        // close the dialog.
        emailF.setMandatory(true);
        try {
            emailF.addTextListener(new ReTextArea.TextListener() {
                public void setText(String value) {
                    // An illegal address is not copied, so the email String keeps the last legal
                    // value while the field shows what was typed.
                    if (emailF.isLegal()) {
                        email = value.trim();
                    }
                }

                public void becameNonEmpty() {
                }

                public void becameEmpty() {
                }
            }, false);
        } catch (java.util.TooManyListenersException e) {
        }
        c.gridx += 1;
        c.anchor = GridBagConstraints.WEST;
        p.add(emailF, c);
        // street
        l = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.street"));
        c.gridx = 0;
        c.gridy += 1;
        c.fill = GridBagConstraints.EAST;
        c.weightx = 0;
        c.anchor = GridBagConstraints.EAST;
        p.add(l, c);
        // The street is a two-row text area rather than a single-line field, so multi-line
        // addresses keep their line breaks.
        streetF = new ReTextArea(p, street, 2, 20);
        try {
            streetF.addTextListener(new ReTextArea.TextListener() {
                public void setText(String value) {
                    street = value.trim();
                }

                public void becameNonEmpty() {
                }

                public void becameEmpty() {
                }
            }, false);
        } catch (java.util.TooManyListenersException e) {
        }
        c.gridx += 1;
        // The street area spans three grid rows in column 1. The phone pair sits beside it in
        // columns 2 and 3 of the same row.
        c.gridheight = 3;
        c.anchor = GridBagConstraints.NORTH;
        // The scroll pane, not the text area, is added to the grid, so long addresses scroll
        // inside their cell.
        p.add(new JScrollPane(streetF), c);
        // The height is reset at once, so later cells take one row each.
        c.gridheight = 1;
        // phone

        l = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.phone"));

        c.gridx += 1;
        c.anchor = GridBagConstraints.EAST;
        p.add(l, c);
        phoneF = new ReTextField(p, phone, 20);
        try {
            phoneF.addTextListener(new ReTextField.TextListener() {
                public void setText(String value) {
                    phone = value.trim();
                }

                public void becameNonEmpty() {
                }

                public void becameEmpty() {
                }
            }, false);
        } catch (java.util.TooManyListenersException e) {
        }
        c.gridx += 1;
        c.anchor = GridBagConstraints.WEST;
        p.add(phoneF, c);

        // city
        c.gridx = 2;
        // The city row starts at column 2 because column 1 on this row is still taken by the
        // street area above.
        c.gridy += 1;
        c.fill = GridBagConstraints.EAST;
        c.weightx = 0;
        c.anchor = GridBagConstraints.EAST;
        l = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.city"));
        p.add(l, c);
        cityF = new ReTextField(p, city, 20);
        try {
            cityF.addTextListener(new ReTextField.TextListener() {
                public void setText(String value) {
                    city = value.trim();
                }

                public void becameNonEmpty() {
                }

                public void becameEmpty() {
                }
            }, false);
        } catch (java.util.TooManyListenersException e) {
        }
        l.setLabelFor(cityF);
        c.gridx += 1;
        c.anchor = GridBagConstraints.WEST;
        p.add(cityF, c);
        // state
        c.gridx = 0;
        // State and zip share this row; state's field goes in column 1 and zip's pair in columns 2
        // and 3.
        c.gridy += 1;
        c.fill = GridBagConstraints.EAST;
        c.weightx = 0;
        c.anchor = GridBagConstraints.EAST;
        l = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.state"));
        p.add(l, c);
        stateF = new ReTextField(p, state, 20);
        try {
            stateF.addTextListener(new ReTextField.TextListener() {
                public void setText(String value) {
                    state = value.trim();
                }

                public void becameNonEmpty() {
                }

                public void becameEmpty() {
                }
            }, false);
        } catch (java.util.TooManyListenersException e) {
        }
        l.setLabelFor(stateF);
        c.gridx += 1;
        c.anchor = GridBagConstraints.WEST;
        p.add(stateF, c);
        // zip
        l = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.zip"));
        c.gridx += 1;
        c.fill = GridBagConstraints.EAST;
        c.weightx = 0;
        c.anchor = GridBagConstraints.EAST;
        p.add(l, c);
        zipF = new ReTextField(p, zip, 20);
        l.setLabelFor(zipF);
        try {
            zipF.addTextListener(new ReTextField.TextListener() {
                public void setText(String value) {
                    zip = value.trim();
                }

                public void becameNonEmpty() {
                }

                public void becameEmpty() {
                }
            }, false);
        } catch (java.util.TooManyListenersException e) {
        }
        c.gridx += 1;
        c.weightx = 0;
        c.anchor = GridBagConstraints.WEST;
        p.add(zipF, c);
        // country
        c.gridx = 0;
        // The last grid row holds country, then host.
        c.gridy += 1;
        c.fill = GridBagConstraints.EAST;
        c.weightx = 0;
        c.anchor = GridBagConstraints.EAST;
        l = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.country"));
        p.add(l, c);
        countryF = new ReTextField(p, country, 20);
        try {
            countryF.addTextListener(new ReTextField.TextListener() {
                public void setText(String value) {
                    country = value.trim();
                }

                public void becameNonEmpty() {
                }

                public void becameEmpty() {
                }
            }, false);
        } catch (java.util.TooManyListenersException e) {
        }
        l.setLabelFor(countryF);
        c.gridx += 1;
        c.anchor = GridBagConstraints.WEST;
        p.add(countryF, c);

        // host
        l = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.host"));
        c.gridx += 1;
        c.anchor = GridBagConstraints.EAST;
        p.add(l, c);
        hostF = new ReTextField(p, host, 20);
        try {
            hostF.addTextListener(new ReTextField.TextListener() {
                public void setText(String value) {
                    host = value.trim();
                }

                public void becameNonEmpty() {
                }

                public void becameEmpty() {
                }
            }, false);
        } catch (java.util.TooManyListenersException e) {
        }
        l.setLabelFor(hostF);
        c.gridx += 1;
        c.anchor = GridBagConstraints.WEST;
        p.add(hostF, c);

        // The grid goes in the CENTER, between the button row and the description.
        add(p, BorderLayout.CENTER);

        // Tells assistive technology that the grid panel is controlled by the listed fields. Each
        // field then gets the reverse relation pointing back at the panel.
        AccessibleRelation accessibleRelation = new AccessibleRelation(
                AccessibleRelation.CONTROLLED_BY_PROPERTY, new Object[] {
                        nameF, emailF, streetF, phoneF, cityF, stateF, zipF,
                        countryF, urlF, hostF, organizationF, registrationF });
        p.getAccessibleContext().getAccessibleRelationSet().add(
                accessibleRelation);
        // One relation object is shared by all the fields below, each naming the grid panel as
        // what it controls.
        accessibleRelation = new AccessibleRelation(
                AccessibleRelation.CONTROLLER_FOR_PROPERTY, p);
        nameF.getAccessibleContext().getAccessibleRelationSet().add(
                accessibleRelation);
        emailF.getAccessibleContext().getAccessibleRelationSet().add(
                accessibleRelation);
        registrationF.getAccessibleContext().getAccessibleRelationSet().add(
                accessibleRelation);
        streetF.getAccessibleContext().getAccessibleRelationSet().add(
                accessibleRelation);
        phoneF.getAccessibleContext().getAccessibleRelationSet().add(
                accessibleRelation);
        cityF.getAccessibleContext().getAccessibleRelationSet().add(
                accessibleRelation);
        stateF.getAccessibleContext().getAccessibleRelationSet().add(
                accessibleRelation);
        zipF.getAccessibleContext().getAccessibleRelationSet().add(
                accessibleRelation);
        countryF.getAccessibleContext().getAccessibleRelationSet().add(
                accessibleRelation);
        hostF.getAccessibleContext().getAccessibleRelationSet().add(
                accessibleRelation);
    }

    /**
     * Shows this panel in a modal dialog with OK and Cancel labels taken from the config manager.
     * It blocks until the dialog is hidden, then commits the fields through update() only if OK
     * was accepted.
     */
    public void showDialog() {
        // Create an array specifying the number of dialog buttons
        // and their text.
        Object[] options = {
                ConfigManager.getInstance().getString("plexirc.gui.ok"),
                ConfigManager.getInstance().getString("plexirc.gui.cancel") };
        // Create the JOptionPane.
        final JOptionPane optionPane = new JOptionPane(this,
                JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null,
                options, options[0]);
        // Create the dialog. Not with createDialog: its own listener would hide the dialog on any
        // button before the listener below can check the e-mail.
        final JDialog dialog = new JDialog(ApplicationModel.getInstance()
                .getRootFrame(), ConfigManager.getInstance().getString(
                "plexirc.gui.registration"));
        dialog.setContentPane(optionPane);
        // The window's close control does nothing, because the default close is disabled and the
        // windowClosing handler is empty. The dialog can only be left through its two buttons.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
            }
        });
        // Pressing a button sets the option pane's value, and that change fires this listener. The
        // listener checks getValue rather than the property name, so it reacts to whichever change
        // carries a new value.
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                // The isVisible check ignores changes fired after the dialog is hidden, including
                // the setValue(value) call on the OK path below.
                if (dialog.isVisible() && (e.getSource() == optionPane)) {
                    Object value = optionPane.getValue();
                    ApplicationModel.getInstance().debug(
                            getClass().getName() + ".propertyChange("
                                    + ") prop " + prop + ", value " + value
                                    + ": e " + e);

                    // Resetting the value below fires another change event that re-enters this
                    // listener with this marker. Returning here keeps that second call from doing
                    // anything.
                    if (value == JOptionPane.UNINITIALIZED_VALUE) {
                        return;
                    }
                    // Reset the JOptionPane's value.
                    // If you don't do this, then if the user
                    // presses the same button next time, no
                    // property change event will be fired.
                    optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                    // Buttons are matched by their label object, so options[0] is OK. Any other
                    // value is treated as Cancel.
                    if (value.equals(options[0])) {
                        ApplicationModel.getInstance().debug(
                                getClass().getName()
                                        + ".propertyChange() --- matched OK");
                        // OK only closes the dialog when the e-mail field is legal. Otherwise the
                        // field shows its error and the dialog stays open with its value reset, so
                        // OK can be pressed again.
                        if (emailF.isLegal()) {
                            // The dialog is hidden before the OK value is restored. The change
                            // fired by setValue then meets an invisible dialog and is ignored, and
                            // the restored value is what showDialog reads once show returns.
                            dialog.setVisible(false);
                            optionPane.setValue(value);
                        } else {
                            emailF.showErrorMessage();
                        }
                    } else {
                        // On Cancel the value stays at the reset marker, which is not the OK
                        // label, so no update follows.
                        dialog.setVisible(false);
                    }
                }
            }
        });

        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        // Making the dialog modal before show means show blocks this thread until a button handler
        // hides it. The value read next is therefore final.
        dialog.setModal(true);
        dialog.show();
        // update() runs only when the value equals the OK label. After Cancel, or if the value is
        // null, the license manager is left untouched.
        String selection = (String) optionPane.getValue();
        if (selection != null && selection.equals(options[0])) {
            update();
        }
    }

    /**
     * Passes the current field texts to the license manager in this order: key, organization,
     * name, email, url, phone, street, city, state, zip, country and host. Only url comes from its
     * String field. The texts are passed as the fields hold them, without trimming.
     */
    void update() {
        LicenseManager.getInstance().update(registrationF.getText(),
                organizationF.getText(), nameF.getText(), emailF.getText(), url,
                phoneF.getText(), streetF.getText(), cityF.getText(),
                stateF.getText(), zipF.getText(), countryF.getText(),
                hostF.getText());
    }
}
