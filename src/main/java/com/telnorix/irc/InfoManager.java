package com.telnorix.irc;

import java.util.ArrayList;

/**
 * Collects info lines from a listing that ends with infoEnd, and readers block until lines arrive
 * or it ends.
 */
public class InfoManager {

	/**
	 * Gets called for each info line; starts a new listing after the previous
	 * one has ended.
	 */

	public synchronized void info(String info) {
		// The first line after infoEnd discards the previous listing.
		if (done)
			this.info.clear();
		done = false;
		this.info.add(info);
	}

	/**
	 * Ends info listing.
	 */
	public synchronized void infoEnd() {
		done = true;
		notifyAll();
	}

	/**
	 * Returns all info lines.
	 */
	public synchronized String[] getInfo() {
		while ((info.size() == 0) && !done) {
			try {
				wait();
			} catch (InterruptedException e) {
				// nothing
			}
		}
		String[] result = new String[info.size()];
		for (int i = 0; i < info.size(); i++) {
			result[i] = (String) info.get(i);
		}
		return result;
	}

	private ArrayList info = new ArrayList();
	private boolean done;

}
