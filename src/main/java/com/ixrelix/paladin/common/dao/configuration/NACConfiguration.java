/*
 * Holds one set of endpoint compliance settings as a JPA entity: Boolean flags for which Windows
 * checks run, required states and minimum OS service-pack or point-release levels for Windows and
 * OS X, and remediation message and URL strings. Each setting is an enum or a wrapper type with a
 * field default, so a new instance already holds a full configuration. The nested enums attach a
 * display label to each constant, which toString returns. The copy constructor moves every setting
 * across through the getters and setters, and generateXML writes this entity into a SAX stream as
 * one element.
 */
package com.ixrelix.paladin.common.dao.configuration;

import com.ixrelix.paladin.common.dao.AbstractEntity;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.AttributesImpl;

@Entity
@NamedQueries({
	   // Callers bind the :id parameter for findById; findAll has no filter and returns every
	   // stored configuration.
	   @NamedQuery(name = "NACConfiguration.findById", query = "from NACConfiguration NACConfiguration where NACConfiguration.id = :id"),
	   @NamedQuery(name = "NACConfiguration.findAll", query = "from NACConfiguration") })
public class NACConfiguration extends AbstractEntity {

	// A fixed serialVersionUID keeps the serialized form's identity independent of the value the
	// compiler would otherwise compute from the class shape.
	private static final long serialVersionUID = 7795440442893323703L;

	// Has three levels of enforcement. These enums carry no @Enumerated, so under standard JPA
	// they are stored by ordinal. Inserting or reordering constants in any enum here would change
	// how existing rows read back.
	public enum REMEDIATION_TYPE{
		REPORTONLY ("Report only without user notification"),
		NOTIFYUSER ("Report only with user notification, skip button provided"),
		REMEDIATE ("Stop and provide remediation");
		
		/**
		 * Holds the label given in the constant's declaration. It is set once by the constructor
		 * and never changed afterwards.
		 */
		private String mType;
		
		REMEDIATION_TYPE(String type) {
			mType = type;
		}
		
		/**
		 * Returns the label, not the constant name. For example, REPORTONLY.toString() gives
		 * "Report only without user notification". Enum.valueOf expects the name, so passing this
		 * output back to valueOf throws IllegalArgumentException.
		 */
		@Override
		public String toString() {
			return mType;
		}		
	}
	
	// Chooses how a failed firewall check is handled, either automatically or by asking the user.
	// Like every enum here, toString returns the label.
	public enum FIREWALL_REMEDIATION_TYPE{
		AUTOMATIC("Turn it on for user"),
		ASKUSER("Ask user to turn on Firewall");
		
		private String mType;
		
		FIREWALL_REMEDIATION_TYPE(String type) {
			mType = type;
		}
		
		@Override
		public String toString() {
			return mType;
		}		
	}
	
	// Constant names are used exactly as spelled here. valueOf lookups and any stored names must
	// match them character for character.
	public enum WINDOWS_ANTIVIRUS_REQUIRED_STATE{
		RUNNINGOVERIDDEN ("Running and overridden"),
		RUNNING ("Running"),
		RUNNINGNANDUPDATED ("Running and updated");
		
		private String mType;
		
		WINDOWS_ANTIVIRUS_REQUIRED_STATE(String type) {
			mType = type;
		}
		
		@Override
		public String toString() {
			return mType;
		}		
	}
	
	// Has two constants: RUNNING, whose label is "Running", and NOTRUNNING, whose label is "Not
	// running".
	public enum WINDOWS_UPDATE_REQUIRED_STATE{
		RUNNING("Running"),
		NOTRUNNING("Not running");
		
		private String mType;
		
		WINDOWS_UPDATE_REQUIRED_STATE(String type) {
			mType = type;
		}
		
		@Override
		public String toString() {
			return mType;
		}
	}
	
	// The minimum OS enums give each constant a leading underscore. name() therefore returns
	// "_SP3" while toString() returns "SP3".
	public enum WINDOWS_MINIMUM_OS_XP{
		_SP0("SP0"),
		_SP1("SP1"),
		_SP2("SP2"),
		_SP3("SP3");
		
		private String mType;
		
