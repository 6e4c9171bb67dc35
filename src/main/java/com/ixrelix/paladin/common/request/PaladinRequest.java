/*
 * Builds the request bodies a device sends to a server and parses the XML replies. Each XML
 * builder streams SAX events into a TransformerHandler that serializes them into a StringWriter.
 * Every XML builder wraps its body in the same root element through a start helper and
 * _buildXMLPaladinRequestEnd, and the device and payload objects add their own elements in
 * between. Two builders return JSON event reports built with org.json instead. sendXMLRequest
 * hands a finished body to PaladinUtil for the HTTP round trip, and parseXMLResponse runs a
 * caller-prepared SAX parser over the reply text.
 */
package com.ixrelix.paladin.common.request;

import com.ixrelix.paladin.common.BackupUtil;
import com.ixrelix.paladin.common.PaladinUtil;
import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.WLAN.EnterpriseWLANProfile;
import com.ixrelix.paladin.common.dao.WLAN.SSID;
import com.ixrelix.paladin.common.dao.WLAN.WLANProfile;
import com.ixrelix.paladin.common.dao.action.Action;
import com.ixrelix.paladin.common.dao.action.AddWLANAction;
import com.ixrelix.paladin.common.dao.action.BackupAction;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.device.Picture;
import com.ixrelix.paladin.common.dao.organization.Organization;
import com.ixrelix.paladin.common.error.PaladinException;
import com.ixrelix.paladin.common.xml.XMLClientHandler;
import com.ixrelix.paladin.common.xml.XMLCloudResponse;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;
import java.util.Set;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

public class PaladinRequest {
	static final String TAG = "PaladinRequest";
		
	// Build Paladin Request XML
	private static void _buildXMLPaladinRequestStart(ContentHandler hd, PaladinXML.REQUEST_TYPE type) throws SAXException {
		AttributesImpl atts = new AttributesImpl();
        // body
        hd.startDocument();
        atts.clear();
        // The request kind goes on the wire as the enum ordinal, so the constant declared third in
        // REQUEST_TYPE is sent as type="2". Reordering or inserting constants in that enum changes
        // what every request reports.
        atts.addAttribute("", "", "type", "CDATA", String.valueOf(type.ordinal()));
        // Every request kind except SSID lookup stamps this common protocol version on the root
        // element.
        atts.addAttribute("", "", "version", "CDATA", String.valueOf(PaladinXML.VERSION));
        hd.startElement("http://schemas.vendor.example/paladinRequest", "", "paladinRequest", atts);
	}
	
	/**
	 * Matches _buildXMLPaladinRequestStart in every step except the version attribute, which comes
	 * from SSIDLOOKUP_VERSION so lookups can be versioned on their own.
	 */
	private static void _buildXMLPaladinRequestSSIDLookupStart(ContentHandler hd, PaladinXML.REQUEST_TYPE type) throws SAXException {
		AttributesImpl atts = new AttributesImpl();
        // body
        hd.startDocument();
        atts.clear();
        atts.addAttribute("", "", "type", "CDATA", String.valueOf(type.ordinal()));
        atts.addAttribute("", "", "version", "CDATA", String.valueOf(PaladinXML.SSIDLOOKUP_VERSION));
        hd.startElement("http://schemas.vendor.example/paladinRequest", "", "paladinRequest", atts);
	}
	
	/**
	 * Closes the root opened by either start helper and then ends the document. It must be the
	 * last call on the handler, after every child element has been closed.
	 */
	private static void _buildXMLPaladinRequestEnd(ContentHandler hd) throws SAXException {
		hd.endElement("", "", "paladinRequest");
		hd.endDocument();
	}
	
