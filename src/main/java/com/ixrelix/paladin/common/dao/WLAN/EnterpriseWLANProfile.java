/*
 * Persistent entity for an enterprise-type WLAN profile; it extends the base WLAN profile, built
 * with TYPE.Enterprise, with EAP, single sign-on and CA-certificate settings. Values arrive in
 * three ways: through the typed setters; through setValue, which parses string key/value pairs and
 * passes each pair to the base class first; or through the copy constructor, which clones a
 * profile into another organization profile. generateXML streams the settings to a SAX
 * ContentHandler as one WLANProfile element. The base class writes its part inside that element,
 * and this class then adds EAP, SSO and a final settings block, choosing element shapes by schema
 * version. Each enum setting round-trips between generateXML and setValue: the constant name for
 * EAP method and phase 2, the numeric code for author id, and the ordinal for authentication mode
 * and SSO type.
 */
package com.ixrelix.paladin.common.dao.WLAN;

import com.ixrelix.paladin.common.PaladinUtil;
import com.ixrelix.paladin.common.dao.certificate.Certificate;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Profile;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.AttributesImpl;

@Entity
public class EnterpriseWLANProfile extends WLANProfile {

    /**
     * Serialization version id; keep it unchanged while serialized instances of this class must
     * stay readable.
     */
    private static final long serialVersionUID = -8408680705259902152L;

    /**
     * EAP method choices. generateXML writes the constant name (for example "PEAP") and setValue
     * parses it back with Enum.valueOf, so renaming a constant changes the XML and breaks parsing
     * of values already stored.
     */
    public enum EAPMETHOD {
        NONE(0), TTLS(21), PEAP(25), TLS(13);
        private Integer mType;

        EAPMETHOD(Integer type) {
            mType = type;
        }

        public Integer getType() {
            return mType;
        }
    }

    /**
     * Author identifiers carried as numbers. generateXML writes getNumeric() and setValue maps the
     * number back through getEnum, so the numbers, not the constant names or ordinals, are the
     * stable form.
     */
    public enum AUTHORID {
        Microsoft(311), IxreLix(29114);
        private Integer mNumeric;

        AUTHORID(Integer type) {
            mNumeric = type;
        }

        public Integer getNumeric() {
            return mNumeric;
        }

        /**
         * Linear lookup from number to constant, so getEnum(29114) returns the second constant.
         * Null or any unlisted number throws IllegalArgumentException, because equals(null) is
         * false for both constants.
         */
        public static AUTHORID getEnum(Integer type) {
            if (Microsoft.getNumeric().equals(type)) {
                return Microsoft;
            } else if (IxreLix.getNumeric().equals(type)) {
                return IxreLix;
            } else {
                throw new IllegalArgumentException("Invalid enum type");
            }
        }
    }

    /**
     * SSO timing choices. The XML form is the ordinal (preLogon is 0, postLogon is 1), which
     * setValue reads back as an index into values(), so inserting or reordering constants silently
     * changes the meaning of stored values.
     */
    public enum SSOTYPE {
        preLogon("Pre-Logon"), postLogon("Post-Logon");
        private String mType;

        SSOTYPE(String type) {
            mType = type;
        }

        @Override
        public String toString() {
            return mType;
        }
    }

    /**
     * Authentication mode choices, serialized by ordinal like SSOTYPE: machineOrUser is 0, machine
     * is 1 and user is 2. The order of these constants is therefore part of the XML format.
     */
    public enum AUTHMODE {
        machineOrUser("Machine or User"), machine("Machine"), user("User");
        private String mType;

        AUTHMODE(String type) {
            mType = type;
        }

        @Override
        public String toString() {
            return mType;
        }
    }

    /**
     * The enumeration for EAP Phase2 Methods.
     */
    public enum EAPPHASE2 {
        /**
         * Phase-two choices; like EAPMETHOD, only the constant name (e.g. "MSCHAPV2") goes into
         * the XML, and setValue must receive that exact, case-sensitive name.
         */
        PAP(1), CHAP(2), MSCHAP(3), MSCHAPV2(26), GTC(6);
        private Integer mType;

        EAPPHASE2(Integer type) {
            mType = type;
        }

        public Integer getType() {
            return mType;
        }
    }

    /**
     * EAP Method.
     */
    private EAPMETHOD mEapMethod = EAPMETHOD.TTLS;
    /**
     * EAP Phase 2 Method.
     */
    private EAPPHASE2 mEapPhase2 = EAPPHASE2.PAP;

    /**
     * Anonymous username identity.
     */
    private String mAnonymousIdentity = null;

    /**
     * Client certificate alias.
     */
    private String mClientCertificate = null;

    /**
     * CA Certificate list.
     */
    private Set<Certificate> mCACertificates = new LinkedHashSet<Certificate>();