		WINDOWS_MINIMUM_OS_XP(String type) {
			mType = type;
		}
		
		@Override
		public String toString() {
			return mType;
		}
	}
	
	// Has three service-pack levels, SP0 through SP2, in ascending order.
	public enum WINDOWS_MINIMUM_OS_VISTA{
		_SP0("SP0"),
		_SP1("SP1"),
		_SP2("SP2");
		
		private String mType;
		
		WINDOWS_MINIMUM_OS_VISTA(String type) {
			mType = type;
		}
		
		@Override
		public String toString() {
			return mType;
		}
	}
	
	// Has two levels, SP0 and SP1. Its ordinals are 0 and 1.
	public enum WINDOWS_MINIMUM_OS_7{
		_SP0("SP0"),
		_SP1("SP1");
		
		private String mType;
		
		WINDOWS_MINIMUM_OS_7(String type) {
			mType = type;
		}
		
		@Override
		public String toString() {
			return mType;
		}
	}
	
	// Has one constant, so the only value a field of this type can hold other than null is _SP0.
	public enum WINDOWS_MINIMUM_OS_8{
		_SP0("SP0");
		
		private String mType;
		
		WINDOWS_MINIMUM_OS_8(String type) {
			mType = type;
		}
		
		@Override
		public String toString() {
			return mType;
		}
	}
	

	
	// Both constants mean the firewall is on. STEALTHMODE additionally requires ICMP blocking.
	public enum MAC_FIREWALL_STATE{
		RUNNING ("Turned On"),
		STEALTHMODE ("Turned On and ICMP block enabled (Stealth Mode)");
		
		private String mType;
		
		MAC_FIREWALL_STATE(String type) {
			mType = type;
		}
		
		@Override
		public String toString() {
			return mType;
		}		
	}
	
	// A generic on/off switch. Here it only types the safe-downloads-list setting.
	public enum ENABLE_STATE{
		ON ("Turned On"),
		OFF ("Turned Off");
		
		private String mType;
		
		ENABLE_STATE(String type) {
			mType = type;
		}
		
		@Override
		public String toString() {
			return mType;
		}		
	}
	
	// The underscore is required because a Java identifier cannot start with a digit. Each name is
	// the version with its dots removed, for example _1055 stands for "10.5.5".
	public enum MAC_MINIMUM_OS_LEOPARD{
		_1051 ("10.5.1"),
		_1052 ("10.5.2"),
		_1053 ("10.5.3"),
		_1054 ("10.5.4"),
		_1055 ("10.5.5"),
		_1056 ("10.5.6"),
		_1057 ("10.5.7"),
		_1058 ("10.5.8");
		
		private String mType;
		
		MAC_MINIMUM_OS_LEOPARD(String type) {
			mType = type;
		}
		
		@Override
		public String toString() {
			return mType;
		}		
	}

	public enum MAC_MINIMUM_OS_SNOWLEOPARD{
		_1061 ("10.6.1"),
		_1062 ("10.6.2"),
		_1063 ("10.6.3"),
		_1064 ("10.6.4"),
		_1065 ("10.6.5"),
		_1066 ("10.6.6"),
		_1067 ("10.6.7"),
		_1068 ("10.6.8");
		
		private String mType;
		
		MAC_MINIMUM_OS_SNOWLEOPARD(String type) {
			mType = type;
		}
		
		@Override
		public String toString() {
			return mType;
		}		
	}

	public enum MAC_MINIMUM_OS_LION{
		_1071 ("10.7.1"),
		_1072 ("10.7.2"),
		_1073 ("10.7.3");
		
		private String mType;
		
		MAC_MINIMUM_OS_LION(String type) {
			mType = type;
		}
		
		@Override
		public String toString() {
			return mType;
		}		
	}
	
	public enum MAC_MINIMUM_OS_MOUNTAINLION{
		_1081 ("10.8.1");
		
		private String mType;
		
		MAC_MINIMUM_OS_MOUNTAINLION(String type) {
			mType = type;
		}
		
		@Override
		public String toString() {
			return mType;
		}		
	}
	    
