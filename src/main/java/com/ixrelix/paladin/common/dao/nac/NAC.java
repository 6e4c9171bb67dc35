/*
 * Persistent network-access-control policy for a profile: an OS type, six on/off flags, and the
 * posture assessments, remediation actions and NAC actions linked to it. It writes its part of an
 * XML document through a SAX ContentHandler in three calls that must come in order.
 * generateXMLStart opens a postureAssessments element. generateXMLBody writes each assessment
 * whose matching flag is on, by running that assessment's own start, body and end. generateXMLEnd
 * closes the element and then writes the remediation actions after it. The JPA annotations sit on
 * the getters, so JPA reads and writes state through the getters and setters.
 */
package com.ixrelix.paladin.common.dao.nac;

import com.ixrelix.paladin.common.PaladinUtil;
import com.ixrelix.paladin.common.dao.AbstractEntity;
import com.ixrelix.paladin.common.dao.RemediationAction;
import com.ixrelix.paladin.common.dao.action.NACAction;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.nac.PostureAssessment.POSTURE_ASSESSMENT_TYPE;
import com.ixrelix.paladin.common.dao.organization.Organization;
import com.ixrelix.paladin.common.dao.organization.Profile;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.AttributesImpl;

@Entity
public class NAC extends AbstractEntity {
	public static enum OS_TYPE {
		WINDOWS, MAC;
	}

	private static final long serialVersionUID = 3257130752253423489L;

	/**
	 * Database identity; null until the row is inserted, then filled from the column generated
	 * under the IDENTITY strategy declared on getId.
	 */
	private Integer mid = null;

	private OS_TYPE mOSType = null;

	/**
	 * These six flags decide which posture assessments generateXMLBody writes; all start false, so
	 * a new NAC writes an empty postureAssessments element until a flag is set.
	 */
	private boolean mEnableAntivirus;

	private boolean mEnableFirewall;

	private boolean mEnableAntiSpyware;

	private boolean mEnableOsUpdate;

	private boolean mEnableMinimumOslevel;
	
	private boolean mEnableCheckSafeDownloadsList;

	/**
	 * Insertion-ordered while this default set is in place, so assessments come out in the XML in
	 * the order they were added; a set supplied through the setter or loaded by JPA brings its own
	 * order.
	 */
	private Set<PostureAssessment> mPostureAssessments = new LinkedHashSet<PostureAssessment>();

	private Set<RemediationAction> mRemediationActions = new LinkedHashSet<RemediationAction>();

	/**
	 * Mapped and persisted, but not read by any of the XML methods here.
	 */
	private Set<NACAction> mNacActions = new LinkedHashSet<NACAction>();

	private Profile mProfile;

	/**
	 * Only contentHandler is used; the other parameters match the signature of the body and end
	 * methods and of PostureAssessment's methods. The element is opened with no attributes and
	 * stays open until generateXMLEnd.
	 */
	public void generateXMLStart(String xmlVersion, Organization organization, Device device,
			String packageName, ContentHandler contentHandler) throws Exception {

		AttributesImpl attributes = new AttributesImpl();

		attributes.clear();
		contentHandler.startElement("", "", "postureAssessments", attributes);

	}

	public void generateXMLBody(String xmlVersion, Organization organization, Device device,
			String packageName, ContentHandler contentHandler) throws Exception {
		AttributesImpl attributes = new AttributesImpl();

		attributes.clear();

		// Each assessment is checked against every type in turn, and at most one block matches
		// since an assessment has one type; an assessment whose flag is off writes nothing.
		// Example: with firewall on and antivirus off, assessments of type FIREWALL, ANTIVIRUS,
		// FIREWALL produce two postureAssessment elements. An assessment with a null type throws
		// NullPointerException at the first equals call.
		for (PostureAssessment postureAssessment : mPostureAssessments) {
			// Each block runs the full start, body, end sequence, so every postureAssessment
			// element written is closed before the next one starts.
			if (postureAssessment.getPostureAssessmentType().equals(POSTURE_ASSESSMENT_TYPE.FIREWALL)
					&& isEnableFirewall()) {
				postureAssessment.generateXMLStart(xmlVersion, organization, device, packageName,
						contentHandler);
				postureAssessment.generateXMLBody(xmlVersion, organization, device, packageName,
						contentHandler);
				postureAssessment.generateXMLEnd(xmlVersion, organization, device, packageName,
						contentHandler);
			}
			if (postureAssessment.getPostureAssessmentType().equals(POSTURE_ASSESSMENT_TYPE.ANTIVIRUS)
					&& isEnableAntivirus()) {
				postureAssessment.generateXMLStart(xmlVersion, organization, device, packageName,
						contentHandler);
				postureAssessment.generateXMLBody(xmlVersion, organization, device, packageName,
						contentHandler);
				postureAssessment.generateXMLEnd(xmlVersion, organization, device, packageName,
						contentHandler);
			}
			if (postureAssessment.getPostureAssessmentType().equals(POSTURE_ASSESSMENT_TYPE.ANTISYPYWARE)
					&& isEnableAntiSpyware()) {
				postureAssessment.generateXMLStart(xmlVersion, organization, device, packageName,
						contentHandler);
				postureAssessment.generateXMLBody(xmlVersion, organization, device, packageName,
						contentHandler);
				postureAssessment.generateXMLEnd(xmlVersion, organization, device, packageName,
						contentHandler);
			}
			// The service-pack assessment is gated by the minimum OS level flag, not by a flag of
			// its own name.
			if (postureAssessment.getPostureAssessmentType().equals(
					POSTURE_ASSESSMENT_TYPE.OPERATING_SYSTEM_SERVICE_PACK)
					&& isEnableMinimumOslevel()) {
				postureAssessment.generateXMLStart(xmlVersion, organization, device, packageName,
						contentHandler);
				postureAssessment.generateXMLBody(xmlVersion, organization, device, packageName,
						contentHandler);
				postureAssessment.generateXMLEnd(xmlVersion, organization, device, packageName,
						contentHandler);
			}
			if (postureAssessment.getPostureAssessmentType().equals(POSTURE_ASSESSMENT_TYPE.OS_UPDATE_ENABLED)
					&& isEnableOsUpdate()) {
				postureAssessment.generateXMLStart(xmlVersion, organization, device, packageName,
						contentHandler);
				postureAssessment.generateXMLBody(xmlVersion, organization, device, packageName,
						contentHandler);
				postureAssessment.generateXMLEnd(xmlVersion, organization, device, packageName,
						contentHandler);
			}
			if (postureAssessment.getPostureAssessmentType().equals(POSTURE_ASSESSMENT_TYPE.CHECK_SAFE_DOWNLOADS_LIST)
					&& isEnableCheckSafeDownloadsList()) {
				postureAssessment.generateXMLStart(xmlVersion, organization, device, packageName,
						contentHandler);
				postureAssessment.generateXMLBody(xmlVersion, organization, device, packageName,
						contentHandler);
				postureAssessment.generateXMLEnd(xmlVersion, organization, device, packageName,
						contentHandler);
			}
		}
	}