    /**
     * Server Names (ServerName or Hostname)
     */
    private String mServerNames = null;

    /**
     * User Private Key alias.
     */
    private String mUserPrivateKey = null;

    /**
     * Username Identity.
     */
    private String mUserIdentity = null;

    /**
     * Password.
     */
    private String mUserPassword = null;

    /**
     * User domain.
     */
    private String mUserDomain = null;

    /**
     * UPN (User Principal Name)
     */
    private String mUPN = null;

    /**
     * Append domain to username.
     */
    private Boolean mAppendDomain = Boolean.FALSE;

    /**
     * Enable fast reconnect.
     */
    private Boolean mEnableFastReconnect = Boolean.FALSE;

    /**
     * Validate Server challenge.
     */
    private Boolean mEnableServerValidation = Boolean.FALSE;

    /**
     * Allow to connect to newer servers.
     */
    private Boolean mAllowNewConnections = Boolean.FALSE;

    /**
     * Identity format
     */
    private String mIdentityFormat = null;

    /**
     * Inner EAP Authentication optional.
     */
    private Boolean mInnerEapOptional = Boolean.FALSE;

    /**
     * Enable Quarantine checks.
     */
    private Boolean mEnableQuarantineChecks = Boolean.FALSE;

    /**
     * Enable cryptographic binding.
     */
    private Boolean mRequireCryptoBinding = Boolean.FALSE;

    /**
     * Author ID.
     */
    private AUTHORID mAuthorId = AUTHORID.Microsoft;

    /**
     * Cache user data.
     */
    private Boolean mCacheUserData = Boolean.TRUE;

    /**
     * Authentication mode.
     */
    private AUTHMODE mAuthMode = AUTHMODE.machineOrUser;

    /**
     * To enable Single sign on.
     */
    private Boolean mUseSingleSignOn = Boolean.FALSE;

    /**
     * What kind of SSO pre/post logon.
     */
    private SSOTYPE mSSOType = SSOTYPE.preLogon;

    /**
     * SSO maximum delay.
     */
    private Integer mSSOMaxDelay = 10;

    /**
     * Balloon Notification.
     */
    private Boolean mBypassBalloonNotification = Boolean.FALSE;

    /**
     * New profiles start from the field defaults: TTLS with PAP, author id from the first AUTHORID
     * constant, user-data caching TRUE, machineOrUser mode, pre-logon SSO with a delay of 10,
     * every other Boolean flag FALSE and every string null.
     */
    public EnterpriseWLANProfile() {
        super(TYPE.Enterprise);
    }

    /**
     * Copies the given enterprise WLAN profile into the given organization profile.
     *
     * @param wlanProfile
     * @param organizationProfile
     */
    public EnterpriseWLANProfile(EnterpriseWLANProfile wlanProfile,
            Profile organizationProfile) {
        // The base constructor receives both arguments first. When wlanProfile is null the block
        // below is skipped and the new profile keeps the field defaults.
        super(wlanProfile, organizationProfile);

        if (wlanProfile != null) {
            // Enum, Boolean, Integer and String values are shared by reference with the source,
            // which is harmless because all of them are immutable.
            this.setEapMethod(wlanProfile.getEapMethod());

            this.setEapPhase2(wlanProfile.getEapPhase2());

            this.setAnonymousIdentity(wlanProfile.getAnonymousIdentity());

            this.setClientCertificate(wlanProfile.getClientCertificate());

            // CA certificates are not shared: each one is rebuilt as a new Certificate with this
            // profile as the second argument. The source set is left untouched, and the cascades
            // on this profile's set touch only the new objects. The source set must be non-null or
            // iterator() fails.
            Iterator<Certificate> iter = wlanProfile.getCACertificates()
                    .iterator();
            while (iter.hasNext()) {
                this.getCACertificates().add(
                        new Certificate(iter.next(), this));
            }

            this.setServerNames(wlanProfile.getServerNames());

            this.setUserPrivateKey(wlanProfile.getUserPrivateKey());

            this.setUserIdentity(wlanProfile.getUserIdentity());

            this.setUserPassword(wlanProfile.getUserPassword());

            this.setUserDomain(wlanProfile.getUserDomain());

            // Credentials are copied through the shared utility rather than assigned. The copy
            // then gets a new uuid made of a generated UUID, a dash and the source profile's name,
            // e.g. "<generated>-Corporate" for a source named Corporate, instead of keeping the
            // uuid the source carried.
            this.setCredentials(PaladinUtil.copyCredentials(wlanProfile
                    .getCredentials()));

            // Skipped when copying produced no credentials object, which avoids calling setUuid on
            // null.
            if (this.getCredentials() != null) {
                this.getCredentials().setUuid(
                        PaladinUtil.generateUUID() + "-"+wlanProfile.getName());
            }

            this.setAppendDomain(wlanProfile.getAppendDomain());

            this.setEnableFastReconnect(wlanProfile.getEnableFastReconnect());

            this.setEnableServerValidation(wlanProfile
                    .getEnableServerValidation());

            this.setAllowNewConnections(wlanProfile.getAllowNewConnections());
            this.setIdentityFormat(wlanProfile.getIdentityFormat());

            this.setInnerEapOptional(wlanProfile.getInnerEapOptional());

            this.setEnableQuarantineChecks(wlanProfile
                    .getEnableQuarantineChecks());

            this.setRequireCryptoBinding(wlanProfile.getRequireCryptoBinding());

            this.setAuthorId(wlanProfile.getAuthorId());

            this.setCacheUserData(wlanProfile.getCacheUserData());

            this.setAuthMode(wlanProfile.getAuthMode());

            this.setUseSingleSignOn(wlanProfile.getUseSingleSignOn());

            this.setSSOType(wlanProfile.getSSOType());

            this.setSSOMaxDelay(wlanProfile.getSSOMaxDelay());

            this.setBypassBalloonNotification(wlanProfile.getBypassBalloonNotification());
        }
    }

