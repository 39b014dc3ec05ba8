/*
 * Lets the user pick a nick from a combo box filled from the address book and the names manager,
 * or type one, inside a modal OK/Cancel dialog. Every typed change and every combo choice is
 * trimmed or copied into the text field and forwarded to an optional NickInputListener at once.
 * After showDialog returns, isOk tells whether OK was pressed with a non-empty nick, and getNick
 * returns it. The static add helpers place components row by row in a GridBagLayout through a
 * shared constraints object.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextField;
import com.telnorix.irc.AddressEntry;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.NamesManager;
import com.telnorix.irc.util.ConfigManager;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.TooManyListenersException;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class NickInputPanel extends JPanel {
    /**
     * Receives each typed nick and each combo choice as it happens, before the user confirms
     * anything.
     */
    public static interface NickInputListener {
        void setNick(String nick);
    }

    /**
     * Built once when the class loads. isOk compares the pane's value with options[0] by identity,
     * which works because JOptionPane returns the option object that was pressed.
     */
    public static final Object[] options = {
            ConfigManager.getInstance().getString("plexirc.gui.ok"),
            ConfigManager.getInstance().getString("plexirc.gui.cancel") };

    /**
     * Optional; every use checks it for null first.
     */
    protected NickInputListener listener;

    protected GridBagConstraints gbc;

    protected JOptionPane pane;

    protected ReTextField nickF;

    protected JComboBox nicksCB;

    public NickInputPanel(String nick) {
        this(nick, null);
    }

    public NickInputPanel(String nick, NickInputListener listener) {
        // A null nick becomes empty so the text field gets a string and setNicks treats it as "no
        // preference", picking the first entry.
        if (nick == null) {
            nick = "";
        }
        this.listener = listener;
        setLayout(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.WEST;
        gbc.weightx = 0.0D;
        gbc.anchor = GridBagConstraints.EAST;

        JLabel l = new JLabel(ConfigManager.getInstance()
                .getString("plexirc.gui.nick"));
        nicksCB = new JComboBox();
        JLabel l2 = new JLabel(ConfigManager.getInstance().getString(
                "plexirc.gui.orTypeNick"));
        nickF = new ReTextField(this, nick, 10);
        try {
            nickF.addTextListener(new ReTextField.TextListener() {

                public void setText(String text) {
                    // Surrounding spaces are dropped before the nick reaches the listener,
                    // matching what getNick returns.
                    text = text.trim();
                    if (NickInputPanel.this.listener != null)
                        NickInputPanel.this.listener.setNick(text);
                }

                public void becameNonEmpty() {
                }

                public void becameEmpty() {
                }
            }, false);
        } catch (TooManyListenersException tml) {
        }
        // Fills the combo before it is laid out; with an empty nick the first entry is selected
        // and copied into the text field.
        setNicks(nick);

        // All four components go into one flow row; addFirst increments gridy first, so this row
        // lands at gridy 1.
        addField(this, gbc, new Component[] { l, nicksCB, l2, nickF });

        // Attached only after the initial setNicks, so loading the first list does not reach this
        // handler.
        nicksCB.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                String selected = (String) nicksCB.getSelectedItem();
                // Copies the choice into the text field so getNick and isOk see it, then notifies
                // the listener directly.
                nickF.setText(selected);
                if (NickInputPanel.this.listener != null) {
                    NickInputPanel.this.listener.setNick(selected);
                }
            }

        });
    }

    public String getNick() {
        return nickF.getText().trim();
    }

    /**
     * Gathers address-book nicks first, then nicks from the names manager, and hands the merged
     * list to the ArrayList overload.
     */
    public void setNicks(String selected) {
        ArrayList nicks = new ArrayList();
        AddressEntry addressArray[] = ApplicationModel.getInstance().getAddressBook().getAll();
        for (int i = 0; i < addressArray.length; i++) {
            AddressEntry entry = addressArray[i];
            String nick = entry.getNick();
            // indexOf uses equals, so each nick appears once, in first-seen order, with
            // address-book entries ahead of channel names.
            if (nicks.indexOf(nick) == -1)
                nicks.add(nick);
        }

        NamesManager.Name aName[] = ApplicationModel.getInstance().getNamesManager().getAllNames();
        for (int i = 0; i < aName.length; i++) {
            NamesManager.Name name = aName[i];
            String nick = name.nick;
            if (nicks.indexOf(nick) == -1) {
                nicks.add(nick);
            }
        }
        setNicks(nicks, selected);
    }

    public void setNicks(String nicks[], String selected) {
        ArrayList nickList = new ArrayList();
        // A null array leaves the list empty because of the loop condition; duplicates keep their
        // first position.
        for (int i = 0; nicks != null && i < nicks.length; i++)
            if (nickList.indexOf(nicks[i]) == -1)
                nickList.add(nicks[i]);

        setNicks(nickList, selected);
    }

    /**
     * Replaces the combo contents and selects the requested nick if present. Example: with ["ann",
     * "bob"], selected "bob" picks index 1 and writes "bob" to the field; selected "" picks index
     * 0 and writes "ann".
     */
    public void setNicks(ArrayList nicks, String selected) {
        String current = null;
        nicksCB.removeAllItems();
        int currentIndex = -1;
        for (int i = 0; i < nicks.size(); i++) {
            nicksCB.addItem(nicks.get(i));
            if (selected != null && nicks.get(i).equals(selected))
                currentIndex = i;
        }

        // Only a missing or empty request falls back to the first entry. A non-empty nick that is
        // not in the list leaves currentIndex at -1, so for "zed" the text field keeps "zed".
        if (currentIndex == -1 && (selected == null || selected.length() == 0))
            currentIndex = 0;
        // An empty list, or a requested nick that was not found, leaves the text field unchanged.
        if (nicks.size() > 0 && currentIndex >= 0) {
            nicksCB.setSelectedIndex(currentIndex);
            current = (String) nicks.get(currentIndex);
            nickF.setText(current);
        }
    }

    public boolean isOk() {
        String nick = nickF.getText().trim();
        // False before showDialog has created the pane, and false when Cancel is pressed or the
        // dialog is closed, because the value is then not the OK object.
        return pane != null && pane.getValue() == options[0]
                && nick != null && nick.length() > 0;
    }

    public void showDialog() {
        String title = ConfigManager.getInstance().getString(
                "plexirc.gui.enter");

        // A new pane per call; passing options makes its buttons OK and Cancel in place of the
        // standard yes/no buttons.
        pane = new JOptionPane(this, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null,
                options);
        JDialog dialog = pane.createDialog(ApplicationModel.getInstance()
                .getRootFrame(), title);
        // Modal, so show blocks until a button is pressed or the window is closed, after which
        // isOk and getNick can be read.
        dialog.setModal(true);
        dialog.pack();
        dialog.show();
    }

    /**
     * Wraps the components in one FlowLayout row and adds that row as a new grid row at column 0.
     */
    protected static void addField(JPanel panel,
            GridBagConstraints constraints, Component components[]) {
        JPanel fieldP = new JPanel();
        fieldP.setLayout(new FlowLayout());
        for (int i = 0; i < components.length; i++) {
            Component c = components[i];
            fieldP.add(c);
        }

        addFirst(panel, constraints, fieldP);
    }

    protected static void addFirst(JPanel panel,
            GridBagConstraints constraints, Component component) {
        constraints.gridx = 0;
        // gridy is incremented before adding, so each call starts a new row below the last.
        constraints.gridy++;
        constraints.fill = GridBagConstraints.WEST;
        constraints.weightx = 0.0D;
        constraints.anchor = GridBagConstraints.EAST;
        panel.add(component, constraints);
    }

    /**
     * Places a component in the next column of the current row without changing gridy.
     */
    protected static void addSecond(JPanel panel,
            GridBagConstraints constraints, Component component) {
        constraints.gridx++;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.weightx = 0.0D;
        panel.add(component, constraints);
    }

    /**
     * Starts a new row like addFirst but anchors the component to the west.
     */
    protected static void addMiddle(JPanel panel,
            GridBagConstraints constraints, Component component) {
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.fill = GridBagConstraints.WEST;
        constraints.anchor = GridBagConstraints.WEST;
        panel.add(component, constraints);
    }
}
