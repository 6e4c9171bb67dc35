/*
 * Records a device's memory state (an available amount, a threshold and a low flag) as a JPA
 * entity owned many-to-one by a Device. generateXML serialises the non-null values under a memory
 * element via SAX. copy moves readings between instances while keeping id and device.
 */
package com.ixrelix.paladin.common.dao.device;

import com.ixrelix.paladin.common.dao.AbstractEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

@Entity
public class Memory extends AbstractEntity {

	private static final long serialVersionUID = 8111612903170279010L;
	protected final String TAG = "Memory";

	private Integer mId = null;
	private Long mAvailable = null;
	private Long mThreshold = null;
	/**
	 * Starts as false rather than null, so generateXML emits a low element unless null is set
	 * explicitly.
	 */
	private Boolean mLow = false;
	private Device mDevice = null;

	public Memory() {}
	
	public Memory(Long available, Long threshold, Boolean low) {		
		mAvailable = available;
		mThreshold = threshold;
		mLow = low;
	}	

	/**
	 * Leaves id and device unchanged; a null argument throws NullPointerException.
	 */
	public void copy(Memory memory){
		mAvailable = memory.getAvailable();
		mThreshold = memory.getThreshold();
		mLow = memory.getLow();
	}

	/**
	 * Children come out in the order available, threshold, low, each skipped when null; the flag
	 * is written by Boolean.toString as true or false, and a Long available of 2048 is written as
	 * 2048.
	 */
	@Transient
	public void generateXML(ContentHandler xmlHandler) throws SAXException {
		AttributesImpl atts = new AttributesImpl();
		atts.clear();
		xmlHandler.startElement("", "", "memory", atts);

		if (getAvailable() != null) {
			xmlHandler.startElement("", "", "available", atts);
			xmlHandler.characters(getAvailable().toString().toCharArray(), 0, getAvailable().toString().toCharArray().length);
			xmlHandler.endElement("", "", "available");
		}
		
		if (getThreshold() != null) {
			xmlHandler.startElement("", "", "threshold", atts);
			xmlHandler.characters(getThreshold().toString().toCharArray(), 0, getThreshold().toString().toCharArray().length);
			xmlHandler.endElement("", "", "threshold");
		}
		
		if (getLow() != null) {
			xmlHandler.startElement("", "", "low", atts);
			xmlHandler.characters(getLow().toString().toCharArray(), 0, getLow().toString().toCharArray().length);
			xmlHandler.endElement("", "", "low");
		}
		
		xmlHandler.endElement("", "", "memory");
	} 

	public Long getAvailable() {
		return mAvailable;
	}

	/**
	 * No JoinColumn is given, so JPA's default join column naming applies.
	 */
	@ManyToOne
	public Device getDevice() {
		return mDevice;
	}

	@Override
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Id
	public Integer getId() {
		return mId;
	}

	public Boolean getLow() {
		return mLow;
	}

	public Long getThreshold() {
		return mThreshold;
	}

	public void setAvailable(Long available) {
		mAvailable = available;
	}

	public void setDevice(Device device) {
		mDevice = device;
	}

	public void setId(Integer Id) {
		mId = Id;
	}

	public void setLow(Boolean low) {
		mLow = low;
	}

	public void setThreshold(Long threshold) {
		mThreshold = threshold;
	}
}
