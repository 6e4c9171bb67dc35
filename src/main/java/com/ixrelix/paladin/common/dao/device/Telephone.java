/*
 * Persists a phone's software version, SIM serial number and network country code, linked
 * many-to-one to a Device, and writes those values out as SAX events. Because @Id sits on getId,
 * the mapping uses property access: each getter/setter pair becomes a column with its default
 * name, and device_id holds the foreign key. copy moves the three data values from one instance to
 * another. generateXML wraps the same three values in a single telephone element and skips any
 * that are null.
 */
package com.ixrelix.paladin.common.dao.device;

import com.ixrelix.paladin.common.dao.AbstractEntity;

import java.math.BigInteger;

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
public class Telephone extends AbstractEntity {

	private static final long	serialVersionUID	= -6681271614329979760L;

	/**
	 * Under property access only getter/setter pairs are mapped, so this per-instance copy of the
	 * simple class name is not persisted.
	 */
	protected final String		TAG					= Telephone.class.getSimpleName();

	private Integer				mId;
	private String				mSoftwareVersion;
	private String				mSimSerialNumber;
	private String				mNetworkCountryIso;

	// Associations
	private Device				mDevice				= null;

	public Telephone() {
		super();
		mId = null;
		mSoftwareVersion = null;
		mSimSerialNumber = null;
		mNetworkCountryIso = null;
		mDevice = null;
	}

	/**
	 * Only the three strings are kept. The id and device start null, so the identity column
	 * assigns the key on insert and the device must be set separately.
	 */
	public Telephone(BigInteger id, String softwareVersion, String simSerialNumber, String networkCountryIso) {
		super();
		mId = null;
		mDevice = null;
		mSoftwareVersion = softwareVersion;
		mSimSerialNumber = simSerialNumber;
		mNetworkCountryIso = networkCountryIso;
	}

	/**
	 * Copies only the descriptive values, so this object keeps its own id and device link while
	 * its content changes. The argument must not be null.
	 */
	public void copy(Telephone telephone) {
		this.setSoftwareVersion(telephone.getSoftwareVersion());
		this.setSimSerialNumber(telephone.getSimSerialNumber());
		this.setNetworkCountryIso(telephone.getNetworkCountryIso());
	}

	@Transient
	public void generateXML(final ContentHandler hd) throws SAXException {
		// One empty attribute set serves every element, because none of them carries attributes.
		// The namespace URI and local name are passed empty, with the plain name as qName. For
		// example, with only softwareVersion "1.0" set, the handler sees start telephone, start
		// softwareVersion, characters "1.0", end softwareVersion, end telephone.
		AttributesImpl atts = new AttributesImpl();
		atts.clear();

		hd.startElement("", "", "telephone", atts);

		if (this.getSoftwareVersion() != null) {
			hd.startElement("", "", "softwareVersion", atts);
			hd.characters(this.getSoftwareVersion().toCharArray(), 0, this.getSoftwareVersion().toCharArray().length);
			hd.endElement("", "", "softwareVersion");
		}

		if (this.getSimSerialNumber() != null) {
			hd.startElement("", "", "simSerialNumber", atts);
			hd.characters(this.getSimSerialNumber().toCharArray(), 0, this.getSimSerialNumber().toCharArray().length);
			hd.endElement("", "", "simSerialNumber");
		}

		if (this.getNetworkCountryIso() != null) {
			hd.startElement("", "", "networkCountryIso", atts);
			hd.characters(this.getNetworkCountryIso().toCharArray(), 0, this.getNetworkCountryIso().toCharArray().length);
			hd.endElement("", "", "networkCountryIso");
		}

		hd.endElement("", "", "telephone");
	}

	/**
	 * This is the owning side of the link to Device, so the foreign key is stored in this table's
	 * device_id column.
	 */
	@ManyToOne
	@JoinColumn(name = "device_id")
	public Device getDevice() {
		return mDevice;
	}

	/**
	 * IDENTITY generation leaves mId null until the insert, when the database column supplies it.
	 */
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Integer getId() {
		return mId;
	}

	public String getNetworkCountryIso() {
		return mNetworkCountryIso;
	}

	public String getSimSerialNumber() {
		return mSimSerialNumber;
	}

	public String getSoftwareVersion() {
		return mSoftwareVersion;
	}

	public void setDevice(final Device device) {
		mDevice = device;
	}

	public void setId(final Integer id) {
		mId = id;
	}

	public void setNetworkCountryIso(final String networkCountryIso) {
		mNetworkCountryIso = networkCountryIso;
	}

	public void setSimSerialNumber(final String simSerialNumber) {
		mSimSerialNumber = simSerialNumber;
	}

	public void setSoftwareVersion(final String softwareVersion) {
		mSoftwareVersion = softwareVersion;
	}
}
