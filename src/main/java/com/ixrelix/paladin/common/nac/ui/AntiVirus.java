/*
 * Holds the expected anti-virus state as one enum value, set to NOT_INSTALLED on construction.
 * Each constant carries a label returned by toString and a three-character code returned by
 * getData.
 */
package com.ixrelix.paladin.common.nac.ui;

import com.ixrelix.paladin.common.ui.ActionComponentUI;

public class AntiVirus extends ActionComponentUI{

	private static final long serialVersionUID = -8464702282500451087L;
	
	private ANTIVIRUS_EXPECTED_STATE mAntiVirusExpectedState;
	
	public AntiVirus() {
		this.mAntiVirusExpectedState = ANTIVIRUS_EXPECTED_STATE.NOT_INSTALLED;
	}
    
	public ANTIVIRUS_EXPECTED_STATE getAntiVirusExpectedState() {
		return mAntiVirusExpectedState;
	}

    /**
     * Stores the argument as given, null included, so code that reads the state afterwards must
     * handle null.
     */
    public void setAntiVirusExpectedState(ANTIVIRUS_EXPECTED_STATE aAntiVirusExpectedState) {
    	mAntiVirusExpectedState = aAntiVirusExpectedState;
    }
    
	/**
	 * Codes match the anti-spyware enum constant for constant; for example, INSTALLED_AND_RUNNING
	 * maps to "011" in both.
	 */
	public enum ANTIVIRUS_EXPECTED_STATE {
        NOT_INSTALLED("Not Installed", "000"),
        INSTALLED("Installed", "001"),
        INSTALLED_AND_RUNNING("Installed and Running", "011"),
        INSTALLED_AND_UPTODATE("Installed and Uptodate", "101"),
        INSTALLED_AND_UPTODATE_AND_RUNNING("Installed and Uptodate and running", "111");
        
        private String mType;
        private String mData;
        
        private ANTIVIRUS_EXPECTED_STATE(String aType, String aData) {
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
