/*
 * Edits a Server's host name, port, network, title and group in a modal OK/Cancel dialog. The
 * constructor fills five labelled text fields with the server's current values and wraps the panel
 * in a JOptionPane. showDialog() blocks until the dialog closes and calls update() only for OK.
 * update() copies the trimmed field texts back into the same Server object. It takes the server
 * out of the server manager during the change and adds it back afterwards. Failures are reported
 * through the dispatcher's error event rather than thrown.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextField;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.Server;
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

public class ServerPropertyPanel extends JPanel {
	protected Server server;
	protected ReTextField hostNameF;
	protected ReTextField portF;
	protected ReTextField networkF;
    protected ReTextField titleF;
    protected ReTextField groupF;
    protected JOptionPane pane;

	public ServerPropertyPanel(Server server) {
		this.server = server;

		setLayout(new BorderLayout());

		final JPanel serverP = new JPanel();
		serverP.setLayout(new GridBagLayout());
		serverP.setBorder(BorderFactory.createTitledBorder(ConfigManager
				.getInstance().getString("plexirc.gui.server_info")));
		final GridBagConstraints serverC = new GridBagConstraints();
		serverC.insets = new Insets(1, 1, 1, 1);
		serverC.gridx = 0;
		// A new GridBagConstraints starts with gridy at RELATIVE (-1), so this first increment
		// puts the host row at 0. The later rows follow as 1 to 4 for port, network, title and
		// group.
		serverC.gridy++;
		serverC.fill = GridBagConstraints.EAST;
		serverC.weightx = 0;
		serverC.anchor = GridBagConstraints.EAST;
		final JLabel hostL = new JLabel(ConfigManager.getInstance().getString(
				"plexirc.gui.host_name"));
		serverP.add(hostL, serverC);
		// Each row reuses the same constraints object, so gridx, anchor and the other settings
		// must be set again before every add.
		this.hostNameF = new ReTextField(this, server.getName(), 10);
		hostL.setLabelFor(hostNameF);
		serverC.gridx = 1;
		serverC.anchor = GridBagConstraints.WEST;
		serverP.add(hostNameF, serverC);

		serverC.gridx = 0;
		serverC.gridy++;
		serverC.fill = GridBagConstraints.EAST;
		serverC.weightx = 0;
		serverC.anchor = GridBagConstraints.EAST;
		final JLabel portL = new JLabel(ConfigManager.getInstance().getString(
				"plexirc.gui.port"));
		serverP.add(portL, serverC);
		// The int port is shown as text and parsed back in update(), so non-numeric input fails
		// there rather than here.
		this.portF = new ReTextField(this, String.valueOf(server.getPort()), 10);
		portL.setLabelFor(portF);
		serverC.gridx = 1;
		serverC.anchor = GridBagConstraints.WEST;
		serverP.add(portF, serverC);

		serverC.gridx = 0;
		serverC.gridy++;
		serverC.fill = GridBagConstraints.EAST;
		serverC.weightx = 0;
		final JLabel networkL = new JLabel(ConfigManager.getInstance()
				.getString("plexirc.gui.network"));
		serverP.add(networkL, serverC);
		this.networkF = new ReTextField(this, server.getNetwork(), 10);
		networkL.setLabelFor(networkF);
		serverC.gridx = 1;
		serverC.anchor = GridBagConstraints.WEST;
		serverP.add(networkF, serverC);

        serverC.gridx = 0;
        serverC.gridy++;
        serverC.fill = GridBagConstraints.EAST;
        serverC.weightx = 0;
        final JLabel titleL = new JLabel(ConfigManager.getInstance()
                .getString("plexirc.gui.serverTitle"));
        serverP.add(titleL, serverC);
        this.titleF = new ReTextField(this, server.getTitle(), 20);
        titleL.setLabelFor(titleF);
        serverC.gridx = 1;
        serverC.anchor = GridBagConstraints.WEST;
        serverP.add(titleF, serverC);

        serverC.gridx = 0;
        serverC.gridy++;
        serverC.fill = GridBagConstraints.EAST;
        serverC.weightx = 0;
        final JLabel groupL = new JLabel(ConfigManager.getInstance()
                .getString("plexirc.gui.group"));
        serverP.add(groupL, serverC);
        this.groupF = new ReTextField(this, server.getGroup(), 10);
        groupL.setLabelFor(groupF);
        serverC.gridx = 1;
        serverC.anchor = GridBagConstraints.WEST;
        serverP.add(groupF, serverC);

		add(serverP, BorderLayout.CENTER);
        // The panel itself is the option pane's message, so the fields appear above its OK and
        // Cancel buttons.
        pane = new JOptionPane(this, JOptionPane.PLAIN_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);

        pane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                final String prop = event.getPropertyName();

                if (!prop.equals(JOptionPane.VALUE_PROPERTY)) {
                    return;
                }
            }
        });

	}

	public void showDialog() {
        final JDialog dialog = pane.createDialog(
                ApplicationModel.getInstance().getRootFrame(),
                ConfigManager.getInstance().getString("plexirc.gui.server_info"));
        // Because the dialog is modal, show() returns only after the user closes it, so getValue
        // below reads the final button choice.
        dialog.setModal(true);
        dialog.pack();
        dialog.show();
        final Integer val = (Integer) pane.getValue();
        // Cancel, a null value or any other value leaves the server untouched.
        if (val != null && val.intValue() == JOptionPane.OK_OPTION) {
            update();
        }
	}

	/**
	 * With the port text " 6667 ", trim gives "6667", which parses to 6667. With "abc", parseInt
	 * throws before remove, so the server keeps its old values and stays registered. The server is
	 * removed before its fields change and added back after them, so the manager receives it again
	 * with its new values. If anything after the remove throws, the add is skipped and the server
	 * stays out of the manager.
	 */
	void update() {
		try {
			// Parse the port before removing, so a bad value leaves the server registered
			final int port = Integer.parseInt(this.portF.getText().trim());
			ApplicationModel.getInstance().getServerManager().remove(server);
			server.setName(this.hostNameF.getText().trim());
			server.setPort(port);
			server.setNetwork(this.networkF.getText().trim());
            server.setTitle(this.titleF.getText().trim());
            server.setGroup(this.groupF.getText().trim());
			ApplicationModel.getInstance().getServerManager().add(server);
		} catch (Throwable t) {
            // Catching Throwable means any failure, including Errors, is sent to the dispatcher as
            // an error event and never reaches showDialog's caller.
            DispatcherSupport
                    .getInstance()
                    .fireErrorEvent(
                            "ServerPropertyPanel unable to update server", t);
		}
	}

}
