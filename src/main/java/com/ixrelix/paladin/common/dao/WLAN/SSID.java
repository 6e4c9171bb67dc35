/*
 * A persisted wireless network entry that belongs to a profile and a WLAN profile, holding
 * priority, name, connection and security settings. generateXML writes it as XML, and setValue
 * reads it back one key at a time. Most enum fields are stored as ordinals, so enum order is part
 * of the format. compareTo sorts entries highest priority first, while equals compares the
 * settings and the id. The named query getMaxPriorityForProfile returns the highest priority among
 * a profile's SSIDs.
 */
package com.ixrelix.paladin.common.dao.WLAN;

import com.ixrelix.paladin.common.PaladinUtil;
import com.ixrelix.paladin.common.dao.AbstractEntity;
import com.ixrelix.paladin.common.dao.organization.Profile;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

@Entity
@NamedQueries({
		// Because SQL max over no rows yields null, getMaxPriorityForProfile returns null for a
		// profile with no SSIDs.
		@NamedQuery(name = "SSID.findById", query = "from SSID ssid where ssid.id = :id"),
		@NamedQuery(name = "SSID.findAll", query = "from SSID ssid"),
		@NamedQuery(name = "SSID.getMaxPriorityForProfile", query = "select max(priority) from SSID as ssid where ssid.profile.id = :profileId") })
public class SSID extends AbstractEntity implements Comparable<SSID>{
    private static final long serialVersionUID = 1512864192732714097L;
    private Integer mId = null;
    private Integer mPriority = 10;
    private String mName = null;
    private CONNECTIONTYPE mConnectionType = CONNECTIONTYPE.ESS;
    private CONNECTIONMODE mConnectionMode = CONNECTIONMODE.auto;
    private SECURITYTYPE mSecurityType = SECURITYTYPE.WPA2Enterprise;
    private ENCRYPTIONTYPE mEncryptionType = ENCRYPTIONTYPE.AES;
    private Boolean mNonBroadcast = Boolean.FALSE;
    private Profile mProfile = null;
    private WLANProfile mWLANProfile = null;
    private String mBSSID = null;

    // Ordinals are written for versions from 1.0.3 on and parsed by setValue: auto is 0 and manual
    // is 1.
    public enum CONNECTIONMODE {
        auto,
        manual
    }

    // ESS is 0 and IBSS is 1 in the ordinal form.
    public enum CONNECTIONTYPE {
        ESS,
        IBSS
    }

    // Written and read as ordinals, from AES = 0 to NONE = 3. New constants must go at the end so
    // existing documents keep their meaning.
    public enum ENCRYPTIONTYPE {
        AES,
        TKIP,
        WEP,
        NONE
    }

    // The XML carries ordinals (WPA2Enterprise = 0 up to WPA3Enterprise_192_Bit = 9), so constants
    // may only be appended. toString returns the display label rather than the constant name, so
    // WPA3Enterprise_192_Bit prints "WPA3-Enterprise 192-bit", and Enum.valueOf on that text would
    // throw.
    public enum SECURITYTYPE {
        WPA2Enterprise("WPA2-Enterprise"),
        WPAEnterprise("WPA-Enterprise"),
        WPA2Personal("WPA2-Personal"),
        WPAPersonal("WPA-Personal"),
        WEP("WEP"),
        _8021X("802.1X"),
        Open("Open"),
        WPA3Enterprise("WPA3-Enterprise"),
        WPA3Personal("WPA3-Personal"),
        WPA3Enterprise_192_Bit("WPA3-Enterprise 192-bit");
        
        private String mType;

        private SECURITYTYPE(String type) {
            this.mType = type;
        }

        @Override
        public String toString() {
            return this.mType;
        }
    }
    
    // A coarse grouping used only by the two security-type-simple accessors below.
    public enum SECURITYTYPESIMPLE {
        WPA3,
        WPA2,
        WPA,
        _8021X
    }

    public SSID() {
    }

    public SSID(String name, SECURITYTYPE securityType, ENCRYPTIONTYPE encryptionType) {
        this.mName = name;
        this.mSecurityType = securityType;
        this.mEncryptionType = encryptionType;
    }

