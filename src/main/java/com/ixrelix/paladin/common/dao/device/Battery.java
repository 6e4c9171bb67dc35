/*
 * Records a battery's charge level and health for a Device as a JPA entity, and can render them as
 * a battery XML element through SAX events. copy updates a stored row in place from a freshly
 * built instance and leaves the key and device link unchanged.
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
public class Battery extends AbstractEntity {
		
	private static final long serialVersionUID = 641230392748573471L;
	/**
	 * This is an instance field rather than a static constant. It has no getter, so property-based
	 * mapping does not persist it.
	 */
	protected final String TAG = "Battery";
	private Integer mId = null;
	private Double mLevel = null;
	private Integer mHealth = null;
	private Device mDevice = null;
	
	public Battery() {
		this.mId = null;
		this.mLevel = null;
		this.mHealth = null;
		this.mDevice = null;
	}
	
	public Battery(Double level, Integer health) {
		this.mId = null;
		this.mLevel = level;
		this.mHealth = health;
		this.mDevice = null;
	}
	
	/**
	 * Throws NullPointerException when battery is null; null readings in the source are copied as
	 * nulls.
	 */
	public void copy(Battery battery) {
		this.mLevel = battery.getLevel();
		this.mHealth = battery.getHealth();
	}	
	
	/**
	 * Writes level and health as text through toString, so a level of 0.5 becomes "0.5" and a
	 * health of 2 becomes "2". A null value leaves its child element out.
	 */
	@Transient
	public void generateXML(ContentHandler ch) throws SAXException {
		AttributesImpl atts = new AttributesImpl();
		atts.clear();
		ch.startElement("", "", "battery", atts);
		if(getLevel()!=null) {
			ch.startElement("","","level", atts);
			ch.characters(getLevel().toString().toCharArray(), 0, getLevel().toString().toCharArray().length);
			ch.endElement("","","level");
		}
		if(getHealth()!=null) {
			ch.startElement("","","health", atts);
			ch.characters(getHealth().toString().toCharArray(), 0, getHealth().toString().toCharArray().length);
			ch.endElement("","","health");
		}
		ch.endElement("", "", "battery");
	}

	@ManyToOne
	public Device getDevice() {
		return this.mDevice;
	}

	public Integer getHealth() {
		return this.mHealth;
	}

	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Id
	public Integer getId() {
		return this.mId;
	}

	public Double getLevel() {
		return this.mLevel;
	}

	public void setDevice(Device device) {
		this.mDevice = device;
	}

	public void setHealth(Integer health) {
		this.mHealth = health;
	}

	public void setId(Integer id) {
		this.mId = id;
	}

	public void setLevel(Double level) {
		this.mLevel = level;
	}
}
