/*
 * Collects localized strings per locale from a stream of parsed elements and answers lookups by
 * locale and string id; setValue expects locale, then id, then text.
 */
package com.ixrelix.paladin.common.dao.WLAN;

import java.util.HashMap;

public class Customization {
	
	/**
	 * Maps each locale to its id-to-text map; stringIDs is the map currently being filled.
	 */
	private HashMap<String, HashMap<String, String>> languageLookup;
	private HashMap<String, String> stringIDs;
	private String locale;
	private String id;
	
	public Customization() {
		languageLookup = new HashMap<String, HashMap<String, String>>();
		stringIDs =  new HashMap<String, String>();
	}
	
	public Customization(HashMap<String, HashMap<String, String>> languageLookup,
			HashMap<String, String> stringIDs) {
		this.languageLookup = languageLookup;
		this.stringIDs = stringIDs;
	}
	
	/**
	 * Returns the stored map itself, so changes made by the caller show up in later lookups.
	 */
	public HashMap<String, String> getStringsFromLocale(String locale) {
		if(languageLookup.get(locale) != null)
			return languageLookup.get(locale);
		else return null;
	}
	
	public String getStringFromLocale(String locale, String id) {
		if(languageLookup.get(locale) != null)
			return languageLookup.get(locale).get(id);
		else return null;
	}
	
	
	public void setValue(String localName, String value) {
		if(localName.equals("locale")) {
			locale = value;
			// Following ids and texts go into this locale's map
			stringIDs = new HashMap<String, String>();
			// Each locale element starts a fresh map, so a repeated locale replaces its earlier
			// strings.
			languageLookup.put(locale, stringIDs);
		} else if(localName.equals("id")) {
			id = value;
			// An id with no following text stays mapped to null.
			stringIDs.put(id, null);
		} else if(localName.equals("text")) {
			stringIDs.put(id, value);
		}
	}
}