    /**
     * @param name
     */
    public EnterpriseWLANProfile(String name) {
        super(TYPE.Enterprise, name);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ixrelix.paladin.common.dao.WLAN.WLANProfile#generateXML(java.lang
     * .String,
     * com.ixrelix.paladin.common.dao.device.Device,org.xml.sax.ContentHandler)
     */
    @Override
    @Transient
    public void generateXML(String schemaVersion, Device device, ContentHandler handler)
            throws Exception {

        // Emits one WLANProfile element through the handler. schemaVersion must be non-null
        // because it is compared with equals. Only start, characters and end events are sent, so
        // document start and end stay with the caller. One AttributesImpl is reused and cleared
        // before each element, because addAttribute appends; without the clears, the type
        // attribute would repeat on every child element.
        AttributesImpl atts = new AttributesImpl();

        // Schema 1.0.0 numbers the profile type from 1.
        atts.clear();
        // Exact string match. For "1.0.0" the profile type ordinal is written plus one, so a type
        // at ordinal 2 becomes "3"; any other version string writes the ordinal unchanged.
        if(schemaVersion.equals("1.0.0")) {
            atts.addAttribute("", "", "type", "CDATA",
                    String.valueOf(this.getType().ordinal()+1));
        }
        else {
            atts.addAttribute("", "", "type", "CDATA",
                String.valueOf(this.getType().ordinal()));
        }
        handler.startElement("", "", "WLANProfile", atts);

        // Whatever the base class emits lands here, inside WLANProfile and before identityFormat
        // and the EAP block.
        super.generateXML(schemaVersion, device, handler);

        atts.clear();
        // identityFormat is written only when it is set and when normalisedVersion(schemaVersion)
        // is at least normalisedVersion("1.0.5"); otherwise the element is left out even though a
        // value exists.
        if (this.getIdentityFormat() != null
                && PaladinUtil.normalisedVersion(schemaVersion) >= PaladinUtil
                        .normalisedVersion("1.0.5")) {
            handler.startElement("", "", "identityFormat", atts);
            // handler.characters takes a char array, a start offset and a length, so each value is
            // converted to chars and passed whole from offset 0.
            handler.characters(this.getIdentityFormat().toString()
                    .toCharArray(), 0, this.getIdentityFormat().toString()
                            .toCharArray().length);
            handler.endElement("", "", "identityFormat");
        }

        // EAP is opened with the attributes left empty by the clear above. Every child below is
        // optional and written only when its value is non-null, so setting a field to null removes
        // its element rather than writing an empty one.
        handler.startElement("", "", "EAP", atts);

        // Written as the constant name through Enum.toString, e.g. "TTLS" by default, which is the
        // form setValue parses.
        if (this.getEapMethod() != null) {
            atts.clear();
            handler.startElement("", "", "eapMethod", atts);
            handler.characters(this.getEapMethod().toString().toCharArray(), 0,
                    this.getEapMethod().toString().toCharArray().length);
            handler.endElement("", "", "eapMethod");
        }

        if (this.getEapPhase2() != null) {
            atts.clear();
            handler.startElement("", "", "eapPhase2", atts);
            handler.characters(this.getEapPhase2().toString().toCharArray(), 0,
                    this.getEapPhase2().toString().toCharArray().length);
            handler.endElement("", "", "eapPhase2");
        }

        // Written as the number from getNumeric, not the name, e.g. 311 for the default constant;
        // setValue turns it back into a constant via getEnum.
        if (this.getAuthorId() != null) {
            atts.clear();
            handler.startElement("", "", "authorId", atts);
            handler.characters(String.valueOf(this.getAuthorId().getNumeric())
                    .toCharArray(), 0, String
                    .valueOf(this.getAuthorId().getNumeric()).toCharArray().length);
            handler.endElement("", "", "authorId");
        }


        if (this.getAnonymousIdentity() != null) {
            atts.clear();
            handler.startElement("", "", "anonymousIdentity", atts);
            handler.characters(this.getAnonymousIdentity().toCharArray(), 0,
                    this.getAnonymousIdentity().toCharArray().length);
            handler.endElement("", "", "anonymousIdentity");
        }

        if (this.getClientCertificate() != null) {
            atts.clear();
            handler.startElement("", "", "clientCertificate", atts);
            handler.characters(this.getClientCertificate().toCharArray(), 0,
                    this.getClientCertificate().toCharArray().length);
            handler.endElement("", "", "clientCertificate");
        }

        // The flag itself is written whenever it is non-null, whether true or false. CA
        // certificates and server names are nested under it only when it is TRUE; with FALSE they
        // are omitted even if set.
        if (this.getEnableServerValidation() != null) {
            atts.clear();
            handler.startElement("", "", "enableServerValidation", atts);
            handler.characters(this.getEnableServerValidation().toString()
                    .toCharArray(), 0, this.getEnableServerValidation()
                    .toString().toCharArray().length);
            handler.endElement("", "", "enableServerValidation");

            if (this.getEnableServerValidation().equals(Boolean.TRUE)) {
                // check to ensure there is at least one CA Certificate
                if (this.getCACertificates() != null
                        && this.getCACertificates().size() > 0) {

                    atts.clear();
                    // Schema 1.0.0 carries a single CA certificate by common name.
                    if(schemaVersion.equals("1.0.0")) {
                        // Only the first certificate in the set's iteration order is sent, by
                        // common name. With the default LinkedHashSet that is the first one added,
                        // and any further certificates are not written for this schema.
                        Certificate cert = (Certificate) this.getCACertificates().toArray()[0];
                        handler.startElement("", "", "CACertificate", atts);
                        handler.characters(cert.getCommonName()
                                .toCharArray(), 0, cert.getCommonName()
                                .toCharArray().length);
                        handler.endElement("", "", "CACertificate");
                    }
                    // Schemas 1.0.1 and 1.0.2 list CA certificates by alias.
                    else if(schemaVersion.equals("1.0.1") || schemaVersion.equals("1.0.2")) {
                        // Exact matches only: these two versions wrap one certificate element per
                        // entry, each holding that certificate's alias, in iteration order.
                        handler.startElement("", "", "CACertificates", atts);
                        for (Certificate cert : getCACertificates()) {
                            handler.startElement("", "", "certificate", atts);
                            handler.characters(cert
                                    .getAlias()
                                    .toCharArray(), 0, cert.getAlias()
                                    .toCharArray().length);
                            handler.endElement("", "", "certificate");
                        }
                        handler.endElement("", "", "CACertificates");
                    }
                    else {
                        // Any other version string, including unlisted or malformed ones, hands
                        // each certificate to its own generateXML, with null extra arguments and
                        // false, nested inside CACertificates.
                        handler.startElement("", "", "CACertificates", atts);
                        for (Certificate cert : getCACertificates()) {
                            cert.generateXML(schemaVersion, null, null, null, false, handler);
                        }
                        handler.endElement("", "", "CACertificates");
                    }
                }
                // Written whenever validation is TRUE, whether or not any CA certificate was
                // found, so an empty certificate set still yields serverNames.
                if (this.getServerNames() != null) {
                    atts.clear();
                    handler.startElement("", "", "serverNames", atts);
                    handler.characters(this.getServerNames().toCharArray(), 0,
                            this.getServerNames().toCharArray().length);
                    handler.endElement("", "", "serverNames");
                }
            }
        }

        // The remaining EAP children follow in a fixed order. Each string is written verbatim as
        // element text, and each Boolean as "true" or "false".
        if (this.getUserPrivateKey() != null) {
            atts.clear();
            handler.startElement("", "", "userPrivateKey", atts);
            handler.characters(this.getUserPrivateKey().toCharArray(), 0, this
                    .getUserPrivateKey().toCharArray().length);
            handler.endElement("", "", "userPrivateKey");
        }

        if (this.getUserIdentity() != null) {
            atts.clear();
            handler.startElement("", "", "userIdentity", atts);
            handler.characters(this.getUserIdentity().toCharArray(), 0, this
                    .getUserIdentity().toCharArray().length);
            handler.endElement("", "", "userIdentity");
        }

        if (this.getUserPassword() != null) {
            atts.clear();
            handler.startElement("", "", "userPassword", atts);
            handler.characters(this.getUserPassword().toCharArray(), 0, this
                    .getUserPassword().toCharArray().length);
            handler.endElement("", "", "userPassword");
        }

        if (this.getUserDomain() != null) {
            atts.clear();
            handler.startElement("", "", "userDomain", atts);
            handler.characters(this.getUserDomain().toCharArray(), 0, this
                    .getUserDomain().toCharArray().length);
            handler.endElement("", "", "userDomain");
        }

        if (this.getAppendDomain() != null) {
            atts.clear();
            handler.startElement("", "", "appendDomain", atts);
            handler.characters(this.getAppendDomain().toString()
                    .toCharArray(), 0, this.getAppendDomain().toString()
                    .toCharArray().length);
            handler.endElement("", "", "appendDomain");
        }

        if (this.getEnableFastReconnect() != null) {
            atts.clear();
            handler.startElement("", "", "enableFastReconnect", atts);
            handler.characters(this.getEnableFastReconnect().toString()
                    .toCharArray(), 0, this.getEnableFastReconnect().toString()
                    .toCharArray().length);
            handler.endElement("", "", "enableFastReconnect");
        }

        if (this.getAllowNewConnections() != null) {
            atts.clear();
            handler.startElement("", "", "allowNewConnections", atts);
            handler.characters(this.getAllowNewConnections().toString()
                    .toCharArray(), 0, this.getAllowNewConnections().toString()
                    .toCharArray().length);
            handler.endElement("", "", "allowNewConnections");
        }

        if (this.getInnerEapOptional() != null) {
            atts.clear();
            handler.startElement("", "", "innerEapOptional", atts);
            handler.characters(this.getInnerEapOptional().toString()
                    .toCharArray(), 0, this.getInnerEapOptional().toString()
                    .toCharArray().length);
            handler.endElement("", "", "innerEapOptional");
        }

        if (this.getEnableQuarantineChecks() != null) {
            atts.clear();
            handler.startElement("", "", "enableQuarantineChecks", atts);
            handler.characters(this.getEnableQuarantineChecks().toString()
                    .toCharArray(), 0, this.getEnableQuarantineChecks()
                    .toString().toCharArray().length);
            handler.endElement("", "", "enableQuarantineChecks");
        }

        if (this.getRequireCryptoBinding() != null) {
            atts.clear();
            handler.startElement("", "", "requireCryptoBinding", atts);
            handler.characters(this.getRequireCryptoBinding().toString()
                    .toCharArray(), 0, this.getRequireCryptoBinding().toString()
                    .toCharArray().length);
            handler.endElement("", "", "requireCryptoBinding");
        }

        if (this.getCacheUserData() != null) {
            atts.clear();
            handler.startElement("", "", "cacheUserData", atts);
            handler.characters(this.getCacheUserData().toString()
                    .toCharArray(), 0, this.getCacheUserData().toString()
                    .toCharArray().length);
            handler.endElement("", "", "cacheUserData");
        }

        // Mode is written as its ordinal, e.g. "0" for the default machineOrUser, which setValue
        // reads back as an index into values().
        if (this.getAuthMode() != null) {
            atts.clear();
            handler.startElement("", "", "authMode", atts);
            handler.characters(String.valueOf(this.getAuthMode().ordinal())
                    .toCharArray(), 0, String.valueOf(this.getAuthMode().ordinal()).toCharArray().length);
            handler.endElement("", "", "authMode");
        }

        // All EAP children must be emitted before this closing event, since SAX events are
        // strictly nested in the order they are sent.
        handler.endElement("", "", "EAP");

        atts.clear();
        // SSO is always opened and closed, so it appears even when all three SSO values are null.
        handler.startElement("", "", "SSO", atts);

        // useSingleSignOn, SSOType and SSOMaxDelay are written independently; none of them is
        // checked against the others.
        if (this.getUseSingleSignOn() != null) {
            atts.clear();
            handler.startElement("", "", "useSingleSignOn", atts);
            handler.characters(this.getUseSingleSignOn().toString()
                    .toCharArray(), 0, this.getUseSingleSignOn().toString()
                    .toCharArray().length);
            handler.endElement("", "", "useSingleSignOn");
        }

        if (this.getSSOType() != null) {
            atts.clear();
            handler.startElement("", "", "SSOType", atts);
            // Written as an ordinal again: preLogon becomes "0" and postLogon becomes "1".
            handler.characters(String.valueOf(this.getSSOType().ordinal())
                    .toCharArray(), 0, String.valueOf(this.getSSOType().ordinal())
                    .toCharArray().length);
            handler.endElement("", "", "SSOType");
        }

        if (this.getSSOMaxDelay() != null) {
            atts.clear();
            handler.startElement("", "", "SSOMaxDelay", atts);
            // The delay is written as a plain decimal integer, "10" by default.
            handler.characters(this.getSSOMaxDelay().toString().toCharArray(),
                    0, this.getSSOMaxDelay().toString().toCharArray().length);
            handler.endElement("", "", "SSOMaxDelay");
        }

        handler.endElement("", "", "SSO");

        atts.clear();
        // A final wrapper that is always emitted and holds only the balloon notification flag.
        handler.startElement("", "", "IxreLix", atts);

        if (this.getBypassBalloonNotification() != null) {
            atts.clear();
            handler.startElement("", "", "bypassBalloonNotification", atts);
            handler.characters(this.getBypassBalloonNotification().toString()
                    .toCharArray(), 0, this.getBypassBalloonNotification().toString()
                    .toCharArray().length);
            handler.endElement("", "", "bypassBalloonNotification");
        }

        handler.endElement("", "", "IxreLix");


        // Closes the element opened at the start. Nothing here catches failures, so an exception
        // from the handler leaves the element tree unbalanced for whoever owns the handler.
        handler.endElement("", "", "WLANProfile");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ixrelix.paladin.common.dao.WLAN.WLANProfile#setValue(java.lang.
     * String, java.lang.String)
     */
    @Override
    @Transient
    public void setValue(String key, String value) {
        // Applies one string setting. The base class sees every key first, then the chain below
        // handles this class's keys; a key not listed here leaves this class's fields unchanged.
        // Keys are case-sensitive exact matches, and a null key fails at the first equals call
        // below.
        super.setValue(key, value);
        if (key.equals("eapMethod")) {
            // Requires the exact constant name, e.g. "PEAP". An unknown name throws
            // IllegalArgumentException and null throws NullPointerException, in both cases before
            // the setter runs, so the old value stays.
            this.setEapMethod(EAPMETHOD.valueOf(EAPMETHOD.class, value));
        } else if (key.equals("eapPhase2")) {
            this.setEapPhase2(EAPPHASE2.valueOf(EAPPHASE2.class, value));
        } else if (key.equals("anonymousIdentity")) {
            this.setAnonymousIdentity(value);
        } else if (key.equals("clientCertificate")) {
            this.setClientCertificate(value);
        } else if (key.equals("userPrivateKey")) {
            this.setUserPrivateKey(value);
        } else if (key.equals("userIdentity")) {
            this.setUserIdentity(value);
        } else if (key.equals("userPassword")) {
            this.setUserPassword(value);
        } else if (key.equals("userDomain")) {
            this.setUserDomain(value);
        } else if (key.equals("appendDomain")) {
            // Boolean.valueOf yields TRUE only for "true" in any letter case; any other text,
            // including null, sets FALSE rather than failing. The same rule holds for every
            // Boolean key below.
            this.setAppendDomain(Boolean.valueOf(value));
        } else if (key.equals("enableFastReconnect")) {
            this.setEnableFastReconnect(Boolean.valueOf(value));
        } else if (key.equals("enableServerValidation")) {
            this.setEnableServerValidation(Boolean.valueOf(value));
        } else if (key.equals("allowNewConnections")) {
            this.setAllowNewConnections(Boolean.valueOf(value));
        } else if (key.equals("innerEapOptional")) {
            this.setInnerEapOptional(Boolean.valueOf(value));
        } else if (key.equals("enableQuarantineChecks")) {
            this.setEnableQuarantineChecks(Boolean.valueOf(value));
        } else if (key.equals("requireCryptoBinding")) {
            this.setRequireCryptoBinding(Boolean.valueOf(value));
        } else if (key.equals("authorId")) {
            // Expects the decimal form written by generateXML, e.g. "29114". Non-numeric text
            // throws NumberFormatException, and an unlisted number throws IllegalArgumentException
            // from getEnum.
            this.setAuthorId(AUTHORID.getEnum(Integer.valueOf(value)));
        } else if (key.equals("cacheUserData")) {
            this.setCacheUserData(Boolean.valueOf(value));
        } else if (key.equals("authMode")) {
            // Index into values(), so "2" selects user. A negative or too-large index throws
            // ArrayIndexOutOfBoundsException, and non-numeric text throws NumberFormatException.
            this.setAuthMode(AUTHMODE.values()[Integer.valueOf(value)]);
        } else if (key.equals("useSingleSignOn")) {
            this.setUseSingleSignOn(Boolean.valueOf(value));
        } else if (key.equals("SSOType")) {
            // Same index scheme as authMode, so "1" selects postLogon.
            this.setSSOType(SSOTYPE.values()[Integer.valueOf(value)]);
        } else if (key.equals("SSOMaxDelay")) {
            // Integer.valueOf accepts any signed decimal; no range is enforced, so "-5" is stored
            // as is.
            this.setSSOMaxDelay(Integer.valueOf(value));
        } else if (key.equals("bypassBalloonNotification")) {
            this.setBypassBalloonNotification(Boolean.valueOf(value));
        } else if (key.equals("serverNames")) {
            // Stored whenever given, but generateXML writes it only while enableServerValidation
            // is TRUE.
            this.setServerNames(value);
        }
    }

