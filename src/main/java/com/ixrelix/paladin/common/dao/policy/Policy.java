/*
 * Base JPA entity for a device policy. Annotations sit on the getters, so persistence reads and
 * writes through the accessors: the generated id, the type, the active flag and the owning device
 * configuration are stored. The completed flag and error code are marked transient; they are set
 * from reported values through setValue. Subclasses add their own values by overriding setValue
 * and calling this version first.
 */
package com.ixrelix.paladin.common.dao.policy;

import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.AbstractEntity;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

@Entity
public class Policy extends AbstractEntity {

	private static final long serialVersionUID = -4234254432155681733L;

	private Integer mErrorCode;

	private Integer mId = null;

	private PaladinXML.POLICY_TYPE mType;

	private Boolean mActive = false;

	private Boolean mCompleted = false;

	private DeviceConfiguration mDeviceConfiguration;

	public Policy() {
		mType = PaladinXML.POLICY_TYPE.NONE;
		mActive = false;
		mCompleted = false;
	}

	/**
	 * Leaves active and completed at their field defaults of false and the device configuration
	 * null.
	 */
	public Policy(PaladinXML.POLICY_TYPE type) {
		mType = type;
	}

	public Policy(PaladinXML.POLICY_TYPE type, DeviceConfiguration deviceConfiguration, Boolean active) {
		mType = type;
		mDeviceConfiguration = deviceConfiguration;
		mActive = active;
	}

	/**
	 * Writes an empty policy element whose only attribute is the type. The version, organization,
	 * device and os arguments are not used here. A null type throws NullPointerException at
	 * toString.
	 */
	public void generateXML(String version, Organization organization,
			Device device, String os, ContentHandler out)
			throws SAXException {
		AttributesImpl atts = new AttributesImpl();
		atts.clear();
		atts.addAttribute("", "", "type", "CDATA", getType().toString());
		out.startElement("", "", "policy", atts);
		out.endElement("", "", "policy");
	}
	
	@Transient
	public Boolean isValid() {
		return true;
	}

	@Transient
	public void setValue(String qName, String value) {
		// Boolean.valueOf yields true only for "true" in any letter case. Anything else, null
		// included, gives false. A non-numeric error code makes Integer.valueOf throw
		// NumberFormatException. Names other than these two are ignored.
		if (qName.equals("completed")) {
			mCompleted = Boolean.valueOf(value).booleanValue();
		}
		else if (qName.equals("errorcode")) {
			mErrorCode = Integer.valueOf(value);
		}
	}

	public Boolean getActive() {
		return mActive;
	}

	@Transient
	public Boolean getCompleted() {
		return mCompleted;
	}

	@ManyToOne
	@JoinColumn(name = "deviceConfiguration_id")
	public DeviceConfiguration getDeviceConfiguration() {
		return mDeviceConfiguration;
	}

	@Transient
	public Integer getErrorCode() {
		return mErrorCode;
	}

	/**
	 * Null until the entity is persisted, when the database identity column assigns it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Integer getId() {
		return mId;
	}

	public PaladinXML.POLICY_TYPE getType() {
		return mType;
	}

	public void setActive(Boolean active) {
		this.mActive = active;
	}

	@Transient
	public void setCompleted(Boolean completed) {
		this.mCompleted = completed;
	}

	public void setDeviceConfiguration(DeviceConfiguration deviceConfiguration) {
		this.mDeviceConfiguration = deviceConfiguration;
	}

	@Transient
	public void setErrorCode(Integer errorCode) {
		this.mErrorCode = errorCode;
	}

	public void setId(Integer id) {
		this.mId = id;
	}

	public void setType(PaladinXML.POLICY_TYPE type) {
		this.mType = type;
	}

}
