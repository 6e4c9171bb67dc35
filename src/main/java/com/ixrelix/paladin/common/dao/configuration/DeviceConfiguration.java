/*
 * Stores a named set of client actions and policies for one organization as a JPA entity and turns
 * it into SAX events for a client. generateXML writes the settings and picks an element layout
 * from the client version string, using a separate layout for the reporting block. It then hands
 * each action that matches the device, and each active policy, to that object's own generateXML.
 * generateErrorXML writes a shorter report: the error code ordinal, the message, the IP address
 * and, optionally, a user identity taken from the first enterprise WLAN profile. setValue fills
 * fields from name/value string pairs. Neither writer calls startDocument or endDocument, so the
 * caller must open and close the document around them.
 */
package com.ixrelix.paladin.common.dao.configuration;

import com.ixrelix.paladin.common.PaladinUtil;
import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.AbstractEntity;
import com.ixrelix.paladin.common.dao.WLAN.EnterpriseWLANProfile;
import com.ixrelix.paladin.common.dao.WLAN.WLANProfile;
import com.ixrelix.paladin.common.dao.action.Action;
import com.ixrelix.paladin.common.dao.action.AddWLANAction;
import com.ixrelix.paladin.common.dao.action.GroupAction;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;
import com.ixrelix.paladin.common.dao.policy.Policy;
import com.ixrelix.paladin.common.dao.report.ReportHandler;
import com.ixrelix.paladin.common.error.PaladinException;

import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The queries are looked up by name and bind :id, :name or :organizationId.
 * destroyByOrganizationId is a bulk delete, so it does not apply the cascade and orphan removal
 * set on the actions and policies collections.
 */
@NamedQueries({
    @NamedQuery(
	    name = "DeviceConfiguration.findById", 
	    query = "from DeviceConfiguration deviceConfiguration where deviceConfiguration.id = :id"
    ),
    @NamedQuery(
	    name = "DeviceConfiguration.findByName",
	    query = "from DeviceConfiguration deviceConfiguration where deviceConfiguration.name = :name"
    ),   
    @NamedQuery(
	    name = "DeviceConfiguration.findAll", 
	    query = "from DeviceConfiguration"
    ),
    @NamedQuery(
	    name = "DeviceConfiguration.destroyByOrganizationId", 
	    query = "Delete from DeviceConfiguration deviceConfiguration where deviceConfiguration.organization.id = :organizationId"
    ),
})
@Entity
public class DeviceConfiguration extends AbstractEntity{
  
  private static final long serialVersionUID = -8495854714747598531L;

  // Stays null until the entity is inserted; getId carries @GeneratedValue IDENTITY, so the
  // database assigns the value. Because @Id sits on a getter, JPA uses property access: it reads
  // mappings from the getters, and these fields are not mapped directly.
  private Integer mId = null;
  
  private String mName = null;
  
  private String mDescription = null;
  
  // New entities keep insertion order here; collections loaded from the database are ordered by
  // @OrderBy("id ASC") on the getter, which sets the order in which generateXML emits actions and
  // policies.
  private Set<Action> mActions = new LinkedHashSet<Action>();
  private Set<Policy> mPolicies = new LinkedHashSet<Policy>();
  // Defaults to false, so a new configuration is inactive until setActive is called.
  private Boolean mActive = Boolean.FALSE;
  // Queue and history are the inverse sides of Device's many-to-many associations, so Device owns
  // the join tables.
  private Set<Device> mDeviceQueue = new LinkedHashSet<Device>();
  private Set<Device> mDeviceHistory = new LinkedHashSet<Device>();
  // Kept only in memory, because the getter is @Transient; it is written out as its ordinal and
  // read back by index in setValue.
  private PaladinException.ERROR mErrorCode = PaladinException.ERROR.NO_ERROR;
  // Persisted but read by nothing in this class.
  private Integer mGeneralErrorCode = null;
  private String mErrorMessage = null;
  private Organization mOrganization = null;
  private String mConnectedURL = null;
  private String mFailedURL = null;
  private String mHelpURL = null;
  private Boolean mRequireAdminPrivileges = Boolean.FALSE;
  private Boolean mShowWelcomeScreen = Boolean.FALSE;
  private Boolean mSearchable = Boolean.FALSE;
  // The only reporting flag that defaults to true, so a new configuration sends reporting as
  // enabled unless it is turned off.
  private Boolean mEnableReporting = Boolean.TRUE;
  private Boolean mReportUserIdentity = Boolean.FALSE;
  // Parsed with java.net.URL only when a 1.0.4-or-later client is rendered; only its host, file,
  // port and protocol are used.
  private String mReportingURL;
  // The syslog settings feed only the second handler in the newer reporting layout; older clients
  // never receive them.
  private Boolean mSysLogEnableReporting = Boolean.FALSE;
  private Boolean mSysLogReportUserIdentity = Boolean.FALSE;
  private String mSysLogReportingURL = null;
  private String mIPAddress = null;
  // Filled by setValue under the key "timeServer", not "ntpURL".
  private String mNtpURL = null;
  private Integer mNtpOffset = null;
  private Integer mNtpTimeout = null;
 
