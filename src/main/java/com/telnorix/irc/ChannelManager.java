package com.telnorix.irc;

import com.telnorix.irc.util.RegEx;
import com.telnorix.util.SortedList;
import com.telnorix.xml.XmlMetaData;
import com.telnorix.xml.XmlMetaData.Attribute;

import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class manages channels.
 */
public class ChannelManager extends AbstractManager {
	/**
	 * These built-in channels are added when the channels file does not exist and at the start of
	 * every server listing.
	 */
	public static final Channel[] DEFAULT_CHANNELS = new Channel[] {
			new Channel("#AllNiteCafe"), new Channel("#Beginner"),
			new Channel("#Cafebleu"), new Channel("#Casual"),
			new Channel("#Chat-World"), new Channel("#Chataway"),
			new Channel("#Chatzone"), new Channel("#Cheers"),
			new Channel("#Cybar"), new Channel("#CyberAngels"),
			new Channel("#CyberCafe"), new Channel("#CyberChat"),
			new Channel("#CyberFriends"), new Channel("#CyberParty"),
			new Channel("#CyberWorld"), new Channel("#DewDropInn"),
			new Channel("#Family_Chat"), new Channel("#FunChat"),
			new Channel("#Funfactory"), new Channel("#Funshack"),
			new Channel("#Giggles"), new Channel("#Help"),
			new Channel("#HelpDesk"), new Channel("#Hottub"),
			new Channel("#IRCAddicts"), new Channel("#ircbar"),
			new Channel("#irchelp"), new Channel("#irclub"),
			new Channel("#ircpassage"), new Channel("#ircsupport"),
			new Channel("#irctalk"), new Channel("#Mamma'sPlace"),
			new Channel("#NetChat"), new Channel("#new2irc"),
			new Channel("#newbiehelp"), new Channel("#newbies"),
			new Channel("#NewsTalk"), new Channel("#PartyHouse"),
			new Channel("#PlanetChat"), new Channel("#PopInn"),
			new Channel("#SpeakEasy"), new Channel("#Speaker's_corner"),
			new Channel("#Teen"), new Channel("#TeenConnection"),
			new Channel("#TeenParty"), new Channel("#Teens"),
			new Channel("#TeenWorld"), new Channel("#TeenZone"),
			new Channel("#TheChatterBox"), new Channel("#TwilightTavern"),
			new Channel("#UserGuide"), new Channel("#Wasteland"),
			new Channel("#Windows95"), new Channel("#Winsock"),
			new Channel("#Wobblyworld"), new Channel("#Worldchat") };

	/**
	 * Constructor.
	 * 
	 * @param fileName
	 *            channels file name.
	 */
	public ChannelManager(String fileName) {
		// The file is loaded before the reader-based constructor runs.
		this(fileName, AbstractManager.load(fileName));
	}

