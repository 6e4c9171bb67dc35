/*
 * Stores one position reading (coordinates, altitude, accuracy, bearing, speed, provider and time)
 * as a JPA entity tied many-to-one to a Device, with the mapping taken from the getters. Every
 * value is a nullable wrapper. generateXML writes each non-null value it covers as a child of a
 * location element through a SAX ContentHandler. copy transfers readings from another instance
 * without touching the key or the owning device, so an existing row can take new values.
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
public class Location extends AbstractEntity {

	private static final long serialVersionUID = 7410766399105825243L;
	protected final String TAG = "Location";

	/**
	 * Null until the database assigns it on insert, since getId uses IDENTITY generation.
	 */
	private Integer mId = null;
	private Float mAccuracy = null;
	private Float mBearing = null;
	private Double mAltitude = null;
	private Double mLatitude = null;
	private Double mLongitude = null;
	private String mProvider = null;
	private Float mSpeed = null;
	private Long mTime = null;
	private Device mDevice = null;

	public Location() {}
	
	/**
	 * Leaves the id and device null; the owning device is attached separately through setDevice.
	 */
	public Location(Float accuracy, Float bearing, Double altitude, Double latitude, Double longitude, 
			String provider, Float speed, Long time) {		
		mAccuracy = accuracy;
		mBearing = bearing;
		mAltitude = altitude;
		mLatitude = latitude;
		mLongitude = longitude;
		mProvider = provider;
		mSpeed = speed;
		mTime = time;
	}	

	/**
	 * Copies field by field from the given instance while id and device stay as they were; a null
	 * argument throws NullPointerException.
	 */
	public void copy(Location location){
		mAccuracy = location.getAccuracy();
		mBearing = location.getBearing();
		mAltitude = location.getAltitude();
		mLatitude = location.getLatitude();
		mLongitude = location.getLongitude();
		mProvider = location.getProvider();
		mSpeed = location.getSpeed();
		mTime = location.getTime();
	}

	/**
	 * Writes children in the order accuracy, bearing, latitude, longitude, provider, speed, time,
	 * skipping null values. Numbers are written with their wrapper's toString, so a Double
	 * latitude of 12.5 becomes 12.5 and a Long time of 1000 becomes 1000. The same empty attribute
	 * set is passed to every element because nothing is ever added to it.
	 */
	@Transient
	public void generateXML(ContentHandler xmlHandler) throws SAXException {
		AttributesImpl atts = new AttributesImpl();
		atts.clear();
		xmlHandler.startElement("", "", "location", atts);

		if (getAccuracy() != null) {
			xmlHandler.startElement("", "", "accuracy", atts);
			xmlHandler.characters(getAccuracy().toString().toCharArray(), 0, getAccuracy().toString().toCharArray().length);
			xmlHandler.endElement("", "", "accuracy");
		}
		
		if (getBearing() != null) {
			xmlHandler.startElement("", "", "bearing", atts);
			xmlHandler.characters(getBearing().toString().toCharArray(), 0, getBearing().toString().toCharArray().length);
			xmlHandler.endElement("", "", "bearing");
		}
		
		if (getLatitude() != null) {
			xmlHandler.startElement("", "", "latitude", atts);
			xmlHandler.characters(getLatitude().toString().toCharArray(), 0, getLatitude().toString().toCharArray().length);
			xmlHandler.endElement("", "", "latitude");
		}

		if (getLongitude() != null) {
			xmlHandler.startElement("", "", "longitude", atts);
			xmlHandler.characters(getLongitude().toString().toCharArray(), 0, getLongitude().toString().toCharArray().length);
			xmlHandler.endElement("", "", "longitude");
		}
		
		if (getProvider() != null) {
			xmlHandler.startElement("", "", "provider", atts);
			xmlHandler.characters(getProvider().toCharArray(), 0, getProvider().toCharArray().length);
			xmlHandler.endElement("", "", "provider");
		}
		
		if (getSpeed() != null) {
			xmlHandler.startElement("", "", "speed", atts);
			xmlHandler.characters(getSpeed().toString().toCharArray(), 0, getSpeed().toString().toCharArray().length);
			xmlHandler.endElement("", "", "speed");
		}
		
		if (getTime() != null) {
			xmlHandler.startElement("", "", "time", atts);
			xmlHandler.characters(getTime().toString().toCharArray(), 0, getTime().toString().toCharArray().length);
			xmlHandler.endElement("", "", "time");
		}
		
		xmlHandler.endElement("", "", "location");
	} 
	
	public Float getAccuracy() {
		return mAccuracy;
	}

	public Double getAltitude() {
		return mAltitude;
	}

	public Float getBearing() {
		return mBearing;
	}
	
	/**
	 * No JoinColumn is named, so JPA's default join column naming applies to this relationship.
	 */
	@ManyToOne
	public Device getDevice() {
		return mDevice;
	}
	
	/**
	 * Placing Id on the getter gives the entity property access, so the persistence provider reads
	 * and writes state through these getters and setters rather than the fields.
	 */
	@Override
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Id
	public Integer getId() {
		return mId;
	}
	
	public Double getLatitude() {
		return mLatitude;
	}
	
	public Double getLongitude() {
		return mLongitude;
	}

	public String getProvider() {
		return mProvider;
	}

	public Float getSpeed() {
		return mSpeed;
	}

	public Long getTime() {
		return mTime;
	}

	public void setAccuracy(Float accuracy) {
		mAccuracy = accuracy;
	}

	public void setAltitude(Double altitude) {
		mAltitude = altitude;
	}

	public void setBearing(Float bearing) {
		mBearing = bearing;
	}

	public void setDevice(Device device) {
		mDevice = device;
	}	

	public void setId(Integer Id) {
		mId = Id;
	}	

	public void setLatitude(Double latitude) {
		mLatitude = latitude;
	}

	public void setLongitude(Double longitude) {
		mLongitude = longitude;
	}

	public void setProvider(String provider) {
		mProvider = provider;
	}

	public void setSpeed(Float speed) {
		mSpeed = speed;
	}

	public void setTime(Long time) {
		mTime = time;
	}
}
