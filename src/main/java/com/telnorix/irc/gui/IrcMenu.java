/*
 * Builds the application's Swing menu bar from static nested menu classes, reading each label,
 * tooltip and mnemonic from ConfigManager by key. Most entries are action objects added in a fixed
 * order. A few items keep their own state. The look-and-feel and theme radio groups re-apply and
 * store the saved choice while they are being built. The away and password checkboxes resync their
 * tick from connection events or the configuration, and the windows menu lists the desktop's
 * internal frames. ViewMenu builds ThemesMenu first so that it can hand it to the LnFUpdater
 * shared by every look-and-feel entry.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.DynamicMenu;
import com.telnorix.gui.GenericMenu;
import com.telnorix.gui.themes.AquaTheme;
import com.telnorix.gui.themes.CharcoalTheme;
import com.telnorix.gui.themes.ContrastTheme;
import com.telnorix.gui.themes.EmeraldTheme;
import com.telnorix.gui.themes.RubyTheme;
import com.telnorix.gui.util.SwingUtil;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.event.NetConnectionEvent;
import com.telnorix.irc.event.NetConnectionListener;
import com.telnorix.irc.event.ServerChangeEvent;
import com.telnorix.irc.event.ServerChangeListener;
import com.telnorix.irc.gui.actions.AboutAction;
import com.telnorix.irc.gui.actions.AddressBookAction;
import com.telnorix.irc.gui.actions.AdminCommandAction;
import com.telnorix.irc.gui.actions.BanListAction;
import com.telnorix.irc.gui.actions.BanUserCommandAction;
import com.telnorix.irc.gui.actions.BlockUsersAction;
import com.telnorix.irc.gui.actions.BuyAction;
import com.telnorix.irc.gui.actions.CascadeWindowsAction;
import com.telnorix.irc.gui.actions.ChangeNickCommandAction;
import com.telnorix.irc.gui.actions.ChannelsAction;
import com.telnorix.irc.gui.actions.ConnectAction;
import com.telnorix.irc.gui.actions.ConsoleAction;
import com.telnorix.irc.gui.actions.CopyAction;
import com.telnorix.irc.gui.actions.CtcpActionCommandAction;
import com.telnorix.irc.gui.actions.CtcpClientInfoCommandAction;
import com.telnorix.irc.gui.actions.CtcpErrmsgCommandAction;
import com.telnorix.irc.gui.actions.CtcpPingCommandAction;
import com.telnorix.irc.gui.actions.CtcpSourceCommandAction;
import com.telnorix.irc.gui.actions.CtcpTimeCommandAction;
import com.telnorix.irc.gui.actions.CtcpVersionCommandAction;
import com.telnorix.irc.gui.actions.CutAction;
import com.telnorix.irc.gui.actions.DateCommandAction;
import com.telnorix.irc.gui.actions.DccChatAction;
import com.telnorix.irc.gui.actions.DccSendAction;
import com.telnorix.irc.gui.actions.DisconnectAction;
import com.telnorix.irc.gui.actions.ExitAction;
import com.telnorix.irc.gui.actions.FingerAction;
import com.telnorix.irc.gui.actions.FriendsAction;
import com.telnorix.irc.gui.actions.HelpCommandAction;
import com.telnorix.irc.gui.actions.IgnoreUserCommandAction;
import com.telnorix.irc.gui.actions.IndexHelpAction;
import com.telnorix.irc.gui.actions.InfoCommandAction;
import com.telnorix.irc.gui.actions.IntroductionHelpAction;
import com.telnorix.irc.gui.actions.InviteUserCommandAction;
import com.telnorix.irc.gui.actions.JoinCommandAction;
import com.telnorix.irc.gui.actions.KickUserCommandAction;
import com.telnorix.irc.gui.actions.LinksCommandAction;
import com.telnorix.irc.gui.actions.ListUsersCommandAction;
import com.telnorix.irc.gui.actions.MeCommandAction;
import com.telnorix.irc.gui.actions.ModeCommandAction;
import com.telnorix.irc.gui.actions.MotdCommandAction;
import com.telnorix.irc.gui.actions.NamesCommandAction;
import com.telnorix.irc.gui.actions.OperCommandAction;
import com.telnorix.irc.gui.actions.PageFormatAction;
import com.telnorix.irc.gui.actions.PartCommandAction;
import com.telnorix.irc.gui.actions.PasswordCommandAction;
import com.telnorix.irc.gui.actions.PasteAction;
import com.telnorix.irc.gui.actions.PreferencesAction;
import com.telnorix.irc.gui.actions.PrintAction;
import com.telnorix.irc.gui.actions.PrivMessageCommandAction;
import com.telnorix.irc.gui.actions.PropertiesAction;
import com.telnorix.irc.gui.actions.QueryCommandAction;
import com.telnorix.irc.gui.actions.QuitCommandAction;
import com.telnorix.irc.gui.actions.RegistrationAction;
import com.telnorix.irc.gui.actions.SearchChannelAction;
import com.telnorix.irc.gui.actions.SearchUserAction;
import com.telnorix.irc.gui.actions.SelectAllAction;
import com.telnorix.irc.gui.actions.SendNoticeCommandAction;
import com.telnorix.irc.gui.actions.StatsCommandAction;
import com.telnorix.irc.gui.actions.SummonCommandAction;
import com.telnorix.irc.gui.actions.TileWindowsAction;
import com.telnorix.irc.gui.actions.TipsAction;
import com.telnorix.irc.gui.actions.TopicCommandAction;
import com.telnorix.irc.gui.actions.UnignoreUserCommandAction;
import com.telnorix.irc.gui.actions.UserProfileAction;
import com.telnorix.irc.gui.actions.UsersCommandAction;
import com.telnorix.irc.gui.actions.VersionCommandAction;
import com.telnorix.irc.gui.actions.WhoisUserCommandAction;
import com.telnorix.irc.gui.actions.WhowasUserCommandAction;
import com.telnorix.irc.license.LicenseManager;
import com.telnorix.irc.util.ConfigManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Menu bar for the main frame. The menus are static nested classes, so they hold no reference to
 * the bar. Each one gets all its data from the ConfigManager and ApplicationModel singletons,
 * which must already exist when the bar is built.
 */