  private GlobalCustomization mGlobalCustomization =  null;
  
  
  // Not persisted, because the getter is @Transient, and null until setActionForReport is called;
  // nothing in this class reads it.
  private Set<Action> mActionForReport = null;
  private String mProfileShortDescription = null;
  private Boolean mEnforceScreenLock = Boolean.FALSE;
  private Boolean mEnableTLSMigration = Boolean.FALSE;
  private Boolean mEnableForgetSSIDSteps = Boolean.FALSE;
  // Autoboxed from false; setValue fills it under the key "useLocationPermission", and
  // isLocationPermissionConfigured reads it.
  private Boolean mUseLocationPermission = false;
  private String mProfileUUID = null;
  
  
  
  // JPA needs a no-argument constructor to build loaded entities.
  public DeviceConfiguration() {

  }

  // Builds an instance that carries only its key, with every other field at its default.
  public DeviceConfiguration(Integer id) {
	mId = id;
  }
  
  // The active value is stored as given and may be null.
  public DeviceConfiguration(Integer id, String name, Boolean active) {
	mId = id;
	mName = name;
	mActive = active;
  }
  
  // Maps an element name from parsed input to one field and converts the string as needed. Unknown
  // names are ignored silently, and a null name throws NullPointerException.
  public void setValue(String name, String value) {
	// "errorcode" and "errorCode", and "errormessage" and "errorMessage", are both accepted. An
	// error code is an index into ERROR.values(): "2" picks the third constant, an out-of-range
	// index throws ArrayIndexOutOfBoundsException, and non-numeric text throws
	// NumberFormatException. Booleans use Boolean.valueOf, so any text other than a
	// case-insensitive "true" gives false. ntpOffset and timeout use parseInt and throw on
	// non-numeric text.
	if (name.equals("name"))
	  mName = value;
	else if (name.equals("shortDescription"))
	  mProfileShortDescription = value;
	else if (name.equals("description"))
	  mDescription = value;
	else if (name.equals("errorcode"))
	  mErrorCode = PaladinException.ERROR.values()[Integer.valueOf(value)];
	else if (name.equals("errorCode"))
	  mErrorCode = PaladinException.ERROR.values()[Integer.valueOf(value)];
	else if (name.equals("errormessage"))
	  mErrorMessage = value;
	else if (name.equals("errorMessage"))
	  mErrorMessage = value;
    else if (name.equals("connectedURL"))
      mConnectedURL = value;
    else if (name.equals("failedURL"))
  	  mFailedURL = value;
    else if (name.equals("helpURL"))
      mHelpURL = value;
    else if (name.equals("requireAdminPrivileges"))
      mRequireAdminPrivileges = Boolean.valueOf(value);
    else if (name.equals("showWelcomeScreen"))
      mShowWelcomeScreen = Boolean.valueOf(value);
    else if (name.equals("reportUserIdentity"))
      mReportUserIdentity = Boolean.valueOf(value);
    else if (name.equals("enableReporting"))
      mEnableReporting = Boolean.valueOf(value);
    else if (name.equals("timeServer"))
      mNtpURL = value;
    else if (name.equals("ntpOffset"))
      mNtpOffset = Integer.parseInt(value);
    else if (name.equals("timeout"))
      mNtpTimeout = Integer.parseInt(value);
    else if (name.equals("enforceScreenLock"))
        mEnforceScreenLock = Boolean.valueOf(value);
    else if (name.equals("enableTLSMigration"))
        mEnableTLSMigration = Boolean.valueOf(value);
    else if (name.equals("enableForgetSSIDSteps"))
        mEnableForgetSSIDSteps = Boolean.valueOf(value);
    else if (name.equals("profileUUID")) {
        // The value is stored as given, with no format check.
        mProfileUUID = value;
    }
    else if (name.equals("useLocationPermission")) {
        mUseLocationPermission = Boolean.valueOf(value);
    }
  }
    
 

