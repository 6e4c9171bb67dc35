/*
 * Credentials that, once the customization part is written, emit their body by handing the client
 * version and device to an attached TLSEnrollment. The enrollment starts as a fresh TLSEnrollment,
 * and the ALL cascade on its mapping persists and removes it along with these credentials.
 */
package com.ixrelix.paladin.common.dao.WLAN;

import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.enrollment.TLSEnrollment;
import com.ixrelix.paladin.common.dao.organization.Organization;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;

@Entity
public class TLSEnrollmentCredentials extends Credentials {
	
	private static final long serialVersionUID = -5127016426941775213L;
	private TLSEnrollment mTLSEnrollment = new TLSEnrollment();
	
	public TLSEnrollmentCredentials() {
		super(1);
	}
	
	public TLSEnrollmentCredentials(int type) {
		super(type);
	}
	
	/**
	 * Converts any Credentials into this kind, passing 1 to the parent as the default constructor
	 * does, whatever the source's type. The id and the enrollment are not copied. The WLAN
	 * profiles go into a new insertion-ordered set, so adding or removing members in either set
	 * does not affect the other, though the profile objects themselves are shared.
	 */
	public TLSEnrollmentCredentials(Credentials originalCredentials) {
		super(1);
		
		setAlternateDomainString(originalCredentials.getAlternateDomainString());
		setAlternatePasswordString(originalCredentials.getAlternatePasswordString());
		setAlternateRePasswordString(originalCredentials.getAlternateRePasswordString());
		setAlternateUsernameString(originalCredentials.getAlternateUsernameString());
		setDescription(originalCredentials.getDescription());
		setHideDomain(originalCredentials.getHideDomain());
		setHideRePassword(originalCredentials.getHideRePassword());
		setUuid(originalCredentials.getUuid());
		setProfile(originalCredentials.getProfile());
		Set<WLANProfile> wlanProfiles = new LinkedHashSet<WLANProfile>();
		for (WLANProfile wlanProfile : originalCredentials.getWlanProfile()) {
			wlanProfiles.add(wlanProfile);
		}
		setWlanProfile(wlanProfiles);
	}
	
	@Transient
	@Override
	protected void generateBodyAfterCustomization(String version,
			Organization organization, Device device, String installedSsid,
			ContentHandler contentHandler) throws Exception {
		// The organization and installed SSID are not used here; the enrollment writes its XML
		// straight into the same handler.
		mTLSEnrollment.generateXML(version, device, contentHandler);
	}
	
	@JoinColumn(name="TLSEnrollment_id")
	@ManyToOne(cascade=CascadeType.ALL)
	public TLSEnrollment getTLSEnrollment() {
		return mTLSEnrollment;
	}

	public void setTLSEnrollment(TLSEnrollment mTLSEnrollment) {
		this.mTLSEnrollment = mTLSEnrollment;
	}
}