public class IrcMenu extends JMenuBar {
    /**
     * First menu on the bar, holding the connection, printing and exit entries. Its label and
     * mnemonic come from the "plexirc.gui.server" keys.
     */
    static class ServerMenu extends GenericMenu {
        /**
         * Submenu of server-information commands. It has the same label and mnemonic keys as the
         * ChannelMenu and UserMenu submenus that are also named AdvancedMenu, but each is a
         * separate nested class with its own items.
         */
        static class AdvancedMenu extends GenericMenu {
            AdvancedMenu() {
                super(ConfigManager
                        .getInstance()
                        .getString("plexirc.gui.advanced"));
                setMnemonic(ConfigManager
                        .getInstance()
                        .getChar("plexirc.gui.advancedMnemonic"));

                this.add(new DateCommandAction());
                this.add(new InfoCommandAction());
                this.add(new LinksCommandAction());
                this.addSeparator();
                this.add(new MotdCommandAction());
                this.addSeparator();
                this.add(new StatsCommandAction());
                this.add(new VersionCommandAction());
            }
        }

        /**
         * Items appear in the order they are added here. The separators split connection entries,
         * the advanced and admin entries, printing, and exit. AdvancedMenu is nested as a
         * cascading submenu.
         */
        ServerMenu() {
            super(ConfigManager.getInstance().getString("plexirc.gui.server"));
            setMnemonic(ConfigManager
                    .getInstance()
                    .getChar("plexirc.gui.serverMnemonic"));

            this.add(new ConnectAction());
            this.add(new DisconnectAction());
            this.add(new ChannelsAction());
            this.addSeparator();
            this.add(new AdvancedMenu());
            this.add(new AdminCommandAction());
            this.addSeparator();
            this.add(new PageFormatAction());
            this.add(new PrintAction());
            this.addSeparator();
            this.add(new ExitAction());
        }
    }

    /**
     * Clipboard and search menu; the mnemonic is read as a char through getChar, like the other
     * GenericMenu subclasses.
     */
    static class EditMenu extends GenericMenu {
        /**
         * Submenu pairing the user and channel search actions under the "plexirc.gui.find" label.
         */
        static class FindMenu extends GenericMenu {
            FindMenu() {
                super(ConfigManager
                        .getInstance()
                        .getString("plexirc.gui.find"));
                setMnemonic(ConfigManager
                        .getInstance()
                        .getChar("plexirc.gui.findMnemonic"));

                this.add(new SearchUserAction());
                this.add(new SearchChannelAction());
            }
        }

        /**
         * Adds the four clipboard actions, then a separator, then the user search action directly
         * on this menu.
         */
        EditMenu() {
            super(ConfigManager.getInstance().getString("plexirc.gui.edit"));
            setMnemonic(ConfigManager
                    .getInstance()
                    .getChar("plexirc.gui.editMnemonic"));

            this.add(new CutAction());
            this.add(new CopyAction());
            this.add(new PasteAction());
            this.add(new SelectAllAction());
            this.addSeparator();
            this.add(new SearchUserAction());
        }
    }

    /**
     * Menu for appearance settings: a look-and-feel radio group and a Metal theme radio group,
     * followed by a trailing separator.
     */
    static class ViewMenu extends GenericMenu {
        /**
         * Radio group listing only the look-and-feels that SwingUtil reports as available. While
         * it is being built, it selects and applies the one saved in ConfigManager.
         */
        static class LookNFeelMenu extends GenericMenu {
            /**
             * One radio entry per look-and-feel. Clicking it hands the look-and-feel class name to
             * the shared LnFUpdater and stores that name as the saved choice.
             */
            static class DefaultLnFMenu extends JRadioButtonMenuItem
                    implements
                        ActionListener {
                /**
                 * Shared with every other look-and-feel entry of the same LookNFeelMenu; it is
                 * passed in by ViewMenu.
                 */
                protected LnFUpdater updater;
                /**
                 * Fully qualified look-and-feel class name. It is compared with
                 * ConfigManager.getLnf() and written back through setLnf, so it must match the
                 * stored form exactly.
                 */
                protected String lnf;

                /**
                 * lnf is the class name to apply; name becomes the action command; key, desc and
                 * mnemonicKey are ConfigManager keys for the caption, tooltip and mnemonic.
                 */
                DefaultLnFMenu(final LnFUpdater updater,
                               final String lnf,
                               final String name,
                               final String key,
                               final String desc,
                               final String mnemonicKey) {
                    super(ConfigManager.getInstance().getString(key));

                    this.updater = updater;
                    this.lnf = lnf;
                    setActionCommand(name);
                    this.setToolTipText(ConfigManager.getInstance().getString(
                            desc));
                    this.setMnemonic(ConfigManager.getInstance().getChar(
                            mnemonicKey));
                    // The entry listens to itself, so a click runs actionPerformed below with no
                    // separate listener object.
                    this.addActionListener(this);
                }

                /**
                 * The event is never read, which lets the constructor of LookNFeelMenu call this
                 * with null. The updater runs before the new choice is written to ConfigManager.
                 */
                public void actionPerformed(final ActionEvent evt) {
                    this.updater.update(lnf);
                    ConfigManager.getInstance().setLnf(lnf);
                }
            }