  // Writes a deviceConfiguration element holding only error details, not the full settings. Both
  // the id and the name must be non-null, because each is converted to text with no check.
  @Transient
  public void generateErrorXML(ContentHandler contentHandler)
      throws SAXException {
    // A single AttributesImpl is reused for every element. It is cleared before each start so the
    // id attribute does not carry over to the children.
    AttributesImpl attrs = new AttributesImpl();

    attrs.clear();
    attrs.addAttribute("", "", "id", "CDATA", this.getId().toString());
    contentHandler.startElement("", "", "deviceConfiguration", attrs);
    attrs.clear();

    contentHandler.startElement("", "", "name", attrs);
    contentHandler.characters(this.getName().toCharArray(), 0, this.getName()
	.toCharArray().length);
    contentHandler.endElement("", "", "name");

    contentHandler.startElement("", "", "errorCode", attrs);
    // Writes the ordinal as decimal text, so setValue("errorCode", that text) rebuilds the same
    // constant.
    contentHandler.characters(String.valueOf(this.getErrorCode().ordinal())
	.toCharArray(), 0, String.valueOf(this.getErrorCode().ordinal())
	.toCharArray().length);
    contentHandler.endElement("", "", "errorCode");

    // The message and IP address elements are left out entirely when null; no empty element is
    // written.
    if (this.getErrorMessage() != null) {
	contentHandler.startElement("", "", "errorMessage", attrs);
	contentHandler.characters(this.getErrorMessage().toCharArray(), 0,
	    this.getErrorMessage().toCharArray().length);
	contentHandler.endElement("", "", "errorMessage");
    }
    if (this.getIPAddress() != null) {
      contentHandler.startElement("", "", "IPAddress", attrs);
      contentHandler.characters(this.getIPAddress().toCharArray(), 0,
        this.getIPAddress().toCharArray().length);
      contentHandler.endElement("", "", "IPAddress");
    }
    // Unboxes the flag, so a null set through setReportUserIdentity throws NullPointerException
    // here.
    if (this.getReportUserIdentity()) {
      // the identity of the first enterprise WLAN profile is reported
      String identity = null;
      // Walks the actions in set order and stops at the first ADDWLAN action whose profile is
      // Enterprise. Later enterprise profiles are never looked at, even when this one has no
      // identity.
      for (Action a: this.getActions()) {
        if (a.getType().equals(PaladinXML.ACTION_TYPE.ADDWLAN)) {
          WLANProfile profile = ((AddWLANAction)a).getWLANProfile();
          if (profile.getType().equals(WLANProfile.TYPE.Enterprise)) {
            EnterpriseWLANProfile e = (EnterpriseWLANProfile)profile;
            identity = e.getUPN();
            // The UPN is preferred; the plain user identity is used only when the UPN is null.
            if (identity == null)
              identity = e.getUserIdentity();
            break;
          }
        }
      }
      // If no enterprise profile exists, or both of its values are null, the user element is left
      // out.
      if (null != identity) {
        attrs.clear();
        contentHandler.startElement("", "", "user", attrs);
        contentHandler.startElement("", "", "identity", attrs);
        contentHandler.characters(identity.toCharArray(), 0, identity.toCharArray().length);
        contentHandler.endElement("", "", "identity");
        contentHandler.endElement("", "", "user");
      }
    }
    contentHandler.endElement("", "", "deviceConfiguration");

  }

