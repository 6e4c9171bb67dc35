/*
 * An action that carries one certificate, with every constructor fixing the type to
 * ADDCERTIFICATE. Its XML body adds the certificate's own XML after the shared action fields. It
 * counts as valid only when a certificate is set and that certificate reports itself valid.
 */
package com.ixrelix.paladin.common.dao.action;

import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.certificate.Certificate;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;

@Entity
public class AddCertificateAction extends Action {

	private static final long		serialVersionUID	= -2030050137045328787L;

	private Certificate				mCertificate		= null;

	public AddCertificateAction(){
		super( PaladinXML.ACTION_TYPE.ADDCERTIFICATE );
	}

	public AddCertificateAction( DeviceConfiguration mDeviceConfiguration, Boolean mActive ){
		super( PaladinXML.ACTION_TYPE.ADDCERTIFICATE, mDeviceConfiguration, mActive );
	}

	public AddCertificateAction( DeviceConfiguration mDeviceConfiguration, Certificate mCertificate, Boolean mActive ){
		super( PaladinXML.ACTION_TYPE.ADDCERTIFICATE, mDeviceConfiguration, mActive );
		this.mCertificate = mCertificate;
	}

	public AddCertificateAction( DeviceConfiguration mDeviceConfiguration, Certificate mCertificate, FAILACTION mFailAction, Boolean mActive ){
		super( PaladinXML.ACTION_TYPE.ADDCERTIFICATE, mDeviceConfiguration, mFailAction, mActive );
		this.mCertificate = mCertificate;
	}

	@Override
	@Transient
	public void generateXMLBody(String deviceVersion, Organization organization, Device device, String settingsVersion, ContentHandler ch)
			throws Exception{
		super.generateXMLBody(deviceVersion, organization, device, settingsVersion, ch);

		// The certificate's output ends up inside the action element, because generateXML closes
		// that element only after this body returns. The boolean argument is passed straight
		// through to Certificate.generateXML.
		this.getCertificate ( ).generateXML(deviceVersion, organization, device, settingsVersion, true,ch);
	}

	/**
	 * This check replaces the base check instead of combining with it. Without a certificate the
	 * action is invalid.
	 */
	@Override
	@Transient
	public Boolean isValid( ){

		if ( this.getCertificate ( ) != null){
			return this.getCertificate ( ).isValid ( );
		}
		else {
			return false;
		}
	}

	/**
	 * Many actions can point at one certificate, through the certificate_id column.
	 */
	@ManyToOne
	@JoinColumn( name = "certificate_id" )
	public Certificate getCertificate ( ){
		return mCertificate;
	}

	public void setCertificate ( Certificate certificate ){
		mCertificate = certificate;
	}

}