	// Has five constants. The label for NOTIFY_BEFORE_DOWNLOAD ends with a space, so comparisons
	// against toString output must include it.
	public enum WINDOWS_UPDATE_EXPECTED_STATE{
		NOTCONFIGURED("Not Configured"),
		DISABLED("disabled"),
		NOTIFY_BEFORE_DOWNLOAD("Notify Before Download "),
		NOTIFY_BEFORE_INSTALLATION("Notify Before Installation"),
		SCHEDULEDINSTALLATION("ScheduledInstallation");
		
		private String mType;
		
		WINDOWS_UPDATE_EXPECTED_STATE(String type) {
			mType = type;
		}
		
		@Override
		public String toString() {
			return mType;
		}
	}
	
	// This enum and ANTIVIRUS_EXPECTED_STATE have the same constant names in the same order. They
	// are still distinct types, so a value of one cannot be assigned to a field of the other.
	public enum ANTISPYWARE_EXPECTED_STATE{
		NOT_INSTALLED ("Not Installed"),
		INSTALLED ("Installed"),
		INSTALLED_AND_RUNNING ("Installed and Running"),
		INSTALLED_AND_UPTODATE ("Installed and Uptodate"),
		INSTALLED_AND_UPTODATE_AND_RUNNING ("Installed and Uptodate and running");
		
		private String mType;
		
		ANTISPYWARE_EXPECTED_STATE(String type) {
			mType = type;
		}
		
		@Override
		public String toString() {
			return mType;
		}		
	}
	
	// The ordinals run from 0 for NOT_INSTALLED to 4 for INSTALLED_AND_UPTODATE_AND_RUNNING,
	// following the declaration order.
	public enum ANTIVIRUS_EXPECTED_STATE{
		NOT_INSTALLED ("Not Installed"),
		INSTALLED ("Installed"),
		INSTALLED_AND_RUNNING ("Installed and Running"),
		INSTALLED_AND_UPTODATE ("Installed and Uptodate"),
		INSTALLED_AND_UPTODATE_AND_RUNNING ("Installed and Uptodate and running");
		
		private String mType;
		
		ANTIVIRUS_EXPECTED_STATE(String type) {
			mType = type;
		}
		
		@Override
		public String toString() {
			return mType;
		}		
	}
	
	// Windows Compliance Definition
	private Boolean mCheckFirewallStatus = true;
	private Boolean mCheckAntiVirusInstalled = true;
	private Boolean mCheckOperatingSystemUpdates = true;
	private Boolean mCheckPeerToPeerSharing = true;
	// By default a new instance reports failures only, and the firewall remediation is automatic.
	private REMEDIATION_TYPE mRemediationType = REMEDIATION_TYPE.REPORTONLY;
	private FIREWALL_REMEDIATION_TYPE mFirewallRemediationType = FIREWALL_REMEDIATION_TYPE.AUTOMATIC;
	// The message and URL strings start as empty strings rather than null, so getters return ""
	// until a setter stores something else.
	private String mAntivirusRemediationMessage = new String();
	private String mAntivirusRemediationURL = new String();
	private String mOperatingSystemUpdatesRemediationMessage = new String();
	private String mOperatingSystemUpdatesRemediationURL = new String();
	private WINDOWS_ANTIVIRUS_REQUIRED_STATE mWindowsAntivirusRequiredState = WINDOWS_ANTIVIRUS_REQUIRED_STATE.RUNNING;
	private String mWindowsAntivirusRemediationMessage = new String();
	private String mWindowsAntivirusRemediationURL = new String();
	private WINDOWS_UPDATE_REQUIRED_STATE mWindowsUpdatesRequiredState = WINDOWS_UPDATE_REQUIRED_STATE.RUNNING;
	// Unlike the four check flags above, which start true, the anti-spyware check starts disabled.
	private Boolean mWindowsCheckAntiSpywareInstalled = false;
	private String mWindowsAntiSpywareRemediationMessage = new String();
	private String mWindowsAntiSpywareRemediationURL = new String();
	// Each Windows minimum defaults to the last constant of its enum. For example, XP defaults to
	// _SP3, which is ordinal 3 of 0..3.
	private WINDOWS_MINIMUM_OS_XP mWindowsMinimumOSLevelXP = WINDOWS_MINIMUM_OS_XP._SP3;
	private WINDOWS_MINIMUM_OS_VISTA mWindowsMinimumOSLevelVista = WINDOWS_MINIMUM_OS_VISTA._SP2;
	private WINDOWS_MINIMUM_OS_7 mWindowsMinimumOSLevel7 = WINDOWS_MINIMUM_OS_7._SP1;
	private WINDOWS_MINIMUM_OS_8 mWindowsMinimumOSLevel8 = WINDOWS_MINIMUM_OS_8._SP0;
	
