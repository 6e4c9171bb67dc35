/*
 * Credentials that pass 2 to the TLSEnrollmentCredentials constructor and hold their own
 * TLSEnrollment, created empty and replaceable through the overridden accessors.
 */
package com.ixrelix.paladin.common.dao.WLAN;

import com.ixrelix.paladin.common.dao.enrollment.TLSEnrollment;

public class OAuthTLSEnrollmentCredentials extends TLSEnrollmentCredentials {

	private TLSEnrollment mTLSEnrollment;

	public OAuthTLSEnrollmentCredentials() {
		super(2);
		this.mTLSEnrollment = new TLSEnrollment();
	}

	@Override
	public TLSEnrollment getTLSEnrollment() {
		return mTLSEnrollment;
	}

	@Override
	public void setTLSEnrollment(TLSEnrollment tLSEnrollment) {
		this.mTLSEnrollment = tLSEnrollment;
	}

}
