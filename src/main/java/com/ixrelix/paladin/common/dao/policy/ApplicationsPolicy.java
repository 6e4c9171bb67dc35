/*
 * Represents an application policy holding two lists of application names, one allowed and one
 * denied. The lists are filled one entry at a time as setValue receives values named "allowed" or
 * "denied". The base Policy first handles its own "completed" and "errorcode" values.
 */
package com.ixrelix.paladin.common.dao.policy;

import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;

import java.util.Vector;

public class ApplicationsPolicy extends Policy {
	
	private static final long serialVersionUID = -7626822772982149079L;

	private Vector<String> mAllowedApplications;
	
	private Vector<String> mDeniedApplications;

	public ApplicationsPolicy() {
		super(PaladinXML.POLICY_TYPE.APPLICATION);
		mAllowedApplications = new Vector<String>();
		mDeniedApplications = new Vector<String>();
	}

	public ApplicationsPolicy(DeviceConfiguration deviceConfiguration, Boolean active) {
		super(PaladinXML.POLICY_TYPE.APPLICATION, deviceConfiguration, active);
		mAllowedApplications = new Vector<String>();
		mDeniedApplications = new Vector<String>();
		
	}

	/**
	 * When a different, non-empty vector is replaced, it is emptied first. Anyone still holding
	 * it, for example from an earlier getter call, sees it cleared. The new vector is stored by
	 * reference, and a null here makes later setValue or isEmpty calls throw.
	 */
	public void setAllowedApplications(Vector<String> allowedApplications) {
		if (!mAllowedApplications.isEmpty() && mAllowedApplications != allowedApplications) {
			mAllowedApplications.clear();
		}
		mAllowedApplications = allowedApplications;
	}
	
	
	public void setDeniedApplications(Vector<String> deniedApplications) {
		if (!mDeniedApplications.isEmpty() && mDeniedApplications != deniedApplications) {
			mDeniedApplications.clear();
		}
		mDeniedApplications = deniedApplications;
	}

	/**
	 * Each "allowed" or "denied" value is appended, so repeated names give duplicate entries. Any
	 * other name is left to the superclass alone.
	 */
	@Override
	public void setValue(String qName, String value) {
		super.setValue(qName, value);
		if(qName.equals("allowed")) {
			getAllowedApplications().add(value);
		} else if (qName.equals("denied")) {
			getDeniedApplications().add(value);	
		}
	}

	public Vector<String> getAllowedApplications() {
		return mAllowedApplications;
	}
	
	public Vector<String> getDeniedApplications() {
		return mDeniedApplications;
	}
	
	
	

}