            /**
             * The four subclasses below only fix the arguments: class name, action command and the
             * three config keys for one look-and-feel each.
             */
            static class MetalLnFMenu extends DefaultLnFMenu {
                MetalLnFMenu(LnFUpdater updater) {
                    super(updater,
                            "javax.swing.plaf.metal.MetalLookAndFeel",
                            "metalLnF",
                            "plexirc.gui.metalLnF",
                            "plexirc.gui.metalLnFDesc",
                            "plexirc.gui.metalLnFMnemonic");
                }
            }

            static class MacLnFMenu extends DefaultLnFMenu {
                MacLnFMenu(LnFUpdater updater) {
                    super(updater,
                            "com.sun.java.swing.plaf.mac.MacLookAndFeel",
                            "macLnF",
                            "plexirc.gui.macLnF",
                            "plexirc.gui.macLnFDesc",
                            "plexirc.gui.macLnFMnemonic");
                }
            }

            static class MotifLnFMenu extends DefaultLnFMenu {
                MotifLnFMenu(LnFUpdater updater) {
                    super(updater,
                            "com.sun.java.swing.plaf.motif.MotifLookAndFeel",
                            "motifLnF",
                            "plexirc.gui.motifLnF",
                            "plexirc.gui.motifLnFDesc",
                            "plexirc.gui.motifLnFMnemonic");
                }
            }

            static class WindowsLnFMenu extends DefaultLnFMenu {
                WindowsLnFMenu(LnFUpdater updater) {
                    super(updater,
                            "com.sun.java.swing.plaf.windows.WindowsLookAndFeel",
                            "windowsLnF",
                            "plexirc.gui.windowsLnF",
                            "plexirc.gui.windowsLnFDesc",
                            "plexirc.gui.windowsLnFMnemonic");
                }
            }

            /**
             * Each of the four blocks adds its entry only when SwingUtil says that look-and-feel
             * is available. If the saved class name equals the entry's class name, the entry is
             * ticked and applied. The blocks run in the order Metal, Mac, Motif, Windows.
             */
            LookNFeelMenu(LnFUpdater updater) {
                super(ConfigManager.getInstance().getString("plexirc.gui.lnf"));
                setMnemonic(ConfigManager
                        .getInstance()
                        .getChar("plexirc.gui.lnfMnemonic"));

                // Grouping makes the entries mutually exclusive, so ticking one clears any other.
                ButtonGroup bg = new ButtonGroup();
                // May be null when nothing was saved. Every comparison below checks for null first
                // and then treats it as no match.
                String lnf = ConfigManager.getInstance().getLnf();
                // the Metal entry is the fallback when no saved choice matches
                DefaultLnFMenu lnfMenu;
                // Set by whichever block matched the saved value; when still false, the fallback
                // at the end applies Metal.
                boolean lnfDone = false;
                lnfMenu = null;

                // lnfMenu keeps the Metal entry for the fallback; it stays null when Metal is not
                // available.
                if (SwingUtil.isMetalAvailable()) {
                    lnfMenu = new MetalLnFMenu(updater);
                    this.add(lnfMenu);
                    bg.add(lnfMenu);
                    if (lnf != null
                            && lnf.equals("javax.swing.plaf.metal.MetalLookAndFeel")) {
                        lnfMenu.setSelected(true);
                        // setSelected alone does not notify ActionListeners, so the handler is
                        // called directly. This applies the look-and-feel through the updater and
                        // rewrites the same name to ConfigManager.
                        lnfMenu.actionPerformed(null);
                        lnfDone = true;
                    }
                }

                // Same pattern as the Metal block, using a local variable because only the Metal
                // entry is needed afterwards.
                if (SwingUtil.isMacAvailable()) {
                    DefaultLnFMenu macMenu = new MacLnFMenu(updater);
                    this.add(macMenu);
                    bg.add(macMenu);
                    if (lnf != null
                            && lnf.equals("com.sun.java.swing.plaf.mac.MacLookAndFeel")) {
                        macMenu.setSelected(true);
                        macMenu.actionPerformed(null);
                        lnfDone = true;
                    }
                }

                // Same pattern for Motif.
                if (SwingUtil.isMotifAvailable()) {
                    DefaultLnFMenu motifMenu = new MotifLnFMenu(updater);
                    this.add(motifMenu);
                    bg.add(motifMenu);
                    if (lnf != null
                            && lnf.equals("com.sun.java.swing.plaf.motif.MotifLookAndFeel")) {
                        motifMenu.setSelected(true);
                        motifMenu.actionPerformed(null);
                        lnfDone = true;
                    }
                }

                // Same pattern for Windows.
                if (SwingUtil.isWindowsAvailable()) {
                    DefaultLnFMenu windowsMenu = new WindowsLnFMenu(updater);
                    this.add(windowsMenu);
                    bg.add(windowsMenu);
                    if (lnf != null
                            && lnf.equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) {
                        windowsMenu.setSelected(true);
                        windowsMenu.actionPerformed(null);
                        lnfDone = true;
                    }
                }

                // Example: the saved value names the Windows look-and-feel but
                // isWindowsAvailable() is false. No block matches, so Metal is ticked, applied,
                // and stored in place of the saved name. If Metal is also unavailable, no entry is
                // ticked and nothing is applied.
                if (lnfDone == false && lnfMenu != null) {
                    lnfMenu.setSelected(true);
                    lnfMenu.actionPerformed(null);
                }
            }
        }

