package com.telnorix.irc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Collects ban records per channel from a listing that ends with banEnd. Readers block until
 * records arrive or the listing ends.
 */
public class BanList {

	/**
	 * banned <channel> <ban> methods gets called for each ban record.
	 */

	public synchronized void banned(String channel, String ban) {
		// Any record marks a listing as in progress again. Earlier records are kept, not cleared.
		done = false;

		ArrayList tmp = (ArrayList) banmap.get(channel);
		if (tmp == null)
			tmp = new ArrayList();
		// A ban repeated for the same channel is stored once.
		if (tmp.indexOf(ban) == -1)
			tmp.add(ban);
		banmap.put(channel, tmp);
	}

	/**
	 * Starts a new listing of the channel: its old records go, and waitEnd waits for its end.
	 */
	public synchronized void listing(String channel) {
		banmap.remove(channel);
		done = false;
	}

	/**
	 * Waits until the listing ends, at most ms milliseconds.
	 */
	public synchronized void waitEnd(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		for (long left = ms; !done && left > 0; left = end - System.currentTimeMillis()) {
			wait(left);
		}
	}

	/**
	 * Ends banned listing.
	 */
	public synchronized void banEnd() {
		done = true;
		notifyAll();
	}

	/**
	 * Returns all banned.
	 */
	public synchronized String[] getBanned(String channel) {

		// Waits only while nothing at all is recorded, so a reader can return before banEnd once
		// any channel has bans. Interrupts are swallowed and the wait resumes.
		while ((banmap.size() == 0) && !done) {
			try {
				wait();
			} catch (InterruptedException e) {
				// nothing
			}
		}
		ArrayList tmp = (ArrayList) banmap.get(channel);
		// An unknown channel yields an empty array, never null.
		if (tmp == null)
			return new String[0];

		String[] result = new String[tmp.size()];
		for (int i = 0; i < tmp.size(); i++) {
			result[i] = (String) tmp.get(i);
		}
		return result;
	}

	/**
	 * Returns all channels.
	 */
	public synchronized String[] getAllChannels() {

		ArrayList tmp = new ArrayList();
		for (Iterator i = banmap.keySet().iterator(); i.hasNext();) {
			String c = (String) i.next();
			if (tmp.indexOf(c) == -1)
				tmp.add(c);
		}

		String[] result = new String[tmp.size()];
		for (int i = 0; i < tmp.size(); i++) {
			result[i] = (String) tmp.get(i);
		}
		return result;
	}

	/**
	 * Returns all banned.
	 */
	public synchronized NamesManager.Name[] getAllBanned() {
		ArrayList tmp = new ArrayList();
		for (Iterator i = banmap.keySet().iterator(); i.hasNext();) {
			String channel = (String) i.next();
			ArrayList bans = (ArrayList) banmap.get(channel);
			for (int j = 0; bans != null && j < bans.size(); j++) {
				// a record is a ban mask such as nick!*@*: the nick goes with its channel
				String nick = ((String) bans.get(j)).split("!")[0];
				if (tmp.indexOf(new NamesManager.Name(channel, nick)) == -1)
					tmp.add(new NamesManager.Name(channel, nick));
			}
		}

		NamesManager.Name[] result = new NamesManager.Name[tmp.size()];
		for (int i = 0; i < tmp.size(); i++) {
			result[i] = (NamesManager.Name) tmp.get(i);
		}
		return result;
	}

	private HashMap banmap = new HashMap();
	private boolean done;

}
