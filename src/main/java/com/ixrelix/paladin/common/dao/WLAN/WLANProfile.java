/*
 * Models a wireless network profile as a persisted entity that is written to, and read back from,
 * a SAX-style XML stream for client devices. generateXML emits either the credentials UUID or a
 * legacy customization block, depending on the client version. It then writes the SSIDs, followed
 * by at most one proxy configuration, chosen by matching the device's build model string. setValue
 * maps element names and text back into fields, covering the names the customization block writes
 * plus name, scope and credentialsUUID. Profiles sort by their ordering value, falling back to id
 * or name, and compare equal only by identity or by a matching database id.
 */
package com.ixrelix.paladin.common.dao.WLAN;

import com.ixrelix.paladin.common.PaladinUtil;
import com.ixrelix.paladin.common.dao.AbstractEntity;
import com.ixrelix.paladin.common.dao.action.AddWLANAction;
import com.ixrelix.paladin.common.dao.configuration.ProxyConfiguration;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Profile;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Subclasses share this table's columns under JOINED inheritance and are told apart by the type
 * discriminator column. getMaxOrderForProfile yields the highest ordering among one Profile's WLAN
 * profiles, or null when it has none.
 */
@DiscriminatorColumn(name = "type")
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@NamedQueries({ @NamedQuery(name = "WLANProfile.findById", query = "from WLANProfile w where w.id = :id"), @NamedQuery(name = "WLANProfile.findAll", query = "from WLANProfile w"), @NamedQuery(name = "WLANProfile.getMaxOrderForProfile", query = "select max(ordering) from WLANProfile as w where w.profile.id = :profileId")  })
public class WLANProfile extends AbstractEntity implements Comparable<WLANProfile> {

	private static final long serialVersionUID = -6658415681922908807L;

	// The ordinal is what goes over the wire in the scope element and what setValue indexes back
	// into, so User is 0 and System is 1. Reordering or inserting constants changes that encoding.
	public enum SCOPE {
		User, System
	}

	public enum TYPE {
		Personal, Enterprise
	}

	private Integer mId = null;
	private TYPE mType = TYPE.Enterprise;
	private String mName = null;
	private SCOPE mScope = SCOPE.User;
	// A TreeSet, so iteration follows SSID's natural ordering. That decides the order in which
	// SSIDs are written and which one the 1.0.0 branch picks.
	private Set<SSID> mSSIDs = new TreeSet<SSID>();
	private HotspotTwo hotspotTwo = null;
	private String mAlternateUsernameString = null;
	private String mAlternatePasswordString = null;
	private String mAlternateRePasswordString = null;
	// Both hide flags default to true for a newly built profile.
	private Boolean mHideRePassword = true;
	private String mAlternateDomainString = null;
	private Boolean mHideDomain = true;
	private String mDescription = null;
	private Set<AddWLANAction> mAddWLANActions = new LinkedHashSet<AddWLANAction>();
	private ProxyConfiguration mProxyGlobalConfiguration = null;
	private ProxyConfiguration mProxyAndroidConfiguration = null;
	private ProxyConfiguration mProxyIOSConfiguration = null;
	private ProxyConfiguration mProxyMacOSXConfiguration = null;
	private ProxyConfiguration mProxyWindowsConfiguration = null;
	private Profile mProfile = null;
	// Starts as an empty Credentials rather than null, so generateXML can call
	// getCredentials().getUuid() on a fresh instance.
	private Credentials mCredentials = new Credentials();
	// Default ordering of 10. compareTo treats 0 or null as having no ordering and falls back to
	// id or name.
	private Integer mOrdering = 10;
	
	public WLANProfile() {

	}
	
	public WLANProfile(TYPE type) {
		mType = type;
	}
	
	public WLANProfile(TYPE type, String name) {
		mType = type;
		mName = name;
	}
	