  // Renders the full configuration for one client. The client version picks the element names and
  // layout, and currentDevice decides which actions are sent. organization, currentDevice and OS
  // are only passed through to the actions and policies. Exceptions from URL parsing or from the
  // nested writers leave the document with open elements.
  @Transient
  public void generateXML(String clienVersion, Organization organization, Device currentDevice, String OS, ContentHandler contentHandler)
	  throws Exception {
	AttributesImpl attrs = new AttributesImpl();
	
	attrs.clear();
	attrs.addAttribute("", "", "id", "CDATA", this.getId().toString());
	contentHandler.startElement("", "", "deviceConfiguration", attrs);
	attrs.clear();

	contentHandler.startElement("", "", "name", null);
	contentHandler.characters(this.getName().toCharArray(), 0, this.getName()
	    .toCharArray().length);
	contentHandler.endElement("", "", "name");
	
	// The description and each of the three URLs are written only when non-null.
	if (this.getDescription() != null) {
	    contentHandler.startElement("", "", "description", null);
	    contentHandler.characters(this.getDescription().toCharArray(), 0, this
		.getDescription().toCharArray().length);
	    contentHandler.endElement("", "", "description");
	}
	
	if (this.getConnectedURL() != null) {
	    contentHandler.startElement("", "", "connectedURL", null);
	    contentHandler.characters(this.getConnectedURL().toCharArray(), 0,
		this.getConnectedURL().toCharArray().length);
	    contentHandler.endElement("", "", "connectedURL");
	}
	
	if (this.getFailedURL() != null) {
	    contentHandler.startElement("", "", "failedURL", null);
	    contentHandler.characters(this.getFailedURL().toCharArray(), 0,	    	    
		this.getFailedURL().toCharArray().length);
	    contentHandler.endElement("", "", "failedURL");
	}	
	
	if (this.getHelpURL() != null) {
	    contentHandler.startElement("", "", "helpURL", null);
	    contentHandler.characters(this.getHelpURL().toCharArray(), 0,
		this.getHelpURL().toCharArray().length);
	    contentHandler.endElement("", "", "helpURL");
	}	
	
	// These flags default to false, so the elements appear unless a setter stored null; the value
	// is written as "true" or "false".
	if (this.getRequireAdminPrivileges() != null) {
	    contentHandler.startElement("", "", "requireAdminPrivileges", null);
	    contentHandler.characters(this.getRequireAdminPrivileges().toString().toCharArray(), 0,
		this.getRequireAdminPrivileges().toString().toCharArray().length);
	    contentHandler.endElement("", "", "requireAdminPrivileges");
	}
	
	
	if (this.getShowWelcomeScreen() != null) {
	    contentHandler.startElement("", "", "showWelcomeScreen", null);
	    contentHandler.characters(this.getShowWelcomeScreen().toString().toCharArray(), 0,
		this.getShowWelcomeScreen().toString().toCharArray().length);
	    contentHandler.endElement("", "", "showWelcomeScreen");
	}	
	
	// Clients below 1.0.4, as compared by PaladinUtil.normalisedVersion's intValue, get the flat
	// enableReporting and reportUserIdentity elements. Newer clients get a nested
	// reporting/handlers block.
	if (this.getEnableReporting() != null) {
	  if (PaladinUtil.normalisedVersion(clienVersion).intValue() < PaladinUtil.normalisedVersion("1.0.4").intValue()) {
		contentHandler.startElement("", "", "enableReporting", null);
		contentHandler.characters(this.getEnableReporting().toString().toCharArray(), 0,
		    this.getEnableReporting().toString().toCharArray().length);
		contentHandler.endElement("", "", "enableReporting");
	    
		// In the flat layout, reportUserIdentity is sent only when reporting is on.
		if (this.getEnableReporting() && this.getReportUserIdentity() != null) {
		    contentHandler.startElement("", "", "reportUserIdentity", null);
		    contentHandler.characters(this.getReportUserIdentity().toString().toCharArray(), 0,
			this.getReportUserIdentity().toString().toCharArray().length);
		    contentHandler.endElement("", "", "reportUserIdentity");
		}
	  } else {
	    // The newer layout always writes two handler elements, XML first and then SYSLOG, each
	    // carrying its own enable flag, even when that flag is false.
	    contentHandler.startElement("", "", "reporting", null);
	    
	    contentHandler.startElement("", "", "handlers", null);
	    
	    attrs.clear();
	    // The handler type is sent as the ReportHandler.TYPE ordinal, so clients depend on the
	    // order of that enum's constants.
	    attrs.addAttribute("", "", "type", "CDATA", String.valueOf(ReportHandler.TYPE.XML.ordinal()));
 	  contentHandler.startElement("", "", "handler", attrs);	    
	    
	    // Clients from 1.0.4 up to but not including 1.0.5 read the flag as enableReporting; 1.0.5
	    // and later read it as enable. The same test picks the start tag and the end tag so the
	    // two match.
	    if (PaladinUtil.normalisedVersion(clienVersion).intValue() < PaladinUtil.normalisedVersion("1.0.5").intValue())
	      contentHandler.startElement("", "", "enableReporting", null);
	    else
	      contentHandler.startElement("", "", "enable", null);
	      
	    contentHandler.characters(this.getEnableReporting().toString().toCharArray(), 0,
	        this.getEnableReporting().toString().toCharArray().length);
	    if (PaladinUtil.normalisedVersion(clienVersion).intValue() < PaladinUtil.normalisedVersion("1.0.5").intValue())
        contentHandler.endElement("", "", "enableReporting");
      else
        contentHandler.endElement("", "", "enable");      
	    
	    // Identity, server, service, port and useSSL are sent only while XML reporting is enabled;
	    // otherwise the handler holds just the flag.
	    if (this.getEnableReporting()) {
	      if (this.getReportUserIdentity() != null) {
	          contentHandler.startElement("", "", "reportUserIdentity", null);
	          contentHandler.characters(this.getReportUserIdentity().toString().toCharArray(), 0,
	      	this.getReportUserIdentity().toString().toCharArray().length);
	          contentHandler.endElement("", "", "reportUserIdentity");
	      }
	      
	      if (this.getReportingURL() != null) {
	          // A malformed reporting URL throws MalformedURLException out of this method after
	          // the handler element has been opened.
	          URL tempURL = new java.net.URL(this.getReportingURL());
	          contentHandler.startElement("", "", "server", null);
	          contentHandler.characters(tempURL.getHost().toString().toCharArray(), 0,
	      	tempURL.getHost().toString().toCharArray().length);
	          contentHandler.endElement("", "", "server");
	      
	          contentHandler.startElement("", "", "service", null);
	          // getFile includes the query string, and one leading slash is removed: a file part
	          // of /collect/events?id=7 is sent as collect/events?id=7. An empty file part is sent
	          // as empty text.
	          String serviceUrl = tempURL.getFile();
	          if (serviceUrl != null && !serviceUrl.isEmpty() && serviceUrl.charAt(0) == '/') {
	        	  serviceUrl = serviceUrl.substring(1);		// only the part after "/" is used
	          }
	          contentHandler.characters(serviceUrl.toString().toCharArray(), 0,
	      	serviceUrl.toString().toCharArray().length);
	          contentHandler.endElement("", "", "service");

	          contentHandler.startElement("", "", "port", null);
              // getPort returns -1 when the URL has no explicit port, so http becomes 80 and https
              // 443. Any other protocol with no port sends "-1".
              int port = tempURL.getPort();
              if ((tempURL.getProtocol().equals("http")) && (port == -1))
                port = 80;
              if ((tempURL.getProtocol().equals("https")) && (port == -1))
                port = 443;
              contentHandler.characters((port + "").toCharArray(), 0, (port + "")
                  .toCharArray().length);
              contentHandler.endElement("", "", "port");

	          contentHandler.startElement("", "", "useSSL", null);
	          // Only http and https map to a value; any other protocol leaves the useSSL element
	          // empty.
	          String tempUseSSL = null;
	          if ((tempURL.getProtocol().equals("http")))
	        	tempUseSSL = "false";
	          if ((tempURL.getProtocol().equals("https")))
	        	tempUseSSL = "true";
	          if (tempUseSSL != null)
		        contentHandler.characters(tempUseSSL.toCharArray(), 0, tempUseSSL.toCharArray().length);
	          contentHandler.endElement("", "", "useSSL");
	          
		  }
	      
	    }
	    
	    contentHandler.endElement("", "", "handler");
	    
	    
	    // The attributes are cleared again after the start tag so the enable element that follows
	    // gets no type attribute.
	    attrs.clear();
	    attrs.addAttribute("", "", "type", "CDATA", String.valueOf(ReportHandler.TYPE.SYSLOG.ordinal()));
	    contentHandler.startElement("", "", "handler", attrs);	    
	    attrs.clear();
	    
	    if (PaladinUtil.normalisedVersion(clienVersion).intValue() < PaladinUtil.normalisedVersion("1.0.5").intValue())
	      contentHandler.startElement("", "", "enableReporting", null);
	    else
	      contentHandler.startElement("", "", "enable", null);
	    
	    contentHandler.characters(this.getSysLogEnableReporting().toString().toCharArray(), 0,
	  	  this.getSysLogEnableReporting().toString().toCharArray().length);
	    if (PaladinUtil.normalisedVersion(clienVersion).intValue() < PaladinUtil.normalisedVersion("1.0.5").intValue())
	      contentHandler.endElement("", "", "enableReporting");
	    else
	      contentHandler.endElement("", "", "enable");
	    
	    // Unboxes the syslog flag with no null check, unlike the XML flag, which is checked
	    // against null first.
	    if (this.getSysLogEnableReporting()) {
	      if (this.getSysLogReportUserIdentity() != null) {
	          contentHandler.startElement("", "", "reportUserIdentity", null);
	          contentHandler.characters(this.getSysLogReportUserIdentity().toString().toCharArray(), 0,
	      	this.getSysLogReportUserIdentity().toString().toCharArray().length);
	          contentHandler.endElement("", "", "reportUserIdentity");
	      }
	      
	      // The syslog handler gets only server and port, with the same default-port rule as
	      // above; it has no service or useSSL elements.
	      if (this.getSysLogReportingURL() != null) {
	          URL tempURL = new java.net.URL(this.getSysLogReportingURL());
	          contentHandler.startElement("", "", "server", null);
	          contentHandler.characters(tempURL.getHost().toString().toCharArray(), 0,
	        		  tempURL.getHost().toString().toCharArray().length);
	          contentHandler.endElement("", "", "server");
	          
	      	  contentHandler.startElement("", "", "port", null);
              int port = tempURL.getPort();
              if ((tempURL.getProtocol().equals("http")) && (port == -1))
                port = 80;
              if ((tempURL.getProtocol().equals("https")) && (port == -1))
                port = 443;
              contentHandler.characters((port + "").toCharArray(), 0, (port + "")
                  .toCharArray().length);
              contentHandler.endElement("", "", "port");
		  }
	      
	    }
	    
	    contentHandler.endElement("", "", "handler");
	    
	    contentHandler.endElement("", "", "handlers");
	    
	    contentHandler.endElement("", "", "reporting");

	  }
		
	}	
	
    // The actions element is written whenever the set is non-empty, even if the device filter then
    // skips every action, which leaves it empty.
    if (this.getActions().size() > 0) {
	contentHandler.startElement("", "", "actions", null);
	Iterator<Action> iterator = this.getActions().iterator();
	while (iterator.hasNext()) {
	    Action action = iterator.next();
	    // clients older than 1.0.3 get the actions of a group one by one
	    if ((action.getType().equals(PaladinXML.ACTION_TYPE.GROUPACTION)) && (PaladinUtil.normalisedVersion(clienVersion).intValue() < PaladinUtil.normalisedVersion("1.0.3").intValue())) {
	    	// For old clients a group is flattened: each member is tested against the device and
	    	// written on its own, and the group element itself is never emitted.
	    	GroupAction groupAction = (GroupAction)action;
	    	Iterator<Action> groupIterator = groupAction.getActions().iterator();
	    	while(groupIterator.hasNext()){
	    		Action groupMember = groupIterator.next();
	    		// PaladinUtil.actionForThisDevice decides per client version and device; members
	    		// that fail are skipped, and only a line on standard output records it.
	    		if(PaladinUtil.actionForThisDevice(clienVersion, currentDevice, groupMember)){    		
		    		groupMember.generateXML(clienVersion, organization, currentDevice, OS, contentHandler);
		    		System.out.println("device match success in if  "); 	
	    		}else{
	    			System.out.println("device match failed in if ");
	    		}
	    	}
	    }else{
	    	// Newer clients, and all actions that are not groups, are tested and written as one
	    	// unit, and each pass prints a trace line to standard output.
	    	System.out.println("clientVersion:"+clienVersion+", currentDevice:"+ currentDevice+", action:"+ action);
	    	if(PaladinUtil.actionForThisDevice(clienVersion, currentDevice, action)){
	    		action.generateXML(clienVersion, organization, currentDevice, OS, contentHandler);
	    		System.out.println("Device Match Success.. in else "); 
	    	}else{
	    		System.out.println("Device Match Failed.. in else"); 
	    	}  	
	    }
	}	
	contentHandler.endElement("", "", "actions");
    } 

    
    // Inactive policies are skipped; as with actions, the policies element appears for any
    // non-empty set, even when nothing inside it is written.
    if (this.getPolicies().size() > 0) {
  	contentHandler.startElement("", "", "policies", null);
  	Iterator<Policy> iterator = this.getPolicies().iterator();
  	while (iterator.hasNext()) {
  	    Policy policy = iterator.next();
  	    if (policy.getActive())
  	      policy.generateXML(clienVersion, organization, currentDevice, OS,contentHandler);
  	}	
  	contentHandler.endElement("", "", "policies");
    } 
    
    // Closes the element opened with the id attribute, so every branch above must leave its own
    // elements balanced before this point.
    contentHandler.endElement("", "", "deviceConfiguration");
    
  }
  
 
  
  
  