    /**
     * @return the allowNewConnections
     */
    public Boolean getAllowNewConnections() {
        return mAllowNewConnections;
    }

    /**
     * @return the anonymousIdentity
     */
    public String getAnonymousIdentity() {
        return mAnonymousIdentity;
    }

    /**
     * @return the appendDomain
     */
    public Boolean getAppendDomain() {
        return mAppendDomain;
    }

    /**
     * @return the authMode
     */
    public AUTHMODE getAuthMode() {
        return mAuthMode;
    }

    /**
     * @return the authorId
     */
    public AUTHORID getAuthorId() {
        return mAuthorId;
    }

    /**
     * @return the bypassBalloonNotification
     */
    public Boolean getBypassBalloonNotification() {
        return mBypassBalloonNotification;
    }

    /**
     * @return the cACertificates
     */
    @OneToMany(cascade = { CascadeType.PERSIST, CascadeType.REMOVE }, mappedBy = "enterpriseWLANProfile", orphanRemoval = true)
    public Set<Certificate> getCACertificates() {
        // Inverse side of a one-to-many: mappedBy names the Certificate property that holds the
        // link. Persisting or removing this profile cascades to its certificates, and a
        // certificate taken out of this set is deleted through orphanRemoval. Callers add to the
        // returned set directly, as the copy constructor does.
        return mCACertificates;
    }