        /**
         * Radio group of Metal colour themes. Its constructor ticks and applies the theme whose
         * entry class name matches the saved value, or the default theme otherwise.
         */
        static class ThemesMenu extends GenericMenu {
            /**
             * Base radio entry holding one DefaultMetalTheme. The subclasses below pass a
             * different theme and caption and then overwrite the action command, tooltip and
             * mnemonic set here.
             */
            static class DefaultThemeMenu extends JRadioButtonMenuItem
                    implements
                        ActionListener {
                /**
                 * Installed process-wide through MetalLookAndFeel.setCurrentTheme when this entry
                 * is applied.
                 */
                protected DefaultMetalTheme theme;

                /**
                 * Plain Metal theme with the default caption; this is the entry used for empty or
                 * unrecognised saved values.
                 */
                DefaultThemeMenu() {
                    this(new DefaultMetalTheme(), ConfigManager
                            .getInstance()
                            .getString("plexirc.gui.defaultTheme"));
                }

                /**
                 * Sets the default theme's action command, tooltip and mnemonic. Subclass
                 * constructors replace them after this returns, and the self-listener registered
                 * here stays in place for them.
                 */
                DefaultThemeMenu(final DefaultMetalTheme theme,
                                 final String caption) {
                    super(caption);
                    ui = ui;
                    this.theme = theme;
                    this.setActionCommand("defaultTheme");
                    this.setToolTipText(ConfigManager
                            .getInstance()
                            .getString("plexirc.gui.defaultThemeDesc"));
                    this.setMnemonic(ConfigManager
                            .getInstance()
                            .getChar("plexirc.gui.defaultThemeMnemonic"));
                    this.addActionListener(this);
                }

                /**
                 * Applies the theme only while the stored look-and-feel is Metal. Otherwise it
                 * returns before storing anything, so the radio tick can change while the saved
                 * theme stays as it was.
                 */
                public void actionPerformed(final ActionEvent evt) {
                    String lnf = ConfigManager.getInstance().getLnf();
                    if (lnf == null
                            || lnf.equals("javax.swing.plaf.metal.MetalLookAndFeel") == false) {
                        return;
                    }
                    // Sets the theme first, so that the new MetalLookAndFeel installed below picks
                    // it up.
                    MetalLookAndFeel.setCurrentTheme(theme);
                    // The stored value is the runtime class name of the clicked entry, for example
                    // com.telnorix.irc.gui.IrcMenu$ViewMenu$ThemesMenu$AquaThemeMenu. ThemesMenu
                    // matches it back with getClass().getName(), so renaming or moving one of
                    // these classes makes an old saved theme fall back to the default.
                    ConfigManager.getInstance().setTheme(getClass()
                            .getName());
                    // Reinstalls Metal and refreshes every component under the root frame, so
                    // already visible windows repaint in the new colours.
                    try {
                        // Metal reads the theme's colours when it is installed
                        javax.swing.UIManager.setLookAndFeel(new MetalLookAndFeel());
                        SwingUtilities
                                .updateComponentTreeUI(ApplicationModel
                                        .getInstance()
                                        .getRootFrame());
                    }
                    catch (NullPointerException e) {
                    }
                    catch (Throwable t) {
                        // Other failures are reported through DispatcherSupport's error event
                        // rather than thrown out of the Swing event handler.
                        DispatcherSupport.getInstance()
                                .fireErrorEvent(getClass().getName()
                                        + ".actionPerformed failed", t);
                    }
                }
            }

            /**
             * Each themed subclass supplies its own theme object and caption key, then replaces
             * the action command, tooltip and mnemonic that DefaultThemeMenu set for the default
             * entry.
             */
            static class AquaThemeMenu extends DefaultThemeMenu {
                AquaThemeMenu() {
                    super(new AquaTheme(), ConfigManager.getInstance()
                            .getString("plexirc.gui.aquaTheme"));
                    this.setActionCommand("aquaTheme");
                    this.setToolTipText(ConfigManager
                            .getInstance()
                            .getString("plexirc.gui.aquaThemeDesc"));
                    this.setMnemonic(ConfigManager
                            .getInstance()
                            .getChar("plexirc.gui.aquaThemeMnemonic"));
                }
            }

            static class CharcoalThemeMenu extends DefaultThemeMenu {
                CharcoalThemeMenu() {
                    super(new CharcoalTheme(), ConfigManager.getInstance()
                            .getString("plexirc.gui.charcoalTheme"));
                    this.setActionCommand("charcoalTheme");
                    this.setToolTipText(ConfigManager
                            .getInstance()
                            .getString("plexirc.gui.charcoalThemeDesc"));
                    this.setMnemonic(ConfigManager
                            .getInstance()
                            .getChar("plexirc.gui.charcoalThemeMnemonic"));
                }

            }

            static class ContrastThemeMenu extends DefaultThemeMenu {
                ContrastThemeMenu() {
                    super(new ContrastTheme(), ConfigManager.getInstance()
                            .getString("plexirc.gui.contrastTheme"));
                    this.setActionCommand("contrastTheme");
                    this.setToolTipText(ConfigManager
                            .getInstance()
                            .getString("plexirc.gui.contrastThemeDesc"));
                    this.setMnemonic(ConfigManager
                            .getInstance()
                            .getChar("plexirc.gui.contrastThemeMnemonic"));
                }
            }

