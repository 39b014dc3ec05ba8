/*
 * Backs each cacher with one access-ordered LinkedHashMap, which subclasses reach through entries.
 */
package com.telnorix.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache in memory that keeps at most the given number of entries and
 * drops the one used least recently first.
 */
public class TransientCacher implements ICacher {
	protected Map entries;

	public TransientCacher(final int maxEntries) {
		// The true flag orders by access, so each get or put moves its key last and the eldest
		// entry is the least recently used; with maxEntries 3, a fourth key evicts it.
		entries = new LinkedHashMap(16, 0.75f, true) {
			protected boolean removeEldestEntry(Map.Entry eldest) {
				return size() > maxEntries;
			}
		};
	}

	public synchronized Object get(Object key) {
		return entries.get(key);
	}

	public synchronized void put(Object key, Object value) {
		entries.put(key, value);
	}
}
