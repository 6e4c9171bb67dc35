/*
 * Holds a list of network names for a remediation action whose type is fixed to the
 * failure-connect SSID kind. Both constructors set that type, and the list stays null until given.
 */
package com.ixrelix.paladin.android.action;

import com.ixrelix.paladin.common.dao.RemediationAction;

import java.util.List;

public class FailureConnectRemediationAction extends RemediationAction{

	private static final long serialVersionUID = -6801440983614652564L;

	private List<String> SSIDs = null;

	public FailureConnectRemediationAction() {
		super(REMEDIATIONACTION_TYPE.FAILURECONNECTSSID);
	}

	public FailureConnectRemediationAction(List<String> SSIDs) {
		super(REMEDIATIONACTION_TYPE.FAILURECONNECTSSID);
		setSSIDs(SSIDs);
	}

	public List<String> getSSIDs() {
		return SSIDs;
	}

	public void setSSIDs(List<String> SSIDs) {
		this.SSIDs = SSIDs;
	}
}