            static class EmeraldThemeMenu extends DefaultThemeMenu {
                EmeraldThemeMenu() {
                    super(new EmeraldTheme(), ConfigManager.getInstance()
                            .getString("plexirc.gui.emeraldTheme"));
                    this.setActionCommand("emeraldTheme");
                    this.setToolTipText(ConfigManager
                            .getInstance()
                            .getString("plexirc.gui.emeraldThemeDesc"));
                    this.setMnemonic(ConfigManager
                            .getInstance()
                            .getChar("plexirc.gui.emeraldThemeMnemonic"));
                }
            }

            static class RubyThemeMenu extends DefaultThemeMenu {
                RubyThemeMenu() {
                    super(new RubyTheme(), ConfigManager.getInstance()
                            .getString("plexirc.gui.rubyTheme"));
                    this.setActionCommand("rubyTheme");
                    this.setToolTipText(ConfigManager
                            .getInstance()
                            .getString("plexirc.gui.rubyThemeDesc"));
                    this.setMnemonic(ConfigManager
                            .getInstance()
                            .getChar("plexirc.gui.rubyThemeMnemonic"));
                }
            }

            /**
             * Builds all six entries before choosing one, because the saved value is matched
             * against each instance's runtime class name.
             */
            ThemesMenu() {
                super(ConfigManager.getInstance().getString("plexirc.gui.themes"));

                ButtonGroup bg = new ButtonGroup();
                DefaultThemeMenu defaultThemeMenu = new DefaultThemeMenu();
                DefaultThemeMenu aquaThemeMenu = new AquaThemeMenu();
                DefaultThemeMenu charcoalThemeMenu = new CharcoalThemeMenu();
                DefaultThemeMenu contrastThemeMenu = new ContrastThemeMenu();
                DefaultThemeMenu emeraldThemeMenu = new EmeraldThemeMenu();
                DefaultThemeMenu rubyThemeMenu = new RubyThemeMenu();

                this.add(defaultThemeMenu);
                this.add(aquaThemeMenu);
                this.add(charcoalThemeMenu);
                this.add(contrastThemeMenu);
                this.add(emeraldThemeMenu);
                this.add(rubyThemeMenu);

                // Grouping the six entries keeps exactly one ticked once a choice is applied
                // below.
                bg.add(defaultThemeMenu);
                bg.add(aquaThemeMenu);
                bg.add(charcoalThemeMenu);
                bg.add(contrastThemeMenu);
                bg.add(emeraldThemeMenu);
                bg.add(rubyThemeMenu);

                // Null or empty means nothing was saved. Otherwise the value is compared in turn
                // with each entry's getClass().getName(), which is the concrete subclass name, for
                // example the name of AquaThemeMenu for the aqua entry.
                String theme = ConfigManager.getInstance().getTheme();
                if (theme == null || theme.length() == 0) {
                    defaultThemeMenu.setSelected(true);
                    // As with the look-and-feel entries, setSelected does not fire the action
                    // handler, so it is called directly with a null event.
                    defaultThemeMenu.actionPerformed(null);
                }
                else if (theme.equals(defaultThemeMenu.getClass().getName())) {
                    defaultThemeMenu.setSelected(true);
                    defaultThemeMenu.actionPerformed(null);
                }
                else if (theme.equals(aquaThemeMenu.getClass().getName())) {
                    aquaThemeMenu.setSelected(true);
                    aquaThemeMenu.actionPerformed(null);
                }
                else if (theme.equals(charcoalThemeMenu.getClass().getName())) {
                    charcoalThemeMenu.setSelected(true);
                    charcoalThemeMenu.actionPerformed(null);
                }
                else if (theme.equals(contrastThemeMenu.getClass().getName())) {
                    contrastThemeMenu.setSelected(true);
                    contrastThemeMenu.actionPerformed(null);
                }
                else if (theme.equals(emeraldThemeMenu.getClass().getName())) {
                    emeraldThemeMenu.setSelected(true);
                    emeraldThemeMenu.actionPerformed(null);
                }
                else if (theme.equals(rubyThemeMenu.getClass().getName())) {
                    rubyThemeMenu.setSelected(true);
                    rubyThemeMenu.actionPerformed(null);
                }
                else {
                    // Unrecognised value. The default entry is applied, and if the stored
                    // look-and-feel is Metal, its class name is written over the old value.
                    defaultThemeMenu.setSelected(true);
                    defaultThemeMenu.actionPerformed(null);
                }
            }
        }

        /**
         * Builds the view menu; the theme radio group is created first so it can be given to the
         * look-and-feel updater.
         */
        ViewMenu() {
            super(ConfigManager.getInstance().getString("plexirc.gui.view"));
            setMnemonic(ConfigManager
                    .getInstance()
                    .getChar("plexirc.gui.viewMnemonic"));

            // ThemesMenu applies the saved theme in its constructor, using the look-and-feel
            // stored at that moment. Only then does LookNFeelMenu apply and store its own choice
            // through the updater that holds the themes menu.
            ThemesMenu themes = new ThemesMenu();
            LnFUpdater updater = new LnFUpdater(themes);
            this.add(new LookNFeelMenu(updater));
            // Added after the look-and-feel menu, so it appears below it even though it was built
            // first.
            this.add(themes);

            this.addSeparator();
        }
    }

    /**
     * Menu of channel commands, with a nested submenu for mode and topic.
     */
    static class ChannelMenu extends GenericMenu {
        static class AdvancedMenu extends GenericMenu {
            AdvancedMenu() {
                super(ConfigManager
                        .getInstance()
                        .getString("plexirc.gui.advanced"));
                setMnemonic(ConfigManager
                        .getInstance()
                        .getChar("plexirc.gui.advancedMnemonic"));

                // The same ModeCommandAction class is built with false in the user menu's submenu;
                // this channel copy gets true.
                this.add(new ModeCommandAction(true));
                this.add(new TopicCommandAction());
            }
        }

