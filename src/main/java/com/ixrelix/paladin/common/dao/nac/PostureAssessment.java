/*
 * Persistent single posture check: a Component of type POSTURE_ASSESSMENT that belongs to one NAC
 * through the nac_id column. NAC writes it with generateXMLStart, generateXMLBody and
 * generateXMLEnd, in that order. Start opens a postureAssessment element carrying the type. Body
 * adds an optional state element followed by the inherited Component XML, and end closes the
 * element.
 */
package com.ixrelix.paladin.common.dao.nac;

import com.ixrelix.paladin.common.dao.Component;
import com.ixrelix.paladin.common.dao.RemediationAction;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;

import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.AttributesImpl;

@Entity
public class PostureAssessment extends Component {
	/**
	 * The XML carries each constant's ordinal rather than its name, so reordering or inserting
	 * constants changes the numbers written; ANTISYPYWARE, for example, is written as type 3.
	 */
	public static enum POSTURE_ASSESSMENT_TYPE {
		FIREWALL, ANTIVIRUS, OS_UPDATE_ENABLED, ANTISYPYWARE, OPERATING_SYSTEM_SERVICE_PACK, CHECK_SAFE_DOWNLOADS_LIST;
	}

	private static final long serialVersionUID = -2397239236894825179L;
	
	private String mState;

	private POSTURE_ASSESSMENT_TYPE mPostureAssessmentType;

	private NAC nac;

	public PostureAssessment() {
		super(COMPONENT_TYPE.POSTURE_ASSESSMENT);
	}

	public PostureAssessment(Boolean enabled, Set<RemediationAction> remediationActions) {
		super(COMPONENT_TYPE.POSTURE_ASSESSMENT, enabled, remediationActions);
	}

	public void generateXMLStart(String xmlVersion, Organization organization, Device device,
			String packageName, ContentHandler contentHandler) throws Exception {
		AttributesImpl attributes = new AttributesImpl();

		attributes.clear();

		// The type must be set before writing; a null type throws NullPointerException when its
		// ordinal is read.
		attributes.addAttribute("", "", "type", "CDATA", String.valueOf(getPostureAssessmentType()
				.ordinal()));
		
		contentHandler.startElement("", "", "postureAssessment", attributes);
	}

	public void generateXMLBody(String xmlVersion, Organization organization, Device device,
			String packageName, ContentHandler contentHandler) throws Exception {
		AttributesImpl attributes = new AttributesImpl();

		attributes.clear();
		
		// A null, empty or whitespace-only state is left out; any other state is written as is,
		// without trimming.
		if (getState() != null && !getState().trim().equals("")) {
			contentHandler.startElement("", "", "state", attributes);
			contentHandler.characters(getState().toCharArray(), 0, getState().length());
			contentHandler.endElement("", "", "state");
		}

		// Component's output goes inside postureAssessment, after any state element.
		generateXML(xmlVersion, organization, device, packageName, contentHandler);
	}

	public void generateXMLEnd(String xmlVersion, Organization organization, Device device,
			String packageName, ContentHandler contentHandler) throws Exception {
		contentHandler.endElement("", "", "postureAssessment");
	}

	@ManyToOne
	@JoinColumn(name="nac_id")
	public NAC getNac() {
		return nac;
	}

	public POSTURE_ASSESSMENT_TYPE getPostureAssessmentType() {
		return mPostureAssessmentType;
	}

	public String getState() {
		return mState;
	}

	public void setNac(NAC nac) {
		this.nac = nac;
	}

	public void setPostureAssessmentType(POSTURE_ASSESSMENT_TYPE postureAssessmentType) {
		this.mPostureAssessmentType = postureAssessmentType;
	}

	public void setState(String state) {
		this.mState = state;
	}

}
