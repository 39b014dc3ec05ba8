package com.telnorix.irc;

import java.util.ArrayList;

/**
 * This class filters channels based on its name and topic.
 */
public class ChannelFilter {

	/**
	 * Constructor
	 */
	public ChannelFilter() {
		// The defaults apply no name or topic filter and no minimum, and match case-insensitively.
		setName(null);
		setTopic(null);
		min = -1;
		caseSensitive = false;
	}

	/**
	 * Constructor
	 * 
	 * @param name
	 *            data to be matched against name
	 * @param topic
	 *            data to be matched against topic
	 * @param min
	 *            minimum user count
	 * @param caseSensitive
	 *            true for case sensitive matching, false otherwise.
	 */
	public ChannelFilter(String name, String topic, int min,
			boolean caseSensitive) {
		setName(name);
		setTopic(topic);
		this.min = min;
		this.caseSensitive = caseSensitive;
	}

	/**
	 * Filters specified channels based on the filter criteria.
	 * 
	 * @param channels
	 *            channels to be filtered.
	 * @return filtered channels
	 */
	public Channel[] accept(Channel[] channels) {
		ArrayList tmp = new ArrayList();
		// A null array yields an empty result.
		for (int i = 0; channels != null && i < channels.length; i++) {
			if (accept(channels[i])) {
				tmp.add(channels[i]);
			}
		}

		Channel[] accepted = new Channel[tmp.size()];
		for (int i = 0; i < tmp.size(); i++) {
			accepted[i] = (Channel) tmp.get(i);
		}
		return accepted;
	}

	/**
	 * Returns true if the channel matches the filter criteria or false
	 * otherwise.
	 * 
	 * @param channel
	 *            channel to be checked
	 * @return true if the channel matches the filter criteria or false
	 *         otherwise
	 */
	public boolean accept(Channel channel) {
		// A null or empty name or topic filter matches everything. Matching is by plain substring.
		if (name != null && name.length() > 0) {
			if (caseSensitive) {
				if (channel.getName().indexOf(name) == -1) {
					return false;
				}
			} else {
				// lname is lowercased in setName, so both sides are lower case, e.g. the filter
				// "Java" matches "#JAVA".
				if (channel.getName().toLowerCase().indexOf(lname) == -1) {
					return false;
				}
			}
		}
		if (topic != null && topic.length() > 0) {
			if (caseSensitive) {
				if (channel.getTopic().indexOf(topic) == -1) {
					return false;
				}
			} else {
				if (channel.getTopic().toLowerCase().indexOf(ltopic) == -1) {
					return false;
				}
			}
		}
		// A minimum of zero or less disables the user-count check, and the default of -1 does so.
		if (min > 0 && channel.getUserCount() < min) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the filter for channel's name.
	 * 
	 * @return filter for channel's name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the filter for channel's name.
	 * 
	 * @param tmp
	 *            filter for channel's name.
	 */
	public void setName(String tmp) {
		// The name and its lowercase copy must change together, because accept reads lname when
		// matching is case-insensitive.
		this.name = tmp;
		if (tmp != null) {
			lname = tmp.toLowerCase();
		} else {
			lname = null;
		}
	}

	/**
	 * Returns the filter for topic.
	 * 
	 * @return filter for topic
	 */
	public String getTopic() {
		return topic;
	}

	/**
	 * Sets the filter for topic.
	 * 
	 * @param tmp
	 *            name filter for topic
	 */
	public void setTopic(String tmp) {
		this.topic = tmp;
		if (tmp != null) {
			ltopic = tmp.toLowerCase();
		} else {
			ltopic = null;
		}
	}

	/**
	 * Returns the min filter
	 * 
	 * @return the min filter
	 */
	public int getMinimumUsers() {
		return min;
	}

	/**
	 * Sets the min filter
	 * 
	 * @param min
	 *            the min filter
	 */
	public void setMinimumUsers(int min) {
		this.min = min;
	}

	/**
	 * Returns <code>true</code> if the filter is case sensitive or
	 * <code>false</code> otherwise.
	 * 
	 * @return <code>true</code> if the filter is case sensitive or
	 *         <code>false</code> otherwise.
	 */
	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	/**
	 * Sets the case sensitivity for data filtering. If <code>false</code>,
	 * matching is done on lower case values.
	 * 
	 * @param caseSensitive
	 *            true if the case sensitivity needs to be maintained, false
	 *            otherwise.
	 */
	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	/**
	 * Resets all filters to default values.
	 */
	public void reset() {
		// The case-sensitivity setting is left as it is.
		name = null;
		lname = null;
		topic = null;
		ltopic = null;
		min = -1;
	}

	/**
	 * Returns filter information.
	 * 
	 * @return filter information.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString()).append(",name=").append(name);
		sb.append(",topic=").append(topic);
		sb.append(",min=").append(min);
		sb.append(",caseSensitive=").append(caseSensitive);
		return sb.toString();
	}

	protected String name;
	protected String lname;
	protected String topic;
	protected String ltopic;
	protected int min;
	protected boolean caseSensitive;
}
