/*
 * Presents a modal OK/Cancel window with five tabs for connection, IdentD, DCC, firewall and font
 * settings, and saves the edits into the ConfigManager singleton. The outer object's fields act as
 * a staging area: each tab's constructor first loads them from ConfigManager, and listeners on
 * that tab's controls overwrite them as the user edits. The constructor must build every panel
 * before PreferencesTabs, which reads the panel fields. showDialog blocks until the window closes.
 * On OK it stops any daemon that was switched off or moved to another port, calls update to push
 * the staged values and edited font copies back, and then starts both daemons.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.GenericButton;
import com.telnorix.gui.ReTextField;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.irc.util.HtmlFormatter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.TooManyListenersException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Not itself a Swing component: it owns the JOptionPane and the staged values, and showDialog
 * builds a new dialog window around the same pane on every call.
 */
public class PreferencesDialog {

    /**
     * Carries the tab container as its message; after the window closes, its value tells
     * showDialog which button ended it.
     */
    private JOptionPane pane;

    /**
     * Each panel is built in the constructor before the tab container, which adds these panels by
     * reading these fields.
     */
    private ConnectionPanel connectionPanel;

    private IdentdPanel identdPanel;

    private FirewallPanel firewallPanel;

    private DccPanel dccPanel;

    private FontPanel fontPanel;

    //
    // Connection
    //
    boolean showChannelsOnConnect;

    /**
     * Staged connection flags. ConnectionPanel loads them from ConfigManager, and its check boxes
     * overwrite them on each click. update writes them back only after OK.
     */
    boolean connectOnStartup;

    boolean showConnectOnStartup;

    boolean reconnectOnDisconnect;

    private int connectionTimeout;

    private int connectionRetries;

    /**
     * Replaced by the parsed text of the default-port field whenever that field reports new text.
     */
    int serverPort;

    private boolean connectNextServer;

    //
    // IdentD
    //
    boolean enableIdentD;

    /**
     * Trimmed text of the IdentD user field, written to ConfigManager in update together with
     * system and port.
     */
    String user;

    String system;

    /**
     * Staged IdentD port. showDialog compares it with the stored port before update overwrites the
     * stored one, to decide whether the IdentD daemon must be stopped.
     */
    int port;

    //
    // Firewall
    //
    boolean enableFirewall;

    /**
     * Trimmed text of the firewall host field.
     */
    String firewallHost;

    private String firewallUser;

    private String firewallPassword;

    /**
     * Parsed firewall port, replaced whenever the port field reports new text.
     */
    int firewallPort;

    private boolean dccThroughFirewall;

    //
    // DCC
    //

    String dataDir;

    /**
     * Starts as the string read from ConfigManager. Once the user touches the radio buttons it
     * holds "prompt" or "overwrite".
     */
    String dccGetFileExists;

    /**
     * Starts as the stored string. After any change to the radio buttons it holds "prompt",
     * "accept" or "ignoreAll".
     */
    String dccGetSendRequest;

    /**
     * Same three values as the send choice, set by the chat request radio buttons.
     */
    String dccGetChatRequest;

    /**
     * Together with dccServerPort, decides in showDialog whether the DCC daemon is stopped before
     * the settings are saved.
     */
    private boolean dccServerEnabled;

    /**
     * Staged DCC server port, parsed from the port field next to the enable box.
     */
    int dccServerPort;

    private boolean dccServerChatEnabled;

    private boolean dccServerSendEnabled;

    private boolean dccServerGetEnabled;

    private boolean dccServerFserveEnabled;

    /**
     * Connection tab with four check boxes and a default-port field, each placed on its own grid
     * row through one shared constraints object.
     */
    static class ConnectionPanel extends JPanel {
        final PreferencesDialog dialog;