  // Marked @Transient because, with property access, any getter that has no such mark would be
  // mapped as a column.
  @Transient
  public Set<Action> getActionForReport() {
    return mActionForReport;
  }
 
  // Action holds the deviceConfiguration foreign key. All operations cascade, and an action taken
  // out of this set is deleted as an orphan on flush.
  @OneToMany(
	  mappedBy = "deviceConfiguration", 
	  cascade = CascadeType.ALL,
	  orphanRemoval = true
  )
  @OrderBy("id ASC")
  public Set<Action> getActions() {
    return mActions;
  }
  
  public Boolean getActive() {
    return mActive;
  }

  public String getConnectedURL() {
    return mConnectedURL;
  }

  public String getDescription() {
    return mDescription;
  }

  // Inverse side, mapped by Device.deviceConfigurationHistory: only Device's side writes the join
  // table, so adding to this set alone persists nothing.
  @ManyToMany(
	  targetEntity = Device.class, 
	  mappedBy = "deviceConfigurationHistory"
  )
  public Set<Device> getDeviceHistory() {
    return mDeviceHistory;
  }

  // Inverse side, mapped by Device.deviceConfigurationQueue; update the Device side to change the
  // stored link.
  @ManyToMany(
	  targetEntity = Device.class, 
	  mappedBy = "deviceConfigurationQueue"
  )
  public Set<Device> getDeviceQueue() {
    return mDeviceQueue;
  }

  
  public Boolean getEnableForgetSSIDSteps() {
    return mEnableForgetSSIDSteps;
  }

  
  public Boolean getEnableReporting() {
    return mEnableReporting;
  }

  
  public Boolean getEnableTLSMigration() {
    return mEnableTLSMigration;
  }

  
  public Boolean getEnforceScreenLock() {
    return mEnforceScreenLock;
  }

