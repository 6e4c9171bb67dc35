/*
 * Models one configurable step sent to a device. It is stored through JPA, with one joined table
 * per subclass, and written as XML through a SAX ContentHandler. generateXML runs a fixed
 * sequence: generateXMLStart opens an action element carrying the type ordinal, generateXMLBody
 * writes the optional shared fields, and generateXMLEnd closes the element. Subclasses override
 * only the body and call the base body first. setValue reads name/value pairs back into the same
 * fields, using the same enum ordinals that the XML writes.
 */
package com.ixrelix.paladin.common.dao.action;

import com.ixrelix.paladin.common.PaladinUtil;
import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.AbstractEntity;
import com.ixrelix.paladin.common.dao.RemediationAction;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.device.DeviceMatch;
import com.ixrelix.paladin.common.dao.organization.Organization;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.AttributesImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@DiscriminatorColumn( name = "type" )
public class Action extends AbstractEntity {

	public static final String		TAG					= "Action";

	private static final long		serialVersionUID	= 1957163739532241993L;

	/**
	 * Stays null until the action is persisted, when the database generates it.
	 */
	private Integer						mId					= null;
	/**
	 * Its ordinal becomes the "type" attribute, so reordering ACTION_TYPE constants changes what
	 * devices receive.
	 */
	private PaladinXML.ACTION_TYPE	mType					= PaladinXML.ACTION_TYPE.NONE;
	private Boolean					mActive				= false;
	private Boolean					mRemoveOnFailure		= false;
	/**
	 * Defaults chosen so that generateXMLBody can skip them: a FAIL fail action is never written,
	 * and the prePrompt element only matters for older devices.
	 */
	private PREPROMPTACTION			mPreprompt			= PREPROMPTACTION.NORMAL;
	private FAILACTION				mFailAction			= FAILACTION.FAIL;
	/**
	 * When the value is exactly "1.0.0", the minimumVersion element is left out of the XML.
	 */
	private String						mMinimumVersion	= new String ( "1.0.0" );
	/**
	 * LinkedHashSet keeps matches in the order they were added, and that is the order they are
	 * written as XML, as long as this set is the one held.
	 */
	private Set<DeviceMatch>		mDeviceMatches		= new LinkedHashSet<DeviceMatch>( );
	private Integer					mErrorCode			= 0;
	private DeviceConfiguration	mDeviceConfiguration	= null;
	private GroupAction				mGroupAction		= null;
	private Set<RemediationAction>	mRemediationActions	= new LinkedHashSet<RemediationAction>( );

	private String						mErrorMsg			= null;

	/* Action From pre-prompt or launch */
	public enum PREPROMPTACTION{
		NORMAL, PREPROMPT, BOTH
	}

	/**
	 * Same ordinal rule as above: FAIL=0, PROMPT=1, CONTINUE=2. For example, "2" read by setValue
	 * becomes CONTINUE.
	 */
	public enum FAILACTION{
		FAIL, PROMPT, CONTINUE
	}

	/**
	 * The no-argument constructor is needed by JPA to build instances from rows.
	 */
	public Action( ){
		super( );
	}

	public Action( PaladinXML.ACTION_TYPE mAType ){
		super( );
		mType = mAType;
	}

	public Action( PaladinXML.ACTION_TYPE mAType, PREPROMPTACTION  mPreprompt ){
		super( );
		mType = mAType;
		this.mPreprompt = mPreprompt;
	}

	public Action( PaladinXML.ACTION_TYPE mAType, PREPROMPTACTION mPreprompt, Boolean removeOnFailure ){
		super( );
		mType = mAType;
		this.mPreprompt = mPreprompt;
		mRemoveOnFailure = removeOnFailure;
	}

	/**
	 * Each overload from here on sets only the values it is given. Every other field keeps its
	 * initializer default: inactive, NORMAL, FAIL, "1.0.0", not removed on failure. A null passed
	 * in is stored as is.
	 */
	public Action( PaladinXML.ACTION_TYPE mAType, DeviceConfiguration mDeviceConfiguration, FAILACTION mFailAction, Boolean active ){
		this( );
		mType = mAType;
		this.mDeviceConfiguration = mDeviceConfiguration;
		this.mFailAction = mFailAction;
		mActive = active;
	}

