package com.ixrelix.paladin.common;

import com.ixrelix.paladin.common.dao.Component;
import com.ixrelix.paladin.common.dao.FailureConnectSSIDRemediationAction;
import com.ixrelix.paladin.common.dao.RemediationAction;
import com.ixrelix.paladin.common.dao.WLAN.Credentials;
import com.ixrelix.paladin.common.dao.WLAN.OAuthTLSEnrollmentCredentials;
import com.ixrelix.paladin.common.dao.WLAN.PSKCredentials;
import com.ixrelix.paladin.common.dao.WLAN.TLSEnrollmentCredentials;
import com.ixrelix.paladin.common.dao.WLAN.WLANProfile;
import com.ixrelix.paladin.common.dao.action.Action;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.device.DeviceMatch;
import com.ixrelix.paladin.common.dao.enrollment.TLSEnrollment;
import com.ixrelix.paladin.common.dao.nac.NAC;
import com.ixrelix.paladin.common.dao.nac.PostureAssessment;
import com.ixrelix.paladin.common.dao.organization.Organization;
import com.ixrelix.paladin.common.dao.organization.Profile;
import com.ixrelix.paladin.common.dao.software.Software;
import com.ixrelix.paladin.common.dao.syscheck.SysCheck;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.AttributesImpl;

public class PaladinUtil {

	/**
	 * Maps "major.minor.patch" to major * 10^6 + minor * 10^3 + patch, so that versions compare as numbers.
	 * Each part counts by its leading digits (at most 999); missing or non-numeric parts count 0, so a
	 * name or null gives 0.
	 */
	public static Integer normalisedVersion(String version) {
		String[] parts = version == null ? new String[0] : version.trim().split("\\.");
		int normalised = 0;
		for (int i = 0; i < 3; i++) {
			normalised = normalised * 1000 + (i < parts.length ? versionPart(parts[i]) : 0);
		}
		return normalised;
	}

	private static int versionPart(String part) {
		int digits = 0;
		while (digits < part.length() && Character.isDigit(part.charAt(digits))) {
			digits++;
		}
		return digits == 0 ? 0 : digits > 3 ? 999 : Integer.parseInt(part.substring(0, digits));
	}

