/*
 * Models a network adapter that belongs to a Device, with a MAC address, a description, a name and
 * a set of Attribute children. setValue fills the two string properties from several incoming key
 * names, and generateXML writes the non-null values as SAX events to the caller's ContentHandler.
 * The adapter owns its Attribute set: saving or deleting the adapter saves or deletes its
 * attributes, and an Attribute removed from the set is deleted as an orphan.
 */
package com.ixrelix.paladin.common.dao.device;

import com.ixrelix.paladin.common.dao.AbstractEntity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

@Entity
public class Adapter  extends AbstractEntity {

	private static final long serialVersionUID = -442085618220232582L;
	public static final String TAG = "Adapter";
	private Integer mId = null;
	private String mMACAddress = null;
	private String mDescription = null;
	private Set<Attribute> mAttributes = new HashSet<Attribute>();
	private Device mDevice = null;
	private String mName = null;
	
	public Adapter() {
		
	}
	
	public Adapter(Integer id) {
		mId = id;
	}
	
	/**
	 * Keys are matched exactly and case-sensitively. "keyValue" and "MACAddress" both set the MAC
	 * address, and "wqlKeyValue" and "description" both set the description. Any other key is
	 * ignored, and a null key throws NullPointerException.
	 */
	@Transient
	public void setValue(String attribute, String value) {
		if(attribute.equals("keyValue")) {
			this.setMACAddress(value);
		} else if(attribute.equals("wqlKeyValue")) {
			this.setDescription(value);
		} else if(attribute.equals("MACAddress")) {
			this.setMACAddress(value);
		} else if(attribute.equals("description")) {
			this.setDescription(value);
		}
	}
	
	/**
	 * Emits one adapter element with MACAddress and description children and leaves out any child
	 * whose value is null. Every element has an empty namespace and shares the same empty
	 * attribute list.
	 */
	@Transient
	public void generateXML(ContentHandler ch) throws SAXException {
		AttributesImpl atts = new AttributesImpl();
		atts.clear();
		ch.startElement("", "", "adapter", atts);
		if(getMACAddress()!=null) {
			ch.startElement("","","MACAddress", atts);
			ch.characters(getMACAddress().toCharArray(), 0, getMACAddress().toCharArray().length);
			ch.endElement("","","MACAddress");
		}
		if(getDescription()!=null) {
			ch.startElement("","","description", atts);
			ch.characters(getDescription().toCharArray(), 0, getDescription().toCharArray().length);
			ch.endElement("","","description");
		}
		ch.endElement("", "", "adapter");
	}
	
	/**
	 * The collection is mapped by the adapter property of Attribute, so each child must also have
	 * its adapter set for the link to be stored.
	 */
	@OneToMany(cascade={CascadeType.ALL}, mappedBy="adapter", orphanRemoval=true)
	public Set<Attribute> getAttributes() {
		return mAttributes;
	}

	public String getDescription() {
		return mDescription;
	}

	@ManyToOne
	public Device getDevice() {
		return mDevice;
	}

	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Id
	public Integer getId() {
		return mId;
	}

	public String getMACAddress() {
		return mMACAddress;
	}

	public String getName() {
		return mName;
	}

	public void setAttributes(Set<Attribute> attributes) {
		mAttributes = attributes;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public void setDevice(Device device) {
		mDevice = device;
	}

	public void setId(Integer id) {
		mId = id;
	}

	public void setMACAddress(String mACAddress) {
		mMACAddress = mACAddress;
	}

	public void setName(String name) {
		mName = name;
	}	
}
