/*
 * Defines how the rest of the client reaches the main application. It offers accessors for the
 * user, channel and server managers and the IRC connection, getter and setter pairs for the
 * current query target and the last sender and recipient, and connection control. It also covers a
 * command character, an unkill flag and UI listener registration. Shared constants give the
 * application's identity and legal text, plus five integer tags.
 */
package com.telnorix.irc;

import com.telnorix.irc.util.UIListenerSupport;

import java.io.IOException;

/**
 * This is application interface classes to provide an access to main
 * application.
 * 
 */
public interface ApplicationI {
	String RESOURCE_STATUS = "plexirc.gui.status";

	String APP_NAME = "PlexIrc";

	String APP_VERSION = "1.1.2";

	String APP_AUTHORS = "Jane Developer";

	String APP_VENDOR = "Example Software, Inc.";

	String APP_VENDOR_URL = "http://www.vendor.example/software/ircclient";

	String BUY_URL = "https://www.regnow.com/softsell/nph-softsell.cgi?item=ITEM_ID&affiliate=AFFILIATE_ID";

	String APP_EMAIL = "support@vendor.example";

	String[] APP_VENDOR_ADDRESS = { "100 Example Street",
			"Anytown, ST 00000", "USA" };

	String APP_TRADEMARKS = "PlexIrc is trademark or registered trade mark of Example Software, Inc..\n"
			+ "This software is protected by international copyright laws.";

	String APP_COPYRIGHTS = "Copyright (C) 1998-2003 Example Software, Inc. All rights reserved.";
	
	/**
	 * Five consecutive codes from 101 to 105 keep the tags distinct; a new tag needs a value
	 * outside this range.
	 */
	int TAG_COLD_NUMBERS = 101;
	int TAG_HOT_NUMBERS = 102;
	int TAG_DUE_NUMBERS = 103;
	int TAG_HOT_DUE_NUMBERS = 104;
	int TAG_COLD_DUE_NUMBERS = 105;

	/**
	 * Callers must handle IOException here and on getServerManager, while getChannelManager
	 * declares no checked exception.
	 */
	UserManager getUserManager() throws IOException;

	ChannelManager getChannelManager();
	
	ServerManager getServerManager() throws IOException;

	IrcI getIrc() throws IrcException, IOException;

	void setQueryUser(String queryUser);

	String getQueryUser();

	void setQueryChannel(String queryChannel);

	String getQueryChannel();

	void setLastFromUser(String mostRecentFromUser);

	String getLastFromUser();

	void setLastToUser(String mostRecentToUser);

	String getLastToUser();

	boolean isConnected();

	void connect();

	void disconnect();

	/**
	 * The same name with no argument reads the command character and with a char sets it; unkill
	 * follows the same pattern.
	 */
	char cmdch();

	void cmdch(char c);

	void unkill(boolean u);

	boolean unkill();

	UIListenerSupport getUIListeners();

	void addUIListener(UIListener l);

	void removeUIListener(UIListener l);
}