	/** GET when body is null, else POST of the body as text/xml; returns the response body. */
	public static byte[] sendHTTPRequest(String url, String body, String setting1, String card1100, Boolean p12) throws IOException {
		// setting1, card1100 and p12 are unused: their meaning is unknown.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body.getBytes("UTF-8"));
				} finally {
					out.close();
				}
			}
			int code = connection.getResponseCode();
			if (code < 200 || code > 299) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream response = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					response.write(buffer, 0, n);
				}
				return response.toByteArray();
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	/** Hex SHA-1 of the UTF-8 bytes, as android's HashGenerator.createSHA1Hash. */
	public static String getSHA1(String s) {
		return DigestUtils.sha1Hex(s);
	}

	public static String getSHA1(byte[] b) {
		return DigestUtils.sha1Hex(b);
	}

	public static String byteToHexString(byte[] b) {
		return Hex.encodeHexString(b);
	}

	/** A random UUID, as Certificate.generateUUID. */
	public static String generateUUID() {
		return UUID.randomUUID().toString();
	}

	/** The minimum driver date as Driver.setValue reads it back: epoch milliseconds. */
	public static String convertToRequiredFormat(Date date) {
		return String.valueOf(date.getTime());
	}

	/** Whether the action goes to this client: active, not newer than the client, and matching the device. */
	public static boolean actionForThisDevice(String clientVersion, Device device, Action action) {
		return Boolean.TRUE.equals(action.getActive())
				&& normalisedVersion(action.getMinimumVersion()) <= normalisedVersion(clientVersion)
				&& DeviceMatch.handleDeviceMatches(device, action.getDeviceMatches());
	}

	public static void generateXMLForRemediationActions(String version, Organization organization, Device device,
			String macAddress, ContentHandler hd, Set<RemediationAction> remediationActions) throws Exception {
		if (remediationActions == null || remediationActions.isEmpty()) {
			return;
		}
		hd.startElement("", "", "remediationActions", new AttributesImpl());
		for (RemediationAction remediationAction : remediationActions) {
			remediationAction.generateXML(version, organization, device, macAddress, hd);
		}
		hd.endElement("", "", "remediationActions");
	}

	/** A copy of the same subtype (TLS enrolment included), bound to the same profile and WLAN profiles. */
	public static Credentials copyCredentials(Credentials credentials) {
		if (credentials == null) {
			return null;
		}
		Credentials copy;
		if (credentials instanceof TLSEnrollmentCredentials) {
			TLSEnrollmentCredentials tls = credentials instanceof OAuthTLSEnrollmentCredentials
					? new OAuthTLSEnrollmentCredentials() : new TLSEnrollmentCredentials();
			tls.setTLSEnrollment(new TLSEnrollment(((TLSEnrollmentCredentials) credentials).getTLSEnrollment()));
			copy = tls;
		} else if (credentials instanceof PSKCredentials) {
			PSKCredentials psk = new PSKCredentials();
			psk.setSharedKey(((PSKCredentials) credentials).getSharedKey());
			psk.setPrompt(((PSKCredentials) credentials).getPrompt());
			copy = psk;
		} else {
			copy = new Credentials(credentials.getType());
		}
		copy.setUuid(credentials.getUuid());
		copy.setUserIdentity(credentials.getUserIdentity());
		copy.setUserPassword(credentials.getUserPassword());
		copy.setUserDomain(credentials.getUserDomain());
		copy.setProfile(credentials.getProfile());
		copy.setWlanProfile(new LinkedHashSet<WLANProfile>(credentials.getWlanProfile()));
		copy.setAlternateUsernameString(credentials.getAlternateUsernameString());
		copy.setAlternatePasswordString(credentials.getAlternatePasswordString());
		copy.setAlternateRePasswordString(credentials.getAlternateRePasswordString());
		copy.setAlternateDomainString(credentials.getAlternateDomainString());
		copy.setHideRePassword(credentials.getHideRePassword());
		copy.setHideDomain(credentials.getHideDomain());
		copy.setDescription(credentials.getDescription());
		copy.setAlternativeTitle(credentials.getAlternativeTitle());
		copy.setUseRegex(credentials.getUseRegex());
		copy.setMatchText(credentials.getMatchText());
		copy.setReplaceText(credentials.getReplaceText());
		copy.setIdentityFormat(credentials.getIdentityFormat());
		return copy;
	}

	/** A copy bound to the given profile; the uploaded binary is shared. */
	public static Software copySoftware(Software software, Profile profile) {
		Software copy = new Software(software.getProvided(), software.getPath(), software.getParameters(),
				software.getUninstallPath(), software.getUninstallParameters(), software.getRemoveTemporaryFile(),
				software.getRemoveSoftwareOnFailure(), software.getMessage(), software.getAllowSkipping());
		copy.setPathType(software.getPathType());
		copy.setRebootType(software.getRebootType());
		copy.setDeviceMatches(new LinkedHashSet<Software.OSType>(software.getDeviceMatches()));
		copy.setBinaryupload(software.getBinaryupload());
		copy.setProfile(profile);
		return copy;
	}

	/** A copy bound to the given NAC, with copies of its remediation actions. */
	public static PostureAssessment copyPostureAssessment(PostureAssessment postureAssessment, NAC nac) {
		PostureAssessment copy = new PostureAssessment();
		copy.setAllowSkipping(postureAssessment.getAllowSkipping());
		copy.setPostureAssessmentType(postureAssessment.getPostureAssessmentType());
		copy.setState(postureAssessment.getState());
		copy.setNac(nac);
		for (RemediationAction remediationAction : postureAssessment.getRemediationActions()) {
			copy.getRemediationActions().add(copyRemediationAction(remediationAction, copy, null));
		}
		return copy;
	}

	/** A copy of the same subtype, bound to the given component and NAC (either may be null). */
	public static RemediationAction copyRemediationAction(RemediationAction remediationAction, Component component, NAC nac) {
		RemediationAction copy;
		if (remediationAction instanceof FailureConnectSSIDRemediationAction) {
			copy = new FailureConnectSSIDRemediationAction(new ArrayList<String>(
					((FailureConnectSSIDRemediationAction) remediationAction).getSSIDs()));
		} else {
			copy = new RemediationAction(remediationAction.getType(), remediationAction.getMessage(), remediationAction.getUrl());
		}
		copy.setUrlCaption(remediationAction.getUrlCaption());
		copy.setComponent(component);
		copy.setNac(nac);
		return copy;
	}

	/** A copy of the name and the OS and architecture matches; the offline checks are not copied. */
	public static SysCheck copySysCheck(SysCheck sysCheck) {
		SysCheck copy = new SysCheck();
		copy.setName(sysCheck.getName());
		copy.setDeviceMatches(new LinkedHashSet<SysCheck.OSType>(sysCheck.getDeviceMatches()));
		copy.setDeviceArchitechtures(new LinkedHashSet<SysCheck.OSArchitecture>(sysCheck.getDeviceArchitechtures()));
		return copy;
	}
}
