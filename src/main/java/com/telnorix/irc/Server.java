/*
 * Holds one IRC server entry: host name, port, network, title, group and a default flag. Every
 * string setter turns null or empty input into an empty string and trims the rest. Entries move to
 * and from XmlMetaData through toXml and newServer, and importMirc builds one from a text line of
 * the form prefix=Network:TitleSERVER:host:portGROUP:group. Equality and hashing use only the
 * name, while ServerComparator orders by name and port together, so sorted views and hash-based
 * collections can treat two entries differently. The default port comes from the ConfigManager
 * singleton whenever a port is not given or cannot be read.
 */
package com.telnorix.irc;

import com.telnorix.irc.util.ConfigManager;
import com.telnorix.util.StringHelper;
import com.telnorix.xml.XmlMetaData;
import com.telnorix.xml.XmlMetaData.Attribute;

import java.util.Comparator;

/**
 * The class <code>Server</code> ...
 */
public class Server {
	public static final String TAG_SERVER_ENTRY = "ServerEntry";
	public static final String TAG_SERVER_NAME = "ServerName";
	public static final String TAG_SERVER_PORT = "ServerPort";
	public static final String TAG_NETWORK = "Network";
	public static final String TAG_TITLE = "Title";
	public static final String TAG_GROUP = "Group";
	public static final String TAG_DEFAULT = "Default";

	private String name;
	private int port;

	private String network;
	private String title;
	private String group;
	private boolean isDefault;
	
	/**
	 * Compares servers by "name:port".
	 */
	public static class ServerComparator implements Comparator {
		/**
		 * @param first
		 * @param second
		 * @return
		 * @throws ClassCastException
		 */
		public int compare(Object first, Object second)
				throws ClassCastException {
			Server o1 = (Server) first;
			Server o2 = (Server) second;
			// The key is compared as text, so ports do not sort numerically: "host:10000" comes
			// before "host:6667" because the character '1' is less than '6'.
			return (o1.name + ":" + o1.port).compareTo((o2.name + ":" + o2.port));
		}
	}
	
	/**
	 * Construct <tt>Server.</tt>
	 */
	public Server() {
		// Both shorter constructors ask ConfigManager for the default port, so that singleton must
		// be available before a Server is created this way.
		this("", ConfigManager.getInstance().getDefaultServerPort(), "", "", "", false);
	}
	
	/**
	 * Construct <tt>Server.</tt>
	 * 
	 * @param name
	 */
	public Server(final String name) {
		this(name, ConfigManager.getInstance().getDefaultServerPort(), "", "", "", false);
	}
	
	/**
	 * Construct <tt>Server.</tt>
	 * 
	 * @param name
	 * @param port
	 */
	public Server(final String name, final int port) {
		this(name, port, "", "", "", false);
	}