	/**
	 * Copies the given WLAN profile, taking the proxy configurations from the given profile.
	 */
	public WLANProfile(WLANProfile wlanProfile, Profile profile) {
		// With a null source, only the owning profile is set and everything else keeps its field
		// defaults. Id, ordering, credentials, hotspot and WLAN actions are not copied in either
		// case.
		if (wlanProfile != null) {
			setType(wlanProfile.getType());
			setName(wlanProfile.getName());
			setScope(wlanProfile.getScope());
			// Each SSID is rebuilt through its copy constructor against the new owner and profile,
			// so the copy shares no SSID objects with the source.
			for (SSID ssid : wlanProfile.getSSIDs()) {
				getSSIDs().add(new SSID(ssid, profile, this));
			}
			setAlternateUsernameString(wlanProfile.getAlternateUsernameString());
			setAlternatePasswordString(wlanProfile.getAlternatePasswordString());
			setAlternateRePasswordString(wlanProfile.getAlternateRePasswordString());
			setHideRePassword(wlanProfile.getHideRePassword());
			setAlternateDomainString(wlanProfile.getAlternateDomainString());
			setHideDomain(wlanProfile.getHideDomain());
			setDescription(wlanProfile.getDescription());
			// Proxy configurations come from the target profile rather than from the source WLAN
			// profile, so profile must be non-null on this path. The same ProxyConfiguration
			// instances are referenced, not duplicated.
			setProxyGlobalConfiguration(profile.getProxyGlobalConfiguration());
			setProxyAndroidConfiguration(profile.getProxyAndroidConfiguration());
			setProxyIOSConfiguration(profile.getProxyIOSConfiguration());
			setProxyMacOSXConfiguration(profile.getProxyMacOSXConfiguration());
			setProxyWindowsConfiguration(profile.getProxyWindowsConfiguration());
		}
		mProfile = profile;
	}

	@Transient
	public Boolean isValid() {
		// Valid when it has at least one SSID or a HotspotTwo value; a null SSID set counts as
		// empty.
		if (((getSSIDs() != null) && (getSSIDs().size() > 0)) || (getHotspotTwo() != null)) {
			return true;
		}
		return false;
	}

