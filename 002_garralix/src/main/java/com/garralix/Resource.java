/*
 * Loads one resource bundle through initialize and serves text lookups from it, keeping the bundle
 * and locale in static state shared by every caller. Each lookup returns the key itself when no
 * bundle is loaded, when the key is blank or contains ":\", or when the bundle lacks it, so a
 * missing text shows up as its own key.
 */
package com.garralix;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class Resource {

	private static ResourceBundle _rb;

	private static Locale _locale;

	private Resource() {
	}

	/**
	 * Must run before isDefined or getLocale, which read the fields without a null check.
	 */
	public static void initialize(String projet, Locale locale) {

		_locale = locale;

		_rb = ResourceBundle.getBundle(projet, _locale);

		if (_rb == null) {
			throw new NullPointerException();
		}

	}

	public static boolean isFr() {
		return _locale == Locale.FRANCE;
	}

	public static String getLocale() {
		String locale = _locale.getDisplayLanguage();
		if (locale.length() > 1) {
			// Upper-cases only the first letter, e.g. "français" becomes "Français".
			locale = locale.substring(0, 1).toUpperCase()
					+ locale.substring(1);
		}
		return locale;
	}

	private static String getLabelImpl(String key) {

		try {
			// Keys that look like file paths or are blank are returned as is
			if ((_rb == null) || key.contains(":\\") || (key.trim().isEmpty())) {
				return key;
			}
			return _rb.getString(key);

		} catch (MissingResourceException ex) {
			System.err.println("<Ressource.getLabel()> Unable to find the "
					+ "following resource : \"" + key
					+ "\" [" + Tools.getSummarizedThrowableTrace(ex, 3) + ", "
					+ Tools.getSummarizedThrowableTrace(ex, 4) + ", "
					+ Tools.getSummarizedThrowableTrace(ex, 5) + "]");
			return key;
		}

	}

	public static String getLabel(String key) {
		return getLabelImpl(key);
	}

	public static String getLabel(String key, String... strings) {

		// Pairs are applied in order to the looked-up text, so a later pair also sees earlier
		// results; e.g. text "Total %1" with ("%1", "5") gives "Total 5".
		if ((strings.length % 2) != 0) {
			throw new IllegalArgumentException("Pattern/string couples must be "
					+ "specified with an aven number of strings");
		}

		String label = getLabelImpl(key);

		for (int i = 0; i < strings.length; i += 2) {
			label = label.replace(strings[i], strings[i + 1]);
		}

		return label;

	}

	public static String getToolTip(String key) {
		return getLabelImpl(key);
	}

	public static boolean isDefined(String key) {
		
		if (key == null) {
			return false;
		} else {
			return _rb.containsKey(key);
		}
	}

}