	public Action( PaladinXML.ACTION_TYPE mAType, DeviceConfiguration mDeviceConfiguration, FAILACTION mFailAction, Boolean active, PREPROMPTACTION mPreprompt ){
		this( );
		mType = mAType;
		this.mDeviceConfiguration = mDeviceConfiguration;
		this.mFailAction = mFailAction;
		mActive = active;
		this.mPreprompt = mPreprompt;
	}

	public Action( PaladinXML.ACTION_TYPE mAType, DeviceConfiguration mDeviceConfiguration, Boolean active ){
		this( );
		mType = mAType;
		this.mDeviceConfiguration = mDeviceConfiguration;
		mActive = active;
	}

	public Action( PaladinXML.ACTION_TYPE mAType, DeviceConfiguration mDeviceConfiguration, Boolean active, PREPROMPTACTION mPreprompt ){
		this( );
		mType = mAType;
		this.mDeviceConfiguration = mDeviceConfiguration;
		mActive = active;
		this.mPreprompt = mPreprompt;
	}

	public Action( PaladinXML.ACTION_TYPE mAType, DeviceConfiguration mDeviceConfiguration, Boolean active, Boolean removeOnFailure ){
		this( );
		mType = mAType;
		this.mDeviceConfiguration = mDeviceConfiguration;
		mActive = active;
		this.mRemoveOnFailure = removeOnFailure;
	}

	public Action( PaladinXML.ACTION_TYPE mAType, DeviceConfiguration mDeviceConfiguration, String mMinimumVersion, FAILACTION mFailAction, Boolean active ){
		this( );
		mType = mAType;
		this.mDeviceConfiguration = mDeviceConfiguration;
		mActive = active;
		this.mFailAction = mFailAction;
		this.mMinimumVersion = mMinimumVersion;
	}

	public Action( PaladinXML.ACTION_TYPE mAType, DeviceConfiguration mDeviceConfiguration, String mMinimumVersion, FAILACTION mFailAction, Boolean active, PREPROMPTACTION mPreprompt ){
		this( );
		mType = mAType;
		this.mDeviceConfiguration = mDeviceConfiguration;
		mActive = active;
		this.mFailAction = mFailAction;
		this.mMinimumVersion = mMinimumVersion;
		this.mPreprompt = mPreprompt;
	}

	public Action( PaladinXML.ACTION_TYPE mAType, DeviceConfiguration mDeviceConfiguration, String mMinimumVersion, FAILACTION mFailAction, Boolean active, PREPROMPTACTION mPreprompt, Boolean removeOnFailure ){
		this( );
		mType = mAType;
		this.mDeviceConfiguration = mDeviceConfiguration;
		mActive = active;
		this.mFailAction = mFailAction;
		this.mMinimumVersion = mMinimumVersion;
		this.mPreprompt = mPreprompt;
		this.mRemoveOnFailure = removeOnFailure;
	}

	public Action( PaladinXML.ACTION_TYPE mAType, DeviceConfiguration mDeviceConfiguration, String mMinimumVersion, FAILACTION mFailAction, Boolean active, Boolean removeOnFailure ){
		this( );
		mType = mAType;
		this.mDeviceConfiguration = mDeviceConfiguration;
		mActive = active;
		this.mFailAction = mFailAction;
		this.mMinimumVersion = mMinimumVersion;
		this.mRemoveOnFailure = removeOnFailure;
	}

	public Action( PaladinXML.ACTION_TYPE mAType, DeviceConfiguration mDeviceConfiguration, String mMinimumVersion, Boolean active ){
		this( );
		mType = mAType;
		this.mDeviceConfiguration = mDeviceConfiguration;
		mActive = active;
		this.mMinimumVersion = mMinimumVersion;
	}

	public Action( PaladinXML.ACTION_TYPE mAType, Boolean removeOnFailure ){
		this( );
		mType = mAType;
		this.mRemoveOnFailure = removeOnFailure;
	}

	/**
	 * The only overload that sets the id, for building an action that refers to an existing row.
	 */
	public Action( Integer mId, PaladinXML.ACTION_TYPE mAType, Boolean active ){
		this( );
		this.mId = mId;
		mType = mAType;
		mActive = active;
	}

