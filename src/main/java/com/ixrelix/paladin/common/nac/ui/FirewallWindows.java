/*
 * Holds which Windows firewall profiles are expected, defaulting to DOMAIN. The nested enum labels
 * each profile combination through toString and gives it a three-character code through getData.
 */
package com.ixrelix.paladin.common.nac.ui;

import com.ixrelix.paladin.common.ui.ActionComponentUI;

public class FirewallWindows extends ActionComponentUI{

	private static final long serialVersionUID = 6321336904371993865L;
	
	private WINDOWS_FIREWALL_EXPECTED_STATE mWindowsFirewallExpectedState;
	
	public FirewallWindows() {
		this.mWindowsFirewallExpectedState = WINDOWS_FIREWALL_EXPECTED_STATE.DOMAIN;
	}
    
	public WINDOWS_FIREWALL_EXPECTED_STATE getWindowsFirewallExpectedState() {
		return mWindowsFirewallExpectedState;
	}

    public void setWindowsFirewallExpectedState(WINDOWS_FIREWALL_EXPECTED_STATE aWindowsFirewallExpectedState) {
    	mWindowsFirewallExpectedState = aWindowsFirewallExpectedState;
    }
    
	/**
	 * Each of the three single profiles sets one character: DOMAIN is "100", PRIVATE is "010" and
	 * PUBLIC is "001". Each combined constant's code sets the characters of its parts; for
	 * example, DOMAIN and PUBLIC give "101". No constant has the code "000", so an empty set of
	 * profiles cannot be expressed.
	 */
	public enum WINDOWS_FIREWALL_EXPECTED_STATE {
        DOMAIN("Domain", "100"),
        PRIVATE("Private", "010"),
        PUBLIC("Public", "001"),
        DOMAIN_AND_PRIVATE("Domain and Private", "110"),
        DOMAIN_AND_PUBLIC("Domain and Public", "101"),
        PRIVATE_AND_PUBLIC("Private and Public", "011"),
        DOMAIN_PRIVATE_PUBLIC("Domain, Private and Public", "111");

        private String mType;
        private String mData;
        
        private WINDOWS_FIREWALL_EXPECTED_STATE(String aType, String aData) {
            mType = aType;
            mData = aData;
        }
        public String getData() {
        	return this.mData;
        }
        
        @Override
        public String toString() {
            return mType;
        }
    }
}