	/**
	 * The device and organization blocks are each optional, and a null argument simply leaves its
	 * element out. The Device flag is passed as false here.
	 */
	public static String buildXMLOrganizationRequest(Device device, Organization organization) throws PaladinException {
		try {
			StringWriter strWriter = new StringWriter();
			StreamResult streamResult = new StreamResult(strWriter);
			
			// newTransformerHandler() with no stylesheet gives an identity transform that writes
			// incoming SAX events out unchanged as XML text. Text passed through characters() is
			// escaped by the serializer, so values such as "a&b" come out well-formed.
			SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
			TransformerHandler hd = tf.newTransformerHandler();
			
	        Transformer serializer = hd.getTransformer();
	        // The output goes to a Writer and is returned as a String, so this setting mainly sets
	        // the encoding named in the XML declaration. Callers that send the string must encode
	        // it as UTF-8 to match.
	        serializer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
	        serializer.setOutputProperty(OutputKeys.INDENT ,"no");
	        hd.setResult(streamResult);
	        
	        hd.startDocument();
	        _buildXMLPaladinRequestStart(hd, PaladinXML.REQUEST_TYPE.ORGANIZATION);
			// Child elements must be emitted between the start and end helpers so that they land
			// inside the root element.
			if (device != null) {
	        	device.generateXML(hd, false);
			}
			if (organization != null) {
				organization.generateXML(hd);
			}
	        _buildXMLPaladinRequestEnd(hd);
	        return strWriter.toString(); 
		} catch (Exception e) {
			// Any failure, including a NullPointerException from a missing argument, is printed
			// and then replaced by the single code XMLERROR, so the caller never sees the original
			// exception.
			e.printStackTrace();
			System.out.println("PALADIN::" + "PaladinRequest::" + e.getMessage());
			throw new PaladinException("XMLERROR");
		}
	}
	
	/**
	 * Writes the device block and then an SSIDs list, each optional. The root carries the SSID
	 * lookup version rather than the common one.
	 */
	public static String buildXMLSSIDLookupRequest(Device device, List<SSID> ssids) throws PaladinException {
		try {
			StringWriter strWriter = new StringWriter();
			StreamResult streamResult = new StreamResult(strWriter);
			
			SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
			TransformerHandler hd = tf.newTransformerHandler();
			
	        Transformer serializer = hd.getTransformer();
	        serializer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
	        serializer.setOutputProperty(OutputKeys.INDENT ,"no");
	        hd.setResult(streamResult);
	        
	        hd.startDocument();
	        _buildXMLPaladinRequestSSIDLookupStart(hd, PaladinXML.REQUEST_TYPE.SSIDLOOKUP);
			if (device != null) {
	        	device.generateXML(hd, false);
			}
			if (ssids != null) {
				generateXMLForSSIDLookup(hd, ssids);
			}
	        _buildXMLPaladinRequestEnd(hd);
	        return strWriter.toString(); 
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("PALADIN::" + "PaladinRequest::" + e.getMessage());
			throw new PaladinException("XMLERROR");
		}
	}
	
	/**
	 * Emits a single SSIDs element with one SSID/SSIDConfig pair per entry. For one network named
	 * "home" with no BSSID, the output is
	 * <SSIDs><SSID><SSIDConfig><name>home</name></SSIDConfig></SSID></SSIDs>. It is public, so
	 * callers must invoke it only while an enclosing element is open on hd.
	 */
	public static void generateXMLForSSIDLookup(ContentHandler hd, List<SSID> ssids) throws SAXException {
		AttributesImpl atts = new AttributesImpl();
		// ssids
		atts.clear();
		hd.startElement("", "", "SSIDs", atts);
		// A null or empty list still yields an empty SSIDs element, so the receiver always finds
		// the wrapper.
		if (ssids != null && ssids.size() > 0) {
			for (SSID ssid : ssids) {
				// ssid
				atts.clear();
				hd.startElement("", "", "SSID", atts);
				
				// config
				atts.clear();
				hd.startElement("", "", "SSIDConfig", atts);
				// Name
				atts.clear();
				hd.startElement("", "", "name", atts);
				atts.clear();
				// The name is required: getName() is dereferenced without a null check, so an SSID
				// with a null name throws here.
				hd.characters(ssid.getName().toCharArray(), 0, ssid.getName().toCharArray().length);
				atts.clear();
				hd.endElement("", "", "name");
				
				// BSSID
				if (ssid.getBSSID() != null) {
					// The bssid element is written only when a BSSID is present, and an entry
					// without one carries just its name.
					atts.clear();
					hd.startElement("", "", "bssid", atts);
					atts.clear();
					hd.characters(ssid.getBSSID().toCharArray(), 0, ssid.getBSSID().toCharArray().length);
					atts.clear();
					hd.endElement("", "", "bssid");
				}
				atts.clear();
				hd.endElement("", "", "SSIDConfig");
								
				atts.clear();
				hd.endElement("", "", "SSID");
			}
		} 
		atts.clear();
		hd.endElement("", "", "SSIDs");
	}
	
