/*
 * Resolves localized text through ResourceBundle for one locale that is fixed at construction.
 * Each bundle is cached by base name in a map, so later lookups skip loading it. getString is the
 * single entry point and is synchronized because callers share the map.
 */
package com.telnorix.locale;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class looks up localized strings in resource bundles. Each bundle is
 * loaded once for the current locale and kept.
 * 
 */
public class LocaleManager {
	private Locale locale;

	private Map bundles = new HashMap();

	/** creates LocaleManager object for the default locale */
	public LocaleManager() {
		this(Locale.getDefault());
	}

	/** creates LocaleManager object for the given locale */
	public LocaleManager(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * Returns the string stored under key in the bundle. A missing bundle or
	 * key gives the key itself, so a caller always gets some text.
	 */
	public synchronized String getString(String bundleBaseName, String key) {
		try {
			ResourceBundle bundle = (ResourceBundle) bundles.get(bundleBaseName);
			if (bundle == null) {
				bundle = ResourceBundle.getBundle(bundleBaseName, locale);
				// Only bundles that are found get cached; a missing bundle throws before this line
				// and is looked up again on every call.
				bundles.put(bundleBaseName, bundle);
			}
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