        /**
         * Join, part, names and quit come first, then a separator and the advanced submenu.
         */
        ChannelMenu() {
            super(ConfigManager
                    .getInstance()
                    .getString("plexirc.gui.channel"));
            setMnemonic(ConfigManager
                    .getInstance()
                    .getChar("plexirc.gui.channelMnemonic"));

            this.add(new JoinCommandAction());
            this.add(new PartCommandAction());
            this.add(new NamesCommandAction());
            this.add(new QuitCommandAction());
            this.addSeparator();

            this.add(new AdvancedMenu());
        }
    }

    /**
     * Menu of per-user commands, led by the away checkbox and ending with the advanced submenu.
     */
    static class UserMenu extends GenericMenu {

        /**
         * Checkbox that toggles away status on the current IRC connection. It is enabled only
         * while the connection is known to be up, as reported by server-change and connection
         * events.
         */
        static class AwayMenu extends JCheckBoxMenuItem
                implements
                    ActionListener,
                    ServerChangeListener,
                    NetConnectionListener {

            /**
             * Local idea of the away state; it starts false and is flipped on every click,
             * whatever the server replies.
             */
            boolean isAway;
            /**
             * Starts false, so the item is disabled until the first connect or online event
             * arrives.
             */
            protected boolean connected;

            /**
             * The tooltip is a formatted message with two arguments filled in, and the mnemonic is
             * the first character of a string key, so that string must be non-empty.
             */
            AwayMenu() {
                super(ConfigManager.getInstance().getString("plexirc.gui.away"));
                setActionCommand("away");
                this.setToolTipText(ConfigManager.getInstance().messageFormatWithKey("plexirc.gui.awayDesc",
                                new Object[]{ "PlexIrc", "1.1.2"}));
                final String awayMnemonic = ConfigManager.getInstance()
                        .getString("plexirc.gui.awayMnemonic");
                this.setMnemonic(awayMnemonic.charAt(0));
                this.setState(isAway);

                this.addActionListener(this);
                this.setIcon(new ImageIcon(getClass().getResource(
                        "/resources/images/Clock.gif")));

                // Registered with both event sources, since either one can change the connected
                // flag. Nothing here removes the listeners.
                DispatcherSupport.getInstance().addServerChangeListener(this);
                DispatcherSupport.getInstance().addNetConnectionListener(this);
                // Applies the initial disabled state derived from connected being false.
                refresh();
            }

            /**
             * The flag is flipped first. When turning away on, the user is asked for a message.
             * Non-null text goes to away(msg); otherwise away() is called with no argument, which
             * is also the path when turning away off.
             */
            public void actionPerformed(final ActionEvent e) {
                try {
                    isAway = !isAway;
                    String msg = null;
                    if (isAway) {
                        msg = JOptionPane
                                .showInputDialog(ConfigManager
                                        .getInstance()
                                        .getString("plexirc.gui.enterMessage"));
                    }
                    if (msg != null) {
                        ApplicationModel.getInstance().getIrc().away(msg);
                    }
                    else {
                        ApplicationModel.getInstance().getIrc().away();
                    }
                }
                catch (final Throwable t) {
                    DispatcherSupport.getInstance().fireErrorEvent(getClass().getName() + ".actionPerformed failed",
                                    t);
                }
                finally {
                    // Runs even when the IRC call throws, so the tick always shows the flipped
                    // flag rather than Swing's own toggle.
                    this.setState(isAway);
                }
            }

            public boolean isConnected() {
                return this.connected;
            }

            /**
             * Enabled state follows the connected flag only; the away tick is left alone.
             */
            protected void refresh() {
                this.setEnabled(this.isConnected());
            }

            /**
             * Event types other than the two handled leave connected unchanged, but refresh still
             * runs.
             */
            public void serverChanged(final ServerChangeEvent evt) {
                // 201 marks a connect, 202 a disconnect
                if (evt.type == 201) {
                    this.connected = true;
                }
                else if (evt.type == 202) {
                    this.connected = false;
                }
                refresh();
            }

            /**
             * A connection event overwrites the flag with isOnline(), whatever the server events
             * said before.
             */
            public void connectionChanged(final NetConnectionEvent evt) {
                this.connected = evt.isOnline();
                refresh();
            }
        }

        /**
         * Submenu of less common user commands: mode, summon and me, then oper and CTCP queries,
         * then CTCP info requests, then user listing and notice.
         */
        static class AdvancedMenu extends GenericMenu {

            AdvancedMenu() {
                super(ConfigManager
                        .getInstance()
                        .getString("plexirc.gui.advanced"));
                setMnemonic(ConfigManager
                        .getInstance()
                        .getChar("plexirc.gui.advancedMnemonic"));

                // Built with false here, unlike the channel menu's copy, which is built with true.
                this.add(new ModeCommandAction(false));
                this.add(new SummonCommandAction());
                this.add(new MeCommandAction());
                this.addSeparator();
                this.add(new OperCommandAction());
                this.add(new CtcpPingCommandAction());
                this.add(new CtcpTimeCommandAction());
                this.add(new CtcpVersionCommandAction());
                this.add(new CtcpActionCommandAction());
                // FingerAction is also added to the main user menu, built with false there and
                // with true here.
                this.add(new FingerAction(true));
                this.addSeparator();
                this.add(new CtcpClientInfoCommandAction());
                this.add(new CtcpErrmsgCommandAction());
                this.add(new CtcpSourceCommandAction());
                this.addSeparator();
                this.add(new UsersCommandAction());
                this.add(new ListUsersCommandAction());
                this.add(new SendNoticeCommandAction());
            }
        }