    /**
     * @return the cacheUserData
     */
    public Boolean getCacheUserData() {
        // TRUE by default, unlike every other Boolean setting of this class.
        return mCacheUserData;
    }

    /**
     * @return the clientCertificate
     */
    public String getClientCertificate() {
        return mClientCertificate;
    }

    /**
     * @return the eapMethod
     */
    public EAPMETHOD getEapMethod() {
        return mEapMethod;
    }

    /**
     * @return the eapPhase2
     */
    public EAPPHASE2 getEapPhase2() {
        return mEapPhase2;
    }

    /**
     * @return the enableFastReconnect
     */
    public Boolean getEnableFastReconnect() {
        return mEnableFastReconnect;
    }

    /**
     * @return the enableQuarantineChecks
     */
    public Boolean getEnableQuarantineChecks() {
        return mEnableQuarantineChecks;
    }

    /**
     * @return the enableServerValidation
     */
    public Boolean getEnableServerValidation() {
        // FALSE by default, which keeps CA certificates and server names out of the XML until it
        // is turned on.
        return mEnableServerValidation;
    }

    /**
     * @return the identityFormat
     */
    public String getIdentityFormat() {
        // Null by default, so identityFormat is absent from the XML until set, whatever the schema
        // version.
        return mIdentityFormat;
    }

