/*
 * Holds a minimum service-pack level for each of four Windows versions, XP, Vista, 7 and 8, each
 * in its own field typed by its own enum. Because each version has a separate enum, each setter
 * accepts only that version's range, so XP takes SP0 to SP3 while 8 takes only SP0. Each enum
 * pairs a label such as "SP2", returned by toString, with a one-digit code such as "2", returned
 * by getData. The four fields are independent and can be set in any order.
 */
package com.ixrelix.paladin.common.nac.ui;

import com.ixrelix.paladin.common.ui.ActionComponentUI;

public class WindowsMinimumOsLevel extends ActionComponentUI {
	private static final long serialVersionUID = -8265363075117412438L;
	/**
	 * Every default is the highest constant of its enum: SP3 for XP, SP2 for Vista, SP1 for 7 and
	 * SP0 for 8.
	 */
	private WINDOWS_MINIMUM_OS_XP mWindowsMinimumOSLevelXP = WINDOWS_MINIMUM_OS_XP._SP3;
	private WINDOWS_MINIMUM_OS_VISTA mWindowsMinimumOSLevelVista = WINDOWS_MINIMUM_OS_VISTA._SP2;
	private WINDOWS_MINIMUM_OS_7 mWindowsMinimumOSLevel7 = WINDOWS_MINIMUM_OS_7._SP1;
	private WINDOWS_MINIMUM_OS_8 mWindowsMinimumOSLevel8 = WINDOWS_MINIMUM_OS_8._SP0;
	
	public WINDOWS_MINIMUM_OS_7 getWindowsMinimumOSLevel7() {
		return mWindowsMinimumOSLevel7;
	}
	
	public WINDOWS_MINIMUM_OS_8 getWindowsMinimumOSLevel8() {
		return mWindowsMinimumOSLevel8;
	}
	
	public WINDOWS_MINIMUM_OS_VISTA getWindowsMinimumOSLevelVista() {
		return mWindowsMinimumOSLevelVista;
	}
	
	public WINDOWS_MINIMUM_OS_XP getWindowsMinimumOSLevelXP() {
		return mWindowsMinimumOSLevelXP;
	}
	
	/**
	 * Setters store whatever they are given, null included, without checking it against the other
	 * versions' levels.
	 */
	public void setWindowsMinimumOSLevel7(WINDOWS_MINIMUM_OS_7 pWindowsMinimumOSLevel7) {
		mWindowsMinimumOSLevel7 = pWindowsMinimumOSLevel7;
	}
	
	public void setWindowsMinimumOSLevel8(WINDOWS_MINIMUM_OS_8 pWindowsMinimumOSLevel8) {
		mWindowsMinimumOSLevel8 = pWindowsMinimumOSLevel8;
	}
	
	public void setWindowsMinimumOSLevelVista(WINDOWS_MINIMUM_OS_VISTA pWindowsMinimumOSLevelVista) {
		mWindowsMinimumOSLevelVista = pWindowsMinimumOSLevelVista;
	}
	
	public void setWindowsMinimumOSLevelXP(WINDOWS_MINIMUM_OS_XP pWindowsMinimumOSLevelXP) {
		mWindowsMinimumOSLevelXP = pWindowsMinimumOSLevelXP;
	}
	
	public static enum WINDOWS_MINIMUM_OS_XP {
		_SP0("SP0", "0"),
		_SP1("SP1", "1"),
		_SP2("SP2", "2"),
		_SP3("SP3", "3"); 
		
		private String mType;
		private String mData;
		
		WINDOWS_MINIMUM_OS_XP(String pType, String pData) {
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
	
	public static enum WINDOWS_MINIMUM_OS_VISTA {
		_SP0("SP0", "0"),
		_SP1("SP1", "1"),
		_SP2("SP2", "2");
		
		private String mType;
		private String mData;
		
		WINDOWS_MINIMUM_OS_VISTA(String pType, String pData) {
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
	
	public static enum WINDOWS_MINIMUM_OS_7 {
		_SP0("SP0", "0"),
		_SP1("SP1", "1");
		
		private String mType;
		private String mData;
		
		WINDOWS_MINIMUM_OS_7(String pType, String pData) {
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
	
	/**
	 * With a single constant, this field can hold only SP0 or null.
	 */
	public static enum WINDOWS_MINIMUM_OS_8 {
		_SP0("SP0", "0");
		
		private String mType;
		private String mData;
		
		WINDOWS_MINIMUM_OS_8(String pType, String pData) {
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
