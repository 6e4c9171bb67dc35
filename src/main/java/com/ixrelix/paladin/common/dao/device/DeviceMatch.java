/*
 * Decides whether a device satisfies an action's device-match rules, and writes those rules out as
 * SAX events. Each DeviceMatch belongs to one Action and owns a set of DeviceMatchAttribute rows.
 * handleDeviceMatches requires every attribute inside one match to hold, and accepts the device if
 * any match holds. generateXML writes the same attribute set through a ContentHandler supplied by
 * the caller.
 */
package com.ixrelix.paladin.common.dao.device;

import com.ixrelix.paladin.common.dao.AbstractEntity;
import com.ixrelix.paladin.common.dao.action.Action;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

@Entity
@NamedQueries({ 
	@NamedQuery(name = "DeviceMatch.findAll", 
			query = "from DeviceMatch"), 
	@NamedQuery(name = "DeviceMatch.findById", 
			query = "from DeviceMatch deviceMatch where deviceMatch.id = :id") 
})
public class DeviceMatch extends AbstractEntity {
	
	// Static and shared by every instance, this value is returned by the static getBuildModel; it
	// is not any device's model.
	private static String mBuildModel = "Android";
	private static final long serialVersionUID = 801532663947308008L;
	protected final String TAG = "DeviceMatch";
	
	private Integer mId = null;
	// The LinkedHashSet keeps insertion order, so generateXML emits attributes in the order they
	// were added. setDeviceMatchAttributes replaces the whole set.
	private Set<DeviceMatchAttribute> mDeviceMatchAttributes = new LinkedHashSet<DeviceMatchAttribute>();
	private Action mAction = null;
	
	public DeviceMatch() {}
	
	public DeviceMatch(Action action) {
		mAction = action;
	}	
	
	@Transient
	public void generateXML(String tag, ContentHandler xmlHandler) throws SAXException {
		AttributesImpl atts = new AttributesImpl();
		atts.clear();
		xmlHandler.startElement("", "", "deviceMatch", atts);
		xmlHandler.startElement("", "", "deviceMatchAttributes", atts);

		if (getDeviceMatchAttributes().size() > 0){
			for (DeviceMatchAttribute deviceMatchAttribute : getDeviceMatchAttributes()){
				deviceMatchAttribute.generateXML(tag, xmlHandler);
			}
		}
		
		xmlHandler.endElement("", "", "deviceMatchAttributes");
		xmlHandler.endElement("", "", "deviceMatch");
	}
	
