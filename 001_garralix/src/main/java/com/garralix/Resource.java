/*
 * Static holder for one resource bundle and locale, used to translate labels and tooltips.
 * initialize must run before getLocale, isFr or isDefined, which read the stored fields directly.
 * The label methods return the key itself when no bundle is set or the key is missing.
 */
package com.garralix;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class Resource {
	private static ResourceBundle _rb;
	private static Locale _locale;

	private Resource() {}

	public static void initialize(String projet, Locale locale) {
		_locale = locale;
		_rb = ResourceBundle.getBundle(projet, _locale);
		if (_rb == null) {
			throw new NullPointerException();
		}
	}

	public static boolean isFr() {
		// Compares by reference, so only the Locale.FRENCH constant itself counts, not an equal
		// locale built separately.
		return _locale == Locale.FRENCH;
	}

	public static String getLocale() {
		String locale = _locale.getDisplayLanguage(_locale);
		// Capitalises the first letter, so "français" becomes "Français".
		if (locale.length() > 1) locale = locale.substring(0, 1).toUpperCase() + locale.substring(1);
		return locale;
	}

	private static String getLabelImpl(String resourceLabel) {
		try {
			// Keys containing ":\" and blank keys are returned unchanged, with no lookup.
			if ((_rb == null) || (resourceLabel.contains(":\\")) || resourceLabel.trim().isEmpty()) {
				return resourceLabel;
			} else {
				return _rb.getString(resourceLabel);
			}
		} catch (MissingResourceException ex) {
			System.err.println("<Ressource.getLabel()> Unable to find the following resource : \"" + resourceLabel + "\" [" + Tools.getSummarizedThrowableTrace(ex, 3) + ", " + Tools.getSummarizedThrowableTrace(ex, 4) + ", " + Tools.getSummarizedThrowableTrace(ex, 5) + ", " + 		Tools.getSummarizedThrowableTrace(ex, 6) + ", " + Tools.getSummarizedThrowableTrace(ex, 7) + ", " + Tools.getSummarizedThrowableTrace(ex, 8) + "]");
			return resourceLabel;
		}
	}

	public static String getLabel(String resourceLabel) {
		return getLabelImpl(resourceLabel);
	}

	public static String getLabel(String pattern, String... patternStringCouples) {
		if ((patternStringCouples.length % 2) != 0) {
			throw new IllegalArgumentException("Pattern/string couples must be specified with an aven number of strings");
		}
		String label = getLabelImpl(pattern);
		for (int i=0 ; i<patternStringCouples.length ; i+=2) {
			// Pairs are applied in order with replace, so each placeholder is swapped everywhere
			// it occurs; a label "Hello %n" with the pair ("%n", "Bob") becomes "Hello Bob".
			label = label.replace(patternStringCouples[i], patternStringCouples[i+1]);
		}
		return label;
	}

	public static String getToolTip(String resourceToolTip) {
		return getLabelImpl(resourceToolTip);
	}

	public static boolean isDefined(String key) {
		if (key == null) return false;
		return _rb.containsKey(key);
	}
}
