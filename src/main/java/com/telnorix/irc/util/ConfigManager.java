package com.telnorix.irc.util;

import com.telnorix.locale.LocaleManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * Holds the application's settings and its GUI strings.
 * <p>
 * Strings come from the bundle {@link #BUNDLE} through the LocaleManager. Settings live in one
 * Properties store, kept in the file {@link #CONFIG_FILE} in {@link #getConfigDir()}; the
 * built-in defaults sit behind it, so every known setting is listed even before it is first
 * set. Each change is written to the file at once and fired as a property change whose name
 * is the key. Typed settings use the key "plexirc." followed by the setting's name.
 * <p>
 * This class is reached from static initialisers (HtmlFormatter) and from the logging code, so
 * it uses nothing but the JDK and the LocaleManager.
 */
public final class ConfigManager {
	/** separator of the local file system, used to build data file names */
	public static final char fileSeparator = File.separatorChar;

	/** ends a request line of the DCC server */
	public static final char lineSeparator = '\n';

	/** system property naming the folder for settings and data files */
	public static final String CONFIG_DIR_PROPERTY = "plexirc.configDir";

	/** name of the settings file inside the config folder */
	public static final String CONFIG_FILE = "plexirc.properties";

	/** base name of the GUI string bundle */
	public static final String BUNDLE = "resources.PlexIrcResources";

	private static final String PREFIX = "plexirc.";

	private static ConfigManager instance;

	private final Properties defaults = new Properties();

	private final Properties properties = new Properties(defaults);

	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

	private final LocaleManager localeManager = new LocaleManager();

	private final File file;

	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	/**
	 * Returns the folder that holds the settings and every data file named without a path: the
	 * folder in system property plexirc.configDir, else .plexirc in the user's home. It is
	 * created when missing.
	 */
	public static File getConfigDir() {
		String dir = System.getProperty(CONFIG_DIR_PROPERTY);
		File configDir = (dir != null && dir.trim().length() > 0) ? new File(dir.trim()) : new File(System
				.getProperty("user.home"), ".plexirc");
		if (!configDir.isDirectory()) {
			configDir.mkdirs();
		}
		return configDir;
	}

	/**
	 * Parses "#rrggbb" or the name of a java.awt.Color constant such as "red". Anything else
	 * gives black.
	 */
	public static Color newColor(String color) {
		if (color == null) {
			return Color.black;
		}
		color = color.trim();
		try {
			if (color.startsWith("#")) {
				return Color.decode(color);
			}
			return (Color) Color.class.getField(color.toLowerCase()).get(null);
		} catch (Exception e) {
			return Color.black;
		}
	}

	/**
	 * Loads the settings file when there is one. It logs nothing, since logging itself asks
	 * this class.
	 */
	ConfigManager() {
		setDefault("connectOnStartup", "false");
		setDefault("showConnectOnStartup", "true");
		setDefault("reconnectOnDisconnect", "false");
		setDefault("showChannelsOnConnect", "false");
		setDefault("defaultServerPort", "6667");
		setDefault("invisibleOnConnect", "false");
		setDefault("identDEnabled", "false");
		setDefault("identDPort", "113");
		setDefault("identDUser", System.getProperty("user.name", ""));
		setDefault("identDSystem", "UNIX");
		setDefault("firewallEnabled", "false");
		setDefault("firewallHost", "");
		setDefault("firewallPort", "1080");
		setDefault("dataDir", new File(getConfigDir(), "download").getAbsolutePath());
		setDefault("dccGetFileExists", "prompt");
		setDefault("dccSendRequest", "prompt");
		setDefault("dccChatRequest", "prompt");
		setDefault("dccServerEnabled", "false");
		setDefault("dccPort", "59");
		setDefault("dccServerChatEnabled", "true");
		setDefault("dccServerSendEnabled", "true");
		setDefault("dccServerGetEnabled", "false");
		setDefault("dccServerFServeEnabled", "false");
		setDefault("closeAfterTransfer", "false");
		setDefault("appSize", "800,600");
		setDefault("appLocation", "0,0");
		setDefault("showTips", "true");
		setDefault("lastTipIndex", "-1");
		setDefault("interceptEmoticons", "true");
		setDefault("bgColor", "#ffffff");
		setDefault("channelFrameLines", "500");
		setDefault("historySize", "50");
		setDefault("sendAsHtml", "false");
		setDefault("passwordProtect", "false");
		setDefault("appPassword", "");
		setDefault("debug", "false");
		setDefault("exitTimeout", "10000");
		setDefault("friendConnectionInterval", "60000");
		setDefault("netConnectionInterval", "30000");
		setDefault("cacheSize", "100");
		setDefault("encryptionScheme", "mime");

		file = new File(getConfigDir(), CONFIG_FILE);
		if (file.exists()) {
			InputStream is = null;
			try {
				is = new FileInputStream(file);
				properties.load(is);
			} catch (IOException e) {
				System.err.println("ConfigManager: cannot read " + file + ": " + e);
			} finally {
				close(is);
			}
		}
	}

	// ///////////////////////////////////////
	// Strings
	// ///////////////////////////////////////

	public LocaleManager getLocaleManager() {
		return localeManager;
	}

	/** Returns the text for key, or the key itself when the bundle lacks it. */
	public String getString(String key) {
		return localeManager.getString(BUNDLE, key);
	}

	/** Returns the first character of the text for key, used as a mnemonic; 0 when empty. */
	public char getChar(String key) {
		String s = getString(key);
		return s.length() == 0 ? (char) 0 : s.charAt(0);
	}

	/**
	 * Fills the MessageFormat pattern stored under key with args. A broken pattern is returned
	 * as it is.
	 */
	public String messageFormatWithKey(String key, Object[] args) {
		String pattern = getString(key);
		try {
			return new MessageFormat(pattern, localeManager.getLocale()).format(args);
		} catch (IllegalArgumentException e) {
			return pattern;
		}
	}

	// ///////////////////////////////////////
	// Generic properties
	// ///////////////////////////////////////

	/** the live store; the defaults stand behind it */
	public Properties getProperties() {
		return properties;
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public String getProperty(String key, String def) {
		return properties.getProperty(key, def);
	}

	/** Text that is not a number gives def. */
	public int getIntegerProperty(String key, String def) {
		try {
			return Integer.parseInt(getProperty(key, def).trim());
		} catch (NumberFormatException e) {
			return Integer.parseInt(def);
		}
	}

	public boolean getBooleanProperty(String key, String def) {
		return "true".equalsIgnoreCase(getProperty(key, def).trim());
	}

	/**
	 * Stores value under key (null removes it, so the default applies again), writes the file
	 * and fires a property change named key. An unchanged value does neither.
	 */
	public void setProperty(String key, String value) {
		String old;
		String now;
		synchronized (this) {
			old = properties.getProperty(key);
			if (value == null) {
				properties.remove(key);
			} else {
				properties.setProperty(key, value);
			}
			now = properties.getProperty(key);
			if (old == null ? now == null : old.equals(now)) {
				return;
			}
			save();
		}
		changes.firePropertyChange(key, old, now);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changes.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changes.removePropertyChangeListener(listener);
	}

	// ///////////////////////////////////////
	// Connection
	// ///////////////////////////////////////

	public boolean isConnectOnStartup() {
		return getBoolean("connectOnStartup");
	}

	public void setConnectOnStartup(boolean value) {
		set("connectOnStartup", value);
	}

	public boolean isShowConnectOnStartup() {
		return getBoolean("showConnectOnStartup");
	}

	public void setShowConnectOnStartup(boolean value) {
		set("showConnectOnStartup", value);
	}

	public boolean isReconnectOnDisconnect() {
		return getBoolean("reconnectOnDisconnect");
	}

	public void setReconnectOnDisconnect(boolean value) {
		set("reconnectOnDisconnect", value);
	}

	public boolean isShowChannelsOnConnect() {
		return getBoolean("showChannelsOnConnect");
	}

	public void setShowChannelsOnConnect(boolean value) {
		set("showChannelsOnConnect", value);
	}

	public int getDefaultServerPort() {
		return getInt("defaultServerPort");
	}

	public void setDefaultServerPort(int value) {
		set("defaultServerPort", String.valueOf(value));
	}

	public boolean isInvisibleOnConnect() {
		return getBoolean("invisibleOnConnect");
	}

	// ///////////////////////////////////////
	// Ident server
	// ///////////////////////////////////////

	public boolean isIdentDEnabled() {
		return getBoolean("identDEnabled");
	}

	public void setIdentDEnabled(boolean value) {
		set("identDEnabled", value);
	}

	public int getIdentDPort() {
		return getInt("identDPort");
	}

	public void setIdentDPort(int value) {
		set("identDPort", String.valueOf(value));
	}

	public String getIdentDUser() {
		return get("identDUser");
	}

	public void setIdentDUser(String value) {
		set("identDUser", value);
	}

	public String getIdentDSystem() {
		return get("identDSystem");
	}

	public void setIdentDSystem(String value) {
		set("identDSystem", value);
	}

	// ///////////////////////////////////////
	// Firewall
	// ///////////////////////////////////////

	public boolean isFirewallEnabled() {
		return getBoolean("firewallEnabled");
	}

	public void setFirewallEnabled(boolean value) {
		set("firewallEnabled", value);
	}

	public String getFirewallHost() {
		return get("firewallHost");
	}

	public void setFirewallHost(String value) {
		set("firewallHost", value);
	}

	public int getFirewallPort() {
		return getInt("firewallPort");
	}

	public void setFirewallPort(int value) {
		set("firewallPort", String.valueOf(value));
	}

	public String getFirewallUser() {
		return get("firewallUser");
	}

	public void setFirewallUser(String value) {
		set("firewallUser", value);
	}

	public String getFirewallPassword() {
		return get("firewallPassword");
	}

	public void setFirewallPassword(String value) {
		set("firewallPassword", value);
	}

	// ///////////////////////////////////////
	// DCC
	// ///////////////////////////////////////

	/** the folder received files go to; created when missing */
	public File getDataDir() {
		File dir = new File(get("dataDir"));
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		return dir;
	}

	public void setDataDir(File value) {
		set("dataDir", value == null ? null : value.getAbsolutePath());
	}

	/** "prompt" or "overwrite" */
	public String getDccGetFileExists() {
		return get("dccGetFileExists");
	}

	public void setDccGetFileExists(String value) {
		set("dccGetFileExists", value);
	}

	public boolean isDccGetFileExistsPrompt() {
		return "prompt".equals(getDccGetFileExists());
	}

	public boolean isDccGetFileExistsIgnoreAll() {
		return "ignoreAll".equals(getDccGetFileExists());
	}

	/** "prompt", "accept" or "ignoreAll" */
	public String getDccSendRequest() {
		return get("dccSendRequest");
	}

	public void setDccSendRequest(String value) {
		set("dccSendRequest", value);
	}

	public boolean isDccSendRequestPrompt() {
		return "prompt".equals(getDccSendRequest());
	}

	public boolean isDccSendRequestAccept() {
		return "accept".equals(getDccSendRequest());
	}

	public boolean isDccSendRequestIgnoreAll() {
		return "ignoreAll".equals(getDccSendRequest());
	}

	/** "prompt", "accept" or "ignoreAll" */
	public String getDccChatRequest() {
		return get("dccChatRequest");
	}

	public void setDccChatRequest(String value) {
		set("dccChatRequest", value);
	}

	public boolean isDccChatRequestPrompt() {
		return "prompt".equals(getDccChatRequest());
	}

	public boolean isDccChatRequestAccept() {
		return "accept".equals(getDccChatRequest());
	}

	public boolean isDccChatRequestIgnoreAll() {
		return "ignoreAll".equals(getDccChatRequest());
	}

	public boolean isDccServerEnabled() {
		return getBoolean("dccServerEnabled");
	}

	public void setDccServerEnabled(boolean value) {
		set("dccServerEnabled", value);
	}

	public int getDccPort() {
		return getInt("dccPort");
	}

	public void setDccPort(int value) {
		set("dccPort", String.valueOf(value));
	}

	public boolean isDccServerChatEnabled() {
		return getBoolean("dccServerChatEnabled");
	}

	public void setDccServerChatEnabled(boolean value) {
		set("dccServerChatEnabled", value);
	}

	public boolean isDccServerSendEnabled() {
		return getBoolean("dccServerSendEnabled");
	}

	public void setDccServerSendEnabled(boolean value) {
		set("dccServerSendEnabled", value);
	}

	public boolean isDccServerGetEnabled() {
		return getBoolean("dccServerGetEnabled");
	}

	public void setDccServerGetEnabled(boolean value) {
		set("dccServerGetEnabled", value);
	}

	public boolean isDccServerFServeEnabled() {
		return getBoolean("dccServerFServeEnabled");
	}

	public void setDccServerFServeEnabled(boolean value) {
		set("dccServerFServeEnabled", value);
	}

	public boolean isCloseAfterTransfer() {
		return getBoolean("closeAfterTransfer");
	}

	public void setCloseAfterTransfer(boolean value) {
		set("closeAfterTransfer", value);
	}

	// ///////////////////////////////////////
	// Main window and look
	// ///////////////////////////////////////

	public Dimension getAppSize() {
		int[] xy = getPair("appSize");
		return new Dimension(xy[0], xy[1]);
	}

	public void setAppSize(Dimension value) {
		set("appSize", value.width + "," + value.height);
	}

	public Point getAppLocation() {
		int[] xy = getPair("appLocation");
		return new Point(xy[0], xy[1]);
	}

	public void setAppLocation(Point value) {
		set("appLocation", value.x + "," + value.y);
	}

	/** class name of the chosen look and feel, or null */
	public String getLnf() {
		return get("lnf");
	}

	public void setLnf(String value) {
		set("lnf", value);
	}

	/** class name of the chosen theme menu item, or null */
	public String getTheme() {
		return get("theme");
	}

	public void setTheme(String value) {
		set("theme", value);
	}

	public boolean showTips() {
		return getBoolean("showTips");
	}

	public void setShowTips(boolean value) {
		set("showTips", value);
	}

	public int getLastTipIndex() {
		return getInt("lastTipIndex");
	}

	public void setLastTipIndex(int value) {
		set("lastTipIndex", String.valueOf(value));
	}

	// ///////////////////////////////////////
	// Chat windows
	// ///////////////////////////////////////

	public boolean isInterceptEmoticons() {
		return getBoolean("interceptEmoticons");
	}

	public void setInterceptEmoticons(boolean value) {
		set("interceptEmoticons", value);
	}

	public Color getBgColor() {
		return newColor(get("bgColor"));
	}

	public void setBgColor(Color value) {
		set("bgColor", "#" + Integer.toHexString(0x1000000 | (value.getRGB() & 0xffffff)).substring(1));
	}

	public int getChannelFrameLines() {
		return getInt("channelFrameLines");
	}

	public int getHistorySize() {
		return getInt("historySize");
	}

	public boolean isSendAsHtml() {
		return getBoolean("sendAsHtml");
	}

	public void setSendAsHtml(boolean value) {
		set("sendAsHtml", value);
	}

	// ///////////////////////////////////////
	// Application lock
	// ///////////////////////////////////////

	public boolean isPasswordProtect() {
		return getBoolean("passwordProtect");
	}

	public void setPasswordProtect(boolean value) {
		set("passwordProtect", value);
	}

	/** Sets the password that getEncryptingPassword returns; both use one key. */
	public void setAppPassword(String value) {
		set("appPassword", value);
	}

	/** the application lock password, never null */
	public String getEncryptingPassword() {
		return get("appPassword");
	}

	// ///////////////////////////////////////
	// Program
	// ///////////////////////////////////////

	public boolean isDebug() {
		return getBoolean("debug");
	}

	/**
	 * This build is never the vendor's host for making licence keys, so no setting turns the
	 * key tools on.
	 */
	public boolean isDevHost() {
		return false;
	}

	/** milliseconds before exit is forced */
	public int getExitTimeout() {
		return getInt("exitTimeout");
	}

	/** milliseconds between checks for friends online */
	public int getFriendConnectionInterval() {
		return getInt("friendConnectionInterval");
	}

	/** milliseconds between checks of the network connection */
	public int getNetConnectionInterval() {
		return getInt("netConnectionInterval");
	}

	public int getCacheSize() {
		return getInt("cacheSize");
	}

	/** "plain", "mime" or another scheme name */
	public String getEncryptionScheme() {
		return get("encryptionScheme");
	}

	// ///////////////////////////////////////
	// Helpers
	// ///////////////////////////////////////

	private void setDefault(String name, String value) {
		defaults.setProperty(PREFIX + name, value);
	}

	private String get(String name) {
		return getProperty(PREFIX + name);
	}

	private void set(String name, String value) {
		setProperty(PREFIX + name, value);
	}

	private void set(String name, boolean value) {
		setProperty(PREFIX + name, String.valueOf(value));
	}

	private boolean getBoolean(String name) {
		return getBooleanProperty(PREFIX + name, defaults.getProperty(PREFIX + name, "false"));
	}

	private int getInt(String name) {
		return getIntegerProperty(PREFIX + name, defaults.getProperty(PREFIX + name));
	}

	/** reads "x,y"; a bad value gives the default */
	private int[] getPair(String name) {
		String[] values = { get(name), defaults.getProperty(PREFIX + name) };
		for (int i = 0; i < values.length; i++) {
			try {
				int comma = values[i].indexOf(',');
				return new int[] { Integer.parseInt(values[i].substring(0, comma).trim()),
						Integer.parseInt(values[i].substring(comma + 1).trim()) };
			} catch (RuntimeException e) {
			}
		}
		return new int[2];
	}

	/** writes the whole store; the defaults are not written */
	private void save() {
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			properties.store(os, "PlexIrc settings");
		} catch (IOException e) {
			System.err.println("ConfigManager: cannot write " + file + ": " + e);
		} finally {
			close(os);
		}
	}

	private static void close(Object stream) {
		try {
			if (stream instanceof InputStream) {
				((InputStream) stream).close();
			} else if (stream instanceof OutputStream) {
				((OutputStream) stream).close();
			}
		} catch (IOException ignore) {
		}
	}
}
