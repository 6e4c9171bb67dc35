package com.ixrelix.paladin.common.xml;

import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.organization.Organization;

import java.util.ArrayList;
import java.util.List;

/**
 * What XMLClientHandler read from one cloud reply: the base64 CMS of a signed reply (PKCS7), the
 * organisation, the device configurations in document order, and the error, which is null when the
 * reply carries none.
 */
public class XMLCloudResponse {

	private String mPKCS7 = null;
	private Organization mOrganization = null;
	private List<DeviceConfiguration> mConfigurationQueue = new ArrayList<DeviceConfiguration>();
	private String mError = null;

	public String getPKCS7() {
		return mPKCS7;
	}

	public void setPKCS7(String pkcs7) {
		mPKCS7 = pkcs7;
	}

	public Organization getOrganization() {
		return mOrganization;
	}

	public void setOrganization(Organization organization) {
		mOrganization = organization;
	}

	public List<DeviceConfiguration> getConfigurationQueue() {
		return mConfigurationQueue;
	}

	public String getError() {
		return mError;
	}

	public void setError(String error) {
		mError = error;
	}
}
