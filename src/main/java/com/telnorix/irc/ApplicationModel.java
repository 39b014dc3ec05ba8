/*
 * Serves as the one process-wide hub for the IRC client. It holds lazily built managers, the IRC
 * connection and its helper daemons, per-channel and per-user mode flags, logging, file access,
 * string encryption, print routing and consent for incoming DCC requests. Most getters build their
 * object on first call, keep it in a field and return it afterwards, usually under this instance's
 * lock, so callers reach shared state through getInstance() rather than constructing anything
 * themselves. Mode requests go through the add* methods into key-string maps and then to the
 * connection from getIrc(); the mark* methods only record. File access uses the JNLP persistence
 * service when enabled and otherwise paths resolved by makeFilename, and window and focus events
 * choose which registered Printable gets printed.
 */
package com.telnorix.irc;

import com.telnorix.cache.FileCacher;
import com.telnorix.cache.ICacher;
import com.telnorix.cache.TransientCacher;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.gui.ChannelsPanel;
import com.telnorix.irc.gui.IrcDesktop;
import com.telnorix.irc.gui.IrcUIListener;
import com.telnorix.irc.gui.Prompter;
import com.telnorix.irc.license.LicenseManager;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.irc.util.UIListenerSupport;
import com.telnorix.tools.mime.Base64Helper;
import com.telnorix.util.BrowserControl;
import com.telnorix.util.CryptoUtil;
import com.telnorix.util.Logger;
import com.telnorix.util.PersistLayerI;
import com.telnorix.web.CookieManager;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import javax.jnlp.BasicService;
import javax.jnlp.FileContents;
import javax.jnlp.PersistenceService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;
import javax.swing.SwingUtilities;

public class ApplicationModel implements ApplicationI, PersistLayerI, FocusListener, WindowListener {
	/**
	 * Passed as the third argument to both CryptoUtil.encrypt and CryptoUtil.decrypt, so the two
	 * directions always use the same value.
	 */
	public static final int ENCRYPTING_ITER = 1;
	/**
	 * Password that the one-argument encrypt and decrypt pass on, so both directions use the same
	 * password when none is given.
	 */
	public static final String ENCRYPTING_PASSWORD = "c67tpVqDf3fv2+f3vDCj+QNF4I8fsu9Ct4PrOiWUS4j52QYOmw383R==";
	/**
	 * Created on demand by getLogger, set back to null by init and closed by the shutdown hooks
	 * registered in the constructor.
	 */
	Logger logger;
	private UserManager userManager;

	private PageFormat pageFormat;
	private com.telnorix.web.CookieManager cookieManager;
	private IrcDesktop desktop;
	private java.awt.Frame frame;
	private ICacher cache;
	/**
	 * JNLP services are static and looked up by initJnlp only while they are still null, so every
	 * later call reuses the same lookup.
	 */
	private static PersistenceService ps;
	private static BasicService bs;
	private String encryptionScheme;
	/**
	 * Maps each registered Component to its Printable; addPrintable fills it, and the window
	 * closing callbacks and removePrintable take entries out.
	 */
	private HashMap printables;
	/**
	 * Last component reported by a window or focus event; printInFocus uses it when no registered
	 * component currently has focus.
	 */
	private Component focusComp;
	private Server server;
	private ServerManager serverManager;
	private ChannelManager channelManager;
	private NamesManager namesManager;
	private BanList banList;
	private LUsersManager lusersManager;
	private InfoManager infoManager;
	private MotdManager motdManager;
	private boolean validLicense;
	/**
	 * Built by getIrc and set back to null by disconnect only when reconnect-on-disconnect is off.
	 */
	private IrcI irc = null;
	private IrcI irc2 = null;
	private String queryUser;
	private String queryChannel;
	private String lastFromUser;
	private String lastToUser;
	/**
	 * Keys are "<nick>.<mode>" for the Boolean flag and "<nick>.<mode>.value" for its String
	 * parameter, for example "n1.userOperator".
	 */
	private HashMap userMode;
	/**
	 * Same key scheme as userMode but keyed by channel, for example "#room.channelKey" holding
	 * Boolean.TRUE and "#room.channelKey.value" holding the key.
	 */
	private HashMap channelMode;
	private boolean connected;
	private boolean unkill;
	private UIListenerSupport uils;
	private char cmdch = '/';
	private com.telnorix.irc.daemon.IdentDaemon identDaemon;
	private com.telnorix.irc.daemon.DccDaemon dccDaemon;
	private String serverDesc;
	private String serverName;
	private String serverVersion;
	private AddressBook addressBook;
	private AddressBook blockUsers;
	private IrcUIListener ircUIListener;
	private static ApplicationModel instance;

	/**
	 * Synchronized on the class so that concurrent first calls build only one instance; the
	 * constructor registers shutdown hooks, so each extra instance would add more hooks.
	 */
	public static synchronized ApplicationModel getInstance() {
		if (instance == null) {
			instance = new ApplicationModel();
		}
		return instance;

	}

	/**
	 * Each manager getter follows the same pattern: build on first call, keep it in a field,
	 * return the same object afterwards; the lock on this model keeps two threads from building
	 * two copies.
	 */
	public synchronized UserManager getUserManager() {
		if (userManager == null) {
			userManager = new UserManager("users.xml");
		}
		return userManager;
	}

	public synchronized NamesManager getNamesManager() {
		if (namesManager == null) {
			namesManager = new NamesManager();
		}
		return namesManager;
	}

	public synchronized BanList getBanList() {
		if (banList == null) {
			banList = new BanList();
		}
		return banList;
	}

	public synchronized LUsersManager getLUsersManager() {
		if (lusersManager == null) {
			lusersManager = new LUsersManager();
		}
		return lusersManager;
	}

	public synchronized InfoManager getInfoManager() {
		if (infoManager == null) {
			infoManager = new InfoManager();
		}
		return infoManager;
	}

