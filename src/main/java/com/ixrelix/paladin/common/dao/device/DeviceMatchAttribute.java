/*
 * Persists one condition of a device match (an attribute name, a comparison operator and a value)
 * as a JPA entity owned many-to-one by a DeviceMatch, with the mapping read from the annotated
 * getters. generateXML writes the condition to a SAX ContentHandler as nested elements.
 * setValue(name, value) sets one field from an element name and its text. Operator names written
 * by the first are the enum constant names that the second parses back.
 */
package com.ixrelix.paladin.common.dao.device;

import com.ixrelix.paladin.common.dao.AbstractEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

@Entity
@NamedQueries({ 
	// findById binds the :id parameter against the generated key; findAll takes no parameters and
	// returns every row.
	@NamedQuery(name = "DeviceMatchAttribute.findAll", 
			query = "from DeviceMatchAttribute"), 
	@NamedQuery(name = "DeviceMatchAttribute.findById", 
			query = "from DeviceMatchAttribute deviceMatch where deviceMatch.id = :id") 
})
public class DeviceMatchAttribute extends AbstractEntity {

	private static final long serialVersionUID = 4341376702620127776L;
	protected final String TAG = "DeviceMatchAttribute";

	private Integer mId = null;
	private String mAttribute = null;
	// Defaults to EQ so an instance built by the no-argument constructor still has an operator;
	// the four-argument constructor may replace it with null.
	private OPERATOR_TYPE mOperator = OPERATOR_TYPE.EQ;
	private String mValue = null;
	private DeviceMatch mDeviceMatch = null;
	
	public DeviceMatchAttribute() {}
	
	public DeviceMatchAttribute(String attribute, OPERATOR_TYPE operator, String value, DeviceMatch deviceMatch) {
		mAttribute = attribute;
		mOperator = operator;
		mValue = value;
		mDeviceMatch = deviceMatch;
	}	
	
	// Emits child elements in the order attribute, operator, value, and omits any that is null;
	// for attribute "model", EQ and value "X" the output is
	// <deviceMatchAttribute><attribute>model</attribute><operator>EQ</operator><value>X</value></deviceMatchAttribute>.
	// Every element is started with an empty namespace URI and local name, and the tag is passed
	// as the qualified name.
	@Transient
	public void generateXML(String tag, ContentHandler xmlHandler) throws SAXException {
		AttributesImpl atts = new AttributesImpl();
		atts.clear();
		xmlHandler.startElement("", "", "deviceMatchAttribute", atts);

		if (getAttribute() != null) {
			atts.clear();
			xmlHandler.startElement("", "", "attribute", atts);
			xmlHandler.characters(getAttribute().toCharArray(), 0, getAttribute().toCharArray().length);
			xmlHandler.endElement("", "", "attribute");
		}
		
		if (getOperator() != null) {
			atts.clear();
			xmlHandler.startElement("", "", "operator", atts);
			xmlHandler.characters(getOperator().toString().toCharArray(), 0, getOperator().toString().toCharArray().length);
			xmlHandler.endElement("", "", "operator");
		}
		
		if (getValue() != null) {
			atts.clear();
			xmlHandler.startElement("", "", "value", atts);
			xmlHandler.characters(getValue().toCharArray(), 0, getValue().toCharArray().length);
			xmlHandler.endElement("", "", "value");
		}
		
		xmlHandler.endElement("", "", "deviceMatchAttribute");
	}
	
	// Names other than attribute, operator and value are ignored. The operator text must match a
	// constant name exactly, case included, or Enum.valueOf throws IllegalArgumentException; null
	// operator text throws NullPointerException, as does a null name.
	@Transient
	public void setValue(String name, String value) {
		if (name.equals("attribute")) {
			setAttribute(value);
		} else if (name.equals("operator")) {
			setOperator(OPERATOR_TYPE.valueOf(DeviceMatchAttribute.OPERATOR_TYPE.class, value));
		} else if (name.equals("value")) {
			setValue(value);
		}
	}
	
	// Null fields print as null; quotes surround attribute and value but not operator, e.g.
	// {attribute:'model', operator:EQ, value:'X'}.
	@Override
	public String toString() {
		StringBuilder deviceMatch = new StringBuilder();

		deviceMatch.append("{");
		deviceMatch.append("attribute:\'" + mAttribute + "\', ");
		deviceMatch.append("operator:" + mOperator + ", ");
		deviceMatch.append("value:\'" + mValue + "\'");
		deviceMatch.append("}");
		
		return deviceMatch.toString();
	}
	
	public String getAttribute() {
		return mAttribute;
	}
	
	@JoinColumn(name = "deviceMatch_id")
	@ManyToOne
	public DeviceMatch getDeviceMatch() {
		return mDeviceMatch;
	}
	
	@Override
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Id
	public Integer getId() {
		return mId;
	}
	
	public OPERATOR_TYPE getOperator() {
		return mOperator;
	}
	
	public String getValue() {
		return mValue;
	}
	
	public void setAttribute(String attribute) {
		mAttribute = attribute;
	}
	
	public void setDeviceMatch(DeviceMatch deviceMatch) {
		mDeviceMatch = deviceMatch;
	}	
	
	public void setId(Integer Id) {
		mId = Id;
	}
	
	public void setOperator(OPERATOR_TYPE operator) {
		mOperator = operator;
	}
	
	public void setValue(String value) {
		mValue = value;
	}
	
	public static enum OPERATOR_TYPE {
		EQ,
		NOTEQ,
		SUB,
		GT,
		LT,
		REGEXP
	}
}
