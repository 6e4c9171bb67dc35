/*
 * An action that installs a WLAN profile. Every constructor sets type ADDWLAN and pre-prompt BOTH,
 * so devices older than 1.0.5 receive prePrompt 2. The body writes the shared fields and then the
 * profile's XML. Validity needs both the base check and a valid profile. setValue hands each pair
 * to the base and also to the profile.
 */
package com.ixrelix.paladin.common.dao.action;

import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.WLAN.WLANProfile;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;

@Entity
public class AddWLANAction extends Action {

	private static final long serialVersionUID = -162459590246220396L;

	private WLANProfile		mWLANProfile	= null;

	public AddWLANAction(){
		super( PaladinXML.ACTION_TYPE.ADDWLAN, PREPROMPTACTION.BOTH );
	}

	public AddWLANAction( DeviceConfiguration mDeviceConfiguration, Boolean mActive ){
		super( PaladinXML.ACTION_TYPE.ADDWLAN, mDeviceConfiguration, mActive, PREPROMPTACTION.BOTH );
	}

	public AddWLANAction( DeviceConfiguration mDeviceConfiguration, WLANProfile mWLANProfile, Boolean mActive ){
		super( PaladinXML.ACTION_TYPE.ADDWLAN, mDeviceConfiguration, mActive, PREPROMPTACTION.BOTH );
		this.mWLANProfile = mWLANProfile;
	}

	public AddWLANAction( DeviceConfiguration mDeviceConfiguration, WLANProfile mWLANProfile, FAILACTION mFailAction, Boolean mActive ){
		super( PaladinXML.ACTION_TYPE.ADDWLAN, mDeviceConfiguration, mFailAction, mActive, PREPROMPTACTION.BOTH );
		this.mWLANProfile = mWLANProfile;
	}

	@Override
	@Transient
	public void generateXMLBody(String deviceVersion, Organization organization, Device device, String settingsVersion, ContentHandler ch)
			throws Exception{
		super.generateXMLBody(deviceVersion, organization, device, settingsVersion, ch);
		// The profile gets the device version and device, but not the organization or settings
		// version.
		this.getWLANProfile ( ).generateXML(deviceVersion, device, ch);
	}

	@Override
	@Transient
	public Boolean isValid(){

		// The profile is consulted only when the base check passes. A missing profile makes the
		// action invalid.
		Boolean ret = super.isValid ( );
		if ( ret ){
			if ( this.getWLANProfile ( ) != null ){
				ret = this.getWLANProfile ( ).isValid ( );
			}
			else {
				ret = false;
			}
		}
		return ret;
	}

	@Override
	@Transient
	public void setValue(String name, String value) {
		// Every pair goes to the base first. For example, failAction=1 sets PROMPT here and is
		// then passed on to the profile as well. When no profile is set, only the base sees it.
		super.setValue(name,value);

		if ( this.getWLANProfile ( ) != null ){
			this.getWLANProfile ( ).setValue ( name, value) ;
		}
	}

	@ManyToOne
	public WLANProfile getWLANProfile ( ){
		return mWLANProfile;
	}

	public void setWLANProfile ( WLANProfile wLANProfile ){
		mWLANProfile = wLANProfile;
	}

}