	/**
	 * Unlike the organization builder, this method does not check device for null. A null device
	 * throws inside the try block and is reported as XMLERROR.
	 */
	public static String buildXMLPingRequest(Device device) throws PaladinException {
		try {
			StringWriter strWriter = new StringWriter();
			StreamResult streamResult = new StreamResult(strWriter);
			
			SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
			TransformerHandler hd = tf.newTransformerHandler();
			
	        Transformer serializer = hd.getTransformer();
	        serializer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
	        serializer.setOutputProperty(OutputKeys.INDENT ,"no");
	        hd.setResult(streamResult);
	        
	        hd.startDocument();
	        _buildXMLPaladinRequestStart(hd, PaladinXML.REQUEST_TYPE.PING);
	        device.generateXML(hd, false);
	        _buildXMLPaladinRequestEnd(hd);
	        return strWriter.toString(); 
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("PALADIN::" + "PaladinRequest::" + e.getMessage());
			throw new PaladinException("XMLERROR");
		}
	}
	
	/**
	 * Same layout as the organization request, except that true is passed to Device.generateXML,
	 * and the flag is handed to it unchanged.
	 */
	public static String buildXMLReportRequest(Device device, Organization organization) throws PaladinException {
		try {
			StringWriter strWriter = new StringWriter();
			StreamResult streamResult = new StreamResult(strWriter);
			
			SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
			TransformerHandler hd = tf.newTransformerHandler();
			
	        Transformer serializer = hd.getTransformer();
	        serializer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
	        serializer.setOutputProperty(OutputKeys.INDENT ,"no");
	        hd.setResult(streamResult);
	        
	        hd.startDocument();
	        _buildXMLPaladinRequestStart(hd, PaladinXML.REQUEST_TYPE.REPORT);
	        if (device != null) {
	        	device.generateXML(hd, true);
	        }
	        if (organization != null) {
	        	organization.generateXML(hd);
	        }
	        _buildXMLPaladinRequestEnd(hd);
	        return strWriter.toString(); 
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("PALADIN::" + "PaladinRequest::" + e.getMessage());
			throw new PaladinException("XMLERROR");
		}
	}
	
	/**
	 * Appends a backup element holding the action's backup data, serialized by BackupUtil and
	 * Base64-encoded. device and action must both be non-null, or the call ends in XMLERROR.
	 */
	public static String buildXMLBackupRequest(Device device, BackupAction action) throws PaladinException {
		try {
			StringWriter strWriter = new StringWriter();
			StreamResult streamResult = new StreamResult(strWriter);
			
			SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
			TransformerHandler hd = tf.newTransformerHandler();
			
	        Transformer serializer = hd.getTransformer();
	        serializer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
	        serializer.setOutputProperty(OutputKeys.INDENT ,"no");
	        hd.setResult(streamResult);
	        
	        hd.startDocument();
	        _buildXMLPaladinRequestStart(hd, PaladinXML.REQUEST_TYPE.BACKUP);
	        device.generateXML(hd, false);
			
			AttributesImpl atts = new AttributesImpl();
	        
	        // Backup
	        atts.clear();
			hd.startElement("", "", "backup", atts);
	        // Base64 expands the serialized bytes by four characters for every three input bytes,
	        // rounded up. For example, 300 bytes of backup data become 400 characters of element
	        // text.
	        byte[] backupData = BackupUtil.serializeBackupData(action.getBackupData());
	        // Base64 output contains only ASCII characters, so building the String with the
	        // platform default charset gives the same text on any platform.
	        String encodedData = new String(Base64.encodeBase64(backupData));
	        hd.characters(encodedData.toCharArray(), 0, encodedData.toCharArray().length);
	        hd.endElement("", "", "backup");
	        
	        _buildXMLPaladinRequestEnd(hd);
	        return strWriter.toString(); 
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("PALADIN::" + "PaladinRequest::" + e.getMessage());
			throw new PaladinException("XMLERROR");
		}
	}
	