    /**
     * @return the innerEapOptional
     */
    public Boolean getInnerEapOptional() {
        return mInnerEapOptional;
    }

    /**
     * @return the requireCryptoBinding
     */
    public Boolean getRequireCryptoBinding() {
        return mRequireCryptoBinding;
    }

    /**
     * @return the sSOMaxDelay
     */
    public Integer getSSOMaxDelay() {
        // 10 by default; setValue stores any parsed integer without bounds.
        return mSSOMaxDelay;
    }

    /**
     * @return the sSOType
     */
    public SSOTYPE getSSOType() {
        return mSSOType;
    }

    /**
     * @return the serverNames
     */
    public String getServerNames() {
        // A single string that generateXML writes unchanged, so any separator between several
        // names is whatever the caller stored.
        return mServerNames;
    }

    /**
     * @return the UPN
     */
    public String getUPN() {
        return mUPN;
    }

    /**
     * @return the useSingleSignOn
     */
    public Boolean getUseSingleSignOn() {
        return mUseSingleSignOn;
    }

    /**
     * @return the userDomain
     */
    public String getUserDomain() {
        return mUserDomain;
    }

    /**
     * @return the userIdentity
     */
    public String getUserIdentity() {
        return mUserIdentity;
    }

    /**
     * @return the userPassword
     */
    public String getUserPassword() {
        return mUserPassword;
    }

