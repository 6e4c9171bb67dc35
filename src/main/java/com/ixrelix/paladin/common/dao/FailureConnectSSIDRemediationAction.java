/*
 * Entity for a remediation action of type FAILURECONNECTSSID that carries a list of SSID strings,
 * filled through the constructor or by repeated setValue calls and persisted through the getter.
 */
package com.ixrelix.paladin.common.dao;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;

@Entity
public class FailureConnectSSIDRemediationAction extends RemediationAction {

	private static final long serialVersionUID = -549856954679187988L;

	private List<String> SSIDs = null;
	
	public FailureConnectSSIDRemediationAction(){
		super(REMEDIATIONACTION_TYPE.FAILURECONNECTSSID);
		SSIDs = new ArrayList<String>();
	}
	
	public FailureConnectSSIDRemediationAction(List<String> SSIDs){
		super(REMEDIATIONACTION_TYPE.FAILURECONNECTSSID);
		this.setSSIDs(SSIDs);
	}
	
	/**
	 * Only the exact name "SSID" appends its value; any other name is ignored, and repeated values
	 * are kept as duplicates.
	 */
	public void setValue(String name, String value){
		if (name.equals("SSID")){
			SSIDs.add(value);
		}
	}
	
	/**
	 * Placed on the getter, so the list is mapped as a collection of basic values.
	 */
	@ElementCollection
	public List<String> getSSIDs() {
		return SSIDs;
	}

	public void setSSIDs(List<String> sSIDs) {
		this.SSIDs = sSIDs;
	}
	
}
