/*
 * Holds a HomeSP and a HotspotTwoCredentials, both created by the constructor, and routes named
 * string values into them through setValue.
 */
package com.ixrelix.paladin.common.dao.WLAN;

public class HotspotTwo {

	private HomeSP homeSP = null;
	private HotspotTwoCredentials hotspotTwoCredentials = null;

	public HotspotTwo() {
		this.homeSP = new HomeSP();
		this.hotspotTwoCredentials = new HotspotTwoCredentials();
	}

	public void setValue(String key, String value) {
		try {
			// Keys match case-sensitively and unknown keys are ignored; a null key throws
			// NullPointerException, which is caught and printed rather than rethrown.
			if (key.equals("FQDN")) {
				homeSP.setFdqn(value);
			} else if (key.equals("friendlyName")) {
				homeSP.setFriendlyName(value);
			} else if (key.equals("OI")) {
				homeSP.setRoamingConsortiumOI(value);
			} else if (key.equals("realm")) {
				// Only realm goes to the credentials object; the other three keys all go to
				// homeSP.
				hotspotTwoCredentials.setRealm(value);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public HomeSP getHomeSP() {
		return this.homeSP;
	}

	public void setHomeSP(final HomeSP homeSP) {
		this.homeSP = homeSP;
	}

	public HotspotTwoCredentials getHotspotTwoCredentials() {
		return this.hotspotTwoCredentials;
	}

	public void setHotspotTwoCredentials(final HotspotTwoCredentials hotspotTwoCredentials) {
		this.hotspotTwoCredentials = hotspotTwoCredentials;
	}
}