  // Not persisted, so after the entity is reloaded the error code and message return to their
  // field defaults.
  @Transient
  public PaladinException.ERROR getErrorCode() {
    return mErrorCode;
  }
  
  
  @Transient
  public String getErrorMessage() {
    return mErrorMessage;
  }

  public String getFailedURL() {
    return mFailedURL;
  }


  public Integer getGeneralErrorCode() {
    return mGeneralErrorCode;
  }

  public GlobalCustomization getGlobalCustomization() {
    return mGlobalCustomization;
  }


  public String getHelpURL() {
    return mHelpURL;
  }

  public String getIPAddress() {
    return mIPAddress;
  }

  // Stays null before the first insert; both XML writers call toString on it, so they must run
  // only on saved instances.
  @Override
  @GeneratedValue(strategy=GenerationType.IDENTITY)  
  @Id
  public Integer getId() {
    return mId;
  }
  
  public String getName() {
    return mName;
  }

  public Integer getNtpOffset() {
    return mNtpOffset;
  }

  public Integer getNtpTimeout() {
    return mNtpTimeout;
  }

  public String getNtpURL() {
    return mNtpURL;
  }
  
  // Stored as the organization_id foreign key; destroyByOrganizationId filters on this link.
  @ManyToOne
  @JoinColumn(name="organization_id")
  public Organization getOrganization() {
	return mOrganization;
  }

