/*
 * Keeps a minimum patch level for four Mac OS release lines, with one field per line. Each field
 * is typed by its own enum, so a value for one line cannot be stored in another. The constructor
 * sets every field to the lowest constant of its enum. Each enum gives the full dotted version
 * through toString and only the final digit through getData. The four fields are independent, and
 * nothing here chooses which line applies.
 */
package com.ixrelix.paladin.common.nac.ui;

import com.ixrelix.paladin.common.ui.ActionComponentUI;

public class MacMinimumOsLevel extends ActionComponentUI{

	private static final long serialVersionUID = -7529137392522277173L;
	
	private MAC_MINIMUM_OS_LEOPARD mMacMinimumOsLeopard;
	private MAC_MINIMUM_OS_SNOW_LEOPARD mMacMinimumOsSnowLeopard;
	private MAC_MINIMUM_OS_LION mMacMinimumOsLion;
	private MAC_MINIMUM_OS_MOUNTAIN_LION mMacMinimumOsMountainLion;
    
    /**
     * Starts each line at its first listed release, x.y.1, so the getters do not return null on a
     * new object.
     */
    public MacMinimumOsLevel() {
    	this.mMacMinimumOsLeopard = MAC_MINIMUM_OS_LEOPARD._10_5_1;
    	this.mMacMinimumOsSnowLeopard = MAC_MINIMUM_OS_SNOW_LEOPARD._10_6_1;
    	this.mMacMinimumOsLion = MAC_MINIMUM_OS_LION._10_7_1;
    	this.mMacMinimumOsMountainLion = MAC_MINIMUM_OS_MOUNTAIN_LION._10_8_1;
    }
	public MAC_MINIMUM_OS_LEOPARD getMacMinimumOsLeopard() {
		return mMacMinimumOsLeopard;
	}
	public MAC_MINIMUM_OS_LION getMacMinimumOsLion() {
		return mMacMinimumOsLion;
	}
	public MAC_MINIMUM_OS_MOUNTAIN_LION getMacMinimumOsMountainLion() {
		return mMacMinimumOsMountainLion;
	}
	public MAC_MINIMUM_OS_SNOW_LEOPARD getMacMinimumOsSnowLeopard() {
		return mMacMinimumOsSnowLeopard;
	}
	/**
	 * Stores the argument as given, null included, and the getter then returns null instead of the
	 * default.
	 */
	public void setMacMinimumOsLeopard(MAC_MINIMUM_OS_LEOPARD mMacMinimumOsLeopard) {
		this.mMacMinimumOsLeopard = mMacMinimumOsLeopard;
	}
	public void setMacMinimumOsLion(MAC_MINIMUM_OS_LION mMacMinimumOsLion) {
		this.mMacMinimumOsLion = mMacMinimumOsLion;
	}
	public void setMacMinimumOsMountainLion(
			MAC_MINIMUM_OS_MOUNTAIN_LION mMacMinimumOsMountainLion) {
		this.mMacMinimumOsMountainLion = mMacMinimumOsMountainLion;
	}
	public void setMacMinimumOsSnowLeopard(
			MAC_MINIMUM_OS_SNOW_LEOPARD mMacMinimumOsSnowLeopard) {
		this.mMacMinimumOsSnowLeopard = mMacMinimumOsSnowLeopard;
	}
	/**
	 * Constants are listed in ascending order, so ordinal() rises with the version. For example,
	 * _10_5_1 has ordinal 0 and data "1", while _10_5_8 has ordinal 7 and data "8".
	 */
	public enum MAC_MINIMUM_OS_LEOPARD{
        _10_5_1("10.5.1", "1"),
        _10_5_2("10.5.2", "2"),
        _10_5_3("10.5.3", "3"),
        _10_5_4("10.5.4", "4"),
        _10_5_5("10.5.5", "5"),
        _10_5_6("10.5.6", "6"),
        _10_5_7("10.5.7", "7"),
        _10_5_8("10.5.8", "8");
         
        private String mType;
        private String mData;
        
        private MAC_MINIMUM_OS_LEOPARD(String aType, String aData) {
            mType = aType;
            mData = aData;
        }
        
        /**
         * Returns only the last version component, so "3" from _10_5_3 equals "3" from _10_6_3.
         * The enum type or the field the value came from is needed to tell them apart.
         */
        public String getData() {
        	return this.mData;
        }
        
        @Override
        public String toString() {
            return mType;
        }
    }
	public enum MAC_MINIMUM_OS_SNOW_LEOPARD{
        _10_6_1("10.6.1", "1"),
        _10_6_2("10.6.2", "2"),
        _10_6_3("10.6.3", "3"),
        _10_6_4("10.6.4", "4"),
        _10_6_5("10.6.5", "5"),
        _10_6_6("10.6.6", "6"),
        _10_6_7("10.6.7", "7"),
        _10_6_8("10.6.8", "8");
        
        private String mType;
        private String mData;
        
        private MAC_MINIMUM_OS_SNOW_LEOPARD(String aType, String aData) {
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
    
    /**
     * Covers three patch levels, 10.7.1 to 10.7.3, with data "1" to "3".
     */
    public enum MAC_MINIMUM_OS_LION{
        _10_7_1("10.7.1", "1"),
        _10_7_2("10.7.2", "2"),
        _10_7_3("10.7.3", "3");
         
        private String mType;
        private String mData;
        
        private MAC_MINIMUM_OS_LION(String aType, String aData) {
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
    
    /**
     * Has a single constant, so the Mountain Lion field can hold only _10_8_1 or null.
     */
    public enum MAC_MINIMUM_OS_MOUNTAIN_LION{
        _10_8_1("10.8.1", "1");
         
        private String mType;
        private String mData;
        
        private MAC_MINIMUM_OS_MOUNTAIN_LION(String aType, String aData) {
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