	/**
	 * Starts the element using only the qualified name "action" with empty namespace and local
	 * name. It must be paired with generateXMLEnd to keep the SAX stream balanced.
	 */
	@Transient
	protected void generateXMLStart ( String deviceVersion, Organization organization, Device device, String settingsVersion, ContentHandler ch )
			throws Exception{

		AttributesImpl atts = new AttributesImpl( );

		atts.clear( );
		atts.addAttribute( "", "", "type", "CDATA", String.valueOf ( this.getType ( ).ordinal ( ) ) );
		ch.startElement( "", "", "action", atts );

	}

	/**
	 * Writes each shared field only when it differs from a default or is needed. Subclasses append
	 * their own elements after calling this.
	 */
	@Transient
	protected void generateXMLBody(String deviceVersion, Organization organization, Device device, String settingsVersion, ContentHandler ch ) throws Exception{

		AttributesImpl atts = new AttributesImpl( );

		atts.clear( );

		// Only non-default fail actions are sent. For example, PROMPT writes
		// <failAction>1</failAction>, while FAIL writes nothing.
		if ( this.getFailAction ( ) != null && this.getFailAction ( ).equals ( FAILACTION.FAIL ) == false ){
			ch.startElement( "", "", "failAction", atts );
			ch.characters(String.valueOf(this.getFailAction().ordinal()).toCharArray(), 0,String.valueOf(this.getFailAction().ordinal()).toCharArray().length);
			ch.endElement( "", "", "failAction" );
		}

		// Unlike the other fields, this one is written whenever it is non-null, as "true" or
		// "false".
		if ( this.getRemoveOnFailure ( ) != null ){
			ch.startElement( "", "", "removeOnFailure", atts );
			ch.characters( this.getRemoveOnFailure ( ).toString ( ).toCharArray ( ), 0, this.getRemoveOnFailure ( ).toString ( ).toCharArray ( ).length );
			ch.endElement( "", "", "removeOnFailure" );
		}

		// prePrompt is only sent to devices older than 1.0.5
		if ( PaladinUtil.normalisedVersion ( deviceVersion ).intValue ( ) < PaladinUtil.normalisedVersion ( "1.0.5" ).intValue ( ) ){

			if ( this.getpreprompt ( ) != null  ){
				ch.startElement( "", "", "prePrompt", atts );
				ch.characters(String.valueOf(this.getpreprompt().ordinal()).toCharArray(), 0,String.valueOf(this.getpreprompt().ordinal()).toCharArray().length);
				ch.endElement( "", "", "prePrompt" );
			}
		}

		// This is an exact string comparison. Any text other than "1.0.0", including an equivalent
		// form such as "1.0", is written.
		if ( this.getMinimumVersion ( ) != null && this.getMinimumVersion ( ).equals ( "1.0.0" ) == false ){
			ch.startElement( "", "", "minimumVersion", atts );
			ch.characters( this.getMinimumVersion ( ).toCharArray ( ), 0, this.getMinimumVersion ( ).toCharArray ( ).length );
			ch.endElement( "", "", "minimumVersion" );
		}

		// The deviceMatches wrapper is left out entirely when the set is empty. Each match writes
		// itself and receives the device version.
		if ( this.getDeviceMatches ( ).size ( ) > 0 ){
			ch.startElement( "", "", "deviceMatches", atts );

			for (DeviceMatch mMatch : this.getDeviceMatches()) {
				mMatch.generateXML(deviceVersion, ch);
			}

			ch.endElement( "", "", "deviceMatches" );
		}
	}

	@Transient
	protected void generateXMLEnd(String deviceVersion, Organization organization, Device device, String settingsVersion, ContentHandler ch) throws Exception{
		ch.endElement("", "", "action");
	}

	/**
	 * Template method: the order of start, body and end puts every subclass element inside the
	 * single action element, after the shared fields.
	 */
	@Transient
	public void generateXML( String deviceVersion, Organization organization, Device device, String settingsVersion, ContentHandler ch ) throws Exception{
		generateXMLStart(deviceVersion, organization, device, settingsVersion, ch);
		generateXMLBody(deviceVersion,organization, device, settingsVersion,ch);
		generateXMLEnd(deviceVersion,organization, device, settingsVersion,ch);

	}

	/**
	 * The base check always passes. Subclasses narrow it, some by combining with this result and
	 * some by replacing it.
	 */
	@Transient
	public Boolean isValid ( ){
		return true;
	}

