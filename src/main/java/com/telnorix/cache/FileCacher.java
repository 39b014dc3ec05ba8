/*
 * Keeps cached values across runs by storing each value with its put time as an Object[] pair in
 * the inherited LRU map, and by loading that map from the persist layer in the constructor. A
 * daemon Timer calls save every interval. save, get and put all lock this object, so the timer
 * thread and callers take turns on the map. get hides entries past their time to live; save
 * removes them and writes the file only when something was put or dropped since the last write.
 */
package com.telnorix.cache;

import com.telnorix.util.PersistLayerI;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A cache that outlives the program: its entries are saved in a file of the
 * persist layer, and read back when the cache is made. Entries older than
 * their time to live are dropped. The values must be serializable.
 */
public class FileCacher extends TransientCacher {
	private long ttlMillis;

	private boolean changed;

	/**
	 * @param maxEntries
	 *            most entries kept
	 * @param fileName
	 *            file the entries are saved in
	 * @param intervalSecs
	 *            seconds between saves of a changed cache
	 * @param ttlSecs
	 *            seconds an entry lives
	 * @param persist
	 *            where the file is kept
	 */
	public FileCacher(int maxEntries, final String fileName, int intervalSecs, long ttlSecs,
			final PersistLayerI persist) throws IOException, ClassNotFoundException {
		super(maxEntries);
		// Example: ttlSecs 60 gives 60000. Because get tests with >, an entry is still returned
		// 60000 ms after its put and is gone at 60001.
		ttlMillis = ttlSecs * 1000L;
		try {
			ObjectInputStream in = new ObjectInputStream(persist.getInputStream(fileName));
			try {
				// The file holds the same key to {value, put time} pairs that save writes. They go
				// in through the size-limited map, so no more than maxEntries of them stay.
				entries.putAll((Map) in.readObject());
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
		}
		// intervalSecs must be above zero, since Timer.schedule rejects a period of zero or less.
		// After a failed write changed stays true, so the next period writes again.
		new Timer(true).schedule(new TimerTask() {
			public void run() {
				try {
					save(persist, fileName);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, intervalSecs * 1000L, intervalSecs * 1000L);
	}

	public synchronized Object get(Object key) {
		Object[] entry = (Object[]) super.get(key);
		if (entry == null || System.currentTimeMillis() - ((Long) entry[1]).longValue() > ttlMillis) {
			return null;
		}
		return entry[0];
	}

	public synchronized void put(Object key, Object value) {
		super.put(key, new Object[] { value, new Long(System.currentTimeMillis()) });
		changed = true;
	}

	/**
	 * Drops the expired entries and, if the cache changed, writes it.
	 */
	synchronized void save(PersistLayerI persist, String fileName) throws IOException {
		long now = System.currentTimeMillis();
		for (Iterator it = entries.values().iterator(); it.hasNext();) {
			if (now - ((Long) ((Object[]) it.next())[1]).longValue() > ttlMillis) {
				it.remove();
				changed = true;
			}
		}
		if (changed) {
			ObjectOutputStream out = new ObjectOutputStream(persist.getOutputStream(fileName));
			try {
				// A plain HashMap copy is written instead of the anonymous LinkedHashMap subclass,
				// so reading the file back needs only standard classes.
				out.writeObject(new HashMap(entries));
			} finally {
				out.close();
			}
			changed = false;
		}
	}
}