	public synchronized MotdManager getMotdManager() {
		if (motdManager == null) {
			motdManager = new MotdManager();
		}
		return motdManager;
	}

	public synchronized ChannelManager getChannelManager() {
		if (channelManager == null) {
			channelManager = new ChannelManager("channels.xml");
		}
		return channelManager;
	}

	public synchronized ServerManager getServerManager() {
		if (serverManager == null) {
			serverManager = new ServerManager("servers.xml");
		}
		return serverManager;
	}


	/**
	 * Starts at most one DCC daemon, and only when the configuration enables it; with the option
	 * off the field stays null and nothing is logged.
	 */
	public synchronized void startDccDaemon() throws IOException {
		if (dccDaemon == null && ConfigManager.getInstance().isDccServerEnabled()) {
			dccDaemon = new com.telnorix.irc.daemon.DccDaemon();
			dccDaemon.start();
			log("Started Dcc Daemon");
		}
	}

	/**
	 * Clearing the field after close lets a later startDccDaemon create a fresh daemon; calling
	 * this with no daemon running does nothing.
	 */
	public synchronized void stopDccDaemon() {
		if (dccDaemon != null) {
			dccDaemon.close();
			dccDaemon = null;
			log("Stopped Dcc Daemon");
		}
	}

	/**
	 * Same guard as startDccDaemon: one ident daemon at most, and only when the configuration
	 * enables it.
	 */
	public synchronized void startIdentDaemon() throws IOException {
		if (identDaemon == null && ConfigManager.getInstance().isIdentDEnabled()) {
			identDaemon = new com.telnorix.irc.daemon.IdentDaemon();
			identDaemon.start();
			log("Started Ident Daemon");
		}
	}

	/**
	 * Closes the ident daemon and clears the field so startIdentDaemon can start a new one later.
	 */
	public synchronized void stopIdentDaemon() {
		if (identDaemon != null) {
			identDaemon.close();
			identDaemon = null;
			log("Stopped Ident Daemon");
		}
	}


	/**
	 * Delegates to getIrc, so both methods hand back the same connection object.
	 */
	public synchronized IrcI getIrc2() throws IrcException, IOException {
		return getIrc();
	}


	/**
	 * On first call it starts the enabled daemons, builds the connection and registers an
	 * IrcUIListener wrapping it, so UI events reach this connection. If a daemon fails to start,
	 * the IOException leaves before irc is assigned, so the next call tries again.
	 */
	public synchronized IrcI getIrc() throws IrcException, IOException {
		if (irc == null) {
			startIdentDaemon();
			startDccDaemon();
			irc = new IrcImpl(true);
			ircUIListener = new IrcUIListener(irc);
			this.addUIListener(ircUIListener);
		}
		return irc;
	}

	/**
	 * The query and last-partner fields below are plain synchronized holders; no validation is
	 * done, so null is stored as given.
	 */
	public synchronized void setQueryUser(String queryUser) {
		this.queryUser = queryUser;
	}

	public synchronized String getQueryUser() {
		return queryUser;
	}

	public synchronized void setQueryChannel(String queryChannel) {
		this.queryChannel = queryChannel;
	}

	public synchronized String getQueryChannel() {
		return queryChannel;
	}

	public synchronized void setLastFromUser(String lastFromUser) {
		this.lastFromUser = lastFromUser;
	}

	public synchronized String getLastFromUser() {
		return lastFromUser;
	}

	public synchronized void setLastToUser(String lastToUser) {
		this.lastToUser = lastToUser;
	}

	public synchronized String getLastToUser() {
		return lastToUser;
	}

	/**
	 * Reports only the flag that connect and disconnect set; it does not look at the connection
	 * itself.
	 */
	public boolean isConnected() {
		return connected;
	}