	/**
	 * Carries only the device block, and the RESTORE type alone tells the receiver what is being
	 * asked. A null device ends in XMLERROR.
	 */
	public static String buildXMLRestoreRequest(Device device) throws PaladinException {
		try {
			StringWriter strWriter = new StringWriter();
			StreamResult streamResult = new StreamResult(strWriter);
			
			SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
			TransformerHandler hd = tf.newTransformerHandler();
			
	        Transformer serializer = hd.getTransformer();
	        serializer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
	        serializer.setOutputProperty(OutputKeys.INDENT ,"no");
	        hd.setResult(streamResult);
	        
	        hd.startDocument();
	        _buildXMLPaladinRequestStart(hd, PaladinXML.REQUEST_TYPE.RESTORE);
	        device.generateXML(hd, false);
	        _buildXMLPaladinRequestEnd(hd);
	        return strWriter.toString(); 
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("PALADIN::" + "PaladinRequest::" + e.getMessage());
			throw new PaladinException("XMLERROR");
		}
	}
	
	/**
	 * Writes the device block followed by the picture's own XML. Both arguments are dereferenced
	 * without checks, so either one being null ends in XMLERROR.
	 */
	public static String buildXMLCameraRequest(Device device, Picture picture) throws PaladinException {
		try {
			StringWriter strWriter = new StringWriter();
			StreamResult streamResult = new StreamResult(strWriter);
			
			SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
			TransformerHandler hd = tf.newTransformerHandler();
			
	        Transformer serializer = hd.getTransformer();
	        serializer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
	        serializer.setOutputProperty(OutputKeys.INDENT ,"no");
	        hd.setResult(streamResult);
	        
	        hd.startDocument();
	        _buildXMLPaladinRequestStart(hd, PaladinXML.REQUEST_TYPE.CAMERA);
	        device.generateXML(hd, false);
	        picture.generateXML(hd);
	        _buildXMLPaladinRequestEnd(hd);
	        return strWriter.toString(); 
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("PALADIN::" + "PaladinRequest::" + e.getMessage());
			throw new PaladinException("XMLERROR");
		}
	}
	
	/**
	 * The registrationTime argument is passed straight through as the Device flag instead of a
	 * fixed value. Unboxing a null Boolean throws and is reported as XMLERROR.
	 */
	public static String buildXMLConfigurationRequest(Device device, Boolean registrationTime, DeviceConfiguration configuration) throws PaladinException {
		try {
			StringWriter strWriter = new StringWriter();
			StreamResult streamResult = new StreamResult(strWriter);
			
			SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
			TransformerHandler hd = tf.newTransformerHandler();
			
	        Transformer serializer = hd.getTransformer();
	        serializer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
	        serializer.setOutputProperty(OutputKeys.INDENT ,"no");
	        hd.setResult(streamResult);
	        
	        hd.startDocument();
	        _buildXMLPaladinRequestStart(hd, PaladinXML.REQUEST_TYPE.CONFIGURATION);
	        if (device != null) {
	        	device.generateXML(hd, registrationTime);
	        }
	        if (configuration != null) {
	        	// Only the configuration's error view goes into this request, through
	        	// generateErrorXML, not a full configuration dump.
	        	configuration.generateErrorXML(hd);
	        }
	        _buildXMLPaladinRequestEnd(hd);
	        return strWriter.toString(); 
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("PALADIN::" + "PaladinRequest::" + e.getMessage());
			throw new PaladinException("XMLERROR");
		}
	}
	
