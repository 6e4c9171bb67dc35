/*
 * Builds a per-locale table mapping string ids to text from a stream of key/value calls, then
 * answers lookups by locale and id. setValue expects the order locale, id, text: a locale starts a
 * fresh map registered under it, an id adds a null placeholder, and text fills the most recent id.
 */
package com.ixrelix.paladin.common.dao.configuration;

import java.util.HashMap;

public class GlobalCustomization {
	private String id;
	private String locale;
	private HashMap<String, HashMap<String, String>> languageLookup;
	private HashMap<String, String> stringIDs;

	public GlobalCustomization() {
		this.languageLookup = new HashMap<String, HashMap<String, String>>();
		this.stringIDs = new HashMap<String, String>();
	}

	public GlobalCustomization(HashMap<String, HashMap<String, String>> languageLookup, 
			HashMap<String, String> stringIDs) {
		this.languageLookup = languageLookup;
		this.stringIDs = stringIDs;
	}

	/**
	 * Returns the stored inner map itself, so callers share it with this object.
	 */
	public HashMap<String, String> getStringsFromLocale(String locale) {
		if (this.languageLookup.get(locale) != null) {
			return this.languageLookup.get(locale);
		} 

		return null;
	}

	public String getStringFromLocale(String locale, String id) {
		if (this.languageLookup.get(locale) != null) {
			return this.languageLookup.get(locale).get(id);
		}

		return null;
	}

	/**
	 * Keys other than locale, id and text are ignored.
	 */
	public void setValue(String key, String value) {
		if (key.equals("locale")) {
			locale = value;
			stringIDs = new HashMap<String, String> ();
			languageLookup.put(locale, stringIDs);
		} else if (key.equals("id")) {
			id = value;
			stringIDs.put(value, null);
		} else if (key.equals("text")) {
			stringIDs.put(id, value);
		}
	}
}