	// OS X Compliance Config
	private MAC_FIREWALL_STATE mMacOSXFirewallRequiredState = MAC_FIREWALL_STATE.RUNNING;
	// The safe-downloads list defaults to OFF. Each Mac minimum defaults to the first constant of
	// its enum, for example _1051, whose label is "10.5.1".
	private ENABLE_STATE mMacOSXSafeDownloadsListState = ENABLE_STATE.OFF;
	private MAC_MINIMUM_OS_LEOPARD mMacOSXMinimumOSLevelLeopard = MAC_MINIMUM_OS_LEOPARD._1051;
	private MAC_MINIMUM_OS_SNOWLEOPARD mMacOSXMinimumOSLevelSnowLeopard = MAC_MINIMUM_OS_SNOWLEOPARD._1061;
	private MAC_MINIMUM_OS_LION mMacOSXMinimumOSLevelLion = MAC_MINIMUM_OS_LION._1071;
	private MAC_MINIMUM_OS_MOUNTAINLION mMacOSXMinimumOSLevelMountainLion = MAC_MINIMUM_OS_MOUNTAINLION._1081;
		
	// Stays null until set through a constructor or setId, or until the provider assigns it on
	// insert under the IDENTITY strategy.
	private Integer mId;

	// A no-argument constructor is required for the persistence provider to instantiate the
	// entity. Every field keeps its declared default.
	public NACConfiguration() {
		
	}
	
	// Copies every setting from rhs but not mId. The copy therefore has no identity and would be
	// inserted as a new row if persisted. A new setting must also be added here, or copies will
	// silently keep its default.
	public NACConfiguration( NACConfiguration rhs) {
		
		// If rhs is null, the constructor copies nothing and the result equals a
		// default-constructed instance.
		if(rhs != null) {
			
			this.setCheckFirewallStatus(rhs.getCheckFirewallStatus());
			this.setCheckAntiVirusInstalled(rhs.getCheckAntiVirusInstalled());
			this.setCheckOperatingSystemUpdates(rhs.getCheckOperatingSystemUpdates());
			this.setCheckPeerToPeerSharing(rhs.getCheckPeerToPeerSharing());
			this.setRemediationType(rhs.getRemediationType());
			this.setFirewallRemediationType(rhs.getFirewallRemediationType());			
			this.setAntivirusRemediationMessage(rhs.getAntivirusRemediationMessage());
			this.setAntivirusRemediationURL(rhs.getAntivirusRemediationURL());
			this.setOperatingSystemUpdatesRemediationMessage(rhs.getOperatingSystemUpdatesRemediationMessage());
			this.setOperatingSystemUpdatesRemediationURL(rhs.getOperatingSystemUpdatesRemediationURL());
			
			// Windows Compliance
			this.setWindowsAntivirusRequiredState(rhs.getWindowsAntivirusRequiredState());
			this.setWindowsAntivirusRemediationMessage(rhs.getWindowsAntivirusRemediationMessage());
			this.setWindowsAntivirusRemediationURL(rhs.getWindowsAntivirusRemediationURL());
			this.setWindowsUpdatesRequiredState(rhs.getWindowsUpdatesRequiredState());
			this.setWindowsCheckAntiSpywareInstalled(rhs.getWindowsCheckAntiSpywareInstalled());
			this.setWindowsAntiSpywareRemediationMessage(rhs.getWindowsAntiSpywareRemediationMessage());
			this.setWindowsAntiSpywareRemediationURL(rhs.getWindowsAntiSpywareRemediationURL());
			this.setWindowsMinimumOSLevelXP(rhs.getWindowsMinimumOSLevelXP());
			this.setWindowsMinimumOSLevelVista(rhs.getWindowsMinimumOSLevelVista());
			this.setWindowsMinimumOSLevel7(rhs.getWindowsMinimumOSLevel7());
			this.setWindowsMinimumOSLevel8(rhs.getWindowsMinimumOSLevel8());
			
			// OS X Compliance
			this.setMacOSXFirewallRequiredState(rhs.getMacOSXFirewallRequiredState());
			this.setMacOSXSafeDownloadsListState(rhs.getMacOSXSafeDownloadsListState());
			this.setMacOSXMinimumOSLevelLeopard(rhs.getMacOSXMinimumOSLevelLeopard());
			this.setMacOSXMinimumOSLevelSnowLeopard(rhs.getMacOSXMinimumOSLevelSnowLeopard());
			this.setMacOSXMinimumOSLevelLion(rhs.getMacOSXMinimumOSLevelLion());
			this.setMacOSXMinimumOSLevelMountainLion(rhs.getMacOSXMinimumOSLevelMountainLion());
		
		}
	}
	
