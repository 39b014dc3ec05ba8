package com.telnorix.irc;

import com.telnorix.xml.XmlMetaData.Attribute;

import java.io.Serializable;
import java.util.Comparator;

/**
 * This class represents IRC channel meta-data.
 */
public class Channel implements Serializable {
	public static final String TAG_CHANNEL_ENTRY = "ChannelEntry";
	public static final String TAG_CHANNEL_NAME = "Name";
	public static final String TAG_CHANNEL_TOPIC = "Topic";
	public static final String TAG_CHANNEL_DESCRIPTION = "Description";
	public static final String TAG_CHANNEL_PASSWORD = "Password";
	public static final String TAG_COUNT = "Count";
	public static final String TAG_PRIVATE = "Private";
	public static final String TAG_JOIN_ON_CONNECT = "JoinOnConnect";
	
	/**
	 * Comparator
	 */
	public static class ChannelComparator implements Comparator {
		/**
		 * Orders by name with String.compareTo, so sorting is case-sensitive. Non-Channel
		 * arguments throw ClassCastException.
		 */
		public int compare(Object o1, Object o2) throws ClassCastException {			
			Channel chan0 = (Channel)o1;
			Channel chan1 = (Channel)o2;
			return chan0.name.compareTo(chan1.name);
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            channel name
	 */
	public Channel(String name) {
		// Unset text fields become empty strings, the count becomes 0 and both flags become false.
		this(name, null, 0, false, null, null, false);
	}

	/**
	 * Constructor
	 * 
	 * @param name
	 *            channel name
	 * @param topic
	 *            channel topic
	 */
	public Channel(String name, String topic) {
		this(name, topic, 0, false, null, null, false);
	}

	/**
	 * Constructor
	 * 
	 * @param name
	 *            channel name
	 * @param topic
	 *            channel topic
	 * @param count
	 *            channel user count
	 */
	public Channel(String name, String topic, int count) {
		this(name, topic, count, false, null, null, false);
	}

	/**
	 * Constructor
	 * 
	 * @param name
	 *            channel name
	 * @param topic
	 *            channel topic
	 * @param count
	 *            channel user count
	 * @param isPrivate
	 *            true if the channel is private or false otherwise
	 * @param description
	 *            channel description
	 * @param password
	 *            channel password
	 * @param joinOnConnect
	 *            true if the channel should be joined on connect
	 */
	public Channel(String name, String topic, int count, boolean isPrivate,
			String description, String password, boolean joinOnConnect) {
		// setName goes through validateName, so a null or empty name throws
		// IllegalArgumentException here.
		setName(name);
		setTopic(topic);
		setUserCount(count);
		this.isPrivate = isPrivate;
		setDescription(description);
		setPassword(password);
		setJoinOnConnect(joinOnConnect);
	}

	/**
	 * Returns the channel name.
	 * 
	 * @return channel name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the channel name.
	 * 
	 * @param name
	 *            channel name
	 */
	public void setName(String name) {
		// A name without a '#' or '&' prefix gets "#" prepended, e.g. "java" becomes "#java" while
		// "&local" is kept.
		String tmp = validateName(name);
		if (tmp == null || tmp.length() == 0) {
			throw new IllegalArgumentException("Channel name is not specified");
		}
		this.name = tmp;
	}

	/**
	 * Returns the channel topic.
	 * 
	 * @return channel topic
	 */
	public String getTopic() {
		return topic;
	}

	/**
	 * Sets the channel topic
	 * 
	 * @param topic
	 *            the topic.
	 */
	public void setTopic(String topic) {
		// Topic, description and password are never null after their setters, since null is stored
		// as "".
		this.topic = topic == null ? "" : topic;
	}

	/**
	 * Returns the count of users on this channel.
	 * 
	 * @return the count of users on this channel
	 */
	public int getUserCount() {
		return count;
	}

	/**
	 * Sets the count of users on this channel.
	 * 
	 * @param count
	 *            the count
	 */
	public void setUserCount(int count) {
		this.count = count;
	}

	/**
	 * Changes the private attribute of this channel.
	 * 
	 * @param isPrivate
	 *            if true, make it private. If false, make it public.
	 */
	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}

	/**
	 * Returns <code>true</code> if the channel is private or
	 * <code>false</code> otherwise.
	 * 
	 * @return true if the channel is private or false otherwise
	 */
	public boolean isPrivate() {
		return isPrivate;
	}

	/**
	 * Returns the description.
	 * 
	 * @return description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets channel description.
	 * 
	 * @param description
	 *            description
	 */
	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	/**
	 * Returns password
	 * 
	 * @return password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Returns <code>true</code> if the channel has password and
	 * <code>false</code> otherwise.
	 * 
	 * @return <code>true</code> if the channel has password and
	 *         <code>false</code> otherwise.
	 */
	public boolean hasPassword() {
		// Because setPassword stores "" for null, an empty password means the channel has none.
		return password != null && password.length() > 0;
	}

	/**
	 * Sets password.
	 * 
	 * @param password
	 *            password
	 */
	public void setPassword(String password) {
		this.password = password == null ? "" : password;
	}

