/*
 * An action of type CONNECT that adds one checkForIP flag, defaulting to true. The flag is written
 * after the shared fields in the XML body and read back through setValue. The action is always
 * valid.
 */
package com.ixrelix.paladin.common.dao.action;

import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.AttributesImpl;

@Entity
public class ConnectAction extends Action {

	private static final long serialVersionUID = 2868065978090162409L;

	/**
	 * Constructors that take no flag set it to true explicitly, matching this initializer.
	 */
	private Boolean mCheckForIP = true;

	public ConnectAction(){
		super( PaladinXML.ACTION_TYPE.CONNECT );
	}

	public ConnectAction(DeviceConfiguration deviceConfiguration, Boolean active){
		super( PaladinXML.ACTION_TYPE.CONNECT, deviceConfiguration, active );
		this.mCheckForIP = true;
	}

	public ConnectAction(DeviceConfiguration deviceConfiguration, Boolean active,Boolean checkForIP){
		super( PaladinXML.ACTION_TYPE.CONNECT, deviceConfiguration, active);
		this.mCheckForIP = checkForIP;
	}

	public ConnectAction(DeviceConfiguration deviceConfiguration, FAILACTION failAction, Boolean active ){
		super( PaladinXML.ACTION_TYPE.CONNECT, deviceConfiguration, failAction, active );
		this.mCheckForIP = true;
	}

	public ConnectAction(DeviceConfiguration deviceConfiguration, FAILACTION failAction, Boolean active, Boolean checkForIP ){
		super( PaladinXML.ACTION_TYPE.CONNECT, deviceConfiguration, failAction, active);
		this.mCheckForIP = checkForIP;
	}

	@Override
	@Transient
	public void generateXMLBody(String deviceVersion, Organization organization, Device device, String settingsVersion, ContentHandler ch )
			throws Exception{

		super.generateXMLBody(deviceVersion, organization, device, settingsVersion, ch);

		AttributesImpl atts = new AttributesImpl( );
		atts.clear( );

		// Written as "true" or "false" and left out only when null.
		if ( this.getCheckForIP ( ) != null ){
			ch.startElement( "", "", "checkForIP", atts );
			ch.characters(this.getCheckForIP().toString().toCharArray(), 0,this.getCheckForIP().toString().toCharArray().length);
			ch.endElement( "", "", "checkForIP" );
		}
	}

	/**
	 * Replaces the base check and passes whatever the flag holds.
	 */
	@Override
	@Transient
	public Boolean isValid ( ){
		return true;
	}

	/**
	 * Handles only checkForIP and does not call the base. Pairs named errorcode, minimumVersion,
	 * failAction or prePrompt leave this action unchanged. Boolean.valueOf gives true only for
	 * "true" in any letter case, so "1" sets false.
	 */
	@Override
	@Transient
	public void setValue(String name, String value ){
		if(name.equals("checkForIP")){
			this.setCheckForIP(Boolean.valueOf(value));
		}
	}

	public Boolean getCheckForIP ( ){
		return mCheckForIP;
	}

	public void setCheckForIP ( Boolean checkForIP ){
		mCheckForIP = checkForIP;
	}
}