	// Sets only the identity. All settings keep their field defaults until they are set or loaded.
	public NACConfiguration(Integer id) {
		this.mId = id;
	}

	public NACConfiguration(Integer id,
		Boolean active) {
		this.mId = id;
	}

	// Writes the configuration as a single element named NACConfiguration with no attributes and
	// no children, which is <NACConfiguration/> in serialized output. The caller must have already
	// started the document and any enclosing element on hd. Any SAXException from the handler
	// propagates to the caller.
	public
	@Transient
	void generateXML(String admin, Organization org, Device dev,
			       String sessionStr,  ContentHandler hd)
	throws Exception
	{
 	        // An empty attribute list gives the start tag no attributes.
 	        AttributesImpl atts = new AttributesImpl();
        	   	    
		    atts.clear();
        	    // An empty namespace URI and local name pass only the qualified name. endElement
        	    // immediately follows, so nothing can be nested inside.
        	    hd.startElement("", "", "NACConfiguration", atts);
                    hd.endElement("", "", "NACConfiguration");
       }
	public @Transient Boolean isValid() {
		/* TODO:  Make sure all needed attributes filled in */
		return true;
	}

	public void setValue(String name, String value) {
		// Nothing for now		
	}

	// Getters return the stored reference directly. Strings and these enums cannot be mutated, so
	// callers cannot change this entity's state through a returned value.
	public String getAntivirusRemediationMessage() {
		return mAntivirusRemediationMessage;
	}

	public String getAntivirusRemediationURL() {
		return mAntivirusRemediationURL;
	}

	public Boolean getCheckAntiVirusInstalled() {
		return mCheckAntiVirusInstalled;
	}

	public Boolean getCheckFirewallStatus() {
		return mCheckFirewallStatus;
	}

	public Boolean getCheckOperatingSystemUpdates() {
		return mCheckOperatingSystemUpdates;
	}

	public Boolean getCheckPeerToPeerSharing() {
		return mCheckPeerToPeerSharing;
	}

	public FIREWALL_REMEDIATION_TYPE getFirewallRemediationType() {
		return mFirewallRemediationType;
	}

	// Overrides the base class accessor. The annotations here mark the primary key and select
	// property access for the whole entity. IDENTITY lets the database generate the key during the
	// insert.
	@Override
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	public Integer getId() {
		return mId;
	}

	public MAC_FIREWALL_STATE getMacOSXFirewallRequiredState() {
		return mMacOSXFirewallRequiredState;
	}

	public MAC_MINIMUM_OS_LEOPARD getMacOSXMinimumOSLevelLeopard() {
		return mMacOSXMinimumOSLevelLeopard;
	}

	public MAC_MINIMUM_OS_LION getMacOSXMinimumOSLevelLion() {
		return mMacOSXMinimumOSLevelLion;
	}

	public MAC_MINIMUM_OS_MOUNTAINLION getMacOSXMinimumOSLevelMountainLion() {
		return mMacOSXMinimumOSLevelMountainLion;
	}