	/**
	 * Returns <code>true</code> if the channel should be joined by default on
	 * connection and <code>false</code> otherwise.
	 * 
	 * @return <code>true</code> if the channel should be joined by default on
	 *         connection and <code>false</code> otherwise.
	 */
	public boolean isJoinOnConnect() {
		return joinOnConnect;
	}

	/**
	 * Sets the property to join this channel on connect
	 * 
	 * @param joinOnConnect
	 *            true if the channel should join on connect and false
	 *            otherwise.
	 */
	public void setJoinOnConnect(boolean joinOnConnect) {
		this.joinOnConnect = joinOnConnect;
	}

	/**
	 * Returns detailed information.
	 * 
	 * @return detailed information.
	 */
	public String toDetailedString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Channel(").append(name).append(",").append(topic)
				.append(",").append(count).append(
						isPrivate ? ", protected)" : ", public,").append(
						description).append(",=").append(password).append(",")
				.append(joinOnConnect).append(")");
		return sb.toString();
	}

	/**
	 * Returns the channel name.
	 * 
	 * @return channel name.
	 */
	public String toString() {
		return name;
	}

	/**
	 * Compares the other object with this one.
	 * 
	 * @param o
	 *            the other object
	 * @return <code>true</code> if the specified object equals to this one. and
	 *         <code>false</code> otherwise.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof Channel)) {
			return false;
		}
		Channel c = (Channel) o;
		// Equality and hashCode use only the prefixed name, case-sensitively, so "#Java" and
		// "#java" are different channels.
		return this.name.equals(c.name);
	}

	/**
	 * Returns the hash-code of this object.
	 * 
	 * @return hash-code of this object
	 */
	public int hashCode() {
		return name.hashCode();
	}

	/**
	 * Returns channel in xml format.
	 * 
	 * @return channel in xml format.
	 */
	public Attribute toXml() {
		// The setters keep name, topic, description and password non-null, so each of these tags
		// is written. The user count is not written at all.
		Attribute root = new Attribute(TAG_CHANNEL_ENTRY, "");
		if (name != null)
			root.addAttribute(new Attribute(TAG_CHANNEL_NAME, name));
		if (topic != null)
			root.addAttribute(new Attribute(TAG_CHANNEL_TOPIC, topic));

		root.addAttribute(new Attribute(TAG_PRIVATE, String.valueOf(isPrivate)));
		if (description != null)
			root.addAttribute(new Attribute(TAG_CHANNEL_DESCRIPTION,
					description));
		if (password != null)
			root.addAttribute(new Attribute(TAG_CHANNEL_PASSWORD, password));
		root.addAttribute(new Attribute(TAG_JOIN_ON_CONNECT, String.valueOf(joinOnConnect)));
		return root;
	}

	/**
	 * This method ensures that channel name is proper.
	 * 
	 * @param name
	 *            name of the channel
	 * @return returns validate channel name
	 */
	public static String validateName(String name) {
		// Returns null for null or empty input, and callers must check for it.
		if (name == null || name.length() == 0) {
			return null;
		}
		char ch = name.charAt(0);
		if (ch == '#' || ch == '&') {
			return name;
		} else {
			return "#" + name;
		}
	}

	/**
	 * Parses the Channel from xml data
	 * 
	 * @param root
	 *            xml data
	 * @return Channel object
	 */
	public static Channel newChannel(Attribute root) {
		if (root == null) {
			throw new IllegalArgumentException("null attribute");
		}
		try {
			String name = null, topic = null;
			// The user count is never read from XML, so a parsed channel always starts with 0
			// users.
			int count = 0;
			boolean isPrivate = false;
			String description = null;
			String password = null;
			boolean joinOnConnect = false;

			// Each field is read on its own, and any failure leaves that field at its default. A
			// missing name still fails in the constructor with IllegalArgumentException.
			try {
				name = root.getString(TAG_CHANNEL_NAME);
			} catch (Throwable e) {
			}
			try {
				topic = root.getString(TAG_CHANNEL_TOPIC);
			} catch (Throwable e) {
			}
			try {
				isPrivate = root.getBoolean(TAG_PRIVATE);
			} catch (Throwable e) {
			}
			try {
				description = root.getString(TAG_CHANNEL_DESCRIPTION);
			} catch (Throwable e) {
			}
			try {
				password = root.getString(TAG_CHANNEL_PASSWORD);
			} catch (Throwable e) {
			}
			try {
				joinOnConnect = root.getBoolean(TAG_JOIN_ON_CONNECT);
			} catch (Throwable e) {
			}
			
			Channel chan = new Channel(name, topic, count, isPrivate,
					description, password, joinOnConnect);
			return chan;
		} catch (RuntimeException e) {
			throw e;
		} catch (Throwable e) {
			throw new IllegalArgumentException(e.toString());
		}
	}

	protected String name;
	protected String topic;
	protected int count;
	protected boolean isPrivate;
	protected String description;
	protected String password;
	protected boolean joinOnConnect;

	public static final ChannelComparator CMP = new ChannelComparator();
}
