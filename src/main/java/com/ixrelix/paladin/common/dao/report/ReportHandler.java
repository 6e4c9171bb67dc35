/*
 * Holds the settings of one report output channel (format, on/off switch, whether user identity is
 * reported, server, service, port and SSL flag) and writes them as a handler element through a SAX
 * ContentHandler. Values arrive through typed setters or as string key/value pairs in setValue,
 * and generateXML emits them under the same names. The defaults give an enabled XML channel on
 * port 443 with SSL and without user identity.
 */
package com.ixrelix.paladin.common.dao.report;

import com.ixrelix.paladin.common.dao.AbstractEntity;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.AttributesImpl;

public class ReportHandler extends AbstractEntity {

	private static final long serialVersionUID = 6951691529656993719L;

	/**
	 * generateXML writes the ordinal as the type attribute (XML = 0, SYSLOG = 1, JSON = 2), so
	 * reordering the constants changes the emitted numbers.
	 */
	public enum TYPE {
		XML, SYSLOG, JSON
	}

	public ReportHandler() {}
	public ReportHandler(TYPE type) {
		mType = type;
	}
	/**
	 * Keeps every other default, including the XML type.
	 */
	public ReportHandler(Integer id) {
		mId = id;
	}
	/**
	 * Report Id
	 */
	private Integer mId = null;
	/**
	 * Report Type 0 - XML
	 */
	private TYPE mType = TYPE.XML;

	private Boolean mEnable = true;
	private Boolean mReportUserIdentity = false;
	
	private String mServer = null;
	private String mService = null;
	private Integer mPort = 443;
	private Boolean mUseSSL = true;
	
	/**
	 * Keys match case-sensitively, unknown keys are ignored, and a null key throws
	 * NullPointerException. Boolean keys yield true only for "true" in any case, so "yes" or null
	 * gives false. Port goes through Integer.valueOf: "8443" sets 8443, while a non-numeric value
	 * throws NumberFormatException and leaves the old port.
	 */
	@Transient
	public void setValue(String key, String value) {
		
		if (key.equals("enable")==true) {
			mEnable = Boolean.valueOf(value);			
		} else if (key.equals("reportUserIdentity")==true) {
			mReportUserIdentity = Boolean.valueOf(value);			
		} else if (key.equals("server")==true) {
			mServer = value;
		} else if (key.equals("service")==true) {
			mService = value;
		} else if (key.equals("port")==true) {
			mPort = Integer.valueOf(value);
		} else if (key.equals("useSSL")==true) {
			mUseSSL = Boolean.valueOf(value);
		}
	}
	/**
	 * Writes a handler element with a type attribute and children in a fixed order: enable,
	 * reportUserIdentity, optional server, optional service, port and useSSL. The caller must
	 * already have started the document. Type, enable, reportUserIdentity, port and useSSL must be
	 * non-null, because their values are dereferenced.
	 */
	@Transient
	public void generateXML(final String strNamespaceURI, 
			final Organization organization, 
			final Device device, 
			final String user,
			final ContentHandler handler) throws Exception {
	
		final String strQN = "";
		final AttributesImpl _attr = new AttributesImpl();		

		_attr.clear();
		_attr.addAttribute(strQN, strQN, "type", "CDATA", String.valueOf(this.getType().ordinal()));			
		handler.startElement("", strQN, "handler", _attr);

		_attr.clear();
		
		handler.startElement("", strQN, "enable", null);
		handler.characters(getEnable().toString().toCharArray(), 0, getEnable().toString().toCharArray().length);
		handler.endElement("", strQN, "enable");

		handler.startElement("", strQN, "reportUserIdentity", null);
		handler.characters(getReportUserIdentity().toString().toCharArray(), 0, getReportUserIdentity().toString().toCharArray().length);
		handler.endElement("", strQN, "reportUserIdentity");

		// Server and service are the only optional children: a null value omits the element rather
		// than writing empty text.
		if (getServer() != null) {
			handler.startElement("", strQN, "server", null);
			handler.characters(getServer().toCharArray(), 0, getServer().toCharArray().length);
			handler.endElement("", strQN, "server");
		}

		if (getService() != null) {
			handler.startElement("", strQN, "service", null);
			handler.characters(getService().toCharArray(), 0, getService().toCharArray().length);
			handler.endElement("", strQN, "service");
		}
		
		handler.startElement("", strQN, "port", null);
		handler.characters(getPort().toString().toCharArray(), 0, getPort().toString().toCharArray().length);
		handler.endElement("", strQN, "port");

		handler.startElement("", strQN, "useSSL", null);
		handler.characters(getUseSSL().toString().toCharArray(), 0, getUseSSL().toString().toCharArray().length);
		handler.endElement("", strQN, "useSSL");

		handler.endElement("", strQN, "handler");
		
	}
	public Boolean getEnable() {
		return mEnable;
	}

	/**
	 * Get Report Handler Id
	 * 
	 * @return
	 */
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Integer getId() {
		return mId;
	}
	public Integer getPort() {
		return mPort;
	}
	public Boolean getReportUserIdentity() {
		return mReportUserIdentity;
	}
	
	public String getServer() {
		return mServer;
	}
	public String getService() {
		return mService;
	}
	/**
	 * Get Report Type
	 * 
	 * @return
	 */
	public TYPE getType() {
		return mType;
	}
	public Boolean getUseSSL() {
		return mUseSSL;
	}
	public void setEnable(Boolean enable) {
		mEnable = enable;
	}
	/**
	 * Set Report Id
	 * 
	 * @param id
	 */
	public void setId(Integer id) {
		this.mId = id;
	}
	public void setPort(Integer port) {
		mPort = port;
	}
	public void setReportUserIdentity(Boolean reportUserIdentity) {
		mReportUserIdentity = reportUserIdentity;
	}
	public void setServer(String server) {
		mServer = server;
	}
	public void setService(String service) {
		mService = service;
	}
	/**
	 * Set Type 
	 * @param type
	 */
	public void setType(TYPE type) {
		mType = type;
	}
	public void setUseSSL(Boolean useSSL) {
		mUseSSL = useSSL;
	}	
}
