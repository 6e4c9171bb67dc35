package com.ixrelix.paladin.common;

/**
 * The schema of the XML that client and cloud exchange: its versions, the type codes that travel in
 * type attributes (ACTION_TYPE and REQUEST_TYPE by ordinal, so their order is the wire order), the ids of
 * the customisation strings, and the element names of the success-page customisation.
 */
public class PaladinXML {
	public static final String VERSION = "1.2.0";
	public static final String SSIDLOOKUP_VERSION = "1.0.0";

	public enum ACTION_TYPE {
		NONE, ADDCERTIFICATE, ADDWLAN, BACKUP, CAMERA, CONNECT, COPYFILE, CREDENTIALS, DISABLEWIRELESSONWIRED,
		ENABLEWLAN, GROUPACTION, INSTALLSOFTWARE, LOCKSCREEN, NAC, REMOVESSID, REPORT, RESTORE, RUNCOMMAND,
		SETNEWPASSWORD, SETPROXYCONFIGURATION, SYSCHECK, WIPEDATA
	}

	public enum REQUEST_TYPE {
		ORGANIZATION, SSIDLOOKUP, PING, REPORT, BACKUP, RESTORE, CAMERA, CONFIGURATION, TLSENROLLMENT
	}

	public enum POLICY_TYPE {
		NONE, APPLICATION
	}

	public enum CONNECT_TYPE {
		ONBOARDING, OPEN
	}

	/** Customisation strings; toString() is the id under which a configuration carries the string. */
	public enum STRING_TYPE {
		ADAPTER_WARNING_MESSAGE(1), ALTERNATE_PASSWORD(2), ALTERNATE_USER_NAME(3), CLIENTDESCRPTION(4),
		CONNECTEDURL(5), CONNECTION_SUCCESS_MESSAGE(6), DOMAIN_TEXT(7), DONOT_DELETE_APP_MESSAGE(8),
		ENROLLMENT_SUCCESS_MESSAGE(9), GUIDANCE_MESSAGE_LOCATION(10), HIDE_SHOW_DOMAIN(11), HIDE_SHOW_PASSWORD(12),
		MANDATE_USER_DESCRIPTION(13), REMOVESSIDSTEPS_MESSAGE(14), RE_ENTER_PASSWORD(15),
		RE_ENTER_PASSWORD_CHECKBOX(16), SHOWPASSOWORD_TEXT(17), SHOWWELCOMESCREEN(18), SHOW_USER_DESCRIPTION(19),
		SUCCESS_PAGE_CUSTOMIZATIONS(20), USERNAME_FORMAT(21), USER_DESCRIPTION(22), DEVICECONFIG_DESCRIPTION(25);

		private final int id;

		STRING_TYPE(int id) {
			this.id = id;
		}

		@Override
		public String toString() {
			return String.valueOf(id);
		}
	}

	public static final String SuccessScreen_InstructionActivity = "SuccessScreen";
	public static final String Titles_InstructionActivity = "Titles";
	public static final String HotspotTitle_InstructionActivity = "HotspotTitle";
	public static final String SsidTitle_InstructionActivity = "SsidTitle";
	public static final String Android9AndBelowTitles_InstructionActivity = "Android9AndBelowTitles";
	public static final String Description_InstructionActivity = "Description";
	public static final String ConnectionSteps_InstructionActivity = "ConnectionSteps";
	public static final String WithRemoveSSID_InstructionActivity = "WithRemoveSSID";
	public static final String WithoutRemoveSSID_InstructionActivity = "WithoutRemoveSSID";
	public static final String Android10ConnectionSteps_InstructionActivity = "Android10ConnectionSteps";
	public static final String Tips_InstructionActivity = "Tips";
	public static final String Tip_InstructionActivity = "Tip";
	public static final String Android9AndBelowTips_InstructionActivity = "Android9AndBelowTips";
	public static final String WithOutRemoveSSIDTip_InstructionActivity = "WithOutRemoveSSIDTip";
	public static final String WithRemoveSSIDTip_InstructionActivity = "WithRemoveSSIDTip";
	public static final String Android12AndAboveTips_InstructionActivity = "Android12AndAboveTips";
	public static final String Buttons_InstructionActivity = "Buttons";
	public static final String WifiSettings_InstructionActivity = "WifiSettings";
	public static final String HelpGuides_InstructionActivity = "HelpGuides";
	public static final String EmailUs_InstructionActivity = "EmailUs";
	public static final String Android9AndBelowButtons_InstructionActivity = "Android9AndBelowButtons";
	public static final String RateUs_InstructionActivity = "RateUs";
}
