/*
 * Builds the Swing panel in which the user types chat lines, and turns each line into an IRC
 * command, a local action or a message for the current channel. Pressing Enter or the send button
 * runs actionPerformed, which dispatches by command, sends, and then records the raw line in a
 * fixed-size ring of history strings that HistoryBrowser walks with the arrow, Home and End keys.
 * A static emoticon table, sorted longest symbol first, serves three purposes: it feeds the smiley
 * combo box, it drives the lookup helpers, and it sets which images the constructor loads into the
 * per-instance images map. Focus events on the panel, field and chat area mark this window's
 * channel as the query channel and fire channel-change events.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.FontChooser;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.Channel;
import com.telnorix.irc.IrcMessage;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.actions.DccChatAction;
import com.telnorix.irc.gui.actions.DccSendAction;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.irc.util.HtmlFormatter;
import com.telnorix.util.DebugTimer;
import com.telnorix.util.SortedList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

/**
 * This class implements GUI facility to enter text for a chat to a server.
 */
public class ChatInput extends JPanel implements ActionListener, FocusListener {

	/**
	 * Comparator for emoticons to sort by length of smiley symbols, longest
	 * first
	 */
	public static class EmoticonsLengthCmp implements Comparator {
		/**
		 * @see Comparator#compare(Object, Object)
		 */
		public int compare(Object o1, Object o2) {
			// Null entries sort before non-null ones, and two nulls compare equal.
			if (o1 == null && o2 == null) {
				return 0;
			} else if (o1 == null && o2 != null) {
				return -1;
			} else if (o1 != null && o2 == null) {
				return 1;
			} else {
				String[] s1 = (String[]) o1;
				String[] s2 = (String[]) o2;
				// Subtracting in reverse order puts longer symbols first. Comparing ":)" (length
				// 2) with ">>:-<<" (length 6) gives 6 - 2 = 4, so ":)" sorts after. Symbols of
				// equal length compare as 0.
				return s2[0].length() - s1[0].length();
			}
		}
	}

	/**
	 * Comparator for emoticons to sort by description, ignoring case
	 */
	public static class EmoticonsModelCmp implements Comparator {
		/**
		 * @see Comparator#compare(Object, Object)
		 */
		public int compare(Object o1, Object o2) {
			if (o1 == null && o2 == null) {
				return 0;
			} else if (o1 == null && o2 != null) {
				return -1;
			} else if (o1 != null && o2 == null) {
				return 1;
			} else {
				String[] s1 = (String[]) o1;
				String[] s2 = (String[]) o2;
				// Both descriptions are lower-cased before compareTo, so "Angel" and "angel"
				// compare equal and entries order by description letters alone.
				return s1[1].toLowerCase().compareTo(s2[1].toLowerCase());
			}
		}
	}

	/**
	 * Fills the combo box from the shared emoticon list, re-sorted by description so the drop-down
	 * reads alphabetically rather than by symbol length.
	 */
	protected static void addItems(JComboBox box) {
		SortedList list = new SortedList(new EmoticonsModelCmp());
		for (Iterator items = getEmoticons().iterator(); items.hasNext();) {
			String[] emoticon = (String[]) items.next();
			// An entry joins the sorted list only when indexOf reports no match among the entries
			// added so far.
			if (list.indexOf(emoticon) == -1) {
				list.add(emoticon);
			}
		}
		// Items go into the box in the description order of the sorted list. The box holds the
		// String[] rows themselves, and the renderer and EmoticonsAction cast them back.
		for (Iterator it = list.iterator(); it.hasNext();) {
			String[] emoticon = (String[]) it.next();
			box.addItem(emoticon);
		}
	}

	/**
	 * 
	 * This class implements emoticon action.
	 */
	public class EmoticonsAction implements ActionListener {
		/**
		 * This method implements action handler for menu item
		 * 
		 * @param e
		 *            action event
		 */
		public void actionPerformed(ActionEvent e) {
			// This listener is only registered on emoticonsCB, so the source is always that combo
			// box and its selected item is an emoticon row.
			JComboBox c = (JComboBox) e.getSource();
			String[] emoticon = (String[]) c.getSelectedItem();

			// The selection can be null when the box is cleared. Rows must have symbol,
			// description and path, because only element 0 is used here but the renderer needs all
			// three.
			if (emoticon == null || emoticon.length != 3)
				return;
			// The symbol is appended after the trimmed text with one space on each side. For
			// example, a field holding "hi  " becomes "hi :) ", and an empty field becomes ":) ".
			String text = inputArea.getText().trim();
			if (text.length() > 0) {
				inputArea.setText(text + " " + emoticon[0] + " ");
			} else {
				inputArea.setText(emoticon[0] + " ");
			}
		}
	}

	/**
	 * This class implements emoticons label that holds description and icon
	 */
	public static class EmoticonsLabel extends JLabel {
		/**
		 * The emoticon row this label shows: symbol, description, image path.
		 */
		String[] imgValue;

		/**
		 * Constructor takes emoticon details and decorates label with icon
		 * 
		 * @param input
		 *            chat input holding the loaded images
		 * @param emoticon
		 *            emoticon details
		 */
		public EmoticonsLabel(ChatInput input, String[] emoticon) {
			this.imgValue = emoticon;
			setOpaque(true);
			setText(imgValue[1]);
			setToolTipText(imgValue[0] + " " + imgValue[1]);
			// Images are keyed by resource path and only hold paths that loaded in the ChatInput
			// constructor, so a missing image leaves the label as text only.
			ImageIcon icon = (ImageIcon) input.images.get(imgValue[2]);
			if (icon != null) {
				setIcon(icon);
			}
		}

		/**
		 * @see Object#hashCode()
		 */
		public int hashCode() {
			// Hashes on the symbol alone, which matches equals since that compares toString, which
			// is the symbol.
			return imgValue[0].hashCode();
		}

		/**
		 * compares two emoticon lables
		 */
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			// Any object whose toString equals this symbol counts as equal, including a plain
			// String such as ":-)".
			return this.toString().equals(obj.toString());
		}