    // Copies priority, name, and the connection and security settings, but not the id or BSSID.
    // The profile links come from the arguments even when the source is null, in which case every
    // other field keeps its default.
    public SSID(SSID ssid, Profile profile, WLANProfile wlanProfile) {
        if (ssid != null) {
            setPriority(ssid.getPriority());
            setName(ssid.getName());
            setConnectionType(ssid.getConnectionType());
            setConnectionMode(ssid.getConnectionMode());
            setSecurityType(ssid.getSecurityType());
            setEncryptionType(ssid.getEncryptionType());
            setNonBroadcast(ssid.getNonBroadcast());
        }
        this.mProfile = profile;
        this.mWLANProfile = wlanProfile;
    }

    // WPAEnterprise maps to WPA, _8021X to _8021X, and both WPA3 Enterprise variants to WPA3.
    // Every other type, including WPA3Personal, WEP and Open, falls to WPA2. A round trip can
    // therefore change the stored type: Open reads as WPA2, and setting that back stores
    // WPA2Enterprise. A null security type throws NullPointerException at the switch.
    @Transient
    public SECURITYTYPESIMPLE getSecurityTypeSimple() {
        switch (getSecurityType()) {
            case WPAEnterprise:
                return SECURITYTYPESIMPLE.WPA;
            case _8021X:
                return SECURITYTYPESIMPLE._8021X;
            case WPA3Enterprise:
            case WPA3Enterprise_192_Bit:
                return SECURITYTYPESIMPLE.WPA3;
            default:
                return SECURITYTYPESIMPLE.WPA2;
        }
    }

    // Always stores an Enterprise variant, or 802.1X. A null argument throws NullPointerException
    // at the switch.
    public void setSecurityTypeSimple(SECURITYTYPESIMPLE securityTypeSimple) {
        switch (securityTypeSimple) {
            case WPA3:
                setSecurityType(SECURITYTYPE.WPA3Enterprise);
                break;
            case WPA:
                setSecurityType(SECURITYTYPE.WPAEnterprise);
                break;
            case _8021X:
                setSecurityType(SECURITYTYPE._8021X);
                break;
            default:
                setSecurityType(SECURITYTYPE.WPA2Enterprise);
        }
    }

    // Returns false as soon as any required setting is null, checked in the order shown. Id,
    // profile links and BSSID are not checked.
    @Transient
    public Boolean isValid() {
        Boolean isSSIDValid = Boolean.TRUE;
        if (getPriority() == null) {
            isSSIDValid = Boolean.FALSE;
        } else if (getName() == null) {
            isSSIDValid = Boolean.FALSE;
        } else if (getConnectionType() == null) {
            isSSIDValid = Boolean.FALSE;
        } else if (getConnectionMode() == null) {
            isSSIDValid = Boolean.FALSE;
        } else if (getSecurityType() == null) {
            isSSIDValid = Boolean.FALSE;
        } else if (getEncryptionType() == null) {
            isSSIDValid = Boolean.FALSE;
        } else if (getNonBroadcast() == null) {
            isSSIDValid = Boolean.FALSE;
        }
        return isSSIDValid;
    }