	@Transient
	public void generateXML(String version, Device device, ContentHandler contentHandler) throws Exception {
		// One attribute object is reused for every element and cleared before each use, so no
		// element carries attributes.
		AttributesImpl atts = new AttributesImpl();

		// The iterator is taken before the SSID null check below, so getSSIDs() must not be null
		// when this method is called.
		Iterator ssids = getSSIDs().iterator();
		System.out.println("client version and credentialsUUID"+ version +"," + getCredentials().getUuid());
		// Clients whose normalised version is at least that of 1.0.5 get the credentials UUID
		// here, and only when a UUID is set. The customization block further down requires the
		// opposite comparison, so at most one of the two is ever written.
		if(getCredentials().getUuid() != null && PaladinUtil.normalisedVersion(version).intValue() >= PaladinUtil.normalisedVersion("1.0.5")) {
			contentHandler.startElement("", "", "credentialsUUID", atts);
			contentHandler.characters(getCredentials().getUuid().toString().toCharArray(), 0, getCredentials().getUuid().toString().toCharArray().length);
			contentHandler.endElement("", "", "credentialsUUID");
		}
		if (getName() != null) {
			atts.clear();
			contentHandler.startElement("", "", "name", atts);
			contentHandler.characters(getName().toCharArray(), 0, getName().toCharArray().length);
			contentHandler.endElement("", "", "name");
		}
		if (getScope() != null) {
			atts.clear();
			contentHandler.startElement("", "", "scope", atts);
			// Scope is written as its ordinal number; for example, System becomes the text 1, the
			// index setValue reads back.
			contentHandler.characters(String.valueOf(getScope().ordinal()).toCharArray(), 0, String.valueOf(getScope().ordinal()).toCharArray().length);
			contentHandler.endElement("", "", "scope");
		}

		atts.clear();
		if ((getSSIDs() != null) && (getSSIDs().size() > 0)) {
			// Only the exact version string 1.0.0 gets a single bare SSID, the first in set
			// iteration order, with no SSIDs wrapper. Every other version gets all SSIDs inside
			// one SSIDs element.
			if (version.equals("1.0.0")) {
				((SSID) getSSIDs().toArray()[0]).generateXML(version, contentHandler);
			}
			else {
				contentHandler.startElement("", "", "SSIDs", atts);
				while (ssids.hasNext()) {
					((SSID) ssids.next()).generateXML(version, contentHandler);
				}
				contentHandler.endElement("", "", "SSIDs");
			}
		}
		atts.clear();
		if(PaladinUtil.normalisedVersion(version).intValue() < PaladinUtil.normalisedVersion("1.0.5")) {
			contentHandler.startElement("", "", "customization", atts);
			
			// These values come from the attached Credentials, not from this profile's own
			// alternate fields. The description text is written twice, under
			// alternateCredentialsTitleString and under description. Each value is skipped when
			// null, but the customization element is opened and closed regardless.
			if((getCredentials() != null) && (getCredentials().getDescription() != null)) {
				atts.clear();
				contentHandler.startElement("", "", "alternateCredentialsTitleString", atts);
				contentHandler.characters(getCredentials().getDescription().toCharArray(), 0, getCredentials().getDescription().toCharArray().length);
				contentHandler.endElement("", "", "alternateCredentialsTitleString");				
				atts.clear();
				contentHandler.startElement("", "", "description", atts);
				contentHandler.characters(getCredentials().getDescription().toCharArray(), 0, getCredentials().getDescription().toCharArray().length);
				contentHandler.endElement("", "", "description");
	
			}
			if((getCredentials() != null) && (getCredentials().getAlternateDomainString() != null)) {
				atts.clear();
				contentHandler.startElement("", "", "alternateDomainString", atts);
				contentHandler.characters(getCredentials().getAlternateDomainString().toCharArray(), 0, getCredentials().getAlternateDomainString().toCharArray().length);
				contentHandler.endElement("", "", "alternateDomainString");
			}
	
			if ((getCredentials() !=null) && (getCredentials().getHideDomain() != null)) {
				atts.clear();
				contentHandler.startElement("", "", "hideDomain", atts);
				contentHandler.characters(getCredentials().getHideDomain().toString().toCharArray(), 0, getCredentials().getHideDomain().toString().toCharArray().length);
				contentHandler.endElement("", "", "hideDomain");
			}
			
			if ((getCredentials() !=null) && (getCredentials().getAlternatePasswordString() != null)) {
				atts.clear();
				contentHandler.startElement("", "", "alternatePasswordString", atts);
				contentHandler.characters(getCredentials().getAlternatePasswordString().toCharArray(), 0, getCredentials().getAlternatePasswordString().toCharArray().length);
				contentHandler.endElement("", "", "alternatePasswordString");
			}
	
			if ((getCredentials() !=null) && (getCredentials().getAlternateRePasswordString() != null)) {
				atts.clear();
				contentHandler.startElement("", "", "alternateRePasswordString", atts);
				contentHandler.characters(getCredentials().getAlternateRePasswordString().toCharArray(), 0, getCredentials().getAlternateRePasswordString().toCharArray().length);
				contentHandler.endElement("", "", "alternateRePasswordString");
			}
	
			if ((getCredentials() != null) && (getCredentials().getHideRePassword() != null)) {
				atts.clear();
				contentHandler.startElement("", "", "hideRePassword", atts);
				contentHandler.characters(getCredentials().getHideRePassword().toString().toCharArray(), 0, getCredentials().getHideRePassword().toString().toCharArray().length);
				contentHandler.endElement("", "", "hideRePassword");
			}
	
			if ((getCredentials() !=null) && (getCredentials().getAlternateUsernameString() != null)) {
				atts.clear();
				contentHandler.startElement("", "", "alternateUsernameString", atts);
				contentHandler.characters(getCredentials().getAlternateUsernameString().toCharArray(), 0, getCredentials().getAlternateUsernameString().toCharArray().length);
				contentHandler.endElement("", "", "alternateUsernameString");
			}
	
			contentHandler.endElement("", "", "customization");
		}
		// At most one proxy configuration is written. It is the first platform, checked in the
		// order Windows, Mac OS X, iOS, Android, whose configuration is set and whose substring
		// appears in the build model; otherwise the global one is used. For example, a build model
		// containing iPad with no iOS configuration falls past the iOS and Android checks to the
		// global configuration, if present.
		if ((getProxyWindowsConfiguration() != null) && device.getBuildModel().contains("Windows")) {
			getProxyWindowsConfiguration().generateXML(version, contentHandler);
		}
		else if ((getProxyMacOSXConfiguration() != null) && device.getBuildModel().contains("Mac OS X")) {
			getProxyMacOSXConfiguration().generateXML(version, contentHandler);
		}
		else if ((getProxyIOSConfiguration() != null) && (device.getBuildModel().contains("iPhone") || device.getBuildModel().contains("iPad") || device.getBuildModel().contains("iPod"))) {
			getProxyIOSConfiguration().generateXML(version, contentHandler);
		}
		else if ((getProxyAndroidConfiguration() != null) && device.getBuildModel().contains("Android")) {
			getProxyAndroidConfiguration().generateXML(version, contentHandler);
		}
		else if (getProxyGlobalConfiguration() != null) {
			getProxyGlobalConfiguration().generateXML(version, contentHandler);
		}
	}