        /**
         * The away checkbox comes first, then ban, kick and ignore entries, a separator, and the
         * nick, password, whois, invite, message and query commands.
         */
        UserMenu() {
            super(ConfigManager.getInstance().getString("plexirc.gui.user"));
            setMnemonic(ConfigManager
                    .getInstance()
                    .getChar("plexirc.gui.userMnemonic"));

            this.add(new AwayMenu());
            this.add(new BanUserCommandAction());
            this.add(new BanListAction());
            this.add(new KickUserCommandAction());
            this.add(new IgnoreUserCommandAction());
            this.add(new UnignoreUserCommandAction());
            this.addSeparator();

            this.add(new ChangeNickCommandAction());
            this.add(new PasswordCommandAction());
            this.add(new WhoisUserCommandAction());
            this.add(new WhowasUserCommandAction());
            this.add(new InviteUserCommandAction());
            this.add(new KickUserCommandAction());
            this.add(new PrivMessageCommandAction());
            this.add(new QueryCommandAction());

            this.add(new FingerAction(false));
            this.add(new AdvancedMenu());
        }
    }

    /**
     * Menu holding the two DCC entries, send and chat.
     */
    static class DccMenu extends GenericMenu {
        DccMenu() {
            super(ConfigManager.getInstance().getString("plexirc.gui.dcc"));
            setMnemonic(ConfigManager
                    .getInstance()
                    .getChar("plexirc.gui.dccMnemonic"));

            this.add(new DccSendAction());
            this.add(new DccChatAction());

        }
    }

    /**
     * Menu of address book, blocking, licensing, password protection, screen lock and settings
     * entries.
     */
    static class ToolsMenu extends GenericMenu {

        /**
         * Checkbox whose tick mirrors ConfigManager.isPasswordProtect(). The configuration, not
         * Swing's toggle, decides the final state after each click.
         */
        static class PasswordProtectMenu extends JCheckBoxMenuItem
                implements
                    ActionListener {
            PasswordProtectMenu() {
                super(ConfigManager
                        .getInstance()
                        .getString("plexirc.gui.passwordProtect"));
                setActionCommand("passwordProtect");
                this.setToolTipText(ConfigManager.getInstance().messageFormatWithKey("plexirc.gui.passwordProtectDesc",
                                new Object[]{ "PlexIrc", "1.1.2"}));
                final String mnemonic = ConfigManager.getInstance()
                        .getString("plexirc.gui.passwordProtectMnemonic");
                this.setMnemonic(mnemonic.charAt(0));
                // Starts from the stored setting rather than false.
                this.setState(ConfigManager.getInstance().isPasswordProtect());

                this.addActionListener(this);
                this.setIcon(new ImageIcon(getClass().getResource(
                        "/resources/images/Key.gif")));
            }

            /**
             * When protection is on, one click turns it off with no prompt. When it is off, a
             * password dialog is shown, and protection is enabled with that password only if it is
             * non-null and non-empty.
             */
            public void actionPerformed(final ActionEvent e) {
                try {
                    if (ConfigManager.getInstance().isPasswordProtect()) {
                        ConfigManager.getInstance().setPasswordProtect(false);
                    }
                    else {
                        // The password is read through getPassword() right after show() returns.
                        AppPasswordDialog dlg = new AppPasswordDialog(true);
                        dlg.show();
                        String password = dlg.getPassword();
                        // Cancelling or entering an empty password leaves protection off, and the
                        // finally block then clears the tick Swing had set.
                        if (password != null && password.length() > 0) {
                            ConfigManager.getInstance().setPasswordProtect(true);
                            ConfigManager.getInstance().setAppPassword(password);
                        }
                    }
                }
                catch (final Throwable t) {
                    DispatcherSupport.getInstance().fireErrorEvent(getClass()
                                    .getName() + ".actionPerformed failed", t);
                }
                finally {
                    // Runs after success, cancel or failure, so the tick always matches the stored
                    // setting.
                    this.setState(ConfigManager.getInstance().isPasswordProtect());
                }
            }
        }

        /**
         * Menu item that locks the screen. It is enabled only while password protection is on, and
         * it re-checks that setting on every ConfigManager property change.
         */
        static class LockScreenMenu extends JMenuItem
                implements
                    ActionListener,
                    PropertyChangeListener {
            LockScreenMenu() {
                super(ConfigManager
                        .getInstance()
                        .getString("plexirc.gui.lockScreen"));
                setActionCommand("lockScreen");
                this.setToolTipText(ConfigManager
                        .getInstance()
                        .getString("plexirc.gui.lockScreenDesc"));
                final String mnemonic = ConfigManager
                        .getInstance()
                        .getString("plexirc.gui.lockScreenMnemonic");
                this.setMnemonic(mnemonic.charAt(0));
                // Initial enabled state taken from the stored setting.
                this.setEnabled(ConfigManager.getInstance().isPasswordProtect());

                this.addActionListener(this);
                // Subscribed to all ConfigManager property changes, so a toggle of
                // PasswordProtectMenu enables or disables this item straight away.
                ConfigManager.getInstance().addPropertyChangeListener(this);
                this.setIcon(new ImageIcon(getClass().getResource(
                        "/resources/images/Lock.gif")));
            }

            /**
             * The event's property name is ignored; the setting is simply re-read on every change.
             */
            public void propertyChange(final PropertyChangeEvent evt) {
                this.setEnabled(ConfigManager.getInstance().isPasswordProtect());
            }

            public void actionPerformed(final ActionEvent e) {
                try {
                    // Checked again at click time, so nothing happens if protection was turned off
                    // after the item was enabled.
                    if (ConfigManager.getInstance().isPasswordProtect()) {
                        LockScreen.lock(-1, false);
                    }
                }
                catch (final Throwable t) {
                    DispatcherSupport.getInstance().fireErrorEvent(getClass()
                                    .getName() + ".actionPerformed failed", t);
                }
                finally {
                    // Re-syncs the enabled state once the lock call returns or fails.
                    this.setEnabled(ConfigManager.getInstance()
                            .isPasswordProtect());
                }
            }
        }