	/**
	 * Names are matched case-sensitively; "errorcode" is lower case while the others are camel
	 * case. Unknown names are ignored. Non-numeric values make Integer.valueOf throw
	 * NumberFormatException, and an ordinal beyond the enum length throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Transient
	public void setValue(String name, String value) {

		if(name.equals("errorcode")){
			setErrorCode(Integer.valueOf(value));
		} else if (name.equals("minimumVersion")){
			this.setMinimumVersion(value);
		}else if (name.equals("failAction")){
			this.setFailAction ( FAILACTION.values ( )[Integer.valueOf(value)] );
		}else if (name.equals("prePrompt")){
			this.setpreprompt ( PREPROMPTACTION.values ( )[Integer.valueOf(value)] );
		}

	}

	public Boolean getActive ( ){
		return mActive;
	}

	@ManyToOne
	@JoinColumn ( name = "deviceConfiguration_id" )
	public DeviceConfiguration getDeviceConfiguration ( ){
		return mDeviceConfiguration;
	}

	/**
	 * mappedBy makes DeviceMatch's "action" property the owning side. The link is stored from each
	 * match's action reference. Cascade ALL persists and removes matches together with this
	 * action.
	 */
	@OneToMany ( cascade = CascadeType.ALL, mappedBy = "action" )
	public Set<DeviceMatch> getDeviceMatches ( ){
		return mDeviceMatches;
	}

	/**
	 * Kept out of persistence, so an error code does not survive reloading.
	 */
	@Transient
	public Integer getErrorCode ( ){
		return mErrorCode;
	}

	public String getErrorMsg ( ){
		return mErrorMsg;
	}

	public FAILACTION getFailAction ( ){
		return mFailAction;
	}

	/**
	 * Stored as groupAction_id.
	 */
	@ManyToOne
	@JoinColumn ( name = "groupAction_id" )
	public GroupAction getGroupAction ( ){
		return mGroupAction;
	}

	/**
	 * IDENTITY leaves id assignment to the database at insert time.
	 */
	@Override
	@Id
	@GeneratedValue ( strategy = GenerationType.IDENTITY )
	public Integer getId ( ){
		return mId;
	}

	public String getMinimumVersion ( ){
		return mMinimumVersion;
	}

	/**
	 * Same ownership pattern as device matches: RemediationAction's "action" property holds the
	 * link, and all operations cascade.
	 */
	@OneToMany ( cascade = CascadeType.ALL, mappedBy = "action" )
	public Set<RemediationAction> getRemediationActions ( ){
		return mRemediationActions;
	}

	public Boolean getRemoveOnFailure ( ){
		return mRemoveOnFailure;
	}

	public PaladinXML.ACTION_TYPE getType ( ){
		return mType;
	}

	public PREPROMPTACTION getpreprompt ( ){
		return this.mPreprompt;
	}

	public void setActive ( Boolean active ){
		mActive = active;
	}

	public void setDeviceConfiguration ( DeviceConfiguration deviceConfiguration ){
		mDeviceConfiguration = deviceConfiguration;
	}

	public void setDeviceMatches ( Set<DeviceMatch> deviceMatches ){
		mDeviceMatches = deviceMatches;
	}

	@Transient
	public void setErrorCode ( Integer mErrorCode){
		this.mErrorCode = mErrorCode;
	}

	public void setErrorMsg ( String errorMsg ){
		mErrorMsg = errorMsg;
	}

	public void setFailAction ( FAILACTION failAction ){
		mFailAction = failAction;
	}

	public void setGroupAction ( GroupAction groupAction ){
		mGroupAction = groupAction;
	}

	public void setId ( Integer id ){
		mId = id;
	}

	public void setMinimumVersion ( String minimumVersion ){
		mMinimumVersion = minimumVersion;
	}

	public void setRemediationActions ( Set<RemediationAction> remediationActions ){
		mRemediationActions = remediationActions;
	}

	public void setRemoveOnFailure ( Boolean removeOnFailure ){
		mRemoveOnFailure = removeOnFailure;
	}

	public void setType ( PaladinXML.ACTION_TYPE type ){
		mType = type;
	}

	public void setpreprompt ( PREPROMPTACTION  mPreprompt ){
		this.mPreprompt = mPreprompt;
	}
}