	@Transient
	public void setValue(String qName, String value) {
		if (qName.equals("name")) {
			setName(value);
		}
		else if (qName.equals("scope")) {
			// Scope text is parsed as an ordinal index into SCOPE, so 0 gives User and 1 gives
			// System. A non-numeric or out-of-range value throws.
			setScope(SCOPE.values()[Integer.valueOf(value)]);
		}
		else if (qName.equals("alternateCredentialsTitleString") || qName.equals("description")) {
			setDescription(value);
		}
		else if (qName.equals("alternateDomainString")) {
			setAlternateDomainString(value);
		}
		else if (qName.equals("hideDomain")) {
			// Boolean.valueOf yields true only for the text true, ignoring case. Anything else,
			// including null, yields false.
			setHideDomain(Boolean.valueOf(value));
		}
		else if (qName.equals("alternatePasswordString")) {
			setAlternatePasswordString(value);
		}
		else if (qName.equals("alternateRePasswordString")) {
			setAlternateRePasswordString(value);
		}
		else if (qName.equals("hideRePassword")) {
			setHideRePassword(Boolean.valueOf(value));
		}
		else if (qName.equals("alternateUsernameString")) {
			setAlternateUsernameString(value);
		} else if(qName.equals("credentialsUUID")) {
			// The UUID goes onto the attached Credentials object, so that field must not have been
			// set to null. Element names not listed here are ignored.
			mCredentials.setUuid(value);
		}
	}

	@Override
	public String toString() {
		return "WLANProfile [mId=" + mId + ", mType=" + mType + ", mName=" + mName + ", mScope=" + mScope + ", mSSIDs=" + mSSIDs + ", mAlternateUsernameString=" + mAlternateUsernameString + ", mAlternatePasswordString=" + mAlternatePasswordString
				+ ", mAlternateRePasswordString=" + mAlternateRePasswordString + ", mHideRePassword=" + mHideRePassword + ", mAlternateDomainString=" + mAlternateDomainString + ", mHideDomain=" + mHideDomain + ", mDescription=" + mDescription
				+ "]";
	}

	@Transient
	public void toMobileConfig(ContentHandler contentHandler) throws SAXException {

	}

