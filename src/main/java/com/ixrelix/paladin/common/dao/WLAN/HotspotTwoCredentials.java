/*
 * Holds a realm string, null until setRealm is called.
 */
package com.ixrelix.paladin.common.dao.WLAN;

public class HotspotTwoCredentials {
	private String realm = null;

	public String getRealm() {
		return this.realm;
	}

	public void setRealm(final String realm) {
		this.realm = realm;
	}
}
