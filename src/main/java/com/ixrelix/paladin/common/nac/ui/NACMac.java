/*
 * Extends the shared settings with three Mac-only components: a minimum OS level, a Mac firewall
 * and a safe-downloads check. Each is created in the constructor after NACCommon's constructor has
 * built the shared components.
 */
package com.ixrelix.paladin.common.nac.ui;

import java.io.Serializable;

public class NACMac extends NACCommon implements Serializable {
	
	private static final long serialVersionUID = -533043623785413857L;
	
	private MacMinimumOsLevel mMacMinimumOsLevel;
	private FirewallMAC mFirewallMAC;
	private CheckSafeDownloadsList mCheckSafeDownloadsList;
	
	public NACMac() {
		this.mMacMinimumOsLevel = new MacMinimumOsLevel();
		this.mFirewallMAC = new FirewallMAC();
		this.mCheckSafeDownloadsList = new CheckSafeDownloadsList();
	}
	
	public CheckSafeDownloadsList getCheckSafeDownloadsList() {
		return mCheckSafeDownloadsList;
	}
	
	public FirewallMAC getFirewallMAC() {
		return mFirewallMAC;
	}
	
	public MacMinimumOsLevel getMacMinimumOsLevel() {
		return mMacMinimumOsLevel;
	}
	
	public void setCheckSafeDownloadsList(CheckSafeDownloadsList aCheckSafeDownloadsList) {
		mCheckSafeDownloadsList = aCheckSafeDownloadsList;
	}
	
	public void setFirewallMAC(FirewallMAC aFirewallMAC) {
		mFirewallMAC = aFirewallMAC;
	}
	
	/**
	 * Replaces the whole object, so settings held in the previous instance are dropped; null is
	 * stored as given.
	 */
	public void setMacMinimumOsLevel(MacMinimumOsLevel aMacMinimumOsLevel) {
		mMacMinimumOsLevel = aMacMinimumOsLevel;
	}
}