    // When the version is exactly "1.0.0", the SSID wrapper is omitted, so priority, SSIDConfig,
    // connection and security go straight into the caller's open element. Any other version string
    // gets the wrapper.
    @Transient
    public void generateXML(String version, ContentHandler handler) throws SAXException {
        AttributesImpl atts = new AttributesImpl();
        if (!version.equals("1.0.0")) {
            handler.startElement("", "", "SSID", atts);
        }
        if (getPriority() != null) {
            atts.clear();
            handler.startElement("", "", "priority", atts);
            handler.characters(getPriority().toString().toCharArray(), 0, getPriority().toString().toCharArray().length);
            handler.endElement("", "", "priority");
        }
        atts.clear();
        handler.startElement("", "", "SSIDConfig", atts);
        if (getName() != null) {
            atts.clear();
            handler.startElement("", "", "name", atts);
            handler.characters(getName().toCharArray(), 0, getName().toCharArray().length);
            handler.endElement("", "", "name");
        }
        if (getNonBroadcast() != null) {
            atts.clear();
            handler.startElement("", "", "nonBroadcast", atts);
            handler.characters(getNonBroadcast().toString().toCharArray(), 0, getNonBroadcast().toString().toCharArray().length);
            handler.endElement("", "", "nonBroadcast");
        }
        handler.endElement("", "", "SSIDConfig");
        atts.clear();
        handler.startElement("", "", "connection", atts);
        try {
            // From version 1.0.3 on, the connection type and mode are written as ordinals (ESS as
            // "0"); earlier versions write the enum name ("ESS"). An exception here, including one
            // from parsing the version, is printed and leaves connection with whatever children
            // were already written. The closing endElement still runs, so the nesting stays
            // balanced.
            if (PaladinUtil.normalisedVersion(version).intValue() >= PaladinUtil.normalisedVersion("1.0.3").intValue()) {
                if (getConnectionType() != null) {
                    atts.clear();
                    handler.startElement("", "", "connectionType", atts);
                    handler.characters(String.valueOf(getConnectionType().ordinal()).toCharArray(), 0,
                            String.valueOf(getConnectionType().ordinal()).toCharArray().length);
                    handler.endElement("", "", "connectionType");
                }
                if (getConnectionMode() != null) {
                    atts.clear();
                    handler.startElement("", "", "connectionMode", atts);
                    handler.characters(String.valueOf(getConnectionMode().ordinal()).toCharArray(), 0,
                            String.valueOf(getConnectionMode().ordinal()).toCharArray().length);
                    handler.endElement("", "", "connectionMode");
                }
            } else {
                if (getConnectionType() != null) {
                    atts.clear();
                    handler.startElement("", "", "connectionType", atts);
                    handler.characters(getConnectionType().toString().toCharArray(), 0, getConnectionType().toString().toCharArray().length);
                    handler.endElement("", "", "connectionType");
                }
                if (getConnectionMode() != null) {
                    atts.clear();
                    handler.startElement("", "", "connectionMode", atts);
                    handler.characters(getConnectionMode().toString().toCharArray(), 0, getConnectionMode().toString().toCharArray().length);
                    handler.endElement("", "", "connectionMode");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        handler.endElement("", "", "connection");
        atts.clear();
        handler.startElement("", "", "security", atts);
        if (getSecurityType() != null) {
            atts.clear();
            handler.startElement("", "", "securityType", atts);
            // The security and encryption types are always written as ordinals regardless of
            // version, so WPA2Personal is "2".
            handler.characters(String.valueOf(getSecurityType().ordinal()).toCharArray(), 0,
                    String.valueOf(getSecurityType().ordinal()).toCharArray().length);
            handler.endElement("", "", "securityType");
        }
        if (getEncryptionType() != null) {
            atts.clear();
            handler.startElement("", "", "encryptionType", atts);
            handler.characters(String.valueOf(getEncryptionType().ordinal()).toCharArray(), 0,
                    String.valueOf(getEncryptionType().ordinal()).toCharArray().length);
            handler.endElement("", "", "encryptionType");
        }
        handler.endElement("", "", "security");
        if (!version.equals("1.0.0")) {
            handler.endElement("", "", "SSID");
        }
    }

    // Enum fields are parsed only as ordinals. A name such as "ESS" in a connectionType value
    // therefore throws NumberFormatException, and an ordinal past the last constant throws
    // ArrayIndexOutOfBoundsException. nonBroadcast becomes true only for "true" in any case, and
    // unknown keys are ignored.
    @Transient
    public void setValue(String key, String value) {
        if (key.equals("priority")) {
            setPriority(Integer.valueOf(value));
        } else if (key.equals("name")) {
            setName(value);
        } else if (key.equals("nonBroadcast")) {
            setNonBroadcast(Boolean.valueOf(value));
        } else if (key.equals("connectionType")) {
            setConnectionType(CONNECTIONTYPE.values()[Integer.valueOf(value).intValue()]);
        } else if (key.equals("connectionMode")) {
            setConnectionMode(CONNECTIONMODE.values()[Integer.valueOf(value).intValue()]);
        } else if (key.equals("securityType")) {
            setSecurityType(SECURITYTYPE.values()[Integer.valueOf(value).intValue()]);
        } else if (key.equals("encryptionType")) {
            setEncryptionType(ENCRYPTIONTYPE.values()[Integer.valueOf(value).intValue()]);
        }
    }

    // The database assigns the identity value on insert, so it is null for a new or copied entry.
    @Override
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    public Integer getId() {
        return this.mId;
    }

    public Integer getPriority() {
        return this.mPriority;
    }

    public String getName() {
        return this.mName;
    }

    public CONNECTIONTYPE getConnectionType() {
        return this.mConnectionType;
    }

    public CONNECTIONMODE getConnectionMode() {
        return this.mConnectionMode;
    }

    public SECURITYTYPE getSecurityType() {
        return this.mSecurityType;
    }

    public ENCRYPTIONTYPE getEncryptionType() {
        return this.mEncryptionType;
    }

    public Boolean getNonBroadcast() {
        return this.mNonBroadcast;
    }

    @JoinColumn(name = "profile_id")
    @ManyToOne
    public Profile getProfile() {
        return this.mProfile;
    }

    @JoinColumn(name = "WLANProfile_id")
    @ManyToOne
    public WLANProfile getWLANProfile() {
        return this.mWLANProfile;
    }

    // BSSID is kept on the entity but is not emitted by generateXML, copied by the copy
    // constructor, or compared by equals.
    public String getBSSID() {
        return this.mBSSID;
    }

    public void setId(Integer id) {
        this.mId = id;
    }

    public void setPriority(Integer priority) {
        this.mPriority = priority;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setConnectionType(CONNECTIONTYPE connectionType) {
        this.mConnectionType = connectionType;
    }

    public void setConnectionMode(CONNECTIONMODE connectionMode) {
        this.mConnectionMode = connectionMode;
    }

    public void setSecurityType(SECURITYTYPE securityType) {
        this.mSecurityType = securityType;
    }

    public void setEncryptionType(ENCRYPTIONTYPE encryptionType) {
        this.mEncryptionType = encryptionType;
    }

    public void setNonBroadcast(Boolean nonBroadcast) {
        this.mNonBroadcast = nonBroadcast;
    }

    public void setProfile(Profile profile) {
        this.mProfile = profile;
    }

    public void setWLANProfile(WLANProfile mWLANProfile) {
        this.mWLANProfile = mWLANProfile;
    }

    public void setBSSID(String bSSID) {
        mBSSID = bSSID;
    }

    // Requires name, nonBroadcast and the four enum fields of this object to be non-null,
    // otherwise it throws NullPointerException. Priority, BSSID and the profile links are ignored.
    // Ids must match or both be null, so two unsaved entries with the same settings are equal.
    @Override
    public boolean equals(Object o) {
        if (o instanceof SSID) {
            SSID _ssid = (SSID) o;
            if (getName().equals(_ssid.getName()))
                if (getNonBroadcast().equals(_ssid.getNonBroadcast()))
                    if (getConnectionMode().equals(_ssid.getConnectionMode()))
                        if (getConnectionType().equals(_ssid.getConnectionType()))
                            if (getEncryptionType().equals(_ssid.getEncryptionType()))
                                if (getSecurityType().equals(_ssid.getSecurityType()))
                                    if (getId() == null ? _ssid.getId() == null : getId().equals(_ssid.getId()))

                                        return true;
        }
        return false;
    }

	// A constant hash always agrees with equals even as fields change, at the cost of every SSID
	// landing in the same bucket of a hashed collection.
	@Override
	public int hashCode() {
        return 1;
    }

    // Higher priority sorts first: 20 against 10 gives firstCondition 10 and returns -10. On equal
    // priority with both ids set, the larger id comes first (5 against 3 returns -2). Otherwise
    // names sort ascending, with a null name compared as the text "null". A null priority on
    // either side throws NullPointerException on unboxing.
    @Override
    public int compareTo(SSID ssid) {
        int firstCondition = getPriority() - ssid.getPriority();
        if (firstCondition == 0 && getId() != null && ssid.getId() != null) {
            return -(getId() - ssid.getId());
        } else if (firstCondition == 0) {
            return String.valueOf(getName()).compareTo(String.valueOf(ssid.getName()));
        } else {
            return -(firstCondition);
        }
    }

    // The profile links and BSSID are left out of the text.
    @Override
    public String toString() {
      return "SSID [mId=" + mId + ", mPriority=" + mPriority + ", mName=" + mName + ", mConnectionType=" + mConnectionType
          + ", mConnectionMode=" + mConnectionMode + ", mSecurityType=" + mSecurityType + ", mEncryptionType=" + mEncryptionType
          + ", mNonBroadcast=" + mNonBroadcast + "]";
    }
}