	/**
	 * Returns a JSON eventReport that names the device, the organization and configuration ids,
	 * the optional identity, the IP address and one entry per reported action. device,
	 * organization and configuration must all be non-null, because a NullPointerException is not
	 * caught and leaves the method unmapped.
	 */
	public static String buildJSONConfigurationRequest(Device device, Organization organization, DeviceConfiguration configuration) throws PaladinException {
		JSONObject body = new JSONObject();
		try {
			body.put("type", "eventReport");
			body.put("source", "device");
			JSONObject jsonDevice = new JSONObject();
			jsonDevice.put("clientId", device.getDeviceId());
			body.put("device", jsonDevice);
			// config info
			JSONObject jsonConfigInfo = new JSONObject();
			jsonConfigInfo.put("organizationId", organization.getUID());
			jsonConfigInfo.put("deviceConfigId", configuration.getId());
			jsonConfigInfo.put("profileId", configuration.getProfileUUID());
			body.put("configInfo", jsonConfigInfo);
			// identity: taken from the first enterprise WLAN profile
			if (configuration.getReportUserIdentity()) {
				// Scans the configuration's actions for an ADDWLAN action whose profile is of the
				// Enterprise type, and stops at the first one the set's iterator yields. Actions
				// of other types and non-enterprise profiles are skipped.
				String userName = null;
				Set<Action> actions = configuration.getActions();
				for (Action action : actions) {
					if (action.getType().equals(PaladinXML.ACTION_TYPE.ADDWLAN)) {
						AddWLANAction addWLANAction = (AddWLANAction) action;
						WLANProfile wlanProfile = addWLANAction.getWLANProfile();
						if (wlanProfile.getType().equals(WLANProfile.TYPE.Enterprise)) {
							EnterpriseWLANProfile enterpriseWLANProfile = (EnterpriseWLANProfile) wlanProfile;
							String upn = enterpriseWLANProfile.getUPN();
							// The UPN takes precedence, and the profile's user identity is used
							// only when the UPN is null.
							if (upn != null) 	userName = upn;
							else				userName = enterpriseWLANProfile.getUserIdentity(); 
							break;
						}
					} 
				}
				// When no enterprise profile was found, userName is still null. With org.json,
				// putting a null value removes the key, so the identity field is then left out.
				body.put("identity", userName);
			}
			body.put("ipAddress", configuration.getIPAddress());
			
			JSONArray jsonEvents = new JSONArray();
			// The events come from getActionForReport(), which is a separate set from the
			// getActions() set scanned above for the identity.
			Set<Action> actions = configuration.getActionForReport();
			for (Action action : actions) {
				JSONObject jsonEvent = new JSONObject();
				JSONObject jsonAction = new JSONObject();
				jsonAction.put("type", action.getType().ordinal());
				jsonAction.put("errorCode", action.getErrorCode());
				jsonAction.put("errorMessage", action.getErrorMsg());
				// Every event repeats the configuration's single general error code, and only the
				// nested action object differs per entry. Three reported actions therefore produce
				// three events with the same code.
				jsonEvent.put("code", configuration.getGeneralErrorCode());
				jsonEvent.put("action", jsonAction);
				jsonEvents.put(jsonEvent);
			}
			body.put("deviceEvents", jsonEvents);
			
			return body.toString();
		} catch (JSONException e) {
			// Only JSONException is translated into JSONERROR, and any other runtime failure
			// propagates unchanged.
			e.printStackTrace();
			System.out.println("PALADIN::" + "PaladinRequest::" + e.getMessage());
			throw new PaladinException("JSONERROR");
		}
	}
	
	/**
	 * The caller supplies the identity directly instead of having it looked up in the WLAN
	 * profiles. This variant also adds the device's user description when one is available.
	 */
	public static String buildJSONConfigurationRequest(Device device, Organization organization, DeviceConfiguration configuration, String userName) throws PaladinException {
		JSONObject body = new JSONObject();
		try {
			body.put("type", "eventReport");
			body.put("source", "device");
			JSONObject jsonDevice = new JSONObject();
			jsonDevice.put("clientId", device.getDeviceId());
			String userDescription = device.getUserDescription();
			// The description is added only when it is non-empty, so a null or "" value leaves the
			// key out entirely.
			if (userDescription != null && userDescription.length() > 0) {
				jsonDevice.put("userDescription", userDescription);
			}
			body.put("device", jsonDevice);
			// config info
			JSONObject jsonConfigInfo = new JSONObject();
			jsonConfigInfo.put("organizationId", organization.getUID());
			jsonConfigInfo.put("deviceConfigId", configuration.getId());
			jsonConfigInfo.put("profileId", configuration.getProfileUUID());
			body.put("configInfo", jsonConfigInfo);
			// identity
			if (configuration.getReportUserIdentity() && userName != null && userName.length() > 0) {
				// The identity is sent only when reporting is enabled and the supplied name is
				// non-empty. A null or empty name omits the field even when reporting is on.
				body.put("identity", userName);
			}
			body.put("ipAddress", configuration.getIPAddress());
			
			JSONArray jsonEvents = new JSONArray();
			Set<Action> actions = configuration.getActionForReport();
			for (Action action : actions) {
				JSONObject jsonEvent = new JSONObject();
				JSONObject jsonAction = new JSONObject();
				jsonAction.put("type", action.getType().ordinal());
				jsonAction.put("errorCode", action.getErrorCode());
				jsonAction.put("errorMessage", action.getErrorMsg());
				jsonEvent.put("code", configuration.getGeneralErrorCode());
				jsonEvent.put("action", jsonAction);
				jsonEvents.put(jsonEvent);
			}
			body.put("deviceEvents", jsonEvents);
			
			return body.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("PALADIN::" + "PaladinRequest::" + e.getMessage());
			throw new PaladinException("JSONERROR");
		}
	}
	