	/**
	 * Constructor.
	 * 
	 * @param fileName
	 *            channels file name.
	 * @param reader
	 *            - reader
	 */
	public ChannelManager(String fileName, Reader reader) {
		// Every parse failure is rethrown as RuntimeException, so construction fails rather than
		// starting empty.
		try {
			xmldata = new XmlMetaData(fileName, reader, ApplicationModel
					.getInstance());
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
		channels = new Hashtable();
		Attribute[] xmlchannels = xmldata.getAttributes(Channel.TAG_CHANNEL_ENTRY);
		for (int i = 0; i < xmlchannels.length; i++) {
			addChannel(Channel.newChannel(xmlchannels[i]));
		}
		// initialSize counts only the channels read from the file. The defaults added below are
		// written by forceSave, which sets dirty.
		initialSize = channels.size();
		// Defaults are added only when no file exists. A save failure here is ignored and the
		// defaults stay in memory.
		if (reader == null) {
			for (int i = 0; i < DEFAULT_CHANNELS.length; i++) {
				addChannel(DEFAULT_CHANNELS[i]);
			}
			try {
				forceSave();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * This method adds channel with specified name.
	 * 
	 * @param chan
	 *            channel to be added.
	 */
	public synchronized void addChannel(Channel chan) {
		addChannel(chan, false);
	}

	/**
	 * This method adds channel with specified name, topic and number of users.
	 * 
	 * @param name
	 *            channel name.
	 * @param topic
	 *            channel topic.
	 * @param count
	 *            number of users.
	 */
	public synchronized void addChannel(String name, String topic, int count) {
		addChannel(new Channel(name, topic, count), false);
	}

	/**
	 * This method adds channel with specified name.
	 * 
	 * @param channel
	 *            the channel to be added.
	 * @param keepCase
	 *            <boolean> true if the case needs to be kept and false
	 *            otherwise.
	 */
	public synchronized void addChannel(Channel channel, boolean keepCase) {
		Channel current = (Channel) channels.get(channel.getName());
		// Without a filter, an existing entry takes only the topic and user count of the incoming
		// one. Its other fields are kept.
		if (filter == null || filter.length() == 0) {
			if (current != null) {
				current.setTopic(channel.getTopic());
				current.setUserCount(channel.getUserCount());
			} else {
				channels.put(channel.getName(), channel);
			}
		} else {
			// With a filter, the name must contain the filter as a substring, ignoring case unless
			// caseSensitive is set. Unless keepCase is set, a new entry is stored under the
			// lowercased key. Names that fail the test are dropped.
			String name = keepCase ? channel.getName() : channel.getName()
					.toLowerCase();
			if ((caseSensitive ? channel.getName() : name.toLowerCase()).indexOf(
					caseSensitive ? filter : filter.toLowerCase()) != -1) {
				if (current != null) {
					current.setTopic(channel.getTopic());
					current.setUserCount(channel.getUserCount());
				} else {
					channels.put(name, channel);
				}
			}
		}
		// The event fires even when the filter dropped the channel.
		firePropertyChange("channel", channel.toString(), null);
	}

	/**
	 * This method returns channel with specified name.
	 * 
	 * @param name
	 *            name of the channel.
	 * @return channel with specified name.
	 */
	public synchronized Channel getOrAddChannel(String name) {
		// Lookup uses the name as given, but the new entry's key gets the '#' prefix, so pass
		// prefixed names to find it again.
		Channel chan = getChannel(name);
		if (chan == null) {
			chan = new Channel(name);
			addChannel(chan);
		}
		return chan;
	}

	/**
	 * This method returns channel with specified name.
	 * 
	 * @param name
	 *            name of the channel.
	 * @return channel with specified name.
	 */
	public synchronized Channel getChannel(String name) {
		return (Channel) channels.get(name);
	}

	/**
	 * This method updates topic for the specified channel. This call would call
	 * addChannel if the channel does not exist.
	 * 
	 * @param name
	 *            name of the channel.
	 * @param topic
	 *            channel topic.
	 */
	public synchronized void updateTopic(String name, String topic) {
		Channel channel = (Channel) channels.get(name);
		if (channel == null) {
			addChannel(new Channel(name, topic, 0), false);
		} else {
			channel.setTopic(topic);
		}
	}

	/**
	 * This method returns topic for the specified channel.
	 * 
	 * @param name
	 *            name of the channel.
	 * @return channel topic or empty string if the channel is not found
	 */
	public synchronized String getTopic(String name) {
		Channel channel = (Channel) channels.get(name);
		return channel == null ? "" : channel.getTopic();
	}

	/**
	 * This method removes channel.
	 * 
	 * @param name
	 *            name of the channel to be removed.
	 */
	public void removeChannel(String name) {
		channels.remove(name);
		// Remove events carry the name as the new value, add events carry it as the old value, and
		// clear sends nulls.
		firePropertyChange("channel", null, name);
	}

	/**
	 * This method removes channel.
	 * 
	 * @param channel
	 *            the channel to be removed.
	 */
	public void removeChannel(Channel channel) {
		channels.remove(channel.getName());
		firePropertyChange("channel", null, channel.toString());
	}

	/**
	 * Thie method returns number of channels.
	 * 
	 * @return number of channels.
	 */
	public int size() {
		return channels.size();
	}

	/**
	 * This method clears all channels.
	 */
	public void clear() {
		channels.clear();
		firePropertyChange("channel", null, null);
	}

	/**
	 * This method sets the filter.
	 * 
	 * @param filter
	 *            channel name filter
	 */
	public synchronized void setFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * This method returns the filter.
	 * 
	 * @return channel name filter
	 */
	public synchronized String getFilter() {
		return this.filter;
	}

	/**
	 * Changes case sensitivity of the filter.
	 * 
	 * @param caseSensitive
	 *            <boolean> true if the case sensitivity needs to be maintained
	 *            and false otherwise.
	 */
	public synchronized void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	/**
	 * Returns case sensitivity of the filter.
	 * 
	 * @return <boolean> true if the case sensitivity needs to be maintained and
	 *         false otherwise.
	 */
	public synchronized boolean isCaseSensitive() {
		return this.caseSensitive;
	}

	/**
	 * This method gets called when the list starts.
	 * 
	 * @param line
	 *            the line starting the channels list.
	 */
	public void listStart(String line) {
		listStart();
	}

	/**
	 * This method gets called when the list starts.
	 */
	public synchronized void listStart() {
		// An existing entry named like a default gets its topic set to "" and its count to 0 on
		// every listing start.
		for (int i = 0; i < DEFAULT_CHANNELS.length; i++)
			addChannel(DEFAULT_CHANNELS[i]);
		listStarted = true;
		notifyAll();
	}

	/**
	 * This method gets called when the list ends.
	 */
	public synchronized void listEnd() {
		listEnded = true;
		notifyAll();
	}

	/**
	 * This method sets the number of user channels.
	 * 
	 * @param count
	 *            number of user channels
	 */
	public void userChannels(int count) {
		this.userChannels = count;
	}

	/**
	 * This method returns the list of all channels sorted alphabetically.
	 * 
	 * @return the list of all channels sorted alphabetically
	 */
	public synchronized Channel[] getAll() {
		// Blocks until channels exist or a listing has started or ended. Interrupts are swallowed
		// and the wait resumes.
		while ((channels.size() == 0) && !listStarted
				&& !listEnded) {
			try {
				wait();
			} catch (InterruptedException e) {
				// nothing
			}
		}
		// The result is sorted by Channel.CMP, which is case-sensitive by name.
		SortedList tmp = new SortedList(Channel.CMP);
		for (Enumeration i = channels.elements(); i.hasMoreElements();) {
			Channel c = (Channel) i.nextElement();
			tmp.add(c);
		}
		Channel[] copy = new Channel[tmp.size()];
		for (int i = 0; i < tmp.size(); i++) {
			copy[i] = (Channel) tmp.get(i);
		}
		return copy;
	}

	/**
	 * This method returns the list of channels sorted alphabetically that match
	 * the specified criteria.
	 * 
	 * @param nameFilter
	 *            filter on channel name (if null or zero-length, then ignored).
	 * @param topicFilter
	 *            filter on channel topic (if null or zero-length, then ignored).
	 * @param minUsers
	 *            minimum user filter (if zero or negative, then ignored).
	 * @return the list of all channels sorted alphabetically
	 */
	public synchronized Channel[] findChannels(String nameFilter,
			String topicFilter, int minUsers) {
		while ((channels.size() == 0) && !listStarted
				&& !listEnded) {
			try {
				wait();
			} catch (InterruptedException e) {
				// nothing
			}
		}
		SortedList tmp = new SortedList(Channel.CMP);
		for (Enumeration i = channels.elements(); i.hasMoreElements();) {
			Channel c = (Channel) i.nextElement();
			// A null or empty name or topic filter matches all channels, and so does minUsers of 0
			// or less. Name and topic are tested with RegEx.match.
			if ((nameFilter == null || nameFilter.length() <= 0
					|| RegEx.match(c.getName(), nameFilter))
					&& (topicFilter == null
							|| topicFilter.length() <= 0 || RegEx.match(c
							.getTopic(), topicFilter))
					&& (minUsers <= 0 || c.getUserCount() >= minUsers)) {
				tmp.add(c);
			}
		}
		Channel[] copy = new Channel[tmp.size()];
		for (int i = 0; i < tmp.size(); i++) {
			copy[i] = (Channel) tmp.get(i);
		}
		return copy;
	}

	/**
	 * Saves change.
	 */
	public synchronized void forceSave() throws IOException {
		// Setting dirty forces a write even when the channel count has not changed.
		dirty = true;
		save();
	}

	/**
	 * Saves change after clearing old entries.
	 */
	public synchronized void save() throws IOException {
		// Without forceSave, a call only records whether the count changed since the last call,
		// and the write happens on the next one. E.g. with 10 loaded and 12 now, the first save
		// marks dirty and the second writes.
		if (!dirty) {
			dirty = initialSize != channels.size();
			initialSize = channels.size();
			return;
		}
		// remove old data
		Attribute[] attrs = xmldata.getRoot().getAttributes(Channel.TAG_CHANNEL_ENTRY);
		for (int i = 0; i < attrs.length; i++) {
			if (!xmldata.removeAttribute(attrs[i])) {
				System.out
						.println("#### ChannelManager.save unable to remote attr "
								+ attrs[i]);
			}
		}
		for (Enumeration i = channels.elements(); i.hasMoreElements();) {
			Channel channel = (Channel) i.nextElement();
			xmldata.addAttribute(channel.toXml());
		}
		try {
			xmldata.save();
			// dirty is cleared only after a successful write, so a failed save is attempted again
			// next time.
			dirty = false;
		} catch (IOException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			// Other checked exceptions are wrapped as IOException.
			throw new IOException(e.toString());
		}
	}

	private Hashtable channels; // persisted
	private boolean listStarted;
	private boolean listEnded;
	private String filter;
	private boolean caseSensitive;
	private int userChannels;
	private XmlMetaData xmldata;
	private int initialSize;
}