	/**
	 * Opens no socket: it only sets the connected flag and, when the configuration asks for it,
	 * queues the channel list dialog.
	 */
	public void connect() {
		connected = true;
		if (ConfigManager.getInstance().isShowChannelsOnConnect()) {
			// on the event thread: the modal list must not hold up the reader thread that calls this
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					new ChannelsPanel().showDialog();
				}
			});
		}
	}

	/**
	 * Without reconnect, the old UI listener is removed so it does not stay registered next to the
	 * new one getIrc adds, and the cached connection is dropped so the next getIrc builds a fresh
	 * one.
	 */
	public void disconnect() {
		connected = false;
		// with reconnect set, IrcImpl.close() connects the same object again, so it stays the one
		if (!ConfigManager.getInstance().isReconnectOnDisconnect()) {
			if (ircUIListener != null) {
				removeUIListener(ircUIListener);
			}
			irc = null;
			irc2 = null;
		}
	}

	/**
	 * Prefix character for typed commands, '/' unless cmdch(char) changes it.
	 */
	public char cmdch() {
		return cmdch;
	}

	public void cmdch(char cmdch) {
		this.cmdch = cmdch;
	}

	public void unkill(boolean unkill) {
		this.unkill = unkill;
	}

	public boolean unkill() {
		return this.unkill;
	}

	/**
	 * Built on first use, so addUIListener and removeUIListener work even before any listener has
	 * been registered.
	 */
	public synchronized UIListenerSupport getUIListeners() {
		if (uils == null) {
			uils = new UIListenerSupport();
		}
		return uils;
	}

	public void addUIListener(final UIListener listener) {
		getUIListeners().addUIListener(listener);
	}

	public void removeUIListener(final UIListener listener) {
		getUIListeners().removeUIListener(listener);
	}

	// /////////////////////////////////////
	// GUI
	// /////////////////////////////////////
	private void init() {
		// Closes any open logger, ignoring errors, so the next getLogger opens a new log; called
		// from the constructor, where the field is still null and only the reset has any effect.
		try {
			if (logger != null) {
				logger.close();
			}
		} catch (Throwable t) {
		}
		logger = null;
	}

	/**
	 * The log file is opened through getOutputStream, so it goes to the JNLP store or the config
	 * directory and starts empty each time. If opening fails, the trace goes to System.out, null
	 * is returned, and the next call tries again.
	 */
	public synchronized Logger getLogger() {
		if (logger == null) {
			try {
				java.io.PrintStream stream = new java.io.PrintStream(getOutputStream("plexirc.log"));
				logger = new Logger(stream, true);
			} catch (Throwable t) {
				t.printStackTrace(System.out);
			}
		}
		return logger;

	}

	/**
	 * The debug flag is read on every call, so changing it in ConfigManager takes effect at once.
	 */
	public final void debug(Object obj) {
		if (ConfigManager.getInstance().isDebug()) {
			log(obj);
		}
	}

	public final void debug(Throwable t) {
		if (ConfigManager.getInstance().isDebug()) {
			log(t);
		}
	}

	public final void debug(String s, Throwable t) {
		if (ConfigManager.getInstance().isDebug()) {
			log(s, t);
		}
	}

	/**
	 * Every log overload goes through getLogger, so the first message logged opens the log file.
	 */
	public final void log(Object obj) {
		((Logger) getLogger()).log(obj);
	}

	public final void log(String s) {
		((Logger) getLogger()).log(s);
	}

	public final void log(Throwable t) {
		((Logger) getLogger()).log(t);
	}

	public final void log(String s, Throwable t) {
		((Logger) getLogger()).log(s, t);
	}

	/**
	 * Passes this model, which implements PersistLayerI, as the second constructor argument
	 * together with the cookie file name.
	 */
	public synchronized CookieManager getCookieManager() {
		if (cookieManager == null) {
			cookieManager = new com.telnorix.web.CookieManager("plexirc.cookies", this);
		}
		return cookieManager;
	}

	/**
	 * Defaults to the printer's default page on first use; setPageFormat replaces it for later
	 * print jobs, including the ones printInFocus starts.
	 */
	public synchronized PageFormat getPageFormat() {
		if (pageFormat == null) {
			pageFormat = PrinterJob.getPrinterJob().defaultPage();
		}
		return pageFormat;
	}

	public void setPageFormat(PageFormat pageFormat) {
		this.pageFormat = pageFormat;
	}

	public Frame getRootFrame() {
		return frame;
	}

	public void setRootFrame(Frame frame) {
		this.frame = frame;
	}

	public IrcDesktop getDesktop() {
		return desktop;
	}

	/**
	 * This and the desktop methods below forward to the IrcDesktop given to setDesktop, so
	 * setDesktop must run before any of them.
	 */
	public void showConsole() {
		this.desktop.createConsoleFrame();
	}

	public void showFriends() {
		this.desktop.createFriendsFrame();
	}

	public void showLicense() {
		this.desktop.createLicenseFrame();
	}

	public void setDesktop(IrcDesktop desktop) {
		this.desktop = desktop;
	}

	public void addInternalFrame(javax.swing.JInternalFrame frame) {
		this.desktop.addInternalFrame(frame);
	}

	public void removeInternalFrame(javax.swing.JInternalFrame frame) {
		this.desktop.removeInternalFrame(frame);
	}

	public void addChannelFrame(String channel) {
		this.desktop.addChannelFrame(channel);
	}

	public void removeChannelFrame(String channel) {
		this.desktop.removeChannelFrame(channel);
	}

	public void addQueryChatFrame(String id, String user, String host, String realName) {
		this.desktop.addQueryChatFrame(id, user, host, realName);
	}

	public void removeQueryChatFrame(String user) {
		this.desktop.removeQueryChatFrame(user);
	}

	public void addDccChatFrame(com.telnorix.irc.dcc.DccChat dccChat, String nick) {
		this.desktop.addDccChatFrame(dccChat, nick);
	}

	public void removeDccChatFrame(com.telnorix.irc.dcc.DccChat dccChat) {
		this.desktop.removeDccChatFrame(dccChat);
	}

	// /////////////////////////////////////
	// Channel modes
	// /////////////////////////////////////
	public static final String CHANNEL_MODE_BAN = "channelBan";
	public static final String CHANNEL_MODE_INVITE = "channelInvite";
	public static final String CHANNEL_MODE_LIMITED = "channelLimited";
	public static final String CHANNEL_MODE_MODERATED = "channelModerated";
	public static final String CHANNEL_MODE_EXTERNAL = "channelExternal";
	public static final String CHANNEL_MODE_OPERATOR = "channelOperator";
	public static final String CHANNEL_MODE_SECRET = "channelSecret";
	public static final String CHANNEL_MODE_VOICE = "channelVoice";
	public static final String CHANNEL_MODE_KEY = "channelKey";
	/**
	 * CHANNEL_MODES, IRC_CHANNEL_MODES and CHANNEL_MODES_PARAMS_REQUIRED are parallel by index:
	 * index 2 is channelLimited, 'l', true. A new mode must go at the same position in all three.
	 */
	public static final String CHANNEL_MODES[] = { CHANNEL_MODE_BAN, CHANNEL_MODE_INVITE, CHANNEL_MODE_LIMITED, CHANNEL_MODE_MODERATED, CHANNEL_MODE_EXTERNAL, CHANNEL_MODE_OPERATOR, CHANNEL_MODE_SECRET, CHANNEL_MODE_VOICE, CHANNEL_MODE_KEY };
	public static final char IRC_CHANNEL_MODES[] = { 'b', 'i', 'l', 'm', 'n', 'o', 's', 'v', 'k' };
	/**
	 * Only 'b', 'l' and 'k' (the key) are flagged as taking a parameter here.
	 */
	public static final boolean CHANNEL_MODES_PARAMS_REQUIRED[] = { true, false, true, false, false, false, false, false, true };
	public static final String USER_MODE_SERVER = "userServer";
	public static final String USER_MODE_WALLOPS = "userWallops";
	public static final String USER_MODE_VOICE = "userVoice";
	public static final String USER_MODE_BAN = "userBan";
	public static final String USER_MODE_INVISIBLE = "userInvisible";
	public static final String USER_MODE_OPERATOR = "userOperator";
	/**
	 * Order differs from the declarations above; it matches IRC_USER_MODES and
	 * USER_MODES_PARAMS_REQUIRED by index, so index 0 is userInvisible and 'i'.
	 */
	public static final String USER_MODES[] = { USER_MODE_INVISIBLE, USER_MODE_OPERATOR, USER_MODE_SERVER, USER_MODE_WALLOPS, USER_MODE_VOICE, USER_MODE_BAN };
	public static final char IRC_USER_MODES[] = { 'i', 'o', 's', 'w', 'v', 'b' };
	public static final boolean USER_MODES_PARAMS_REQUIRED[] = { false, false, false, false, false, false };

	/**
	 * Unknown names return the char value 0. The mode argument must not be null, because equals is
	 * called on it.
	 */
	public static char getIrcChannelMode(String mode) {
		if (mode.equals(CHANNEL_MODE_BAN)) {
			return 'b';
		} else if (mode.equals(CHANNEL_MODE_INVITE)) {
			return 'i';
		} else if (mode.equals(CHANNEL_MODE_LIMITED)) {
			return 'l';
		} else if (mode.equals(CHANNEL_MODE_MODERATED)) {
			return 'm';
		} else if (mode.equals(CHANNEL_MODE_EXTERNAL)) {
			return 'n';
		} else if (mode.equals(CHANNEL_MODE_OPERATOR)) {
			return 'o';
		} else if (mode.equals(CHANNEL_MODE_SECRET)) {
			return 's';
		} else if (mode.equals(CHANNEL_MODE_VOICE)) {
			return 'v';
		} else if (mode.equals(CHANNEL_MODE_KEY)) {
			return 'k';
		}
		return (char) 0;
	}

	/**
	 * The map is returned directly, so callers can read and change the same state the mode methods
	 * use.
	 */
	public synchronized java.util.Map getChannelMode() {
		if (this.channelMode == null) {
			this.channelMode = new HashMap();
		}
		return this.channelMode;
	}

	/**
	 * Only records the flag and never calls the connection. Because it shares keys with
	 * addChannelMode, a later addChannelMode with the same value returns early and sends nothing.
	 */
	public synchronized void markChannelMode(String channel, String mode, boolean value) throws IrcException, IOException {
		debug("ApplicationModel.markChannelMode(" + channel + "," + mode + "," + value + ")");
		if (channel == null || channel.length() == 0) {
			return;
		}
		Boolean channelMode = ((Boolean) getChannelMode().get(channel + "." + mode));
		if (channelMode != null && channelMode.booleanValue() == value) {
			return;
		}
		getChannelMode().put(channel + "." + mode, new Boolean(value));
	}

	/**
	 * Sends only real changes. No entry with false is stored but not sent, since nothing is set to
	 * remove. An entry of true with false stores false and sends a remove. Any request whose value
	 * equals the stored one returns at once.
	 */
	public synchronized void addChannelMode(String channel, String mode, boolean value) throws IrcException, IOException {
		debug("ApplicationModel.addChannelMode(" + channel + "," + mode + "," + value + ")");
		if (channel == null || channel.length() == 0) {
			return;
		}
		Boolean channelMode = ((Boolean) getChannelMode().get(channel + "." + mode));
		if (channelMode != null && channelMode.booleanValue() == value) {
			return;
		}
		getChannelMode().put(channel + "." + mode, new Boolean(value));
		if (channelMode == null && !value) {
			return;
		}
		char ircMode = getIrcChannelMode(mode);
		debug("ApplicationModel.addChannelMode(" + channel + "," + mode + "," + value + ") seting channel mode " + ircMode);
		if (value) {
			getIrc().addChannelMode(channel, ircMode);
		} else {
			getIrc().removeChannelMode(channel, ircMode);
		}
	}

	/**
	 * Unlike addChannelMode, this does no change check: it always stores the flag and the
	 * parameter and always sends, even when the same value is already recorded.
	 */
	public synchronized void addChannelModeParam(String channel, String mode, boolean value, String param) throws IrcException, IOException {
		debug("ApplicationModel.addChannelMode(" + channel + "," + mode + "," + value + "," + param + ")");
		if (channel == null || channel.length() == 0) {
			return;
		}
		getChannelMode().put(channel + "." + mode, new Boolean(value));
		getChannelMode().put(channel + "." + mode + ".value", param);
		char ircMode = getIrcChannelMode(mode);
		// A bare nick given for a ban is turned into nick!user@host from the cached whois, so "n1"
		// with User "u" and Hosts "h" becomes "n1!u@h". A parameter that already has '!' is sent
		// as given.
		if (ircMode == 'b') {
			if (param != null && param.indexOf("!") == -1) {
				// see if we have whois for this nick
				java.util.Properties ircProp = getInstance().getIrcUIListener().getCachedWhois(param);
				if (ircProp != null && ircProp.size() > 0) {
					param = param + "!" + ircProp.getProperty("User") + "@" + ircProp.getProperty("Hosts");
				}
			}
		}
		debug("ApplicationModel.addChannelMode(" + channel + "," + mode + "," + value + "," + param + ") seting channel mode " + ircMode + ", nick " + param);

		if (value) {
			getIrc().addChannelMode(channel, ircMode, param);
			// Granting channel operator also sets user mode 'q' on the same nick, and the removal
			// branch below takes it away again.
			if (ircMode == 'o') {
				getIrc().addUserMode(param, 'q');
			}
		} else {
			// -l takes no parameter: the server would read the old limit as mode letters
			getIrc().removeChannelMode(channel, ircMode, ircMode == 'l' ? null : param);
			if (ircMode == 'o') {
				getIrc().removeUserMode(param, 'q');
			}
		}
	}

	/**
	 * Removes both the flag and the parameter, so the two getters return null again; nothing is
	 * sent to the server.
	 */
	public void removeChannelMode(String channel, String mode) {
		if (channel == null || channel.length() == 0) {
			return;
		}
		getChannelMode().remove(channel + "." + mode);
		getChannelMode().remove(channel + "." + mode + ".value");
	}

	/**
	 * Null means never recorded or removed, which is not the same as Boolean.FALSE, a mode known
	 * to be off.
	 */
	public synchronized Boolean getChannelMode(String channel, String mode) {
		if (channel == null || channel.length() == 0) {
			return null;
		}
		return (Boolean) getChannelMode().get(channel + "." + mode);
	}

	public synchronized String getChannelModeParam(String channel, String mode) {
		if (channel == null || channel.length() == 0) {
			return null;
		}
		return (String) getChannelMode().get(channel + "." + mode + ".value");
	}

	// /////////////////////////////////////
	// User modes
	// /////////////////////////////////////
	public static char getIrcUserMode(String mode) {
		// As with the channel table, an unknown name yields the char value 0 and a null name
		// throws.
		if (mode.equals(USER_MODE_INVISIBLE)) {
			return 'i';
		} else if (mode.equals(USER_MODE_OPERATOR)) {
			return 'o';
		} else if (mode.equals(USER_MODE_SERVER)) {
			return 's';
		} else if (mode.equals(USER_MODE_WALLOPS)) {
			return 'w';
		} else if (mode.equals(USER_MODE_VOICE)) {
			return 'v';
		} else if (mode.equals(USER_MODE_BAN)) {
			return 'b';
		}
		return (char) 0;
	}

	/**
	 * Same layout as the channel map but keyed by nick; the getters below read from it.
	 */
	public synchronized java.util.Map getUserMode() {
		if (this.userMode == null) {
			this.userMode = new HashMap();
		}
		return this.userMode;
	}

	/**
	 * Records the user flag locally without calling the connection, with the same skip-if-equal
	 * rule as markChannelMode.
	 */
	public synchronized void markUserMode(String nick, String mode, boolean value) throws IrcException, IOException {
		debug("ApplicationModel.markUserMode(" + nick + "," + mode + "," + value + ")");
		if (nick == null || nick.length() == 0) {
			return;
		}
		Boolean userMode = ((Boolean) getUserMode().get(nick + "." + mode));
		if (userMode != null && userMode.booleanValue() == value) {
			return;
		}
		getUserMode().put(nick + "." + mode, new Boolean(value));
	}

	/**
	 * Follows the same change rules as addChannelMode. When userOperator is set to true for "n1"
	 * with no entry, it sends +o and then +q for "n1".
	 */
	public synchronized void addUserMode(String nick, String mode, boolean value) throws IrcException, IOException {
		debug("ApplicationModel.addUserMode(" + nick + "," + mode + "," + value + ")");
		if (nick == null || nick.length() == 0) {
			return;
		}
		Boolean userMode = ((Boolean) getUserMode().get(nick + "." + mode));
		if (userMode != null && userMode.booleanValue() == value) {
			return;
		}
		getUserMode().put(nick + "." + mode, new Boolean(value));
		if (userMode == null && !value) {
			return;
		}
		char ircMode = getIrcUserMode(mode);
		debug("ApplicationModel.addUserMode(" + nick + "," + value + ") seting channel mode " + ircMode);
		if (value) {
			getIrc().addUserMode(nick, ircMode);
			if (ircMode == 'o') {
				getIrc().addUserMode(nick, 'q');
			}
		} else {
			getIrc().removeUserMode(nick, ircMode);
			if (ircMode == 'o') {
				getIrc().removeUserMode(nick, 'q');
			}
		}
	}

	/**
	 * No change check and no 'q' pairing here: it always stores the flag and the parameter and
	 * always sends them.
	 */
	public synchronized void addUserModeParam(String nick, String mode, boolean value, String param) throws IrcException, IOException {
		debug("ApplicationModel.addUserMode(" + nick + "," + mode + "," + value + "," + param + ")");
		if (nick == null || nick.length() == 0) {
			return;
		}
		getUserMode().put(nick + "." + mode, new Boolean(value));
		getUserMode().put(nick + "." + mode + ".value", param);
		char ircMode = getIrcUserMode(mode);
		debug("ApplicationModel.addUserMode(" + nick + "," + value + "," + param + ") seting channel mode " + ircMode + ", param " + param);
		if (value) {
			getIrc().addUserMode(nick, ircMode, param);
		} else {
			getIrc().removeUserMode(nick, ircMode, param);
		}
	}

	/**
	 * Removes the flag and parameter keys only; the server is not told anything.
	 */
	public void removeUserMode(String nick, String mode) {
		if (nick == null || nick.length() == 0) {
			return;
		}
		getUserMode().remove(nick + "." + mode);
		getUserMode().remove(nick + "." + mode + ".value");
	}

	public synchronized Boolean getUserMode(String nick, String mode) {
		if (nick == null || nick.length() == 0) {
			return null;
		}
		return (Boolean) getUserMode().get(nick + "." + mode);
	}

	public synchronized String getUserModeParam(String nick, String mode) {
		if (nick == null || nick.length() == 0) {
			return null;
		}
		return (String) getUserMode().get(nick + "." + mode + ".value");
	}

	/**
	 * If the file-backed cache cannot be built, the failure is logged and an in-memory
	 * TransientCacher of the same configured size is used instead, so callers get a cache rather
	 * than an exception.
	 */
	public synchronized ICacher getCache() {
		if (cache == null) {
			try {
				cache = new FileCacher(ConfigManager.getInstance().getCacheSize(), "plexirc.cache", 60, 86400L, this);
			} catch (Throwable t) {
				t.printStackTrace(System.out);
				getInstance().log(this.getClass().getName() + ".getCache() failed to create persistent cache", t);
				cache = new TransientCacher(ConfigManager.getInstance().getCacheSize());
			}
		}
		return cache;
	}

	/**
	 * Under JNLP the name is resolved against the codebase URL and read from the persistence
	 * service. If the service is unavailable, the local file from makeFilename is used. A
	 * malformed URL, including one from ps.get, becomes a plain IOException. The reader uses the
	 * platform default charset.
	 */
	public Reader getReader(String filename) throws IOException {
		if (LicenseManager.isJnlpEnabled()) {
			try {
				initJnlp();
				URL codeBase = bs.getCodeBase();
				URL url = new URL(codeBase, filename);
				FileContents fileContents = ps.get(url);
				return new InputStreamReader(fileContents.getInputStream());
			} catch (UnavailableServiceException e) {
				return new FileReader(makeFilename(filename));
			} catch (MalformedURLException e) {
				throw new IOException("Unable to open " + filename);
			}
		}
		return new FileReader(makeFilename(filename));
	}

	/**
	 * Same lookup and fallback as getReader, returning the raw byte stream.
	 */
	public InputStream getInputStream(String filename) throws IOException {
		if (LicenseManager.isJnlpEnabled()) {
			try {
				initJnlp();
				URL codeBase = bs.getCodeBase();
				URL url = new URL(codeBase, filename);
				return ps.get(url).getInputStream();
			} catch (UnavailableServiceException e) {
				return new FileInputStream(makeFilename(filename));
			} catch (MalformedURLException e) {
				throw new IOException("Unable to open " + filename);
			}
		}
		return new FileInputStream(makeFilename(filename));
	}

	/**
	 * Deleting and then recreating the entry with MAX_SIZE makes each write start from an empty
	 * entry. Errors from either step are ignored, and ps.get decides whether a stream can be
	 * opened. The local branch also truncates, since FileOutputStream overwrites by default.
	 */
	public OutputStream getOutputStream(String filename) throws IOException {
		if (LicenseManager.isJnlpEnabled()) {
			try {
				initJnlp();
				URL codeBase = bs.getCodeBase();
				URL url = new URL(codeBase, filename);
				try {
					ps.delete(url);
				} catch (Exception e) {
				}

				try {
					ps.create(url, MAX_SIZE);
				} catch (Exception e) {
				}
				return ps.get(url).getOutputStream(true);
			} catch (UnavailableServiceException e) {
				return new FileOutputStream(makeFilename(filename));
			} catch (MalformedURLException e) {
				throw new IOException("Unable to create " + filename);
			}
		}
		return new FileOutputStream(makeFilename(filename));
	}

	/**
	 * Same delete-and-create steps as getOutputStream, wrapped in a writer that uses the platform
	 * default charset.
	 */
	public Writer getWriter(String filename) throws IOException {
		if (LicenseManager.isJnlpEnabled()) {
			try {
				initJnlp();
				URL codeBase = bs.getCodeBase();
				URL url = new URL(codeBase, filename);
				try {
					ps.delete(url);
				} catch (Exception e) {
				}

				try {
					ps.create(url, MAX_SIZE);
				} catch (Exception e) {
				}
				FileContents fileContents = ps.get(url);
				return new OutputStreamWriter(fileContents.getOutputStream(true));
			} catch (UnavailableServiceException e) {
				return new FileWriter(makeFilename(filename));
			} catch (MalformedURLException e) {
				throw new IOException("Unable to create " + filename);
			}
		}
		return new FileWriter(makeFilename(filename));
	}

	/**
	 * Read from the configuration once and kept; this class never resets the field, so a scheme
	 * changed later is not picked up.
	 */
	public String getEncryptionScheme() {
		if (encryptionScheme == null) {
			encryptionScheme = ConfigManager.getInstance().getEncryptionScheme();
		}
		return encryptionScheme;
	}

	/**
	 * Null or empty input gives null rather than an encrypted empty string.
	 */
	public String encrypt(String plain) {
		if (plain == null || plain.length() == 0) {
			return null;
		}
		return encrypt(plain, ENCRYPTING_PASSWORD);
	}

	public String decrypt(String cipher) {
		if (cipher == null || cipher.length() == 0) {
			return null;
		}
		return decrypt(cipher, ENCRYPTING_PASSWORD);
	}

	/**
	 * The scheme is compared ignoring case. "plain" returns the input unchanged, "mime" only
	 * Base64-encodes its bytes, and any other scheme runs CryptoUtil before Base64. Any Throwable
	 * is printed and the input is returned as given.
	 */
	public String encrypt(String plain, String password) {
		if (plain == null || plain.length() == 0) {
			return null;
		}
		try {
			byte[] bytes = null;
			if (getEncryptionScheme().equalsIgnoreCase("plain")) {
				return plain;
			} else if (getEncryptionScheme().equalsIgnoreCase("mime")) {
				bytes = plain.getBytes();
			} else {
				bytes = CryptoUtil.encrypt(plain.getBytes(), password, ENCRYPTING_ITER);
			}
			return new String(Base64Helper.encode(bytes, 0, bytes.length));
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return plain;
	}

	/**
	 * Base64 decoding runs before the scheme is checked. In "plain" mode the input comes back
	 * either way, directly or through the catch. In the other modes, any decoding or decryption
	 * failure also returns the input unchanged.
	 */
	public String decrypt(String cipher, String password) {
		if (cipher == null || cipher.length() == 0) {
			return null;
		}
		try {
			byte[] bytes = Base64Helper.decode(cipher.toCharArray());
			String s = new String(bytes);

			if (getEncryptionScheme().equalsIgnoreCase("plain")) {
				return cipher;
			} else if (getEncryptionScheme().equalsIgnoreCase("mime")) {
				// we already did mime decoding
			} else {
				s = new String(CryptoUtil.decrypt(bytes, password, ENCRYPTING_ITER));
			}
			return s;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return cipher;
	}

	// Handling the focus events and keeping track of the focussed field
	public void windowActivated(WindowEvent we) {
		// The event source is kept as the fallback print target for printInFocus.
		this.focusComp = (Component) we.getSource();
	}

	// We remove the corresponding printable when its window closes
	public void windowClosed(WindowEvent we) {
		printables.remove(we.getSource());
	}

	// We remove the corresponding printable when its window closes
	public void windowClosing(WindowEvent we) {
		// Closing and closed both call remove; HashMap.remove on a missing key does nothing, so
		// the second call is harmless.
		printables.remove(we.getSource());
	}

	public void windowDeactivated(WindowEvent we) {
	}

	public void windowDeiconified(WindowEvent we) {
	}

	public void windowGainedFocus(WindowEvent we) {
		this.focusComp = (Component) we.getSource();
	}

	public void windowIconified(WindowEvent we) {
	}

	public void windowLostFocus(WindowEvent we) {
	}

	public void windowOpened(WindowEvent we) {
		this.focusComp = (Component) we.getSource();
	}

	public void windowStateChanged(WindowEvent we) {
	}

	public void focusGained(FocusEvent fe) {
		// Focus changes on any component registered through addPrintable update the fallback print
		// target.
		this.focusComp = (Component) fe.getSource();
	}

	public void focusLost(FocusEvent fe) {
	}

	/**
	 * Registers this model as a focus listener, and as a window listener for windows, so focus
	 * tracking and removal on close work for the component.
	 */
	public synchronized void addPrintable(Component c, Printable print) {
		this.printables.put(c, print);
		c.addFocusListener(this);
		if (c instanceof Window) {
			((Window) c).addWindowListener(this);
		}
	}

	/**
	 * Undoes addPrintable: it drops the entry and detaches both listeners.
	 */
	public void removePrintable(Component c) {
		this.printables.remove(c);
		c.removeFocusListener(this);
		if (c instanceof Window) {
			((Window) c).removeWindowListener(this);
		}
	}

	public synchronized Printable getPrintable(Component c) {
		return (Printable) this.printables.get(c);
	}

	/**
	 * Prints the first registered component found that has focus or is a selected internal frame;
	 * HashMap order decides which one when several qualify. Otherwise it falls back to focusComp.
	 * It returns true once a dialog has been shown, even if the user cancels. RuntimeExceptions
	 * give false, while PrinterException reaches the caller.
	 */
	public synchronized boolean printInFocus() throws PrinterException {
		try {
			Iterator iter = this.printables.keySet().iterator();
			Component c1;
			while (iter.hasNext()) {
				c1 = (Component) iter.next();
				// && binds tighter than ||, so this reads as hasFocus, or an internal frame that
				// is selected.
				if (c1.hasFocus() || c1 instanceof javax.swing.JInternalFrame && ((javax.swing.JInternalFrame) c1).isSelected()) {
					Printable print = (Printable) this.printables.get(c1);
					PrinterJob pj = PrinterJob.getPrinterJob();
					pj.setPrintable(print, getPageFormat());
					if (pj.printDialog()) {
						pj.print();
					}
					return true;
				}
			}
			if (this.focusComp != null) {
				Printable print = (Printable) this.printables.get(this.focusComp);
				PrinterJob pj = PrinterJob.getPrinterJob();
				pj.setPrintable(print, getPageFormat());
				if (pj.printDialog()) {
					pj.print();
				}
				return true;
			}
		} catch (RuntimeException re) {
		}
		return false;
	}

	/**
	 * The block list is checked first, so a nick on both lists is refused. A nick in the address
	 * book is accepted without a prompt, and any other nick gets a confirmation prompt.
	 */
	private boolean accept(String nick, String title, String message) {
		if (getBlockUsers().getByNick(nick) != null) {
			return false;
		}
		if (getAddressBook().getByNick(nick) != null) {
			return true;
		}
		return new Prompter(nick, title, message).confirm();
	}

	// ///////////////////////////////////////
	// Address Book operations
	// ///////////////////////////////////////
	public boolean acceptSend(String nick, String login, String filename, String host, int port, long size) {
		// Ignore-all beats accept-all. The second message argument combines the sender details, so
		// nick "n1", login "u", host "h" and port 5000 give "n1 (u h:5000)".
		if (ConfigManager.getInstance().isDccSendRequestIgnoreAll()) {
			return false;
		}
		if (ConfigManager.getInstance().isDccSendRequestAccept()) {
			return true;
		}
		return accept(nick, ConfigManager.getInstance().getString("plexirc.gui.confirmXferTitle"), // title
				ConfigManager.getInstance().messageFormatWithKey("plexirc.gui.confirmXfer", new Object[] { filename, nick + " (" + login + " " + host + ":" + port + ")", new Long(size) }));
	}

	/**
	 * An open query window with the nick also accepts without a prompt. This reads the desktop, so
	 * setDesktop must have run.
	 */
	public boolean acceptChat(String nick, String login) {
		if (ConfigManager.getInstance().isDccChatRequestIgnoreAll()) {
			return false;
		}
		if (ConfigManager.getInstance().isDccChatRequestAccept()) {
			return true;
		}
		if (this.desktop.hasQueryChatFrame(nick)) {
			return true;
		}
		return accept(nick, ConfigManager.getInstance().getString("plexirc.gui.confirmChatTitle"), ConfigManager.getInstance().messageFormatWithKey("plexirc.gui.confirmChat", new Object[] { login }));
	}

	/**
	 * On first load every friend's nick is removed from the block list so the two lists don't
	 * overlap. A failure on one entry is skipped so the rest are still processed, and a failure
	 * loading the block list still returns the address book.
	 */
	public synchronized AddressBook getAddressBook() {
		if (addressBook == null) {
			addressBook = new AddressBook("friends.xml");
			// remove it from blockUsers
			try {
				AddressBook blockUsers = getBlockUsers();
				for (int i = 0; i < addressBook.size(); i++) {
					AddressEntry entry = addressBook.get(i);
					try {
						blockUsers.removeByNick(entry.getNick());
					} catch (Throwable t) {
					}
				}
			} catch (Throwable t) {
			}
		}

		return addressBook;
	}

	/**
	 * Null until getIrc has built the connection and its listener.
	 */
	public IrcUIListener getIrcUIListener() {
		return ircUIListener;
	}

	public synchronized AddressBook getBlockUsers() {
		if (blockUsers == null) {
			blockUsers = new AddressBook("blockusers.xml");
		}

		return blockUsers;
	}

	// ///////////////////////////////////////
	// Helper methods
	// ///////////////////////////////////////
	private String makeFilename(String filename) {
		// Slashes become the platform separator first. Names starting with '~' go under user.home.
		// A lone "." becomes user.dir plus separator plus ".". A name like ".hidden" goes under
		// the config directory. With a config dir of /home/u/.cfg, "users.xml" becomes
		// /home/u/.cfg/users.xml, while a name that starts with the separator stays as it is.
		if (filename == null || filename.length() == 0) {
			throw new IllegalArgumentException("Null filename");
		}
		filename = filename.trim();
		if (filename.length() == 0) {
			throw new IllegalArgumentException("Empty filename");
		}
		File configDir = ConfigManager.getConfigDir();
		String fname = filename.replace('/', ConfigManager.fileSeparator);
		if (fname.startsWith("~")) {
			fname = System.getProperty("user.home") + ConfigManager.fileSeparator + fname.substring(1);
		} else if (fname.startsWith(".")) {
			String dir = System.getProperty("user.dir");
			if (fname.length() == 1) {
				fname = dir + ConfigManager.fileSeparator + fname;
			} else if (fname.length() > 1 && (fname.charAt(1) == '/' || fname.charAt(1) == '\\')) {
				if (fname.length() == 2) {
					fname = dir;
				} else {
					fname = dir + fname.substring(2);
				}
			} else {
				// assuming this is local directory for config information
				if (configDir != null && configDir.getPath().length() > 0) {
					fname = configDir.getAbsolutePath() + ConfigManager.fileSeparator + fname;
				}
			}
		} else if (fname.charAt(0) != ConfigManager.fileSeparator && configDir != null && configDir.getPath().length() > 0) {
			fname = configDir.getAbsolutePath() + ConfigManager.fileSeparator + fname;
		}
		return fname;
	}

	/**
	 * Under JNLP the URL opens through BasicService, and a missing service becomes an IOException;
	 * otherwise BrowserControl opens it. A malformed URL throws MalformedURLException, which is
	 * itself an IOException.
	 */
	public static void showDocument(String url) throws IOException {
		if (LicenseManager.isJnlpEnabled()) {
			try {
				initJnlp();
				bs.showDocument(new URL(url));
			} catch (UnavailableServiceException e) {
				throw new IOException(e.toString());
			}
		} else {
			BrowserControl.displayURL(url);
		}
	}

	// /////////////////////////////////////
	// JNLP stuff
	// /////////////////////////////////////
	public static final long MAX_SIZE = 1024000000L;

	/**
	 * Each service is looked up only while its field is null. If a lookup throws, the field stays
	 * null and the next call tries again.
	 */
	private static void initJnlp() throws javax.jnlp.UnavailableServiceException {
		if (ps == null) {
			ps = (PersistenceService) ServiceManager.lookup((persistenceServiceClass == null ? (persistenceServiceClass = classForName("javax.jnlp.PersistenceService")) : persistenceServiceClass).getName());
		}
		if (bs == null) {
			bs = (BasicService) ServiceManager.lookup((basicServiceClass == null ? (basicServiceClass = classForName("javax.jnlp.BasicService")) : basicServiceClass).getName());
		}
	}

	/**
	 * Registers an error listener that sends dispatcher errors to the log, and shutdown hooks that
	 * close the logger with all errors ignored. Registration failures are ignored too, so
	 * construction always completes. printables is created here because addPrintable and the
	 * window callbacks use it without a null check.
	 */
	private ApplicationModel() {
		try {
			DispatcherSupport.getInstance().addErrorListener(new com.telnorix.irc.event.ErrorListener() {
				public void handleError(com.telnorix.irc.event.ErrorEvent ee) {
					ApplicationModel.this.log(ee.message, ee.error);
				}
			});
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					try {
						logger.close();
					} catch (Throwable t) {
					}
				}
			});
		} catch (Throwable t) {
		}

		try {
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					try {
						if (logger != null) {
							logger.close();
						}
					} catch (Throwable t) {
					}
				}
			});
		} catch (Throwable t) {
		}

		printables = new HashMap();
		this.init();
	}

	/**
	 * The server name, description and version are plain holders with no validation.
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerDesc(String serverDesc) {
		this.serverDesc = serverDesc;
	}

	public String getServerDesc() {
		return serverDesc;
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	/**
	 * Writes the same field as setServerVersion.
	 */
	public void serverVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public String getServerVersion() {
		return serverVersion;
	}

	// cached JNLP service classes
	static Class persistenceServiceClass;
	/**
	 * Set by initJnlp on first use along with persistenceServiceClass, so each class is looked up
	 * at most once after a successful lookup.
	 */
	static Class basicServiceClass;

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an Error rather than an
	 * UnavailableServiceException, so the local-file fallback in getReader and the other stream
	 * methods does not catch it.
	 */
	static Class classForName(String value) {
		try {
			return Class.forName(value);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