	@Override
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		}
		else if (object instanceof WLANProfile) {
			WLANProfile wlanProfileToCompare = (WLANProfile) object;
			// Two distinct instances are equal only when this one has a non-null id equal to the
			// other's, so unsaved instances match only themselves.
			return (wlanProfileToCompare == this || (this.getId() != null && this.getId().equals(wlanProfileToCompare.getId())));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Every profile hashes the same, which keeps hashCode consistent with equals even before
		// ids are assigned. Hash-based sets and maps then rely on equals alone.
		return 1;
	}

	@Override
	public int compareTo(WLANProfile wlanProfileToCompare) {
		
		// A null ordering counts as 0, which the check below treats as having no ordering.
		int ordering = getOrdering() == null ? 0 : getOrdering();
		int otherOrdering = wlanProfileToCompare.getOrdering() == null ? 0 : wlanProfileToCompare.getOrdering();
		int orderCompare = ordering - otherOrdering;
		// Ordering decides only when both values are non-zero and differ: orderings 10 and 20 give
		// -10, so the first sorts ahead. Otherwise ids decide; for example, ids 7 and 3 give 4. If
		// either id is missing, names compare as strings, with a null name compared as the text
		// null.
		if ((ordering == 0) || (otherOrdering == 0) || (orderCompare == 0)) {
			if (getId() == null || wlanProfileToCompare.getId() == null) {
				return String.valueOf(getName()).compareTo(String.valueOf(wlanProfileToCompare.getName()));
			}
			return getId() - wlanProfileToCompare.getId();
		}
		return orderCompare;
	}
	
	// Removing a profile removes its AddWLANAction rows, and an action dropped from this set is
	// deleted as an orphan.
	@OneToMany(cascade = CascadeType.REMOVE, mappedBy = "WLANProfile", orphanRemoval = true)
	public Set<AddWLANAction> getAddWLANActions() {
		return mAddWLANActions;
	}

	public String getAlternateDomainString() {
		return mAlternateDomainString;
	}

	public String getAlternatePasswordString() {
		return mAlternatePasswordString;
	}

	public String getAlternateRePasswordString() {
		return mAlternateRePasswordString;
	}

	public String getAlternateUsernameString() {
		return mAlternateUsernameString;
	}
	
	// All operations cascade to the credentials, so saving or deleting this profile also saves or
	// deletes the Credentials it points to.
	@JoinColumn(name="credentials_id")
	@ManyToOne(cascade = CascadeType.ALL)
	public Credentials getCredentials() {
		return mCredentials;
	}

	public String getDescription() {
		return mDescription;
	}

	public Boolean getHideDomain() {
		return mHideDomain;
	}

	public Boolean getHideRePassword() {
		return mHideRePassword;
	}

	public HotspotTwo getHotspotTwo() {
		return hotspotTwo;
	}

	// Ids come from a database identity column, so they stay null until the entity is saved;
	// equals and compareTo both depend on this.
	@Override
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Id
	public Integer getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}
	
	public Integer getOrdering() {
		return mOrdering;
	}

	@JoinColumn(name = "profile_id")
	@ManyToOne
	public Profile getProfile() {
		return mProfile;
	}

	// Proxy configurations cascade only on persist: a new configuration is saved with the profile
	// but is not removed when the profile is.
	@ManyToOne(cascade = { CascadeType.PERSIST })
	@JoinColumn(name = "proxyAndroidConfiguration_id")
	public ProxyConfiguration getProxyAndroidConfiguration() {
		return mProxyAndroidConfiguration;
	}

	@JoinColumn(name = "proxyGlobalConfiguration_id")
	@ManyToOne(cascade = { CascadeType.PERSIST })
	public ProxyConfiguration getProxyGlobalConfiguration() {
		return mProxyGlobalConfiguration;
	}

	@JoinColumn(name = "proxyIOSConfiguration_id")
	@ManyToOne(cascade = { CascadeType.PERSIST })
	public ProxyConfiguration getProxyIOSConfiguration() {
		return mProxyIOSConfiguration;
	}

	@JoinColumn(name = "proxyMacOSXConfiguration_id")
	@ManyToOne(cascade = { CascadeType.PERSIST })
	public ProxyConfiguration getProxyMacOSXConfiguration() {
		return mProxyMacOSXConfiguration;
	}

	@JoinColumn(name = "proxyWindowsConfiguration_id")
	@ManyToOne(cascade = { CascadeType.PERSIST })
	public ProxyConfiguration getProxyWindowsConfiguration() {
		return mProxyWindowsConfiguration;
	}

	// The SSID side owns the foreign key. Loaded SSIDs are ordered by priority, highest first, and
	// new SSIDs are persisted with the profile, but removal does not cascade.
	@OneToMany(cascade = CascadeType.PERSIST, mappedBy = "WLANProfile")
	@OrderBy("priority DESC")
	public Set<SSID> getSSIDs() {
		return mSSIDs;
	}

	public SCOPE getScope() {
		return mScope;
	}

	/**
	 * @return the mType
	 */
	public TYPE getType() {
		return mType;
	}

	public void setAddWLANActions(Set<AddWLANAction> mAddWLANActions) {
		this.mAddWLANActions = mAddWLANActions;
	}
	
	public void setAlternateDomainString(String mAlternateDomainString) {
		this.mAlternateDomainString = mAlternateDomainString;
	}

	public void setAlternatePasswordString(String mAlternatePasswordString) {
		this.mAlternatePasswordString = mAlternatePasswordString;
	}

	public void setAlternateRePasswordString(String mAlternateRePasswordString) {
		this.mAlternateRePasswordString = mAlternateRePasswordString;
	}

	public void setAlternateUsernameString(String mAlternateUsernameString) {
		this.mAlternateUsernameString = mAlternateUsernameString;
	}

	public void setCredentials(Credentials mCredentials) {
		this.mCredentials = mCredentials;
	}

	public void setDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	public void setHideDomain(Boolean mHideDomain) {
		this.mHideDomain = mHideDomain;
	}

	public void setHideRePassword(Boolean mHideRePassword) {
		this.mHideRePassword = mHideRePassword;
	}

	public void setHotspotTwo(HotspotTwo hotspotTwo) {
		this.hotspotTwo = hotspotTwo;
	}

	public void setId(Integer mId) {
		this.mId = mId;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public void setOrdering(Integer mOrdering) {
		this.mOrdering = mOrdering;
	}

	public void setProfile(Profile mProfile) {
		this.mProfile = mProfile;
	}

	public void setProxyAndroidConfiguration(ProxyConfiguration mProxyAndroidConfiguration) {
		this.mProxyAndroidConfiguration = mProxyAndroidConfiguration;
	}

	public void setProxyGlobalConfiguration(ProxyConfiguration mProxyGlobalConfiguration) {
		this.mProxyGlobalConfiguration = mProxyGlobalConfiguration;
	}

	public void setProxyIOSConfiguration(ProxyConfiguration mProxyIOSConfiguration) {
		this.mProxyIOSConfiguration = mProxyIOSConfiguration;
	}

	public void setProxyMacOSXConfiguration(ProxyConfiguration mProxyMacOSXConfiguration) {
		this.mProxyMacOSXConfiguration = mProxyMacOSXConfiguration;
	}

	public void setProxyWindowsConfiguration(ProxyConfiguration mProxyWindowsConfiguration) {
		this.mProxyWindowsConfiguration = mProxyWindowsConfiguration;
	}

	public void setSSIDs(Set<SSID> mSSIDs) {
		this.mSSIDs = mSSIDs;
	}

	public void setScope(SCOPE mScope) {
		this.mScope = mScope;
	}

	/**
	 * @param mType
	 *            the mType to set
	 */
	public void setType(TYPE mType) {
		this.mType = mType;
	}
}
