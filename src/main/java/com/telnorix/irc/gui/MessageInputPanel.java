/*
 * A panel with a nick field and one message line, shown in a modal option dialog. The caller calls
 * showDialog, then checks isOk before reading getNick and getMessage.
 */
package com.telnorix.irc.gui;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.util.ConfigManager;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MessageInputPanel extends JPanel {
	public MessageInputPanel(String nick, String message) {
		this(nick, message, null);
	}

	public MessageInputPanel(String nick, String message, String lbl) {
		super();
		// Null arguments become empty strings, so the fields start out blank.
		if (nick == null)
			nick = "";
		if (message == null)
			message = "";

		setLayout(new BorderLayout());
		nickPanel = new NickInputPanel(nick);
		add(nickPanel, BorderLayout.NORTH);
		// An empty or null label falls back to the configured message caption.
		if (lbl != null && lbl.length() != 0) {
			add(new JLabel(lbl), BorderLayout.WEST);	
		} else {		
			add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.message")), BorderLayout.WEST);
		}
		messageF = new JTextField(message, 20);
		add(messageF, BorderLayout.CENTER);
	}

	/**
	 * The dialog is modal, so this returns only after the user closes it; pane keeps the chosen
	 * button for isOk.
	 */
	public void showDialog() {
		String title = ConfigManager.getInstance().getString("plexirc.gui.enter");
		pane = new JOptionPane(this, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.DEFAULT_OPTION, null, options);
		JDialog d = pane.createDialog(ApplicationModel.getInstance().getRootFrame(),
				title);
		d.setModal(true);
		d.pack();
		d.show();
	}

	public String getNick() {
		return nickPanel.getNick();
	}

	/**
	 * The pane's value is the clicked option object, compared by identity with options[0]. Before
	 * showDialog, after Cancel, or with a blank nick or message, this returns false.
	 */
	public boolean isOk() {
		String nick = nickPanel.getNick();
		return pane != null && pane.getValue() == options[0] && nick != null
				&& nick.length() != 0
				&& messageF.getText().trim().length() != 0;
	}

	public String getMessage() {
		return messageF.getText().trim();
	}

	/**
	 * Loaded once when the class is first used; the captions do not change later.
	 */
	public final static Object[] options = {
			ConfigManager.getInstance().getString("plexirc.gui.ok"),
			ConfigManager.getInstance().getString("plexirc.gui.cancel") };

	private NickInputPanel nickPanel;
	private JTextField messageF;
	private JOptionPane pane;
}
