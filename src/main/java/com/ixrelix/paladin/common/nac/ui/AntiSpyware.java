/*
 * Holds the expected anti-spyware state for a component as one enum value, starting at
 * NOT_INSTALLED. The nested enum gives each state a display label through toString and a
 * three-character code through getData.
 */
package com.ixrelix.paladin.common.nac.ui;

import com.ixrelix.paladin.common.ui.ActionComponentUI;

public class AntiSpyware extends ActionComponentUI{

	private static final long serialVersionUID = -6362925460650715525L;
	
	/**
	 * Never null after construction, but the setter stores null if it is given null.
	 */
	private ANTISPYWARE_EXPECTED_STATE mAntiSpywareExpectedState;
	
	public AntiSpyware() {
		mAntiSpywareExpectedState = ANTISPYWARE_EXPECTED_STATE.NOT_INSTALLED;
	}
    
	public ANTISPYWARE_EXPECTED_STATE getAntiSpywareExpectedState() {
		return mAntiSpywareExpectedState;
	}

    public void setAntiSpywareExpectedState(ANTISPYWARE_EXPECTED_STATE aAntiSpywareExpectedState) {
    	mAntiSpywareExpectedState = aAntiSpywareExpectedState;
    }
    
	/**
	 * Every constant other than NOT_INSTALLED has a code ending in "1", as INSTALLED's "001" does,
	 * and the constant with all three conditions is "111".
	 */
	public enum ANTISPYWARE_EXPECTED_STATE {
        NOT_INSTALLED("Not Installed", "000"),
        INSTALLED("Installed", "001"),
        INSTALLED_AND_RUNNING("Installed and Running", "011"),
        INSTALLED_AND_UPTODATE("Installed and Uptodate", "101"),
        INSTALLED_AND_UPTODATE_AND_RUNNING("Installed and Uptodate and running", "111");
        
        private String mType;
        private String mData;
        
        private ANTISPYWARE_EXPECTED_STATE(String aType, String aData) {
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
