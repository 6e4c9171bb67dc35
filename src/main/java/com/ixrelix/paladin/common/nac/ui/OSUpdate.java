/*
 * Holds one setting, the expected state of operating-system updates, chosen from a fixed enum and
 * exposed through a getter and setter on top of ActionComponentUI.
 */
package com.ixrelix.paladin.common.nac.ui;

import com.ixrelix.paladin.common.ui.ActionComponentUI;

public class OSUpdate extends ActionComponentUI {
	private static final long serialVersionUID = -7939476171639489946L;
	/**
	 * Starts at DISABLED, not NOTCONFIGURED, so a new instance reports disabled until a setter
	 * changes it.
	 */
	private OS_UPDATE_EXPECTED_STATE mOsUpdateExpectedState = OS_UPDATE_EXPECTED_STATE.DISABLED;
	
	public OSUpdate() {
	}
	
	public OS_UPDATE_EXPECTED_STATE getOsUpdateExpectedState() {
		return mOsUpdateExpectedState;
	}
	
	public void setOsUpdateExpectedState(OS_UPDATE_EXPECTED_STATE pOsUpdateExpectedState) {
		mOsUpdateExpectedState = pOsUpdateExpectedState;
	}
	
	/**
	 * Each constant pairs a display label, returned by toString, with a three-character code
	 * returned by getData.
	 */
	public static enum OS_UPDATE_EXPECTED_STATE {
		NOTCONFIGURED("Not Configured", "000"),
		DISABLED("disabled", "001"),
		NOTIFY_BEFORE_DOWNLOAD("Notify Before Download", "010"),
		NOTIFY_BEFORE_INSTALLATION("Notify Before Installation", "011"),
		SCHEDULEDINSTALLATION("ScheduledInstallation", "100");
		
		private String mType;
		private String mData;
		
		OS_UPDATE_EXPECTED_STATE(String pType, String pData) {
			mType = pType;
			mData = pData;
		}
		
		public String getData() {
			return mData;
		}
		
		public String toString() {
			return mType;
		}
	}
}