	public MAC_MINIMUM_OS_SNOWLEOPARD getMacOSXMinimumOSLevelSnowLeopard() {
		return mMacOSXMinimumOSLevelSnowLeopard;
	}

	public ENABLE_STATE getMacOSXSafeDownloadsListState() {
		return mMacOSXSafeDownloadsListState;
	}

	public String getOperatingSystemUpdatesRemediationMessage() {
		return mOperatingSystemUpdatesRemediationMessage;
	}

	public String getOperatingSystemUpdatesRemediationURL() {
		return mOperatingSystemUpdatesRemediationURL;
	}

	public REMEDIATION_TYPE getRemediationType() {
		return mRemediationType;
	}

	public String getWindowsAntiSpywareRemediationMessage() {
		return mWindowsAntiSpywareRemediationMessage;
	}

	public String getWindowsAntiSpywareRemediationURL() {
		return mWindowsAntiSpywareRemediationURL;
	}

	public String getWindowsAntivirusRemediationMessage() {
		return mWindowsAntivirusRemediationMessage;
	}

	public String getWindowsAntivirusRemediationURL() {
		return mWindowsAntivirusRemediationURL;
	}

	public WINDOWS_ANTIVIRUS_REQUIRED_STATE getWindowsAntivirusRequiredState() {
		return mWindowsAntivirusRequiredState;
	}

	public Boolean getWindowsCheckAntiSpywareInstalled() {
		return mWindowsCheckAntiSpywareInstalled;
	}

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

	public WINDOWS_UPDATE_REQUIRED_STATE getWindowsUpdatesRequiredState() {
		return mWindowsUpdatesRequiredState;
	}

	// Setters store their argument without validation. A null is accepted and overwrites the
	// non-null field default.
	public void setAntivirusRemediationMessage(String mAntivirusRemediationMessage) {
		this.mAntivirusRemediationMessage = mAntivirusRemediationMessage;
	}

	public void setAntivirusRemediationURL(String mAntivirusRemediationURL) {
		this.mAntivirusRemediationURL = mAntivirusRemediationURL;
	}

	public void setCheckAntiVirusInstalled(Boolean mCheckAntiVirusInstalled) {
		this.mCheckAntiVirusInstalled = mCheckAntiVirusInstalled;
	}

	public void setCheckFirewallStatus(Boolean mCheckFirewallStatus) {
		this.mCheckFirewallStatus = mCheckFirewallStatus;
	}

	public void setCheckOperatingSystemUpdates(Boolean mCheckOperatingSystemUpdates) {
		this.mCheckOperatingSystemUpdates = mCheckOperatingSystemUpdates;
	}

	public void setCheckPeerToPeerSharing(Boolean mCheckPeerToPeerSharing) {
		this.mCheckPeerToPeerSharing = mCheckPeerToPeerSharing;
	}

	public void setFirewallRemediationType(FIREWALL_REMEDIATION_TYPE mFirewallRemediationType) {
		this.mFirewallRemediationType = mFirewallRemediationType;
	}

	// Replaces the identity directly. The copy constructor never calls this, which is what leaves
	// copies without an id.
	public void setId(Integer mId) {
		this.mId = mId;
	}

	public void setMacOSXFirewallRequiredState(MAC_FIREWALL_STATE mMacOSXFirewallRequiredState) {
		this.mMacOSXFirewallRequiredState = mMacOSXFirewallRequiredState;
	}

	public void setMacOSXMinimumOSLevelLeopard(MAC_MINIMUM_OS_LEOPARD mMacOSXMinimumOSLevelLeopard) {
		this.mMacOSXMinimumOSLevelLeopard = mMacOSXMinimumOSLevelLeopard;
	}

	public void setMacOSXMinimumOSLevelLion(MAC_MINIMUM_OS_LION mMacOSXMinimumOSLevelLion) {
		this.mMacOSXMinimumOSLevelLion = mMacOSXMinimumOSLevelLion;
	}

	public void setMacOSXMinimumOSLevelMountainLion(MAC_MINIMUM_OS_MOUNTAINLION mMacOSXMinimumOSLevelMountainLion) {
		this.mMacOSXMinimumOSLevelMountainLion = mMacOSXMinimumOSLevelMountainLion;
	}