	/**
	 * Construct <tt>Server.</tt>
	 * 
	 * @param name
	 * @param port
	 */
	public Server(final String name, final int port, final String network, final String title, 
			final String group, final boolean isDefault) {
		// Every field goes through its setter, so the string normalisation applies to constructor
		// arguments as well.
		setName(name);
		setPort(port);
		setNetwork(network);
		setTitle(title);
		setGroup(group);
		setDefault(isDefault);
	}
	
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(final String name) {
		// Null and empty input both store an empty string. Any other value goes through
		// StringHelper.skipWhitespaces and then trim, so a successful call never leaves the field
		// null.
		if (name == null || name.length() == 0) {
			this.name = "";
		} else {
			this.name = StringHelper.skipWhitespaces(name).trim();
		}
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @param port
	 *            the port to set
	 */
	public void setPort(int port) {
		// No range check is made; any int, including zero or a negative value, is stored as given.
		this.port = port;
	}

	/**
	 * @return the network
	 */
	public String getNetwork() {
		return network;
	}

	/**
	 * @param network
	 *            the network to set
	 */
	public void setNetwork(final String network) {
		if (network == null || network.length() == 0) {
			this.network = "";
		} else {
			this.network = StringHelper.skipWhitespaces(network).trim();
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		if (title == null || title.length() == 0) {
			this.title = "";
		} else {
			this.title = StringHelper.skipWhitespaces(title).trim();
		}
	}
	
	/**
	 * @return the group
	 */
	public String getGroup() {
		return group;
	}

	/**
	 * @param group
	 *            the group to set
	 */
	public void setGroup(String group) {
		if (group == null || group.length() == 0) {
			this.group = "";
		} else {
			this.group = StringHelper.skipWhitespaces(group).trim();
		}
	}

	/**
	 * @return the default status
	 */
	public boolean isDefault() {
		return isDefault;
	}

	/**
	 * @param isDefault
	 *            the isDefault to set
	 */
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String toString() {
		// The layout network:titleSERVER:name:portGROUP:group matches what importMirc reads after
		// the '=' of an input line.
		return network + ":" + title 
			+ "SERVER:" + name + ":" + port 
			+ "GROUP:" + group;
	}

	public XmlMetaData.Attribute toXml() {
		Attribute server = new Attribute(TAG_SERVER_ENTRY, "");
		// Each string child is written only when its field is non-null, while the port and the
		// default flag are always written.
		if (name != null) {
			server.addAttribute(new Attribute(TAG_SERVER_NAME, name));
		}
		server.addAttribute(new Attribute(TAG_SERVER_PORT, String.valueOf(port)));
		if (network != null) {
			server.addAttribute(new Attribute(TAG_NETWORK, network));
		}
		if (title != null) {
			server.addAttribute(new Attribute(TAG_TITLE, title));
		}
		if (group != null) {
			server.addAttribute(new Attribute(TAG_GROUP, group));
		}
		server.addAttribute(new Attribute(TAG_DEFAULT, String.valueOf(isDefault)));
		return server;
	}

	public static Server newServer(Attribute attr) {
		if (attr == null) {
			throw new IllegalArgumentException("null attribute");
		}
		try {
			// Every field keeps its default when its child is missing or its read throws. A
			// missing name stays null here, and the setter then turns it into an empty string.
			String name = null;
			int port = ConfigManager.getInstance().getDefaultServerPort();
			String network = "";
			String title = "";
			String group = "";
			boolean isDefault = false;
			try {
				name = attr.getString(TAG_SERVER_NAME);
			} catch (Throwable ignore) {
			}
			try {
				port = attr.getInteger(TAG_SERVER_PORT);
			} catch (Throwable ignore) {
			}
			try {
				network = attr.getString(TAG_NETWORK);
			} catch (Throwable ignore) {
			}
			try {
				title = attr.getString(TAG_TITLE);
			} catch (Throwable ignore) {
			}
			try {
				group = attr.getString(TAG_GROUP);
			} catch (Throwable ignore) {
			}
			try {
				isDefault = attr.getBoolean(TAG_DEFAULT);
			} catch (Throwable ignore) {
			}

			return new Server(name, port, network, title, group, isDefault);
		} catch (RuntimeException e) {
			throw e;
		} catch (Throwable e) {
			// Runtime exceptions pass through unchanged; any other Throwable is reported as an
			// IllegalArgumentException carrying its text.
			throw new IllegalArgumentException(e.toString());
		}
	}
	
	/**
	 * @param aString
	 * @return
	 */
    public static Server importMirc(String aString) {
		// Only lines that start with 'n' and hold both '=' and "SERVER:" are parsed; anything else
		// yields null rather than an exception. Example:
		// "n0=Net:ChatSERVER:host:6667-6669GROUP:Main" gives network "Net", title "Chat", name
		// "host", port 6667 and group "Main".
		if (aString == null || aString.trim().length() == 0 || !aString.startsWith("n")) {
			return null;
		}
		Server server = new Server();
		int nickStart = 0;
		int nickEnd = aString.indexOf("=");
		nickStart = aString.indexOf("SERVER:");
		if (nickEnd == -1 || nickStart == -1) {
            return null;
		}
		String nick = aString.substring(nickEnd + 1, nickStart);
        nickEnd = nick.indexOf(":");
        if (nickEnd != -1) {
        	// Network:Title
        	server.network = nick.substring(0, nickEnd);
        	server.title = nick.substring(nickEnd+1);
        } else {
        	server.title = nick.trim();
        }
        int serverCmdEnd = nickStart+"SERVER:".length();
        int groupStartCmd = aString.indexOf("GROUP:");
        if (serverCmdEnd == -1 || groupStartCmd == -1) {
            return null;
		}
        String serverCmd = aString.substring(serverCmdEnd, groupStartCmd);
        int serverStart = 0;
        int serverEnd = serverCmd.indexOf(":"); 
        if (serverEnd == -1) {
        	server.name =  serverCmd.trim();
        } else {
        	server.name = serverCmd.substring(serverStart, serverEnd);
        	// A comma after the port ends it, so "host:6667,rest" gives port 6667.
        	int nextColon = serverCmd.indexOf(",");
        	String portStr = null;
        	if (nextColon == -1) {
        		portStr = serverCmd.substring(serverEnd+1);
        	} else {
        		portStr = serverCmd.substring(serverEnd+1, nextColon);
        	}
        	int dash = portStr.indexOf("-");
        	if (dash == -1) {
        		// A non-numeric port makes Integer.parseInt throw NumberFormatException out of
        		// this method. A range such as "6667-6669" keeps only its first number.
        		server.port = Integer.parseInt(portStr);
        	} else {
        		server.port = Integer.parseInt(portStr.substring(0, dash));	        		
        	}
        }
        // GROUP:Parent
        int groupEnd = aString.indexOf("GROUP:")+"GROUP:".length();
        server.group = aString.substring(groupEnd).trim();
		return server;
    }
	
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 * @param obj
	 * @return
	 */
	public boolean equals(Object obj) {
		Server s = (Server) obj;
		// Two entries with the same name but different ports are equal here and share a hash code,
		// although the comparator orders them apart.
		return name.equals(s.name);
	}

	/**
	 * @see java.lang.Object#hashCode()
	 * @return
	 */
	public int hashCode() {
		return name.hashCode();
	}
	


	/**
	 * Shared comparator instance.
	 * */
	public static final ServerComparator CMP = new ServerComparator();
}
