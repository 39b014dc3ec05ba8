/*
 * Mirrors string properties into a java.util.prefs node. The constructor copies the node's entries
 * in, and put copies each new pair of strings out.
 */
package com.telnorix.util;

import java.util.Properties;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Properties that are also kept in the user preferences under the given
 * node. The values stored there are loaded when the object is made, and
 * every value put afterwards is written there too, so they outlive the file
 * the properties are saved in.
 */
public class PrefProperties extends Properties {
	private Preferences node;

	/**
	 * @param path
	 *            node path below the user preferences root, such as
	 *            "com/telnorix/App"
	 */
	public PrefProperties(String path) {
		node = Preferences.userRoot().node(path);
		try {
			String[] keys = node.keys();
			for (int i = 0; i < keys.length; i++) {
				// super.put bypasses the override, so values that were just read are not written
				// back to the node.
				super.put(keys[i], node.get(keys[i], ""));
			}
		} catch (BackingStoreException e) {
			// If the store can not be read, the object holds none of the stored values but can
			// still be used.
			e.printStackTrace();
		}
	}

	/**
	 * setProperty and load also come here.
	 */
	public synchronized Object put(Object key, Object value) {
		// A key or value that is not a String stays in the Properties only.
		if (key instanceof String && value instanceof String) {
			node.put((String) key, (String) value);
		}
		return super.put(key, value);
	}
}