  // Same ownership and cascade rules as the actions; generateXML still skips policies whose
  // getActive is false.
  @OneToMany(
	  mappedBy = "deviceConfiguration", 
	  cascade = CascadeType.ALL,
	  orphanRemoval = true
  )
  @OrderBy("id ASC")
  public Set<Policy> getPolicies() {
    return mPolicies;
  }

  
  public String getProfileShortDescription() {
    return mProfileShortDescription;
  }

  
  public String getProfileUUID() {
    return mProfileUUID;
  }

  public Boolean getReportUserIdentity() {
    return mReportUserIdentity;
  }

  
  public String getReportingURL() {
    return mReportingURL;
  }

  public Boolean getRequireAdminPrivileges() {
    return mRequireAdminPrivileges;
  }
  
  public Boolean getSearchable() {
	  return mSearchable;
  }

  public Boolean getShowWelcomeScreen() {
    return mShowWelcomeScreen;
  }

  public Boolean getSysLogEnableReporting() {
    return mSysLogEnableReporting;
  }

  public Boolean getSysLogReportUserIdentity() {
    return mSysLogReportUserIdentity;
  }


  public String getSysLogReportingURL() {
    return mSysLogReportingURL;
  }
  
  // Returns the useLocationPermission flag under a name that does not follow the getter pattern;
  // no other method in this class reads the flag.
  public Boolean isLocationPermissionConfigured() {
    return mUseLocationPermission;
  }  