        /**
         * BuyAction appears only under a demo license; registration, password protection, lock
         * screen and the settings entries are always added.
         */
        ToolsMenu() {
            super(ConfigManager.getInstance().getString("plexirc.gui.tools"));
            setMnemonic(ConfigManager
                    .getInstance()
                    .getChar("plexirc.gui.toolsMnemonic"));

            this.add(new AddressBookAction());
            this.add(new BlockUsersAction());
            this.add(new FriendsAction());
            this.addSeparator();
            if (LicenseManager.isDemoLicense()) {
                this.add(new BuyAction());
            }
            this.add(new RegistrationAction());

            this.add(new PasswordProtectMenu());
            this.add(new LockScreenMenu());
            this.addSeparator();
            this.add(new UserProfileAction());
            this.add(new PreferencesAction());
            this.add(new PropertiesAction());
        }
    }

    /**
     * DynamicMenu subclass whose items are supplied by populateMenu: the window arrangement
     * actions followed by one entry per internal frame on the desktop.
     */
    static class WindowsMenu extends DynamicMenu {
        WindowsMenu() {
            super(ConfigManager.getInstance().getString("plexirc.gui.windows"));
            setMnemonic(ConfigManager
                    .getInstance()
                    .getChar("plexirc.gui.windowsMnemonic"));
            ui = ui;
        }

        /**
         * Adds tile, cascade and console first, then, when the desktop has frames, a separator and
         * one WindowFrameMenu per frame in the Vector's order.
         */
        protected void populateMenu() {
            this.add(new TileWindowsAction());
            this.add(new CascadeWindowsAction());
            this.addSeparator();
            this.add(new ConsoleAction());

            // Each element is cast to JInternalFrame below, so the desktop's Vector must hold only
            // internal frames.
            final Vector iframes = ApplicationModel.getInstance().getDesktop()
                    .getIframes();

            // The separator is skipped when there are no frames, so the menu then ends at the
            // console entry.
            if (iframes.size() > 0) {
                this.addSeparator();
            }
            for (Enumeration enumIframe = iframes.elements(); enumIframe
                    .hasMoreElements();) {
                final JInternalFrame jif = (JInternalFrame) enumIframe.nextElement();
                this.add(new WindowFrameMenu(jif));
            }
        }
    }

    /**
     * Help menu holding the help topics and tips, then a separator and the about entry. IrcMenu
     * also tries to register it as the bar's help menu.
     */
    static class HelpMenu extends GenericMenu {

        HelpMenu() {
            super(ConfigManager.getInstance().getString("plexirc.gui.help"));
            setMnemonic(ConfigManager
                    .getInstance()
                    .getChar("plexirc.gui.helpMnemonic"));

            this.add(new HelpCommandAction());
            this.add(new IndexHelpAction());
            this.add(new IntroductionHelpAction());
            this.add(new TipsAction());
            this.addSeparator();
            this.add(new AboutAction());
        }
    }

    /**
     * Menu entry that restores, selects and shows one internal frame. Its caption, tooltip and
     * accessible description are the frame's title at the time the entry is built.
     */
    static class WindowFrameMenu extends JMenuItem implements ActionListener {
        /**
         * The frame this entry raises; it is held for the entry's lifetime.
         */
        JInternalFrame jif;

        public WindowFrameMenu(final JInternalFrame jif) {
            super(jif.getTitle());
            this.jif = jif;
            this.setToolTipText(jif.getTitle());
            this.getAccessibleContext().setAccessibleDescription(jif.getTitle());
            this.addActionListener(this);
            // Lets the frame take focus on request, so selecting it from this entry can move the
            // focus to it.
            this.jif.setRequestFocusEnabled(true);
        }

        /**
         * Un-iconifies and then selects the frame. A veto from either call skips the rest of the
         * try block but is ignored, and show() still runs.
         */
        public void actionPerformed(final ActionEvent evt) {
            try {
                jif.setIcon(false);
                // show() does nothing to a frame that is already visible
                jif.setSelected(true);
            }
            catch (final PropertyVetoException pve) {
            }
            jif.show();
        }
    }

    /**
     * Adds the menus left to right in this order. The help menu is then also passed to
     * setHelpMenu, and any Throwable from that call is swallowed, so it stays the last ordinary
     * menu.
     */
    public IrcMenu() {
        setBorder(new BevelBorder(BevelBorder.RAISED));
        this.add(new ServerMenu());
        this.add(new EditMenu());
        this.add(new ViewMenu());
        this.add(new ChannelMenu());
        this.add(new UserMenu());
        this.add(new DccMenu());
        this.add(new ToolsMenu());
        this.add(new WindowsMenu());
        {
            HelpMenu helpMenu = new HelpMenu();
            this.add(helpMenu);
            try {
                // the look and feel may not support a help menu
                this.setHelpMenu(helpMenu);
            }
            catch (final Throwable t) {
            }
        }
    }
}
