/*
 * Declares the keyed get and put that the in-memory and file-backed cachers implement.
 */
package com.telnorix.cache;

/**
 * A cache of values by key. A value may be dropped at any time, so get can
 * give null for a key that was put.
 */
public interface ICacher {
	Object get(Object key);

	void put(Object key, Object value);
}