    /**
     * @return the userPrivateKey
     */
    public String getUserPrivateKey() {
        return mUserPrivateKey;
    }

    /**
     * @param allowNewConnections
     */
    public void setAllowNewConnections(Boolean allowNewConnections) {
        mAllowNewConnections = allowNewConnections;
    }

    /**
     * @param anonymousIdentity
     *            the anonymousIdentity to set
     */
    public void setAnonymousIdentity(String anonymousIdentity) {
        mAnonymousIdentity = anonymousIdentity;
    }

    /**
     * @param appendDomain
     */
    public void setAppendDomain(Boolean appendDomain) {
        mAppendDomain = appendDomain;
    }

    /**
     * @param authMode
     */
    public void setAuthMode(AUTHMODE authMode) {
        mAuthMode = authMode;
    }

    /**
     * @param authorId
     */
    public void setAuthorId(AUTHORID authorId) {
        mAuthorId = authorId;
    }

    /**
     * @param bypassBalloonNotification
     *            the bypassBalloonNotification to set
     */
    public void setBypassBalloonNotification(Boolean bypassBalloonNotification) {
        mBypassBalloonNotification = bypassBalloonNotification;
    }

    /**
     * @param cACertificates
     *            the cACertificates to set
     */
    public void setCACertificates(Set<Certificate> cACertificates) {
        // Replaces the collection reference itself; the replacement's iteration order then decides
        // which certificate schema 1.0.0 writes.
        mCACertificates = cACertificates;
    }