		public String toString() {
			return imgValue[0];
		}
	}

	/**
	 * 
	 * This class implements emoticons rendering
	 */
	public class EmoticonsRenderer implements ListCellRenderer {
		/**
		 * This method is called when list box item is being rendered
		 */
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			String[] emoticon = (String[]) value;
			// One label is created per symbol and cached in imgLabels, then reused on every
			// repaint. Because the label is shared across calls, its colors are reset below each
			// time.
			JLabel label = (JLabel) imgLabels.get(emoticon[0]);
			if (label == null) {
				label = new EmoticonsLabel(ChatInput.this, emoticon);
				imgLabels.put(emoticon[0], label);
			}

			// Assign the appropriate foreground and background colors
			// based on whether or not the current item is selected
			if (isSelected) {
				label.setForeground(list.getSelectionForeground());
				label.setBackground(list.getSelectionBackground());
			} else {
				label.setForeground(list.getForeground());
				label.setBackground(list.getBackground());
			}

			return label;
		}

		/**
		 * Cache of rendered labels keyed by emoticon symbol, private to this renderer instance.
		 */
		private HashMap imgLabels = new HashMap();
	}

	/**
	 * Maps navigation keys to the history methods of one ChatInput: Home and End jump, the up keys
	 * step back to older lines, and the down keys step forward.
	 */
	public static class HistoryBrowser extends KeyAdapter {
		/**
		 * Must be built after inputArea exists, since the constructor attaches itself to that
		 * field.
		 */
		public HistoryBrowser(ChatInput inputs) {
			this.inputs = inputs;
			// Registers itself on the text field, which has the focus while the user types.
			inputs.inputArea.addKeyListener(this);
		}

		public void keyPressed(KeyEvent e) {
			int keyCode = e.getKeyCode();
			if (keyCode == KeyEvent.VK_HOME) {
				inputs.startHistory();
			} else if (keyCode == KeyEvent.VK_END) {
				inputs.endHistory();
			} else if (keyCode == KeyEvent.VK_PAGE_UP
					|| keyCode == KeyEvent.VK_UP
					|| keyCode == KeyEvent.VK_KP_UP) {
				// The up keys call downHistory, which moves historyIndex toward slot 0, so older
				// entries are shown.
				inputs.downHistory();
			} else if (keyCode == KeyEvent.VK_PAGE_DOWN
					|| keyCode == KeyEvent.VK_DOWN
					|| keyCode == KeyEvent.VK_KP_DOWN) {
				// The down keys call upHistory, which moves historyIndex toward higher slots and
				// wraps to slot 0 from the last slot.
				inputs.upHistory();
			}
		}

		private final ChatInput inputs;
	}

	/**
	 * Constructor for chat input
	 * 
	 * @param area
	 *            chat area displays chat text
	 */
	public ChatInput(ChatArea area) {
		// A null channel makes the focus handlers return early, so this panel never changes the
		// query channel.
		this(area, null);
	}

	/**
	 * Constructor for chat input
	 * 
	 * @param area
	 *            chat area displays chat text
	 * @param channel
	 *            a channel that will be used
	 */
	public ChatInput(ChatArea area, Channel channel) {
		try {
			// The push is matched by the pop in the finally block, so the timer stack stays
			// balanced even when building the panel throws.
			DebugTimer.getInstance().push("ChatInput(" + channel + ")");
			// The HTML effect supplies the styling for outgoing HTML messages and for the font
			// button's own label.
			htmlEffect = new HtmlFormatter.HtmlEffect("input", "black");

			// Each distinct image path is loaded once, even though many rows share a path. A path
			// whose resource is not found is skipped, and any other failure is logged per image so
			// the rest still load.
			images = new HashMap();
			Iterator emoticons = getEmoticons().iterator();
			while (emoticons.hasNext()) {
				String[] emoticon = (String[]) emoticons.next();
				try {
					// load image
					if (images.get(emoticon[2]) == null) {
						URL url = getClass().getResource(emoticon[2]);
						if (url == null)
							continue;
						ImageIcon icon = new ImageIcon(url);
						// The icon description repeats the symbol and description of the first row
						// that used the path.
						icon.setDescription(emoticon[0] + " " + emoticon[1]);
						images.put(emoticon[2], icon);
					}
				} catch (Throwable ex) {
					ApplicationModel.getInstance().getLogger().log(
							"Unable to load image " + emoticon[2] + "!", ex);
				}
			}
			// Initialize chat input
			setLayout(new BorderLayout());

			// The centre strip holds the 45-column text field and the send button, and both feed
			// actionPerformed.
			JPanel mbJ = new JPanel();
			mbJ.setLayout(new FlowLayout());

			inputArea = new JTextField(45);
			mbJ.add(inputArea);

			JButton sendB = new JButton(ConfigManager.getInstance().getString(
					"plexirc.gui.send"));
			sendB.addActionListener(this);

			mbJ.add(sendB);
			add(mbJ, BorderLayout.CENTER);

			// CheckBox for HTML
			JPanel checkBoxPanel = new JPanel();
			checkBoxPanel.setLayout(new FlowLayout());

			// The font button's label is the localized font text, rendered through the current
			// HTML effect so it previews the chosen face and color.
			fontText = ConfigManager.getInstance().getString("plexirc.gui.font");
			fontB = new JButton("");
			fontB.setText(htmlEffect.toHtmlBody(fontText));
			// Opens a FontChooser seeded with the effect's current face, size, bold, italic and
			// color. Only on OK is the choice applied, saved and re-shown on the button.
			// Cancelling leaves everything unchanged.
			fontB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					ConfigManager cfg = ConfigManager.getInstance();
					FontChooser chooser = new FontChooser(cfg.getLocaleManager(),
							"resources.PlexIrcResources", "plexirc.gui",
							htmlEffect.getFace(), htmlEffect.getSize(),
							htmlEffect.isBold(), htmlEffect.isItalic(),
							htmlEffect.getColor());
					ApplicationModel model = ApplicationModel.getInstance();
					chooser.showDialog(model.getRootFrame(), cfg.getString("plexirc.gui.font"));
					
					if (chooser.isOk()) {
						htmlEffect.setFont(chooser.getNewFont());
						htmlEffect.setColor(chooser.getNewColor());
						htmlEffect.save();
						fontB.setText(htmlEffect.toHtmlBody(fontText));
					}
				}
			});
			// The font button is only visible while sending as HTML, and it starts in step with
			// the saved setting.
			boolean isHtmlEnabled = ConfigManager.getInstance().isSendAsHtml();
			fontB.setVisible(isHtmlEnabled);

			htmlCB = new JCheckBox(ConfigManager.getInstance().getString(
					"plexirc.gui.sendHtml"));
			// Toggling the checkbox updates both the font button's visibility and the stored
			// send-as-HTML setting, so the choice persists.
			htmlCB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					fontB.setVisible(htmlCB.isSelected());
					ConfigManager.getInstance().setSendAsHtml(htmlCB.isSelected());
				}
			});
			checkBoxPanel.add(htmlCB);
			if (isHtmlEnabled) {
				htmlCB.setSelected(isHtmlEnabled);
			}

			// Add font button
			checkBoxPanel.add(fontB);

			// Add drop down list for smileys
			emoticonsCB = new JComboBox();
			// Items are added before EmoticonsAction is registered, so the combo box selecting its
			// first item while filling inserts no symbol into the field.
			addItems(emoticonsCB);
			emoticonsCB.setRenderer(new EmoticonsRenderer());
			emoticonsCB.addActionListener(new EmoticonsAction());
			checkBoxPanel.add(new JScrollPane(emoticonsCB));

			add(checkBoxPanel, BorderLayout.NORTH);

			// The area and channel are stored before any listener can run focusGained or
			// focusLost, both of which read them.
			this.chatArea = area;
			this.channel = channel;
			inputArea.addActionListener(this);
			requestFocus();
			setRequestFocusEnabled(true);
			addFocusListener(this);
			// typing happens in the field: focusing it makes this channel the query channel
			inputArea.addFocusListener(this);
			// Registering on the chat area means clicking the chat text also selects this channel.
			// This call requires area to be non-null.
			chatArea.addFocusListener(this);
			// The history ring has a fixed length taken from configuration. The history methods
			// index slot 0 directly, so the size must be at least one.
			this.history = new String[ConfigManager.getInstance()
					.getHistorySize()];
			// Built last, because the browser needs inputArea and history to exist. It keeps no
			// reference beyond its key-listener registration.
			new HistoryBrowser(this);
		} finally {
			DebugTimer.getInstance().pop();
		}
	}

	/**
	 * Matches the description, not the symbol, ignoring case, and returns the first matching row
	 * in the shared list's order, which is longest symbol first. Failures are logged and yield
	 * null.
	 */
	public String[] getEmoticonByName(String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		try {
			for (Iterator items = getEmoticons().iterator(); items.hasNext();) {
				String[] emoticon = (String[]) items.next();
				if (name.equalsIgnoreCase(emoticon[1])) {
					return emoticon;
				}
			}
		} catch (Throwable e) {
			ApplicationModel.getInstance().getLogger().log(
					"getEmoticonByName(" + name + ") failed", e);
		}
		return null;
	}

	/**
	 * Finds the first row whose description matches, ignoring case, and returns its loaded icon.
	 * The result is null when there is no match or the image did not load.
	 */
	public ImageIcon getImageByName(String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		try {
			for (Iterator items = getEmoticons().iterator(); items.hasNext();) {
				String[] emoticon = (String[]) items.next();
				if (name.equalsIgnoreCase(emoticon[1])) {
					return (ImageIcon) images.get(emoticon[2]);
				}
			}
		} catch (Throwable e) {
			ApplicationModel.getInstance().getLogger().log(
					"getImageByName(" + name + ") failed", e);
		}
		return null;
	}

	/**
	 * Symbols are compared ignoring case, so ":-p" also matches ":-P". Whichever such row comes
	 * first in the list decides the image.
	 */
	public ImageIcon getImageBySymbol(String symbol) {
		if (symbol == null || symbol.length() == 0) {
			return null;
		}
		for (Iterator items = getEmoticons().iterator(); items.hasNext();) {
			String[] emoticon = (String[]) items.next();
			if (symbol.equalsIgnoreCase(emoticon[0])) {
				return (ImageIcon) images.get(emoticon[2]);
			}
		}
		return null;
	}

	/**
	 * Static, so it works without a panel. It returns the resource path of the first row whose
	 * symbol matches, ignoring case.
	 */
	public static String getImageNameBySymbol(String symbol) {
		if (symbol == null || symbol.length() == 0) {
			return null;
		}
		for (Iterator items = getEmoticons().iterator(); items.hasNext();) {
			String[] emoticon = (String[]) items.next();
			if (symbol.equalsIgnoreCase(emoticon[0])) {
				return emoticon[2];
			}
		}
		return null;
	}

	/**
	 * This method is static, so the resource is looked up through ChatInput.class, as in the
	 * constructor. Paths in the table begin with "/" and are therefore absolute.
	 */
	public static InputStream getImageInput(String symbol) {
		if (symbol == null || symbol.length() == 0) {
			return null;
		}
		for (Iterator items = getEmoticons().iterator(); items.hasNext();) {
			String[] emoticon = (String[]) items.next();
			if (symbol.equalsIgnoreCase(emoticon[0])) {
				// A row that matches but whose resource is absent yields null from
				// getResourceAsStream. The caller owns and must close any stream returned.
				return ChatInput.class.getResourceAsStream(emoticon[2]);
			}
		}
		return null;
	}

	// user input was retrieved
	// by clicking send button
	// or hitting enter inside input area

	/** actionPerformed() is automatically called when text is entered into 
	  * inputArea,
	  *
	  * Designated public because of ActionListener interface
	  */
	public void actionPerformed(ActionEvent e) {
		// The field is cleared before dispatch, so it empties even when the command later fails.
		// Blank input sends nothing and is not recorded.
		String text = inputArea.getText().trim();
		inputArea.setText("");
		if (text.length() == 0) {
			return;
		}
		try {
			if (text.startsWith("/")) {
				// The leading "/" is dropped and the rest is parsed as a command line.
				IrcMessage message = new IrcMessage(text.substring(1));
				// Server commands go to the connection after argument fixing. Every other
				// recognized name is handled in this client, and anything else raises an error
				// dialog.
				if (message.isValidServerCommand()) {
					// These listeners are constructed before the command goes out.
					if (message.getCommand().equals("NAMES")) {
						new NamesListener();
					} else if (message.getCommand().equals("LUSERS")) {
						new LUsersListener();
					}
					// the words of a text parameter go after ':', so that they arrive whole
					for (int i = 0; i < TEXT_PARAMETERS.length; i += 2) {
						// TEXT_PARAMETERS is read in pairs: command name, then the count n of
						// parameters before the text. For example, "/PRIVMSG #chan hello there"
						// has n = 1, three arguments and a second argument without ":", so the
						// arguments become "#chan" and ":" plus getArgsAsText(1). A text argument
						// that already starts with ":" is left as typed.
						int n = Integer.parseInt(TEXT_PARAMETERS[i + 1]);
						if (message.getCommand().equals(TEXT_PARAMETERS[i])
								&& message.getArgumentsCount() > n
								&& !message.getArgument(n).startsWith(":")) {
							String[] args = new String[n + 1];
							for (int j = 0; j < n; j++) {
								args[j] = message.getArgument(j);
							}
							args[n] = ":" + message.getArgsAsText(n);
							message.setArguments(args);
						}
					}
					// The trimmed string form of the adjusted message is what reaches the server.
					ApplicationModel.getInstance().getIrc().command(
							message.toString().trim());
				} else if (message.getCommand().equals("CLEAR")) {
					// CLEAR needs a chat area, and quietly does nothing without one.
					if (chatArea != null) {
						chatArea.clear();
					}
				} else if (message.getCommand().equals("MOTD")) {
					// Shows the MOTD already held by the MOTD manager in a dialog. No request is
					// sent here.
					String[] motd = ApplicationModel.getInstance()
							.getMotdManager().getMotd();
					String title = ConfigManager.getInstance().getString(
							"plexirc.gui.motdResult");
					(new OutputPanel(title, motd)).showDialog();
				} else if (message.getCommand().equals("INFO")) {
					// Sends an INFO request, then shows whatever lines the info manager currently
					// holds.
					ApplicationModel.getInstance().getIrc().info();
					String[] info = ApplicationModel.getInstance()
							.getInfoManager().getInfo();
					String title = ConfigManager.getInstance().getString(
							"plexirc.gui.infoResult");
					(new OutputPanel(title, info)).showDialog();
				} else if (message.getCommand().equals("DCC")) {
					// DCC could be /DCC SEND (file name as third argument) or /DCC CHAT
					if (message.getArgument(0).equalsIgnoreCase("SEND")) {
						// the nick is the word after SEND or CHAT: a typed line has no prefix
						(new DccSendAction(message.getArgument(1), new File(message
								.getArgument(2)))).actionPerformed(null);
					} else if (message.getArgument(0).equalsIgnoreCase("CHAT")) {
						(new DccChatAction(message.getArgument(1)))
								.actionPerformed(null);
					} else {
						// Only SEND and CHAT are accepted as the first DCC word, ignoring case.
						error(ConfigManager.getInstance().getString(
								"plexirc.gui.errorMessage"),
								"Illegal DCC command: " + message.toString());

					}
				} else if (message.getCommand().equals("CTCP")) {
					// CTCP takes argument 0 as the target and argument 1 as the sub-command,
					// ignoring case. FINGER, TIME, USERINFO and CLIENTINFO pass the remaining
					// words, from argument 2 on, as text.
					if (message.getArgument(1).equalsIgnoreCase("PING")) {
						ApplicationModel.getInstance().getIrc().ctcpPing(
								message.getArgument(0));
					} else if (message.getArgument(1).equalsIgnoreCase(
							"FINGER")) {
						ApplicationModel.getInstance().getIrc().ctcp(
								message.getArgument(0), "FINGER",
								message.getArgsAsText(2));
					} else if (message.getArgument(1)
							.equalsIgnoreCase("VERSION")) {
						ApplicationModel.getInstance().getIrc().ctcpVersion(
								message.getArgument(0));
					} else if (message.getArgument(1).equalsIgnoreCase("TIME")) {
						ApplicationModel.getInstance().getIrc().ctcp(
								message.getArgument(0), "TIME",
								message.getArgsAsText(2));
					} else if (message.getArgument(1).equalsIgnoreCase(
							"USERINFO")) {
						ApplicationModel.getInstance().getIrc().ctcp(
								message.getArgument(0), "USERINFO",
								message.getArgsAsText(2));
					} else if (message.getArgument(1).equalsIgnoreCase(
							"CLIENTINFO")) {
						ApplicationModel.getInstance().getIrc().ctcp(
								message.getArgument(0), "CLIENTINFO",
								message.getArgsAsText(2));
					} else {
						error(ConfigManager.getInstance().getString(
								"plexirc.gui.errorMessage"),
								"Illegal CTCP command: " + message.toString());
					}
				} else if (message.getCommand().equals("ME")) {
					// an action goes as typed to IrcImpl.message, which sends it to the query
					// channel: this window's
					message(text);
				} else {
					error(ConfigManager.getInstance().getString(
							"plexirc.gui.errorMessage"),
							"Illegal command: " + message.toString());
				}
			} else {
				// With the HTML checkbox on, the text is wrapped by the current effect before
				// sending. History still records the plain typed text.
				if (htmlCB.isSelected()) {
					message(htmlEffect.toHtml(text));
				} else {

					message(text);
				}
			}
			// Only lines that got through dispatch without an exception reaching the catch below
			// are recorded. A failed send inside message() is handled there and still counts.
			addHistory(text);
		} catch (Exception ex) {
			// Any parse or dispatch failure is shown as an error dialog with the exception's text,
			// and the line is not added to history.
			error(ConfigManager.getInstance().getString(
					"plexirc.gui.errorMessage"), ex);
		}
	}

	// inputted text is sent to server
	public void message(String text) {
		// Sends the text through the IRC connection. A failure is logged and shown in a dialog
		// rather than rethrown, so callers carry on.
		try {
			ApplicationModel.getInstance().getIrc().message(text);
		} catch (Exception ex) {
			ApplicationModel.getInstance().getLogger().log(
					"ChatInput failed", ex);
			error(ConfigManager.getInstance().getString(
					"plexirc.gui.errorMessage"), ex);
		}
	}

	/**
	 * The dialog is modal and centred on this panel.
	 */
	public void error(String errTitle, String errMessage) {
		JOptionPane.showMessageDialog(this, errMessage, errTitle,
				JOptionPane.ERROR_MESSAGE);
	}

	public void error(String errTitle, Throwable exMessage) {
		JOptionPane.showMessageDialog(this, exMessage.toString(), errTitle,
				JOptionPane.ERROR_MESSAGE);
	}

	public void warning(String warTitle, String warMessage) {
		JOptionPane.showMessageDialog(this, warMessage, warTitle,
				JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * When ChatArea or inputArea gains focus, the channel becomes the default
	 * channel.
	 * 
	 * Designated public because of FocusListener Interface
	 * 
	 * @see FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
		// Focus handling only applies when a channel was given at construction.
		if (channel == null) {
			return;
		}
		// Moves focus to the text field, so clicking the chat area leaves the user ready to type.
		inputArea.requestFocus();
		// The query channel is set before the event fires, so listeners see the new channel.
		ApplicationModel.getInstance().setQueryChannel(channel.getName());
		// 201: chat input focus gained
		DispatcherSupport.getInstance().fireChannelChangeEvent(
				201,
				channel.getName());

	}

	/**
	 * @see FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	public void focusLost(FocusEvent e) {
		if (channel == null) {
			return;
		}
		// Losing focus from the chat area is ignored, so only the panel or the field losing focus
		// fires 202.
		if (e.getComponent() == chatArea) {
			return;
		}
		// 202: chat input focus lost
		DispatcherSupport.getInstance().fireChannelChangeEvent(
				202,
				channel.getName());

	}

	public void setText(String text) {
		inputArea.setText(text);
	}

	public String getText() {
		return inputArea.getText();
	}

	/**
	 * Null and blank lines are skipped. Otherwise the trimmed text is written at historyIndex and
	 * the index advances, so it always points at the next slot to write.
	 */
	protected void addHistory(String text) {
		if (text == null)
			return;
		text = text.trim();
		if (text.length() == 0)
			return;

		// When the ring is full, the oldest line is overwritten. With length 3, adding a, b, c
		// fills slots 0, 1, 2 and wraps the index to 0, so d replaces a.
		history[historyIndex] = text;
		incrHistory();
	}

	protected void incrHistory() {
		// Wraps from the last slot to 0. For example, with length 5, (4 + 1) % 5 = 0. The index is
		// never negative here, so abs has no effect.
		historyIndex = (historyIndex + 1) % history.length;
		historyIndex = Math.abs(historyIndex);
	}

	protected void decrHistory() {
		// downHistory calls this only when historyIndex is at least 1, so the result is
		// historyIndex - 1 and abs does not change it.
		historyIndex = (historyIndex - 1) % history.length;
		historyIndex = Math.abs(historyIndex);
	}

	/**
	 * Jumps to slot 0 and shows it if it holds text. Otherwise the field is left unchanged while
	 * the index still moves to 0.
	 */
	protected void startHistory() {
		historyIndex = 0;
		if (history[historyIndex] == null || history[historyIndex].length() <= 0)
			return;
		inputArea.setText(history[historyIndex]);
	}

	protected void endHistory() {
		historyIndex = 0;
		// Counts the filled slots from 0 up to the first empty one, and that count becomes
		// historyIndex.
		for (int i = 0; i < history.length; i++) {
			if (history[i] == null || history[i].length() == 0)
				break;
			historyIndex++;
		}
		// Shows the last filled slot only when the count is at least 1 and below length - 1. For
		// example, with length 5 and entries in slots 0 and 1, historyIndex becomes 2 and slot 1
		// is shown.
		if (historyIndex > 0 && historyIndex < history.length - 1) {
			if (history[historyIndex - 1] == null
					|| history[historyIndex - 1].length() <= 0)
				return;
			inputArea.setText(history[historyIndex - 1]);
		}
	}

	protected void upHistory() {
		// From the last slot, this wraps to slot 0, but only if slot 0 holds text.
		if (historyIndex == history.length - 1) {
			if (history[0] == null || history[0].length() <= 0)
				return;
			historyIndex = 0;
			inputArea.setText(history[historyIndex]);
		} else if (history[historyIndex + 1] == null
				|| history[historyIndex + 1].length() <= 0) {
			// When the next slot is empty, the field is cleared and the index stays put. For
			// example, with entries a and b and index 1, the down key shows an empty field.
			inputArea.setText("");
		} else {
			// Otherwise the index advances and the newer line is shown. For example, with entries
			// a and b at index 0, the down key shows b and sets the index to 1.
			incrHistory();
			inputArea.setText(history[historyIndex]);
		}
	}

	protected void downHistory() {
		// At slot 0, the same line is shown again if it exists, so repeated up presses stop at the
		// oldest slot.
		if (historyIndex == 0) {
			if (history[0] == null || history[0].length() <= 0)
				return;
			historyIndex = 0;
			inputArea.setText(history[historyIndex]);
		} else if (history[historyIndex - 1] == null
				|| history[historyIndex - 1].length() <= 0) {
			// When the previous slot is empty, nothing changes.
			return;
		} else {
			// Steps back and shows that line. Just after adding a and b, the index is 2, so the
			// first up press shows b and the second shows a.
			decrHistory();
			inputArea.setText(history[historyIndex]);
		}
	}

	/**
	 * Returns the shared static list itself, so every panel and static helper reads the same rows
	 * in longest-symbol-first order.
	 */
	public static SortedList getEmoticons() {
		return EMOTICONS;
	}

	/**
	 * Returns the row at position id in that length-sorted order. The method is synchronized on
	 * the ChatInput class.
	 */
	public static synchronized String[] getEmoticons(int id) {
		return (String[]) getEmoticons().get(id);

	}

	// Graphical components
	protected JTextField inputArea;
	protected ChatArea chatArea;
	protected JCheckBox htmlCB;
	protected JButton fontB;
	protected Channel channel;
	/**
	 * Ring of typed lines. Empty or null slots mark the end of what has been entered so far.
	 */
	protected String[] history;
	/**
	 * Shared between writing and browsing: addHistory writes here, and the key handlers move it.
	 */
	protected int historyIndex;
	/**
	 * Resource path to ImageIcon, holding only the paths that loaded when this panel was built.
	 */
	protected HashMap images;
	protected JComboBox emoticonsCB;
	/**
	 * Styling used both to wrap outgoing HTML text and to render the font button label.
	 */
	protected HtmlFormatter.HtmlEffect htmlEffect;
	/**
	 * Localized label for the font button, kept so the label can be re-rendered after a font
	 * change.
	 */
	protected String fontText;
	/**
	 * Server commands whose last parameter is a text, each with the number of parameters before
	 * that text.
	 */
	private static final String[] TEXT_PARAMETERS = { "PRIVMSG", "1", "NOTICE", "1", "TOPIC",
			"1", "PART", "1", "KICK", "2", "KILL", "1", "SQUIT", "1", "AWAY", "0", "QUIT", "0",
			"WALLOPS", "0", "ERROR", "0", "USER", "3" };
	/**
	 * Static initializers run in textual order, so this list and RAW_EMOTICONS both exist before
	 * the static block fills the list.
	 */
	protected static SortedList EMOTICONS = new SortedList(
			new EmoticonsLengthCmp());
	/**
	 * Rows of symbol, description and classpath image path. Several rows share a symbol or a
	 * description, and lookups return whichever comes first in the sorted list.
	 */
	public static final String[][] RAW_EMOTICONS = {
			// These are the IRC-like smilies
			{ "!-(", "Black eye", "/resources/images/smiley_blackeye.gif" },
			{ "?(", "Black eye", "/resources/images/smiley_blackeye.gif" },
			{ "?-(", "Black eye", "/resources/images/smiley_blackeye.gif" },
			{ "#-)", "Wiped out, partied all night",
					"/resources/images/smiley_wipedout.gif" },
			{ "#:-o", "Shocked", "/resources/images/smiley_shocked.gif" },
			{ "8-o", "Shocked", "/resources/images/smiley_shocked.gif" },
			{ "8-O", "Astonished", "/resources/images/smiley_shocked.gif" },
			{ "%(|:-)", "  Propeller-head",
					"/resources/images/smiley_propeller.gif" },
			{ "%-(", "Confused", "/resources/images/smiley_confused.gif" },
			{ "%-)", "Dazed or silly",
					"/resources/images/smiley_dazed.gif" },
			{ "%-6", "Brain-dead", "/resources/images/smiley_dazed.gif" },
			{ "%-\\", "Hung over", "/resources/images/smiley_dazed.gif" },
			{ "%-{", "Ironic", "/resources/images/smiley_.gif" },
			{ "%-|", "Worked all night", "/resources/images/smiley_hangover.gif" },
			{ "%\\", "Hangover", "/resources/images/smiley_hangover.gif" },
			{ ">-<", "Furious", "/resources/images/smiley_furious.gif" },
			{ ">>:-<<", "Furious", "/resources/images/smiley_furious.gif" },
			{ "(:&", "Angry", "/resources/images/smiley_furious.gif" },
			{ "(:&", "Furious", "/resources/images/smiley_furious.gif" },
			{ ">:-<", "Angry", "/resources/images/smiley_angry.gif" },
			{ ">:-<", "Mad", "/resources/images/smiley_angry.gif" },
			{ ">:-(", "Annoyed", "/resources/images/smiley_angry.gif" },
			{ ">-", "Female", "/resources/images/smiley_female.gif" },
			{ "]:->", "Devil", "/resources/images/smiley_develish.gif" },
			{ ">->", "Winking devil",
					"/resources/images/smiley_devilish_wink.gif" },
			{ "\\')", "Winky",
					"/resources/images/smiley_devilish_wink.gif" },
			{ "\\'-)", "Winky",
					"/resources/images/smiley_devilish_wink.gif" },
			{ ";)", "Wink", "/resources/images/smiley_devilish_wink.gif" },
			{ ";P", "Wink with a raspberry",
					"/resources/images/smiley_.gif" },
			{ ";-)", "Winkey", "/resources/images/smiley_.gif" },
			{ ";-D", "Winking and laughing",
					"/resources/images/smiley_.gif" },
			{ ">-)", "Devilish wink",
					"/resources/images/smiley_develish_wink.gif" },
			{ "]:-)", "Happy devil",
					"/resources/images/smiley_develish.gif" },
			{ ">:)", "Little devil",
					"/resources/images/smiley_develish.gif" },
			{ ">:->", "Very mischievous devil",
					"/resources/images/smiley_devilish.gif" },
			{ ">:-)", "Mischievous devil",
					"/resources/images/smiley_devilish.gif" },
			{ "<:>", "Devilish expression",
					"/resources/images/smiley_devilish.gif" },
			{ "<:->", "Devilish expression",
					"/resources/images/smiley_devilish.gif" },
			{ "8-P", "Yuck!", "/resources/images/smiley_yuck.gif" },
			{ ">=^", "P Yuck", "/resources/images/smiley_yuck.gif" },
			{ "<:-(", "Dunce", "/resources/images/smiley_dunce.gif" },
			{ "<:-|", "Dunce", "/resources/images/smiley_dunce.gif" },
			{ "<:|", "Dunce", "/resources/images/smiley_dunce.gif" },
			{ ":*)", "Clowning", "/resources/images/smiley_dunce.gif" },
			{ "<:-)", "Innocently asking dumb question",
					"/resources/images/smiley_.gif" },
			{ "(8(|)", "Homer", "/resources/images/smiley_.gif" },
			{ "(<> .. <> )", "alienated",
					"/resources/images/smiley_alienated.gif" },
			{ "|-<>", "Puckered up for a kiss",
					"/resources/images/smiley_kiss.gif" },
			{ "P*", "French kiss", "/resources/images/smiley_.gif" },
			{ ":-{}", "Blowing a kiss", "/resources/images/smiley_.gif" },
			{ ":**:", "Returning kiss", "/resources/images/smiley_.gif" },
			{ ":-><", "Puckered up to kiss",
					"/resources/images/smiley_kiss.gif" },
			{ ":x", "Kiss", "/resources/images/smiley_kiss.gif" },
			{ "=^*", "Kisses", "/resources/images/smiley_kiss.gif" },
			{ ":-*", "Kiss", "/resources/images/smiley_kiss.gif" },
			{ ":*", "Kiss", "/resources/images/smiley_kiss.gif" },
			{ "(:-*", "Kiss", "/resources/images/smiley_kiss.gif" },
			{ "(()):**", "Hugs and kisses",
					"/resources/images/smiley_.gif" },
			{ "()", "Hugging", "/resources/images/smiley_hug.gif" },
			{ "[[]]", "Hug", "/resources/images/smiley_hug.gif" },
			{ "[]", "Hug", "/resources/images/smiley_hug.gif" },
			{ "{{}}", "Hug", "/resources/images/smiley_hug.gif" },
			{ "(-:", "Left-handed smile",
					"/resources/images/smiley_.gif" },
			{ "(:-", "Unsmiley", "/resources/images/smiley_sad.gif" },
			{ "(:-(", "Unsmiley", "/resources/images/smiley_sad.gif" },
			{ ":(", "Sad", "/resources/images/smiley_sad.gif" },
			{ ":-t", "Unsmiley", "/resources/images/smiley_sad.gif" },
			{ ":-<", "Very sad", "/resources/images/smiley_vsad.gif" },
			{ "(:-\\", "Very sad", "/resources/images/smiley_vsad.gif" },
			{ ":-c", "Very unhappy", "/resources/images/smiley_vsad.gif" },
			{ ":-[", "Unsmiling blockhead; criticism",
					"/resources/images/smiley_.gif" },
			{ ":-x", "My lips are sealed",
					"/resources/images/smiley_sealed.gif" },
			{ "=X", "My lips are sealed",
					"/resources/images/smiley_sealed.gif" },
			{ ":-#", "My lips are sealed",
					"/resources/images/smiley_sealed.gif" },
			{ ":-X", "My lips are sealed",
					"/resources/images/smiley_sealed.gif" },
			{ "(::()::)", "Bandaid, meaning comfort",
					"/resources/images/smiley_.gif" },
			{ "(:|", "Egghead", "/resources/images/smiley_.gif" },
			{ "*<:-)", "Santa Claus", "/resources/images/smiley_.gif" },
			{ "*<|:-)", "Santa Claus, or a clown",
					"/resources/images/smiley_.gif" },
			{ "+<:-)", "Religious leader",
					"/resources/images/smiley_.gif" },
			{ "+<:-|", "Monk or nun", "/resources/images/smiley_.gif" },
			{ "+<||-)", "Knight", "/resources/images/smiley_.gif" },
			{ "+:-)", "Priest", "/resources/images/smiley_.gif" },
			{ "+O:-)", "The Pope", "/resources/images/smiley_.gif" },
			{ "-)", "Tongue in cheek", "/resources/images/smiley_.gif" },
			{ "-=", "Snuffed candle to end a flame message",
					"/resources/images/smiley_.gif" },
			{ "-=#:-)", "Wizard", "/resources/images/smiley_.gif" },
			{ "/\\/\\/\\", "Laughter",
					"/resources/images/smiley_laughing.gif" },
			{ "0:-)", "Angel", "/resources/images/smiley_.gif" },
			{ "12x@>--->---", "A dozen roses",
					"/resources/images/smiley_rose.gif" },
			{ "@}->--", "Rose", "/resources/images/smiley_rose.gif" },
			{ "@>--->---", "A long-stemmed rose",
					"/resources/images/smiley_rose.gif" },
			{ "2B|^2B", "To be or not to be",
					"/resources/images/smiley_.gif" },
			{ "5:-)", "Elvis", "/resources/images/smiley_.gif" },
			{ "8", "Infinity",
					"/resources/images/smiley_eternity.gif" },
			{ "8:-)", "Wizard", "/resources/images/smiley_.gif" },
			{ "8-)", "Wide-eyed, or wearing glasses",
					"/resources/images/smiley_.gif" },
			{ "8)", "Wearing glasses",
					"/resources/images/smiley_glasses.gif" },
			{ "*-)", "Shot to death",
					"/resources/images/smiley_death.gif" },
			{ "8-#", "Death", "/resources/images/smiley_death.gif" },
			{ "8-[", "Frayed nerves; overwrought",
					"/resources/images/smiley_.gif" },
			{ "8-]", "Wow!", "/resources/images/smiley_wow.gif" },
			{ "8-|", "Wide-eyed surprise",
					"/resources/images/smiley_.gif" },
			{ ":)", "Smile", "/resources/images/smiley_happy.gif" },
			{ "(:-)", "Smiley variation",
					"/resources/images/smiley_happy.gif" },
			{ ":->", "Smile of happiness or sarcasm",
					"/resources/images/smiley_.gif" },
			{ ":[", "Bored", "/resources/images/smiley_bored.gif" },
			{ ":()", "Loudmouth", "/resources/images/smiley_.gif" },
			{ ":+(", "Got punched in the nose",
					"/resources/images/smiley_.gif" },
			{ ":,(", "Crying", "/resources/images/smiley_crying.gif" },
			{ ":.(", "Crying", "/resources/images/smiley_crying.gif" },
			{ ":\\'", "Crying", "/resources/images/smiley_crying.gif" },
			{ ":\\'(", "Crying", "/resources/images/smiley_crying.gif" },
			{ ":\\'-(", "Crying", "/resources/images/smiley_crying.gif" },
			{ ":~-(", "Crying", "/resources/images/smiley_crying.gif" },
			{ ";(", "Crying", "/resources/images/smiley_crying.gif" },
			{ ":`-(", "Shedding a tear",
					"/resources/images/smiley_hurt.gif" },
			{ ":-", "Male", "/resources/images/smiley_male.gif" },
			{ ":-&", "Tongue-tied", "/resources/images/smiley_.gif" },
			{ ":-(", "Frown", "/resources/images/smiley_.gif" },
			{ ":-)", "Classic smiley", "/resources/images/smiley_.gif" },
			{ ":-,", "Smirk", "/resources/images/smiley_.gif" },
			{ ":-/", "Wry face", "/resources/images/smiley_.gif" },
			{ ":-6", "Exhausted", "/resources/images/smiley_.gif" },
			{ ":-9", "Licking lips",
					"/resources/images/smiley_licklip.gif" },
			{ ":-?", "Licking lips, or tongue in cheek",
					"/resources/images/smiley_.gif" },
			{ ":-@", "Screaming",
					"/resources/images/smiley_screamin.gif" },
			{ ":-C", "Astonished", "/resources/images/smiley_.gif" },
			{ ":-D", "Laughing", "/resources/images/smiley_.gif" },
			{ ":-d~", "Heavy smoker", "/resources/images/smiley_.gif" },
			{ ":-e", "Disappointed", "/resources/images/smiley_.gif" },
			{ ":-f", "Sticking out tongue",
					"/resources/images/smiley_stickout.gif" },
			{ ":-I", "Pondering, or impartial",
					"/resources/images/smiley_.gif" },
			{ ":-i", "Wry smile",
					"/resources/images/smiley_speakey.gif" },
			{ ":-J", "Tongue in cheek", "/resources/images/smiley_.gif" },
			{ ":-j", "One-sided smile",
					"/resources/images/smiley_.gif" },
			{ ":-k", "Puzzlement", "/resources/images/smiley_.gif" },
			{ ":-l", "One-sided smile",
					"/resources/images/smiley_.gif" },
			{ ":-M", "Speak no evil", "/resources/images/smiley_.gif" },
			{ ":-O", "Open-mouthed, surprised",
					"/resources/images/smiley_.gif" },
			{ ":-o", "Surprised look, or yawn",
					"/resources/images/smiley_.gif" },
			{ ":-P", "Sticking out tongue",
					"/resources/images/smiley_.gif" },
			{ ":-p", "Sticking tongue out",
					"/resources/images/smiley_.gif" },
			{ ":-p~", "Heavy smoker", "/resources/images/smiley_.gif" },
			{ ":-Q", "Tongue hanging out in disgust, or a smoker",
					"/resources/images/smiley_.gif" },
			{ ":-Q~", "Smoking", "/resources/images/smiley_.gif" },
			{ ":-r", "Sticking tongue out",
					"/resources/images/smiley_.gif" },
			{ ":-s", "What?!", "/resources/images/smiley_.gif" },
			{ ":-V", "Shouting", "/resources/images/smiley_.gif" },
			{ ":-Y", "Aside comment", "/resources/images/smiley_.gif" },
			{ ":-\\'|", "Sniffles", "/resources/images/smiley_.gif" },
			{ ":-]", "Smiling blockhead; also sarcasm",
					"/resources/images/smiley_.gif" },
			{ ":-{)", "Smile with moustache",
					"/resources/images/smiley_.gif" },
			{ ":-{)}", "Smile with moustache and beard",
					"/resources/images/smiley_.gif" },
			{ ":-|", "Indifferent, bored or disgusted",
					"/resources/images/smiley_.gif" },
			{ ":-|:-|", "Deja vu", "/resources/images/smiley_.gif" },
			{ ":-||", "Very angry", "/resources/images/smiley_.gif" },
			{ ":-}", "Mischievous smile",
					"/resources/images/smiley_.gif" },
			{ ":-~)", "A cold", "/resources/images/smiley_.gif" },
			{ ":-~|", "A cold", "/resources/images/smiley_snowman.gif" },
			{ ":/)", "Not funny", "/resources/images/smiley_.gif" },
			{ ":/i", "No smoking", "/resources/images/smiley_.gif" },
			{ ":>", "What?", "/resources/images/smiley_.gif" },
			{ ":@", "What?", "/resources/images/smiley_.gif" },
			{ ":C", "Astonished", "/resources/images/smiley_.gif" },
			{ ":e", "Disappointed", "/resources/images/smiley_.gif" },
			{ ":P", "Sticking out tongue",
					"/resources/images/smiley_.gif" },
			{ ":X", "Hear no evil", "/resources/images/smiley_.gif" },
			{ ":\\'-)", "Tears of happiness",
					"/resources/images/smiley_.gif" },
			{ ":^D", "Happy, approving", "/resources/images/smiley_.gif" },
			{ ":{", "Having a hard time",
					"/resources/images/smiley_.gif" },
			{ ":~)", "A cold", "/resources/images/smiley_.gif" },
			{ ":~/", "Confused", "/resources/images/smiley_.gif" },
			{ ";-(", "Angry, or got a black eye",
					"/resources/images/smiley_.gif" },
			{ "=O", "Surprised", "/resources/images/smiley_.gif" },
			{ "=):-)=", "Abraham Lincoln",
					"/resources/images/smiley_.gif" },
			{ "=:-)", "Punk, or hosehead",
					"/resources/images/smiley_.gif" },
			{ "=====:}", "Worm", "/resources/images/smiley_worm.gif" },
			{ "~~~~8}", "Snake", "/resources/images/smiley_snake.gif" },
			{ "=^D", "Big grin", "/resources/images/smiley_.gif" },
			{ "@==", "Atomic bomb", "/resources/images/smiley_bomb.gif" },
			{ "B:-)", "Sunglasses on head",
					"/resources/images/smiley_shades.gif" },
			{ "d:-o", "Hats off to you!",
					"/resources/images/smiley_.gif" },
			{ "IOHO", "In Our Humble Opinion",
					"/resources/images/smiley_.gif" },
			{ "M-)", "See no evil", "/resources/images/smiley_.gif" },
			{ "M-),:X,:-M", "See no evil, hear no evil, speak no evil",
					"/resources/images/smiley_.gif" },
			{ "M:-)", "A salute", "/resources/images/smiley_.gif" },
			{ "O8-)", "Starry-eyed angel",
					"/resources/images/smiley_.gif" },
			{ "O:-)", "Angel", "/resources/images/smiley_.gif" },
			{ "O+", "Female", "/resources/images/smiley_.gif" },
			{ "O->", "Male", "/resources/images/smiley_.gif" },
			{ "O8-)", "Starry-eyed angel",
					"/resources/images/smiley_.gif" },
			{ "O:-)", "Angel", "/resources/images/smiley_.gif" },
			{ "Q:-)", "College graduate",
					"/resources/images/smiley_.gif" },
			{ "X-(", "Just died", "/resources/images/smiley_.gif" },
			{ "[:-)", "Wearing a Walkman",
					"/resources/images/smiley_.gif" },
			{ "[:-]", "Square head", "/resources/images/smiley_.gif" },
			{ "[:-|", "Frankenstein", "/resources/images/smiley_.gif" },
			{ "[:]", "Robot", "/resources/images/smiley_.gif" },
			{ "[:|", "Frankenstein", "/resources/images/smiley_.gif" },
			{ "[:|]", "Robot", "/resources/images/smiley_.gif" },
			{ "\\_/", "Empty glass", "/resources/images/smiley_.gif" },
			{ "\\~/", "Full glass", "/resources/images/smiley_.gif" },
			{ "][", "Back to back", "/resources/images/smiley_.gif" },
			{ "^^ ^", "Giggles", "/resources/images/smiley_.gif" },
			{ "^5", "High five", "/resources/images/smiley_.gif" },
			{ "`:-)", "Raised eyebrow", "/resources/images/smiley_.gif" },
			{ "{}", "No comment", "/resources/images/smiley_.gif" },
			{ "|(", "Sleepy", "/resources/images/smiley_sleepy.gif" },
			{ "|-(", "Sleepy", "/resources/images/smiley_sleepy.gif" },
			{ "|-|", "Asleep", "/resources/images/smiley_sleepy.gif" },
			{ "|I", "Asleep", "/resources/images/smiley_sleepy.gif" },
			{ "|-D", "Big laugh", "/resources/images/smiley_.gif" },
			{ "|-O", "Yawn",
					"/resources/images/smiley_snorey.gif" },
			{ "|-{", "Good grief!", "/resources/images/smiley_.gif" },
			{ "|^o", "Snoring", "/resources/images/smiley_.gif" },
			{ "}-)", "Wry smile", "/resources/images/smiley_.gif" },
			{ "}:[", "Angry, frustrated",
					"/resources/images/smiley_.gif" },
			{ "}{", "Face to face",
					"/resources/images/smiley_facing.gif" },
			{ "~:-(", "Steaming mad",
					"/resources/images/smiley_.gif" },
			{ "~:-(", "Flame message",
					"/resources/images/smiley_.gif" },
			{ "~:-\\", "Elvis", "/resources/images/smiley_.gif" },
			{ "~:o", "Baby", "/resources/images/smiley_.gif" },
			{ "~:\\", "Elvis", "/resources/images/smiley_.gif" },
			{ "(*", "Cresent",
					"/resources/images/smiley_cresent.gif" },
			{ "~=", "Lit candle, inflammatory message",
					"/resources/images/smiley_.gif" },
			{ "~==", "Begins a flame",
					"/resources/images/smiley_.gif" },
			{ "~~:-(", "Especially hot flame message",
					"/resources/images/smiley_.gif" } };
	static {
		// Copies every row into the length-sorted list once, when the class is initialized.
		for (int i = 0; i < RAW_EMOTICONS.length; i++) {
			EMOTICONS.add(RAW_EMOTICONS[i]);
		}
	}

}