        ConnectionPanel(final PreferencesDialog dialog) {
            this.dialog = dialog;
            setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(1, 1, 1, 1);
            c.gridx = 0;
            // Every helper increments gridy before it adds, so starting at 0 puts the first
            // control on row 1.
            c.gridy = 0;
            c.fill = GridBagConstraints.EAST;
            c.weightx = 0.0;
            c.anchor = GridBagConstraints.EAST;
            // The staged field is loaded before the box is built, so the box starts checked
            // exactly when the stored setting is on.
            dialog.connectOnStartup = ConfigManager.getInstance()
                    .isConnectOnStartup();
            JCheckBox connectOnStartup = new JCheckBox(ConfigManager
                    .getInstance().getString("plexirc.gui.connectOnStartup"));
            connectOnStartup.setSelected(dialog.connectOnStartup);
            // Each click copies the box state into the staged field. Nothing reaches ConfigManager
            // until OK.
            connectOnStartup.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dialog.connectOnStartup = ((JCheckBox) e.getSource())
                            .isSelected();
                }
            });
            addMiddle(this, c, connectOnStartup);

            dialog.showConnectOnStartup = ConfigManager.getInstance()
                    .isShowConnectOnStartup();
            JCheckBox showConnectOnStartup = new JCheckBox(ConfigManager
                    .getInstance().getString("plexirc.gui.showConnectOnStartup"));
            showConnectOnStartup.setSelected(dialog.showConnectOnStartup);
            showConnectOnStartup.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dialog.showConnectOnStartup = ((JCheckBox) e.getSource())
                            .isSelected();
                }
            });
            addMiddle(this, c, showConnectOnStartup);

            dialog.reconnectOnDisconnect = ConfigManager.getInstance()
                    .isReconnectOnDisconnect();
            JCheckBox reconnectOnDisconnect = new JCheckBox(ConfigManager
                    .getInstance().getString("plexirc.gui.reconnectOnDisconnect"));
            reconnectOnDisconnect.setSelected(dialog.reconnectOnDisconnect);
            reconnectOnDisconnect.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dialog.reconnectOnDisconnect = ((JCheckBox) e.getSource())
                            .isSelected();
                }
            });
            addMiddle(this, c, reconnectOnDisconnect);

            dialog.showChannelsOnConnect = ConfigManager.getInstance()
                    .isShowChannelsOnConnect();
            JCheckBox showChannelsOnConnect = new JCheckBox(ConfigManager
                    .getInstance().getString("plexirc.gui.showChannelsOnConnect"));
            showChannelsOnConnect.setSelected(dialog.showChannelsOnConnect);
            showChannelsOnConnect.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dialog.showChannelsOnConnect = ((JCheckBox) e.getSource())
                            .isSelected();
                }
            });
            addMiddle(this, c, showChannelsOnConnect);

            // Loaded as an int and shown as its decimal text, e.g. 6667 becomes "6667" in a
            // five-column field.
            dialog.serverPort = ConfigManager.getInstance().getDefaultServerPort();
            ReTextField serverPort = new ReTextField(this, String
                    .valueOf(dialog.serverPort), 5);
            addField(this, c, "plexirc.gui.defaultPort", serverPort);

            try {
                // Each new text is trimmed before parsing, so " 6667 " stores 6667.
                serverPort.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        dialog.serverPort = Integer.parseInt(text.trim());
                    }

                    public void becameNonEmpty() {
                    }

                    public void becameEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {
            } catch (NumberFormatException ignore) {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    //
    // IdentD
    //
    static class IdentdPanel extends JPanel {
        final PreferencesDialog dialog;

        /**
         * Builds an enable box followed by user, system and port rows. Each row loads its staged
         * field from ConfigManager before creating the control, so the control shows the stored
         * value.
         */
        IdentdPanel(final PreferencesDialog dialog) {
            this.dialog = dialog;
            setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(1, 1, 1, 1);
            c.gridx = 0;
            c.gridy = 0;
            c.fill = GridBagConstraints.EAST;
            c.weightx = 0.0;
            c.anchor = GridBagConstraints.EAST;
            dialog.enableIdentD = ConfigManager.getInstance().isIdentDEnabled();
            JCheckBox enableIdentD = new JCheckBox(ConfigManager.getInstance()
                    .getString("plexirc.gui.enableIdentD"));
            enableIdentD.setSelected(dialog.enableIdentD);
            enableIdentD.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dialog.enableIdentD = ((JCheckBox) e.getSource())
                            .isSelected();
                }
            });
            addMiddle(this, c, enableIdentD);
            dialog.user = ConfigManager.getInstance().getIdentDUser();
            ReTextField user = new ReTextField(this, dialog.user, 10);
            addField(this, c, "plexirc.gui.user", user);
            try {
                user.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        // Surrounding spaces are dropped, so " ident " is staged as "ident".
                        dialog.user = text.trim();
                    }

                    public void becameNonEmpty() {
                    }

                    public void becameEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {
            } catch (NumberFormatException ignore) {
                Toolkit.getDefaultToolkit().beep();
            }
            dialog.system = ConfigManager.getInstance().getIdentDSystem();
            ReTextField system = new ReTextField(this, dialog.system, 10);
            addField(this, c, "plexirc.gui.system", system);

            try {
                system.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        dialog.system = text.trim();
                    }

                    public void becameNonEmpty() {
                    }

                    public void becameEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {
            } catch (NumberFormatException ignore) {
                Toolkit.getDefaultToolkit().beep();
            }
            dialog.port = ConfigManager.getInstance().getIdentDPort();
            ReTextField port = new ReTextField(this, String.valueOf(dialog.port),
                    10);
            addField(this, c, "plexirc.gui.port", port);
            try {
                port.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        // Parsed after trimming, e.g. " 113" stages 113.
                        dialog.port = Integer.parseInt(text.trim());
                    }

                    public void becameNonEmpty() {
                    }

                    public void becameEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {
            } catch (NumberFormatException ignore) {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    //
    // Firewall
    //
    static class FirewallPanel extends JPanel {
        final PreferencesDialog dialog;

        /**
         * Builds the enable box, host and port rows, in that order, on consecutive grid rows.
         */
        FirewallPanel(final PreferencesDialog dialog) {
            this.dialog = dialog;
            setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(1, 1, 1, 1);
            c.gridx = 0;
            c.gridy = 0;
            c.fill = GridBagConstraints.EAST;
            c.weightx = 0.0;
            c.anchor = GridBagConstraints.EAST;
            dialog.enableFirewall = ConfigManager.getInstance()
                    .isFirewallEnabled();
            JCheckBox enableFirewall = new JCheckBox(ConfigManager.getInstance()
                    .getString("plexirc.gui.enableFirewall"));
            enableFirewall.setSelected(dialog.enableFirewall);
            enableFirewall.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dialog.enableFirewall = ((JCheckBox) e.getSource())
                            .isSelected();
                }
            });
            addMiddle(this, c, enableFirewall);
            dialog.firewallHost = ConfigManager.getInstance().getFirewallHost();
            // The tab shows no user and password; they are kept as stored.
            dialog.firewallUser = ConfigManager.getInstance().getFirewallUser();
            dialog.firewallPassword = ConfigManager.getInstance().getFirewallPassword();
            ReTextField host = new ReTextField(this, dialog.firewallHost, 10);
            addField(this, c, "plexirc.gui.host", host);
            try {
                host.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        // The host is staged trimmed, like the IdentD text fields.
                        dialog.firewallHost = text.trim();
                    }

                    public void becameNonEmpty() {
                    }

                    public void becameEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {
            } catch (NumberFormatException ignore) {
                Toolkit.getDefaultToolkit().beep();
            }
            dialog.firewallPort = ConfigManager.getInstance().getFirewallPort();
            ReTextField port = new ReTextField(this, String.valueOf(dialog.firewallPort),
                    10);
            addField(this, c, "plexirc.gui.port", port);
            try {
                port.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        // Parsed after trimming, like the other port fields.
                        dialog.firewallPort = Integer.parseInt(text.trim());
                    }

                    public void becameNonEmpty() {
                    }

                    public void becameEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {
            } catch (NumberFormatException ignore) {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    //
    // DCC
    //
    static class DccPanel extends JPanel {
        final PreferencesDialog dialog;

        /**
         * Adds rows top to bottom in call order: data directory, file-exists choice, send choice,
         * chat choice with its note, then the DCC server block. Each helper takes the next gridy,
         * so reordering these calls reorders the rows.
         */
        DccPanel(final PreferencesDialog dialog) {
            this.dialog = dialog;
            setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(1, 1, 1, 1);
            c.gridx = 0;
            c.gridy = 0;
            c.fill = GridBagConstraints.EAST;
            c.weightx = 0.0;
            c.anchor = GridBagConstraints.EAST;
            addDataDir(c);
            addDccFileExists(c);
            addDccSend(c);
            addDccChat(c);

            addDccServer(c);
        }

        /**
         * One row holding a label, an editable path field and a browse button. Both the field and
         * the button feed the staged path.
         */
        private void addDataDir(GridBagConstraints c) {
            JLabel dataDirL = new JLabel(ConfigManager.getInstance()
                    .getString("plexirc.gui.dataDir"));
            // The stored directory is shown and staged as an absolute path.
            dialog.dataDir = ConfigManager.getInstance().getDataDir()
                    .getAbsolutePath();
            final ReTextField dataDir = new ReTextField(this, dialog.dataDir, 20);
            try {
                dataDir.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        dialog.dataDir = text.trim();
                    }

                    public void becameNonEmpty() {
                    }

                    public void becameEmpty() {
                    }
                });
            } catch (TooManyListenersException e) {
            }
            JButton browse = new GenericButton(ConfigManager.getInstance().getString("plexirc.gui.browse"));
            // Opens a directories-only chooser with no parent window. Cancelling, or approving
            // with no selection, leaves both the field and the staged path as they were.
            browse.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JFileChooser fileChooser = new JFileChooser();
                    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    if (fileChooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
                        return;
                    }
                    File file = fileChooser.getSelectedFile();
                    if (file == null) {
                        return;
                    }
                    // Both the staged path and the visible text are set to the chosen directory's
                    // absolute path.
                    dialog.dataDir = file.getAbsolutePath();
                    dataDir.setText(dialog.dataDir);
                }
            });
            addField(this, c, new Component[]{dataDirL, dataDir, browse});
        }

        /**
         * Row offering a prompt or overwrite choice. The ButtonGroup lets only one of the two
         * buttons be selected at a time.
         */
        private void addDccFileExists(GridBagConstraints constraints) {
            JLabel fileExists = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.fileExists"));

            ButtonGroup bg = new ButtonGroup();
            final JRadioButton prompt = new JRadioButton(ConfigManager.getInstance().getString("plexirc.gui.prompt"));
            bg.add(prompt);

            final JRadioButton overwrite = new JRadioButton(ConfigManager.getInstance().getString("plexirc.gui.overwrite"));
            bg.add(overwrite);

            dialog.dccGetFileExists = ConfigManager.getInstance()
                    .getDccGetFileExists();
            // The selection comes from the prompt test, not from the string just read. Any stored
            // value for which that test is false shows as overwrite.
            if (ConfigManager.getInstance().isDccGetFileExistsPrompt()) {
                prompt.setSelected(true);
            } else {
                overwrite.setSelected(true);
            }
            // Both listeners derive the value from the prompt button alone. A switch fires a
            // deselect on one button and a select on the other, and every run yields the same
            // string, so the result does not depend on which event comes last.
            prompt.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (prompt.isSelected()) {
                        dialog.dccGetFileExists = "prompt";
                    } else {
                        dialog.dccGetFileExists = "overwrite";
                    }
                }
            });

            overwrite.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (prompt.isSelected()) {
                        dialog.dccGetFileExists = "prompt";
                    } else {
                        dialog.dccGetFileExists = "overwrite";
                    }
                }
            });
            addField(this, constraints, new Component[]{fileExists, prompt,
                    overwrite});
        }

        /**
         * Row with a three-way choice for incoming send requests, kept exclusive by one
         * ButtonGroup.
         */
        private void addDccSend(GridBagConstraints constraints) {
            JLabel dccSendRequest = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.dccSendRequest"));
            ButtonGroup bg = new ButtonGroup();

            final JRadioButton prompt = new JRadioButton(ConfigManager.getInstance().getString("plexirc.gui.prompt"));
            bg.add(prompt);

            final JRadioButton accept = new JRadioButton(ConfigManager.getInstance().getString("plexirc.gui.accept"));
            bg.add(accept);

            final JRadioButton ignoreAll = new JRadioButton(ConfigManager.getInstance().getString("plexirc.gui.ignoreAll"));
            bg.add(ignoreAll);

            dialog.dccGetSendRequest = ConfigManager.getInstance()
                    .getDccSendRequest();
            // Checks prompt first, then accept. Anything else shows as ignoreAll.
            if (ConfigManager.getInstance().isDccSendRequestPrompt()) {
                prompt.setSelected(true);
            } else if (ConfigManager.getInstance().isDccSendRequestAccept()) {
                accept.setSelected(true);
            } else {
                ignoreAll.setSelected(true);
            }
            // All three listeners run the same test in the order prompt, accept, otherwise
            // ignoreAll, so whichever event fires last, the field matches the button now selected.
            // For example, choosing accept stages "accept".
            prompt.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (prompt.isSelected()) {
                        dialog.dccGetSendRequest = "prompt";
                    } else if (accept.isSelected()) {
                        dialog.dccGetSendRequest = "accept";
                    } else {
                        dialog.dccGetSendRequest = "ignoreAll";
                    }
                }
            });
            accept.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (prompt.isSelected()) {
                        dialog.dccGetSendRequest = "prompt";
                    } else if (accept.isSelected()) {
                        dialog.dccGetSendRequest = "accept";
                    } else {
                        dialog.dccGetSendRequest = "ignoreAll";
                    }
                }
            });
            ignoreAll.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (prompt.isSelected()) {
                        dialog.dccGetSendRequest = "prompt";
                    } else if (accept.isSelected()) {
                        dialog.dccGetSendRequest = "accept";
                    } else {
                        dialog.dccGetSendRequest = "ignoreAll";
                    }
                }
            });
            addField(this, constraints, new Component[]{dccSendRequest,
                    prompt, accept, ignoreAll});
        }

        /**
         * Same three-way layout and listener scheme as the send row, writing the chat request
         * field instead.
         */
        private void addDccChat(GridBagConstraints constraints) {
            JLabel dccChatRequest = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.dccChatRequest"));
            ButtonGroup bg = new ButtonGroup();

            final JRadioButton prompt = new JRadioButton(ConfigManager.getInstance().getString("plexirc.gui.prompt"));
            bg.add(prompt);

            final JRadioButton accept = new JRadioButton(ConfigManager.getInstance().getString("plexirc.gui.accept"));
            bg.add(accept);

            final JRadioButton ignoreAll = new JRadioButton(ConfigManager.getInstance().getString("plexirc.gui.ignoreAll"));
            bg.add(ignoreAll);

            dialog.dccGetChatRequest = ConfigManager.getInstance()
                    .getDccChatRequest();
            // Falls back to ignoreAll when neither the prompt nor the accept test holds.
            if (ConfigManager.getInstance().isDccChatRequestPrompt()) {
                prompt.setSelected(true);
            } else if (ConfigManager.getInstance().isDccChatRequestAccept()) {
                accept.setSelected(true);
            } else {
                ignoreAll.setSelected(true);
            }
            prompt.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (prompt.isSelected()) {
                        dialog.dccGetChatRequest = "prompt";
                    } else if (accept.isSelected()) {
                        dialog.dccGetChatRequest = "accept";
                    } else {
                        dialog.dccGetChatRequest = "ignoreAll";
                    }
                }
            });

            accept.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (prompt.isSelected()) {
                        dialog.dccGetChatRequest = "prompt";
                    } else if (accept.isSelected()) {
                        dialog.dccGetChatRequest = "accept";
                    } else {
                        dialog.dccGetChatRequest = "ignoreAll";
                    }
                }
            });

            ignoreAll.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (prompt.isSelected()) {
                        dialog.dccGetChatRequest = "prompt";
                    } else if (accept.isSelected()) {
                        dialog.dccGetChatRequest = "accept";
                    } else {
                        dialog.dccGetChatRequest = "ignoreAll";
                    }
                }
            });
            addField(this, constraints, new Component[]{dccChatRequest,
                    prompt, accept, ignoreAll});

            // The note goes on its own right-anchored row below the chat choice.
            addFirst(this, constraints, new JLabel(ConfigManager.getInstance().getString("plexirc.gui.dccNote")));
        }

        /**
         * Separator row, then a row with the enable box and the port, then two rows of two service
         * boxes each.
         */
        private void addDccServer(GridBagConstraints c) {
            addField(this, c, new Component[]{new JSeparator(JSeparator.HORIZONTAL)});
            dialog.dccServerEnabled = ConfigManager.getInstance()
                    .isDccServerEnabled();
            final JCheckBox dccServerEnabled = new JCheckBox(ConfigManager.getInstance()
                    .getString("plexirc.gui.enableDccServer"));
            dccServerEnabled.setSelected(dialog.dccServerEnabled);

            JLabel dccPortL = new JLabel(ConfigManager.getInstance()
                    .getString("plexirc.gui.port"));
            // The port is shown as text in a five-column field.
            dialog.dccServerPort = ConfigManager.getInstance().getDccPort();
            final ReTextField dccPort = new ReTextField(this, String
                    .valueOf(dialog.dccServerPort), 5);
            try {
                dccPort.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        dialog.dccServerPort = Integer.parseInt(text);
                    }

                    public void becameNonEmpty() {
                    }

                    public void becameEmpty() {
                    }
                });

            } catch (TooManyListenersException e) {
            }
            // The enable box, port label and port field share one flow row.
            addField(this, c, new Component[]{dccServerEnabled, dccPortL,
                    dccPort});
            dialog.dccServerChatEnabled = ConfigManager.getInstance()
                    .isDccServerChatEnabled();
            JCheckBox dccServerChatEnabled = new JCheckBox(ConfigManager.getInstance()
                    .getString("plexirc.gui.enableDccServerChat"));
            dccServerChatEnabled.setSelected(dialog.dccServerChatEnabled);

            dialog.dccServerSendEnabled = ConfigManager.getInstance()
                    .isDccServerSendEnabled();
            JCheckBox dccServerSendEnabled = new JCheckBox(ConfigManager.getInstance()
                    .getString("plexirc.gui.enableDccServerSend"));
            dccServerSendEnabled.setSelected(dialog.dccServerSendEnabled);
            addField(this, c, new Component[]{dccServerChatEnabled,
                    dccServerSendEnabled});
            dialog.dccServerGetEnabled = ConfigManager.getInstance()
                    .isDccServerGetEnabled();
            JCheckBox dccServerGetEnabled = new JCheckBox(ConfigManager.getInstance()
                    .getString("plexirc.gui.enableDccServerGet"));
            dccServerGetEnabled.setSelected(dialog.dccServerGetEnabled);

            dialog.dccServerFserveEnabled = ConfigManager.getInstance()
                    .isDccServerFServeEnabled();
            JCheckBox dccServerFserveEnabled = new JCheckBox(ConfigManager.getInstance()
                    .getString("plexirc.gui.enableDccServerFserve"));
            dccServerFserveEnabled.setSelected(dialog.dccServerFserveEnabled);
            addField(this, c, new Component[]{dccServerGetEnabled,
                    dccServerFserveEnabled});
            // the five DCC server boxes write into the dialog fields like the other tabs' boxes
            final JCheckBox[] boxes = {dccServerEnabled, dccServerChatEnabled,
                    dccServerSendEnabled, dccServerGetEnabled, dccServerFserveEnabled};
            // One listener serves all five boxes and rereads every box on any click. The array
            // order must therefore match the five assignments, e.g. index 1 must stay the chat
            // box.
            ActionListener save = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dialog.dccServerEnabled = boxes[0].isSelected();
                    dialog.dccServerChatEnabled = boxes[1].isSelected();
                    dialog.dccServerSendEnabled = boxes[2].isSelected();
                    dialog.dccServerGetEnabled = boxes[3].isSelected();
                    dialog.dccServerFserveEnabled = boxes[4].isSelected();
                }
            };
            // Each box gets the same listener instance.
            for (int i = 0; i < boxes.length; i++) {
                boxes[i].addActionListener(save);
            }
        }
    }

    //
    // Fonts
    //
    static class FontPanel extends JPanel {
        private final PreferencesDialog dialog;

        /**
         * True only while refresh loads the controls. saveFont returns at once while it is set, so
         * loading an entry cannot write a half-loaded state of the controls back into that entry.
         */
        private boolean refreshing;

        /**
         * Fills the dialog's font fields and controls, then calls refresh last, because refresh
         * reads every control and they all exist only at that point.
         */
        FontPanel(final PreferencesDialog dialog) {
            this.dialog = dialog;
            // edit copies of the fonts; they are written back in update()
            dialog.FONTS = new HtmlFormatter.HtmlEffect[HtmlFormatter.FONTS.length];
            for (int i = 0; i < dialog.FONTS.length; i++) {
                dialog.FONTS[i] = HtmlFormatter.FONTS[i].copy();
            }

            setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(1, 1, 1, 1);
            c.gridx = 0;
            c.gridy = 0;
            c.fill = GridBagConstraints.EAST;
            c.weightx = 0.0;
            c.anchor = GridBagConstraints.EAST;

            // Lists every id in FONT_IDS. Choosing one reloads all controls from that entry
            // through refresh.
            dialog.fontIDsCB = new JComboBox(dialog.FONT_IDS);
            dialog.fontIDsCB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    refresh();
                }
            });

            JLabel ircResponseL = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.ircResponse"));
            addField(this, c,
                    new Component[]{ircResponseL, dialog.fontIDsCB});

            JPanel fontPanel = new JPanel();
            fontPanel.setLayout(new FlowLayout());

            // getAllFonts returns one Font per installed face. fonts keeps their names in the same
            // order as the name box, so an index into one is an index into the other.
            final Font[] allFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
            dialog.fonts = new String[allFonts.length];
            for (int i = 0; i < dialog.fonts.length; i++) {
                dialog.fonts[i] = allFonts[i].getFontName();
            }
            dialog.fontName = new JComboBox(dialog.fonts);
            dialog.fontName.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    System.out.println("FONT NAME ACTION " + e);
                    saveFont();
                }
            });
            // Index 0 matches the id box's initial selection and the colour chooser's initial
            // colour below.
            dialog.selectedFont = 0;
            // The size field starts empty; refresh fills it from the selected entry.
            dialog.fontSize = new ReTextField(this, 4);
            try {
                // Any size edit is saved at once into the selected copy.
                dialog.fontSize.addTextListener(new ReTextField.TextListener() {
                    public void setText(String text) {
                        saveFont();
                    }

                    public void becameNonEmpty() {
                    }

                    public void becameEmpty() {
                    }
                }, false);
            } catch (TooManyListenersException e) {
            }
            dialog.fontSize.setHorizontalAlignment(SwingConstants.RIGHT);

            // Bold and italic clicks are saved at once, like the name and size changes.
            dialog.fontBold = new JCheckBox(ConfigManager.getInstance().getString("plexirc.gui.bold"));
            dialog.fontBold.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    saveFont();
                }
            });
            dialog.fontItalic = new JCheckBox(ConfigManager.getInstance().getString("plexirc.gui.italic"));
            dialog.fontItalic.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    saveFont();
                }
            });
            fontPanel.add(dialog.fontName);
            fontPanel.add(new JLabel(ConfigManager.getInstance().getString("plexirc.gui.size")));
            fontPanel.add(dialog.fontSize);
            fontPanel.add(dialog.fontBold);
            fontPanel.add(dialog.fontItalic);

            addMiddle(this, c, fontPanel);

            // Starts on entry 0's colour. Colour changes arrive through the selection model's
            // change events, not through an action listener.
            dialog.colorChooser = new JColorChooser(dialog.FONTS[0].getColor());
            dialog.colorChooser.getSelectionModel().addChangeListener(
                    new ChangeListener() {
                        public void stateChanged(ChangeEvent e) {
                            saveFont();
                        }
                    });
            addMiddle(this, c, dialog.colorChooser);

            JPanel previewPanel = new JPanel(new BorderLayout());
            dialog.previewLabel = new JLabel(ConfigManager.getInstance().getString("plexirc.gui.sampleText"));
            // The preview starts in the chooser's colour and is kept in step by refresh.
            dialog.previewLabel.setForeground(dialog.colorChooser.getColor());
            previewPanel.add(dialog.previewLabel, BorderLayout.CENTER);
            // Fixed 100 by 100 preview area, so changing the sample font does not resize the tab.
            previewPanel.setMinimumSize(new Dimension(100, 100));
            previewPanel.setPreferredSize(new Dimension(100, 100));

            addMiddle(this, c, previewPanel);
            dialog.debugL = new JLabel();
            addMiddle(this, c, dialog.debugL);
            refresh();
        }

        // ///////////////////////////////////////////////////////
        // HELPER functions...
        // ///////////////
        private Font getSelectedFont() {
            // Builds a Font from the controls' current state. Size text that is not a whole number
            // falls back to 10 and resets the field to "10". The style ORs the bold and italic
            // bits, e.g. both checked gives Font.BOLD | Font.ITALIC and neither gives plain 0.
            String fontName = (String) dialog.fontName.getSelectedItem();
            boolean isBold = dialog.fontBold.isSelected();
            boolean isItalic = dialog.fontItalic.isSelected();
            int fontSize = 10;

            try {
                fontSize = Integer.parseInt(dialog.fontSize.getText());
            } catch (NumberFormatException ignore) {
                dialog.fontSize.setText(String.valueOf(fontSize));
            }

            int fontStyle = (isBold ? Font.BOLD : 0)
                    | (isItalic ? Font.ITALIC : 0);

            return new Font(fontName, fontStyle, fontSize);
        }

        private void updatePreviewFont(Font font) {
            dialog.previewLabel.setFont(font);
        }

        /**
         * Repainted so the new foreground colour shows without waiting for another layout pass.
         */
        private void updatePreviewColor(Color color) {
            dialog.previewLabel.setForeground(color);
            dialog.previewLabel.repaint();
        }

        /**
         * Writes the controls' current font and colour into the copy at the id box's index, never
         * into the shared HtmlFormatter entry. Name, size, style and colour changes all call it.
         */
        final void saveFont() {
            if (refreshing) {
                return;
            }
            // The index is read from the id box on each save, so an edit always lands on the entry
            // currently shown.
            dialog.selectedFont = dialog.fontIDsCB.getSelectedIndex();
            final Font font = getSelectedFont();

            dialog.FONTS[dialog.selectedFont].setFont(font);
            dialog.FONTS[dialog.selectedFont].setColor(dialog.colorChooser
                    .getColor());
            System.out.println("Setting font for " + dialog.selectedFont + " "
                    + font + ", color " + dialog.colorChooser.getColor()
                    + " == " + dialog.FONTS[dialog.selectedFont].getColor());
        }

        /**
         * Loads the entry chosen in the id box into the controls and the preview. Each control is
         * set only when it differs from the entry, because setting the name box fires its action
         * listener and setting the colour chooser fires its change listener. Both of those call
         * saveFont, which does nothing while refresh is loading the controls.
         */
        final void refresh() {
            refreshing = true;
            dialog.selectedFont = dialog.fontIDsCB.getSelectedIndex();
            int selectedIndex = 0;
            // Matches the entry's face against the installed names, ignoring case. If several
            // names match, the last one wins. If none match, index 0 is used.
            for (int i = 0; i < dialog.fonts.length; i++) {
                if (dialog.fonts[i]
                        .equalsIgnoreCase(dialog.FONTS[dialog.selectedFont].getFace())) {
                    selectedIndex = i;
                }
            }
            if (dialog.fontName.getSelectedIndex() != selectedIndex) {
                dialog.fontName.setSelectedIndex(selectedIndex);
            }
            // Style boxes are compared first and set only on a mismatch, like the other controls,
            // which keeps unneeded events from firing.
            if (dialog.fontItalic.isSelected() != dialog.FONTS[dialog.selectedFont]
                    .isItalic()) {
                dialog.fontItalic.setSelected(dialog.FONTS[dialog.selectedFont]
                        .isItalic());
            }
            if (dialog.fontBold.isSelected() != dialog.FONTS[dialog.selectedFont]
                    .isBold()) {
                dialog.fontBold.setSelected(dialog.FONTS[dialog.selectedFont]
                        .isBold());
            }

            // Compared as text: an entry of size 12 with the field reading "12" leaves the field
            // untouched.
            if (!dialog.fontSize.getText().equals(
                    String.valueOf(dialog.FONTS[dialog.selectedFont].getSize()))) {
                dialog.fontSize.setText(String.valueOf(dialog.FONTS[dialog.selectedFont]
                        .getSize()));
            }
            // Colours are compared with equals, so an equal colour does not trigger the chooser's
            // change listener.
            if (!dialog.colorChooser.getColor().equals(dialog.FONTS[dialog.selectedFont].getColor())) {
                dialog.colorChooser.setColor(dialog.FONTS[dialog.selectedFont].getColor());
                dialog.colorChooser.repaint();
            }

            // Cleared before the preview is built. The preview reads the controls, and saveFont
            // must respond again to the user's next edit.
            refreshing = false;
            updatePreviewFont(getSelectedFont());
            updatePreviewColor(dialog.colorChooser.getColor());
            // Debug line showing the selected index, the identity hash of its entry, and that
            // entry's colour with the colour's own identity hash.
            dialog.debugL.setText("<html><body>"
                    + "#"
                    + dialog.selectedFont
                    + ": "
                    + System.identityHashCode(dialog.FONTS[dialog.fontIDsCB
                            .getSelectedIndex()])
                    + " color "
                    + dialog.FONTS[dialog.fontIDsCB.getSelectedIndex()].getColor()
                    + " "
                    + System.identityHashCode(dialog.FONTS[dialog.fontIDsCB
                            .getSelectedIndex()].getColor()) + "</body></html>");
        }
    }

    /**
     * Lists the tabs in the order connection, IdentD, DCC, firewall, fonts, regardless of the
     * order in which the constructor builds the panels.
     */
    private static class PreferencesTabs extends JTabbedPane {
        private final PreferencesDialog dialog;

        PreferencesTabs(final PreferencesDialog dialog) {
            this.dialog = dialog;
            addTab(ConfigManager.getInstance().getString("plexirc.gui.connection"), dialog.connectionPanel);
            addTab(ConfigManager.getInstance().getString("plexirc.gui.identd"), dialog.identdPanel);
            addTab(ConfigManager.getInstance().getString("plexirc.gui.dcc"), dialog.dccPanel);
            addTab(ConfigManager.getInstance().getString("plexirc.gui.firewall"), dialog.firewallPanel);
            addTab(ConfigManager.getInstance().getString("plexirc.gui.fontColor"), dialog.fontPanel);

            // Tabs run down the left side instead of across the top.
            setTabPlacement(SwingConstants.LEFT);
            validate();
        }
    }

    /**
     * Panels are built before the tab container because PreferencesTabs reads the panel fields.
     * FontPanel also creates the font copies that update later writes back.
     */
    public PreferencesDialog() {
        connectionPanel = new ConnectionPanel(this);
        identdPanel = new IdentdPanel(this);
        dccPanel = new DccPanel(this);
        firewallPanel = new FirewallPanel(this);
        fontPanel = new FontPanel(this);
        // Plain message type, so no icon appears. OK_CANCEL_OPTION supplies the two buttons whose
        // choice showDialog checks.
        pane = new JOptionPane(new PreferencesTabs(this),
                JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        pane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                final String propertyName = e.getPropertyName();
                if (propertyName.equals(JOptionPane.VALUE_PROPERTY)) {
                }
            }
        });
    }

    /**
     * Blocks while the modal window is open. A new window is created around the same pane on every
     * call, so the staged values and edited font copies from earlier calls carry over.
     */
    public void showDialog() {
        final JDialog dialog = pane.createDialog(ApplicationModel
                .getInstance().getRootFrame(), ConfigManager.getInstance().getString("plexirc.gui.preferences"));
        dialog.setModal(true);
        dialog.pack();
        dialog.show();
        // Only an Integer equal to OK_OPTION saves. Cancel gives a different integer, and closing
        // the window leaves a value that is not OK_OPTION, so nothing is stored or restarted.
        if (pane.getValue() instanceof Integer
                && ((Integer) pane.getValue()).intValue() == JOptionPane.OK_OPTION) {
            // The port tests read the stored port before update overwrites it, so they must run
            // first. For example, moving IdentD from 113 to 1130 compares 1130 with 113 and stops
            // the daemon.
            try {
                // The daemons follow the settings: stopped when off or on another port, started
                // when on. One left on its port runs on, as a closed port is not at once free again.
                if (!enableIdentD || port != ConfigManager.getInstance().getIdentDPort())
                    ApplicationModel.getInstance().stopIdentDaemon();
                // Same test for the DCC daemon, using the DCC enable flag and the DCC server port.
                if (!dccServerEnabled || dccServerPort != ConfigManager.getInstance().getDccPort())
                    ApplicationModel.getInstance().stopDccDaemon();
                // Saving falls between the stops and the starts, so the starts see the new
                // settings.
                update();
                ApplicationModel.getInstance().startIdentDaemon();
                ApplicationModel.getInstance().startDccDaemon();
            } catch (Exception ex) {
                // An exception from any stop, update or start skips the remaining steps and is
                // reported as an error event. Settings written before the failure stay written.
                DispatcherSupport.getInstance().fireErrorEvent("Unable to save changes", ex);
            }
        }
    }

    /**
     * Copies each staged field into ConfigManager and each edited font copy back into
     * HtmlFormatter.FONTS at the same index. Only showDialog calls it, and only after OK.
     */
    void update() {
        ConfigManager.getInstance().setIdentDPort(port);
        ConfigManager.getInstance().setIdentDEnabled(enableIdentD);
        ConfigManager.getInstance().setIdentDUser(user);
        ConfigManager.getInstance().setDefaultServerPort(serverPort);
        ConfigManager.getInstance().setReconnectOnDisconnect(reconnectOnDisconnect);
        ConfigManager.getInstance().setShowConnectOnStartup(showConnectOnStartup);
        ConfigManager.getInstance().setConnectOnStartup(connectOnStartup);
        ConfigManager.getInstance().setShowChannelsOnConnect(showChannelsOnConnect);

        ConfigManager.getInstance().setIdentDEnabled(enableIdentD);
        ConfigManager.getInstance().setIdentDUser(user);
        ConfigManager.getInstance().setIdentDSystem(system);
        ConfigManager.getInstance().setIdentDPort(port);
        ConfigManager.getInstance().setFirewallEnabled(enableFirewall);
        ConfigManager.getInstance().setFirewallHost(firewallHost);
        ConfigManager.getInstance().setFirewallUser(firewallUser);
        ConfigManager.getInstance().setFirewallPassword(firewallPassword);
        ConfigManager.getInstance().setFirewallPort(firewallPort);

        // DCC
        //
        ConfigManager.getInstance().setDataDir(new File(dataDir));
        // The file-exists, send and chat choices go back as the strings the radio listeners set,
        // or as the strings loaded when they were left untouched.
        ConfigManager.getInstance().setDccGetFileExists(dccGetFileExists);
        ConfigManager.getInstance().setDccSendRequest(dccGetSendRequest);
        ConfigManager.getInstance().setDccChatRequest(dccGetChatRequest);
        ConfigManager.getInstance().setDccServerEnabled(dccServerEnabled);
        ConfigManager.getInstance().setDccPort(dccServerPort);

        ConfigManager.getInstance().setDccServerChatEnabled(dccServerChatEnabled);
        ConfigManager.getInstance().setDccServerSendEnabled(dccServerSendEnabled);
        ConfigManager.getInstance().setDccServerGetEnabled(dccServerGetEnabled);
        ConfigManager.getInstance().setDccServerFServeEnabled(dccServerFserveEnabled);

        // Fonts
        for (int i = 0; i < FONTS.length; i++) {
            // FONTS was sized from HtmlFormatter.FONTS in FontPanel, so each index names the same
            // entry in both arrays.
            HtmlFormatter.FONTS[i].copy(FONTS[i], true);
        }
    }

    /*****************************************************************************************************
     * Helper functions
     */

    private static void addField(JPanel panel, GridBagConstraints constraints,
                                 Component[] components) {
        // Wraps the components left to right in one flow panel and places that panel as a new
        // right-anchored row.
        JPanel p = new JPanel();
        p.setLayout(new FlowLayout());
        for (int i = 0; i < components.length; i++) {
            p.add(components[i]);
        }
        addFirst(panel, constraints, p);
    }

    private static void addField(JPanel panel, GridBagConstraints constraints,
                                 String label, Component component) {
        // The label is looked up as text through ConfigManager, so callers pass a key, not display
        // text.
        JPanel p = new JPanel();
        p.setLayout(new FlowLayout());
        p.add(new JLabel(ConfigManager.getInstance().getString(label)));
        p.add(component);
        addFirst(panel, constraints, p);
    }

    private static void addFirst(JPanel panel, GridBagConstraints constraints,
                                 Component component) {
        // Starts a new row in column 0, anchored right. GridBagLayout copies the constraints when
        // a component is added, so callers can keep mutating the same object for the next row.
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.fill = GridBagConstraints.EAST;
        constraints.weightx = 0.0;
        constraints.anchor = GridBagConstraints.EAST;
        panel.add(component, constraints);
    }

    private static void addSecond(JPanel panel, GridBagConstraints constraints,
                                  Component component) {
        // Puts the component one column to the right on the current row without moving gridy.
        constraints.gridx++;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.weightx = 0.0;

        panel.add(component, constraints);
    }

    private static void addMiddle(JPanel panel, GridBagConstraints constraints,
                                  Component component) {
        // Starts a new row like addFirst, but anchored left, and weightx keeps whatever value it
        // already had.
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.fill = GridBagConstraints.EAST;
        constraints.anchor = GridBagConstraints.WEST;
        panel.add(component, constraints);
    }

    /**
     * Instance field initializers run before the constructor body, so this array is already set
     * when FontPanel builds the id box from it.
     */
    private String FONT_IDS[] = HtmlFormatter.FONT_IDS;

    // copy of fonts for modifications while setting thru dialog
    private HtmlFormatter.HtmlEffect FONTS[];

    /**
     * Items are the names in fonts, in the same order, which lets refresh select by index.
     */
    private JComboBox fontName;

    private ReTextField fontSize;

    private JCheckBox fontBold;

    private JCheckBox fontItalic;

    /**
     * Its selected index picks the entry in FONTS that the name, size, style and colour controls
     * edit.
     */
    private JComboBox fontIDsCB;

    private JColorChooser colorChooser;

    private JLabel previewLabel;

    /**
     * Index into FONTS of the entry being edited, re-read from the id box by both saveFont and
     * refresh.
     */
    private int selectedFont;

    /**
     * Installed font names, parallel to the items of the name box.
     */
    private String[] fonts;

    /**
     * Filled by refresh with the current index, the identity hash of its entry and that entry's
     * colour.
     */
    private JLabel debugL;
}
