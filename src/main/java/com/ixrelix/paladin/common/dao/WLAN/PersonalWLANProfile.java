/*
 * A persisted WLAN profile of type Personal that adds an optional pre-shared key. generateXML
 * wraps the superclass output in a WLANProfile element and appends the key when set;
 * toMobileConfig writes only an empty plist holding an empty dict.
 */
package com.ixrelix.paladin.common.dao.WLAN;

import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Profile;

import javax.persistence.Entity;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

@Entity
public class PersonalWLANProfile extends WLANProfile {

	private static final long serialVersionUID = -4800807143213841107L;

	private String mPreSharedKey = null;

	public PersonalWLANProfile() {
		super(TYPE.Personal);
	}

	/**
	 * Copies from an existing profile; a null source skips the key copy.
	 */
	public PersonalWLANProfile(PersonalWLANProfile personalWLANProfile, Profile profile) {
		super(personalWLANProfile, profile);

		if (personalWLANProfile != null) {
			setPreSharedKey(personalWLANProfile.getPreSharedKey());
		}

	}

	@Override
	public void generateXML(String version, Device p_device, ContentHandler handler) throws Exception {
		AttributesImpl atts = new AttributesImpl();
		atts.clear();

		// Version "1.0.0" gets the ordinal plus one, any other version the bare ordinal, so
		// ordinal 2 gives "3" or "2"; a null version throws NullPointerException.
		if (version.equals("1.0.0"))
			atts.addAttribute("", "", "type", "CDATA", String.valueOf(getType().ordinal() + 1));
		else {
			atts.addAttribute("", "", "type", "CDATA", String.valueOf(getType().ordinal()));
		}
		handler.startElement("", "", "WLANProfile", atts);

		// Runs between startElement and endElement so the superclass elements nest inside
		// WLANProfile.
		super.generateXML(version, p_device, handler);

		// PreShared Key
		atts.clear();
		// A null key writes no preSharedKey element at all.
		if (getPreSharedKey() != null) {
			atts.clear();
			handler.startElement("", "", "preSharedKey", atts);
			handler.characters(getPreSharedKey().toCharArray(), 0, getPreSharedKey().toCharArray().length);
			handler.endElement("", "", "preSharedKey");
		}

		handler.endElement("", "", "WLANProfile");
	}

	@Override
	public void toMobileConfig(ContentHandler handler) throws SAXException {

		AttributesImpl impl = new AttributesImpl();
		impl.clear();
		handler.startElement("", "", "plist", impl);
		handler.startElement("", "", "dict", impl);

		handler.endElement("", "", "dict");
		handler.endElement("", "", "plist");

	}

	public String getPreSharedKey() {
		return mPreSharedKey;
	}

	public void setPreSharedKey(String preSharedKey) {
		mPreSharedKey = preSharedKey;
	}

}
