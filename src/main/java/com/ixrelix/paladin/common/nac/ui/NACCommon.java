/*
 * Groups the check settings shared by network access control configurations: one enable flag per
 * check, plus component objects for anti-virus, anti-spyware, OS update and remediation. The
 * constructor creates each component, so the getters return objects rather than null until a
 * setter replaces them. Every enable flag starts false. Flags and components are stored
 * separately, so enabling a check does not create or change its component.
 */
package com.ixrelix.paladin.common.nac.ui;

import com.ixrelix.paladin.common.ui.RemediationActionUI;

public class NACCommon {
	
	private boolean mEnableAntiSpyware;
	private boolean mEnableAntiVirus;
	private boolean mEnableCheckSafeDownloadsList;
	/**
	 * The firewall, minimum OS level and safe-downloads flags have no component field in this
	 * class; NACMac holds the Mac versions of those objects.
	 */
	private boolean mEnableFireWall;
	private boolean mEnableMinimumOsLevel;
	private boolean mEnableOsUpdate;
	
	private AntiVirus mAntiVirus;

	private AntiSpyware mAntiSpyware;

	private OSUpdate mOsUpdate;
	
	private RemediationActionUI mRemediationActionUI;
	
	/**
	 * NACCommon does not implement Serializable, so Java deserialization of a Serializable
	 * subclass such as NACMac runs this no-arg constructor to set this class's fields.
	 */
	public NACCommon() {
		this.mAntiVirus = new AntiVirus();
		this.mAntiSpyware = new AntiSpyware();
		this.mOsUpdate = new OSUpdate();
		this.mRemediationActionUI = new RemediationActionUI();
	}
	
	public AntiSpyware getAntiSpyware() {
		return mAntiSpyware;
	}
	
	public AntiVirus getAntiVirus() {
		return mAntiVirus;
	}
	
	public OSUpdate getOsUpdate() {
		return mOsUpdate;
	}
	
	public RemediationActionUI getRemediationActionUI() {
		return mRemediationActionUI;
	}
	
	public boolean isEnableAntiSpyware() {
		return mEnableAntiSpyware;
	}
	
	public boolean isEnableAntiVirus() {
		return mEnableAntiVirus;
	}
	
	public boolean isEnableCheckSafeDownloadsList() {
		return mEnableCheckSafeDownloadsList;
	}
	
	public boolean isEnableFireWall() {
		return mEnableFireWall;
	}
	
	public boolean isEnableMinimumOsLevel() {
		return mEnableMinimumOsLevel;
	}
	
	public boolean isEnableOsUpdate() {
		return mEnableOsUpdate;
	}
	
	public void setAntiSpyware(AntiSpyware aAntiSpyware) {
		mAntiSpyware = aAntiSpyware;
	}
	
	public void setAntiVirus(AntiVirus aAntiVirus) {
		mAntiVirus = aAntiVirus;
	}
	
	public void setEnableAntiSpyware(boolean aEnableAntiSpyware) {
		mEnableAntiSpyware = aEnableAntiSpyware;
	}
	
	public void setEnableAntiVirus(boolean aEnableAntiVirus) {
		mEnableAntiVirus = aEnableAntiVirus;
	}
	
	public void setEnableCheckSafeDownloadsList(boolean aEnableCheckSafeDownloadsList) {
		this.mEnableCheckSafeDownloadsList = aEnableCheckSafeDownloadsList;
	}
	
	public void setEnableFireWall(boolean aEnableFireWall) {
		this.mEnableFireWall = aEnableFireWall;
	}
	
	public void setEnableMinimumOsLevel(boolean aEnableMinimumOsLevel) {
		this.mEnableMinimumOsLevel = aEnableMinimumOsLevel;
	}
	
	public void setEnableOsUpdate(boolean aEnableOsUpdate) {
		mEnableOsUpdate = aEnableOsUpdate;
	}
	
	public void setOsUpdate(OSUpdate aOsUpdate) {
		mOsUpdate = aOsUpdate;
	}
	
	public void setRemediationActionUI(RemediationActionUI aRemediationActionUI) {
		this.mRemediationActionUI = aRemediationActionUI;
	}
}