	public void setMacOSXMinimumOSLevelSnowLeopard(MAC_MINIMUM_OS_SNOWLEOPARD mMacOSXMinimumOSLevelSnowLeopard) {
		this.mMacOSXMinimumOSLevelSnowLeopard = mMacOSXMinimumOSLevelSnowLeopard;
	}

	public void setMacOSXSafeDownloadsListState(ENABLE_STATE mMacOSXSafeDownloadsListState) {
		this.mMacOSXSafeDownloadsListState = mMacOSXSafeDownloadsListState;
	}

	public void setOperatingSystemUpdatesRemediationMessage(String mOperatingSystemUpdatesRemediationMessage) {
		this.mOperatingSystemUpdatesRemediationMessage = mOperatingSystemUpdatesRemediationMessage;
	}

	public void setOperatingSystemUpdatesRemediationURL(String mOperatingSystemUpdatesRemediationURL) {
		this.mOperatingSystemUpdatesRemediationURL = mOperatingSystemUpdatesRemediationURL;
	}

	public void setRemediationType(REMEDIATION_TYPE mRemediationType) {
		this.mRemediationType = mRemediationType;
	}

	public void setWindowsAntiSpywareRemediationMessage(String mWindowsAntiSpywareRemediationMessage) {
		this.mWindowsAntiSpywareRemediationMessage = mWindowsAntiSpywareRemediationMessage;
	}

	public void setWindowsAntiSpywareRemediationURL(String mWindowsAntiSpywareRemediationURL) {
		this.mWindowsAntiSpywareRemediationURL = mWindowsAntiSpywareRemediationURL;
	}

	public void setWindowsAntivirusRemediationMessage(
			String mWindowsAntivirusRemediationMessage) {
		this.mWindowsAntivirusRemediationMessage = mWindowsAntivirusRemediationMessage;
	}

	public void setWindowsAntivirusRemediationURL(String mWindowsAntivirusRemediationURL) {
		this.mWindowsAntivirusRemediationURL = mWindowsAntivirusRemediationURL;
	}

	public void setWindowsAntivirusRequiredState( WINDOWS_ANTIVIRUS_REQUIRED_STATE mWindowsAntivirusRequiredState) {
		// No coupling is enforced between this required state and the anti-virus check flag. Each
		// value is stored independently.
		this.mWindowsAntivirusRequiredState = mWindowsAntivirusRequiredState;
	}

	public void setWindowsCheckAntiSpywareInstalled(Boolean mWindowsCheckAntiSpywareInstalled) {
		this.mWindowsCheckAntiSpywareInstalled = mWindowsCheckAntiSpywareInstalled;
	}

	public void setWindowsMinimumOSLevel7( WINDOWS_MINIMUM_OS_7 mWindowsMinimumOSLevel7) {
		this.mWindowsMinimumOSLevel7 = mWindowsMinimumOSLevel7;
	}

	public void setWindowsMinimumOSLevel8(WINDOWS_MINIMUM_OS_8 mWindowsMinimumOSLevel8) {
		this.mWindowsMinimumOSLevel8 = mWindowsMinimumOSLevel8;
	}

	public void setWindowsMinimumOSLevelVista( WINDOWS_MINIMUM_OS_VISTA mWindowsMinimumOSLevelVista) {
		this.mWindowsMinimumOSLevelVista = mWindowsMinimumOSLevelVista;
	}

	public void setWindowsMinimumOSLevelXP( WINDOWS_MINIMUM_OS_XP mWindowsMinimumOSLevelXP) {
		this.mWindowsMinimumOSLevelXP = mWindowsMinimumOSLevelXP;
	}

	// This field's type is WINDOWS_UPDATE_REQUIRED_STATE, which is Running or Not running. It is
	// not WINDOWS_UPDATE_EXPECTED_STATE, so values of that enum cannot be passed here.
	public void setWindowsUpdatesRequiredState(WINDOWS_UPDATE_REQUIRED_STATE mWindowsUpdatesRequiredState) {
		this.mWindowsUpdatesRequiredState = mWindowsUpdatesRequiredState;
	}
}