  // Sets only the transient report set; nothing here copies it into or compares it with the
  // persisted actions.
  public void setActionForReport(Set<Action> actions) {
    mActionForReport = actions;
  }
  // Replaces the persisted action collection outright; the actions themselves must still point
  // back to this configuration, since Action owns the foreign key.
  public void setActions(Set<Action> actions) {
    mActions = actions;
  }

  public void setActive(Boolean active) {
    mActive = active;
  }

  public void setConnectedURL(String connectedURL) {
    mConnectedURL = connectedURL;
  }

  public void setDescription(String description) {
    mDescription = description;
  }

  // Changes only the in-memory inverse set; Device owns what is stored.
  public void setDeviceHistory(Set<Device> deviceHistory) {
    mDeviceHistory = deviceHistory;
  }

  public void setDeviceQueue(Set<Device> deviceQueue) {
    mDeviceQueue = deviceQueue;
  }

  
  public void setEnableForgetSSIDSteps(Boolean enableForgetSSIDSteps) {
    mEnableForgetSSIDSteps = enableForgetSSIDSteps;
  }

  
  public void setEnableReporting(Boolean enableReporting) {
    mEnableReporting = enableReporting;
  }

  
  public void setEnableTLSMigration(Boolean enableTLSMigration) {
    mEnableTLSMigration = enableTLSMigration;
  }

  
  public void setEnforceScreenLock(Boolean enforceScreenLock) {
    mEnforceScreenLock = enforceScreenLock;
  }

  // Also set by setValue from an ordinal, and read back by both XML writers.
  public void setErrorCode(PaladinException.ERROR errorCode) {
    mErrorCode = errorCode;
  }



  public void setErrorMessage(String message) {
    mErrorMessage = message;
}


  public void setFailedURL(String failedURL) {
    this.mFailedURL = failedURL;
  }

  public void setGeneralErrorCode(Integer errorCode) {
    mGeneralErrorCode = errorCode;
  }

  public void setGlobalCustomization(GlobalCustomization customization) {
    mGlobalCustomization = customization;
  }

  public void setHelpURL(String helpURL) {
    mHelpURL = helpURL;
  }

  
  public void setIPAddress(String ipAddress) {
    mIPAddress = ipAddress;
  }

  // Normally left to the database through the IDENTITY generation on getId.
  public void setId(Integer id) {
    mId = id;
  }

  public void setName(String name) {
    mName = name;
  }

  public void setNtpOffset(Integer ntpOffset) {
    mNtpOffset = ntpOffset;
  }

  public void setNtpTimeout(Integer ntpTimeout) {
    mNtpTimeout = ntpTimeout;
  }


  public void setNtpURL(String ntpURL) {
    mNtpURL = ntpURL;
  }


  public void setOrganization(Organization organization) {
    mOrganization = organization;
  }


  public void setPolicies(Set<Policy> policies) {
    mPolicies = policies;
  }

 
  public void setProfileShortDescription(String profileShortDescription) {
    mProfileShortDescription = profileShortDescription;
  }

  
  public void setProfileUUID(String profileUUID) {
    mProfileUUID = profileUUID;
  }

 
  public void setReportUserIdentity(Boolean reportUserIdentity) {
    mReportUserIdentity = reportUserIdentity;
  }

  
  public void setReportingURL(String reportingURL) {
    mReportingURL = reportingURL;
  }

  public void setRequireAdminPrivileges(Boolean requireAdminPrivileges) {
    mRequireAdminPrivileges = requireAdminPrivileges;
  }
  
  public void setSearchable(Boolean searchable) {
	  mSearchable = searchable;
  }

  public void setShowWelcomeScreen(Boolean showWelcomeScreen) {
    mShowWelcomeScreen = showWelcomeScreen;
  }

  public void setSysLogEnableReporting(Boolean sysLogEnableReporting) {
    mSysLogEnableReporting = sysLogEnableReporting;
  }

 
  public void setSysLogReportUserIdentity(Boolean sysLogReportUserIdentity) {
    mSysLogReportUserIdentity = sysLogReportUserIdentity;
  }

  
  public void setSysLogReportingURL(String sysLogReportingURL) {
    mSysLogReportingURL = sysLogReportingURL;
  }
  
  // Feeds the flag that setValue also fills from the "useLocationPermission" key.
  public void setUseLocationPermission(Boolean useLocationPermission) {
    mUseLocationPermission = useLocationPermission;
  }
}