	/**
	 * Wraps the certificate signing request text in a certificateRequest element after the device
	 * block. Either part is skipped when its argument is null.
	 */
	public static String buildTLSEnrollmentRequest(Device device, String csr) throws PaladinException {
		try {
			StringWriter strWriter = new StringWriter();
			StreamResult streamResult = new StreamResult(strWriter);
			
			SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
			TransformerHandler hd = tf.newTransformerHandler();
			
	        Transformer serializer = hd.getTransformer();
	        serializer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
	        serializer.setOutputProperty(OutputKeys.INDENT ,"no");
	        hd.setResult(streamResult);
	        
	        hd.startDocument();
	        _buildXMLPaladinRequestStart(hd, PaladinXML.REQUEST_TYPE.TLSENROLLMENT);
	        if (device != null) {
	        	device.generateXML(hd, false);
	        }
	        if (csr != null) {
				AttributesImpl atts = new AttributesImpl();
				atts.clear();
				atts.clear();
				hd.startElement("", "", "certificateRequest", atts);
				// The CSR is written as ordinary element text, so the serializer escapes any
				// markup characters it contains.
				hd.characters(csr.toCharArray(), 0, csr.toCharArray().length);
				hd.endElement("", "", "certificateRequest");
			}
	        _buildXMLPaladinRequestEnd(hd);
	        return strWriter.toString(); 
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("PALADIN::" + "PaladinRequest::" + e.getMessage());
			throw new PaladinException("XMLERROR");
		}
	}
	
	// Send request
	public static byte[] sendXMLRequest(String strURL, String req, String setting1, String card1100, Boolean p12) throws PaladinException {
		// Returns whatever PaladinUtil sends back. If the HTTP call throws, the exception is only
		// printed and null is returned, so callers must treat null as a failed send.
		byte[] res = null;
		
		// Send HTTP Request
		try {
			// The two settings and the p12 flag are passed through unchanged, and their use is
			// decided entirely inside PaladinUtil.sendHTTPRequest.
			res = PaladinUtil.sendHTTPRequest(strURL, req, setting1, card1100, p12);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}
	
	/**
	 * The parser must already have handler attached as its content handler, because the result is
	 * read from handler after parsing and not from the parser itself.
	 */
	public static XMLCloudResponse parseXMLResponse(XMLReader parser, XMLClientHandler handler, String response) throws PaladinException {
		// A null or empty body is rejected with NORESPONSE before any parsing is attempted.
		if (response == null || response.length() <= 0) {
			throw new PaladinException("NORESPONSE");
		}
			
		try {
			InputSource xmlInputSource = new InputSource(new StringReader(response));
		    xmlInputSource.setEncoding("UTF-8");
			parser.parse(xmlInputSource);
			// The handler collects its state as a side effect of parse(), so it can only be read
			// after parse() has returned normally.
			return handler.getXMLResponse();
		} catch (IOException ie) {
			// Read failures become INVALIDRESPONSE and malformed XML becomes INVALIDXML, so
			// callers can tell the two cases apart by code.
			throw new PaladinException("INVALIDRESPONSE");
		} catch (SAXException se) {
			throw new PaladinException("INVALIDXML");
		}
	}
}