	@Transient
	public static Boolean handleDeviceMatches(Device device, Set<DeviceMatch> deviceMatches) {
		Boolean deviceMatch = true;

		if (deviceMatches != null && !deviceMatches.isEmpty()) {
			deviceMatch = false;
			for (DeviceMatch dm : deviceMatches) {
				Boolean attributesMatch = true;
				Set<DeviceMatchAttribute> deviceMatchAttributes = dm.getDeviceMatchAttributes();
				Iterator<DeviceMatchAttribute> iterator = deviceMatchAttributes.iterator();

				// The loop stops at the first failing attribute. An attribute is ignored, and
				// never rejects the device, if its name is unknown, its operator is not EQ, NOTEQ
				// or SUB, or the device field it tests is null. Example: buildModel SUB "Nexus" on
				// a device with model "Nexus 5" gives contains true, and the loop moves on.
				while (iterator.hasNext() && attributesMatch) {
					DeviceMatchAttribute attribute = iterator.next();
					
					if (attribute.getAttribute().equals("buildModel") && 
							device.getBuildModel() != null) {
						if (attribute.getOperator().equals(DeviceMatchAttribute.OPERATOR_TYPE.EQ)) {
							attributesMatch = device.getBuildModel().equals(attribute.getValue());
						} else if (attribute.getOperator().equals(DeviceMatchAttribute.OPERATOR_TYPE.NOTEQ)) {
							attributesMatch = !device.getBuildModel().equals(attribute.getValue());
						} else if (attribute.getOperator().equals(DeviceMatchAttribute.OPERATOR_TYPE.SUB)) {
							attributesMatch = device.getBuildModel().contains(attribute.getValue());
						}
					} else if (attribute.getAttribute().equals("buildVersion") && 
							device.getBuildVersion() != null) {
						if (attribute.getOperator().equals(DeviceMatchAttribute.OPERATOR_TYPE.EQ)) {
							attributesMatch = device.getBuildVersion().equals(attribute.getValue());
						} else if (attribute.getOperator().equals(DeviceMatchAttribute.OPERATOR_TYPE.NOTEQ)) {
							attributesMatch = !device.getBuildVersion().equals(attribute.getValue());
						} else if (attribute.getOperator().equals(DeviceMatchAttribute.OPERATOR_TYPE.SUB)) {
							attributesMatch = device.getBuildVersion().contains(attribute.getValue());
						}
					} else if (attribute.getAttribute().equals("wirelessRadioType")) {
						if (attribute.getOperator().equals(DeviceMatchAttribute.OPERATOR_TYPE.EQ)) {
							attributesMatch = handleWirelessRadioTypeDeviceMatchEquals(device, attribute.getValue());
						} else if (attribute.getOperator().equals(DeviceMatchAttribute.OPERATOR_TYPE.NOTEQ)) {
							attributesMatch = !handleWirelessRadioTypeDeviceMatchEquals(device, attribute.getValue());
						} else if (attribute.getOperator().equals(DeviceMatchAttribute.OPERATOR_TYPE.SUB)) {
							// For the radio type, SUB is evaluated the same way as EQ.
							attributesMatch = handleWirelessRadioTypeDeviceMatchEquals(device, attribute.getValue());
						}
					}
				}
				
				// This ORs the results across matches. Once any match succeeds the result stays
				// true, although later matches are still evaluated.
				deviceMatch = deviceMatch || attributesMatch;
			}
		}
		
		return deviceMatch;
	}
	
	// Any requirement other than the exact, case-sensitive string "2.4ghz", including "5ghz",
	// returns true, and requirement must not be null. Example: "2.4ghz" on a dual-band device
	// gives false, so EQ fails and NOTEQ passes.
	public static Boolean handleWirelessRadioTypeDeviceMatchEquals(Device device, String requirement) {
		Boolean match = true;
		
		// Only a 2.4ghz requirement can fail: it rejects devices with 5GHz or dual-band support
		if (requirement.equals("2.4ghz")) {
			if ((device.isDualBandSupported() || device.isFiveGhzSupported()))
				match = false;
		}
		
		return match;
	}
	
	@Transient
	public void setValue(String name, String value) {
	}
	
	@Override
	public String toString() {
		StringBuilder deviceMatch = new StringBuilder();

		deviceMatch.append("{");
		deviceMatch.append("deviceMatchAttributes:" + mDeviceMatchAttributes);
		deviceMatch.append("}");
		
		return deviceMatch.toString();
	}
	
	public static String getBuildModel() {
		return mBuildModel;
	}
	
	@JoinColumn(name = "action_id")
	@ManyToOne
	public Action getAction() {
		return mAction;
	}
	
	// mappedBy makes DeviceMatchAttribute's deviceMatch the owning side, so each attribute must
	// reference this match for the link to be stored. CascadeType.ALL persists and removes the
	// attributes together with the match.
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "deviceMatch")
	public Set<DeviceMatchAttribute> getDeviceMatchAttributes() {
		return mDeviceMatchAttributes;
	}	
	
	// With IDENTITY generation the id stays null until the row is inserted.
	@Override
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Id
	public Integer getId() {
		return mId;
	}
	
	public void setAction(Action action) {
		mAction = action;
	}	
	
	public void setDeviceMatchAttributes(Set<DeviceMatchAttribute> deviceMatchAttributes) {
		mDeviceMatchAttributes = deviceMatchAttributes;
	}	
	
	public void setId(Integer Id) {
		mId = Id;
	}
}