	public void generateXMLEnd(String xmlVersion, Organization organization, Device device,
			String packageName, ContentHandler contentHandler) throws Exception {
		// The closing tag comes first, so remediation actions written by PaladinUtil land after
		// postureAssessments as siblings, not inside it.
		contentHandler.endElement("", "", "postureAssessments");

		PaladinUtil.generateXMLForRemediationActions(xmlVersion, organization, device, packageName,
				contentHandler, mRemediationActions);
	}

	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Integer getId() {
		return mid;
	}

	/**
	 * Orphan removal means an action taken out of this set is deleted, and deleting the NAC
	 * deletes its actions; nothing cascades on save, so new actions must be persisted on their
	 * own.
	 */
	@OneToMany(cascade = CascadeType.REMOVE, mappedBy = "nac", orphanRemoval = true)
	public Set<NACAction> getNacActions() {
		return mNacActions;
	}

	public OS_TYPE getOsType() {
		return mOSType;
	}

	/**
	 * The foreign key lives on PostureAssessment.nac, so an assessment added here also needs
	 * setNac(this) for the link to be stored; every operation, including persist and remove,
	 * cascades to the assessments.
	 */
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "nac")
	public Set<PostureAssessment> getPostureAssessments() {
		return mPostureAssessments;
	}

	@ManyToOne
	@JoinColumn(name = "profile_id")
	public Profile getProfile() {
		return mProfile;
	}

	@OneToMany(cascade = CascadeType.ALL, mappedBy = "nac")
	public Set<RemediationAction> getRemediationActions() {
		return mRemediationActions;
	}

	public boolean isEnableAntiSpyware() {
		return mEnableAntiSpyware;
	}

	public boolean isEnableAntivirus() {
		return mEnableAntivirus;
	}

	public boolean isEnableCheckSafeDownloadsList() {
		return mEnableCheckSafeDownloadsList;
	}

	public boolean isEnableFirewall() {
		return mEnableFirewall;
	}

	public boolean isEnableMinimumOslevel() {
		return mEnableMinimumOslevel;
	}

	public boolean isEnableOsUpdate() {
		return mEnableOsUpdate;
	}

	public void setEnableAntiSpyware(boolean enableAntiSpyware) {
		this.mEnableAntiSpyware = enableAntiSpyware;
	}

	public void setEnableAntivirus(boolean enableAntivirus) {
		this.mEnableAntivirus = enableAntivirus;
	}

	public void setEnableCheckSafeDownloadsList(boolean enableCheckSafeDownloadsList) {
		this.mEnableCheckSafeDownloadsList = enableCheckSafeDownloadsList;
	}

	public void setEnableFirewall(boolean enableFirewall) {
		this.mEnableFirewall = enableFirewall;
	}

	public void setEnableMinimumOslevel(boolean enableMinimumOslevel) {
		this.mEnableMinimumOslevel = enableMinimumOslevel;
	}

	public void setEnableOsUpdate(boolean enableOsUpdate) {
		this.mEnableOsUpdate = enableOsUpdate;
	}

	public void setId(Integer id) {
		this.mid = id;
	}

	public void setNacActions(Set<NACAction> nacActions) {
		this.mNacActions = nacActions;
	}

	public void setOsType(OS_TYPE osType) {
		this.mOSType = osType;
	}

	public void setPostureAssessments(Set<PostureAssessment> postureAssessments) {
		this.mPostureAssessments = postureAssessments;
	}

	public void setProfile(Profile mProfile) {
		this.mProfile = mProfile;
	}

	public void setRemediationActions(Set<RemediationAction> remediationActions) {
		this.mRemediationActions = remediationActions;
	}

}
