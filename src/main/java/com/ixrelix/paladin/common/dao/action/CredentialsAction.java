/*
 * Models a stored action that links a device configuration to a WLAN Credentials entity and hands
 * its XML body to that entity. The opening and closing action element, together with the base
 * class body, are written only when the target version is 1.0.5 or later. Older targets receive
 * the credentials body on its own, with no wrapper. The action also holds customization,
 * pre-authentication and pinning settings, which these XML methods do not write.
 */
package com.ixrelix.paladin.common.dao.action;

import com.ixrelix.paladin.common.PaladinUtil;
import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.WLAN.Credentials;
import com.ixrelix.paladin.common.dao.WLAN.Customization;
import com.ixrelix.paladin.common.dao.WLAN.PreAuth;
import com.ixrelix.paladin.common.dao.certificate.Certificate;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;

@Entity
public class CredentialsAction extends Action {
    private static final long serialVersionUID = 5925857426086753053L;

    private Credentials mCredentials = null;

    private Customization mCustomization = null;

    private PreAuth mPreAuth = null;

    private String mPinningType = null;

    private Certificate mPinningCertificate = null;

    public CredentialsAction() {
        super(PaladinXML.ACTION_TYPE.CREDENTIALS);
    }

    public CredentialsAction(DeviceConfiguration deviceconfiguration, String minimumVersion, Action.FAILACTION failaction, Boolean active) {
        // Passes PREPROMPTACTION.BOTH to the base class, which the no-argument constructor does
        // not do.
        super(PaladinXML.ACTION_TYPE.CREDENTIALS, deviceconfiguration, minimumVersion, failaction, active, Action.PREPROMPTACTION.BOTH);
    }

    public Customization getCustomization() {
        // Never returns null: when no customization is set, it returns a new Customization that is
        // not stored. Changes to that object are lost unless it is passed to setCustomization.
        if (mCustomization != null) {
            return mCustomization;
        } else {
            return new Customization();
        }
    }

    @Override
    @Transient
    protected void generateXMLStart(String version, Organization organization, Device device, String appversion, ContentHandler hd) throws Exception {
        // Version strings are compared after normalisation, so a target of "1.0.4" falls below
        // "1.0.5" and gets no wrapper. The base body is written here, right after the start
        // element, because generateXMLBody is overridden to write only the credentials.
        if (PaladinUtil.normalisedVersion(version) >= PaladinUtil.normalisedVersion("1.0.5")) {
            super.generateXMLStart(version, organization, device, appversion, hd);
            super.generateXMLBody(version, organization, device, appversion, hd);
        }
    }

    @Override
    @Transient
    public void generateXMLBody(String version, Organization organization, Device device, String appversion, ContentHandler hd) throws Exception {
        // Requires credentials to be set; if mCredentials is null, this call throws a
        // NullPointerException.
        this.getCredentials().generateXMLBody(version, organization, device, appversion, hd);
    }

    @Override
    @Transient
    protected void generateXMLEnd(String version, Organization organization, Device device, String appversion, ContentHandler hd) throws Exception {
        // Uses the same version test as generateXMLStart, so a closing element is written only
        // when an opening one was.
        if (PaladinUtil.normalisedVersion(version) >= PaladinUtil.normalisedVersion("1.0.5")) {
            super.generateXMLEnd(version, organization, device, appversion, hd);
        }
    }

    @ManyToOne
    @JoinColumn(name = "credentials_id")
    public Credentials getCredentials() {
        return mCredentials;
    }

    public Certificate getPinningCertificate() {
        return mPinningCertificate;
    }

    public String getPinningType() {
        return mPinningType;
    }

    public PreAuth getPreAuth() {
        return mPreAuth;
    }

    public void setCredentials(Credentials _credentials) {
        this.mCredentials = _credentials;
    }

    /**
     * Returns the value it has just stored, so a caller can use the result directly.
     */
    public Customization setCustomization(Customization customization) {
        return this.mCustomization = customization;
    }

    public void setPinningCertificate(Certificate _pinningcertificate) {
        this.mPinningCertificate = _pinningcertificate;
    }

    public void setPinningType(String _pinningtype) {
        this.mPinningType = _pinningtype;
    }

    public void setPreAuth(PreAuth _preauth) {
        this.mPreAuth = _preauth;
    }

    /**
     * Each constant carries an explicit integer code, 0 for public-key pinning and 1 for
     * certificate pinning.
     */
    public enum PINNINGTYPE {
        PUBLICKEYPINNING(0), CERTIFICATEPINNING(1);

        private Integer mPinningType;

        PINNINGTYPE(Integer pType) {
            mPinningType = pType;
        }

        public Integer getPinningType() {
            return this.mPinningType;
        }

    }

}