    /**
     * @param cacheUserData
     */
    public void setCacheUserData(Boolean cacheUserData) {
        mCacheUserData = cacheUserData;
    }

    /**
     * @param clientCertificate
     *            the clientCertificate to set
     */
    public void setClientCertificate(String clientCertificate) {
        mClientCertificate = clientCertificate;
    }

    /**
     * @param eapMethod
     *            the eapMethod to set
     */
    public void setEapMethod(EAPMETHOD eapMethod) {
        mEapMethod = eapMethod;
    }

    /**
     * @param eapPhase2
     *            the eapPhase2 to set
     */
    public void setEapPhase2(EAPPHASE2 eapPhase2) {
        mEapPhase2 = eapPhase2;
    }

    /**
     * @param enableFastReconnect
     *            the enableFastReconnect to set
     */
    public void setEnableFastReconnect(Boolean enableFastReconnect) {
        mEnableFastReconnect = enableFastReconnect;
    }

    /**
     * @param enableQuarantineChecks
     */
    public void setEnableQuarantineChecks(Boolean enableQuarantineChecks) {
        mEnableQuarantineChecks = enableQuarantineChecks;
    }

    /**
     * @param enableServerValidation
     *            the enableServerValidation to set
     */
    public void setEnableServerValidation(Boolean enableServerValidation) {
        mEnableServerValidation = enableServerValidation;
    }

    /**
     * @param identityFormat
     *            the identityFormat to set
     */
    public void setIdentityFormat(String identityFormat) {
        mIdentityFormat = identityFormat;
    }

    /**
     * @param innerEapOptional
     *            the innerEapOptional to set
     */
    public void setInnerEapOptional(Boolean innerEapOptional) {
        mInnerEapOptional = innerEapOptional;
    }

    /**
     * @param requireCryptoBinding
     */
    public void setRequireCryptoBinding(Boolean requireCryptoBinding) {
        mRequireCryptoBinding = requireCryptoBinding;
    }

    /**
     * @param sSOMaxDelay
     *            the sSOMaxDelay to set
     */
    public void setSSOMaxDelay(Integer sSOMaxDelay) {
        mSSOMaxDelay = sSOMaxDelay;
    }

    /**
     * @param sSOType
     *            the sSOType to set
     */
    public void setSSOType(SSOTYPE sSOType) {
        mSSOType = sSOType;
    }

    /**
     * @param serverNames
     *            the serverNames to set
     */
    public void setServerNames(String serverNames) {
        mServerNames = serverNames;
    }

    /**
     * @param upn
     *            the UPN to set
     */
    public void setUPN(String upn) {
        mUPN = upn;
    }

    /**
     * @param useSingleSignOn
     *            the useSingleSignOn to set
     */
    public void setUseSingleSignOn(Boolean useSingleSignOn) {
        mUseSingleSignOn = useSingleSignOn;
    }

    /**
     * @param userDomain
     *            the userDomain to set
     */
    public void setUserDomain(String userDomain) {
        mUserDomain = userDomain;
    }

    /**
     * @param userIdentity
     *            the userIdentity to set
     */
    public void setUserIdentity(String userIdentity) {
        mUserIdentity = userIdentity;
    }

    /**
     * @param userPassword
     */
    public void setUserPassword(String userPassword) {
        mUserPassword = userPassword;
    }

    /**
     * @param userPrivateKey
     *            the userPrivateKey to set
     */
    public void setUserPrivateKey(String userPrivateKey) {
        mUserPrivateKey = userPrivateKey;
    }
}
