package com.ixrelix.paladin.common.xml;

import static com.ixrelix.paladin.common.xml.XMLClientHandlerRoundTripTest.newReader;
import static com.ixrelix.paladin.common.xml.XMLClientHandlerRoundTripTest.parse;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.FailureConnectSSIDRemediationAction;
import com.ixrelix.paladin.common.dao.RemediationAction;
import com.ixrelix.paladin.common.dao.WLAN.Credentials;
import com.ixrelix.paladin.common.dao.WLAN.EnterpriseWLANProfile;
import com.ixrelix.paladin.common.dao.WLAN.HomeSP;
import com.ixrelix.paladin.common.dao.WLAN.OAuthTLSEnrollmentCredentials;
import com.ixrelix.paladin.common.dao.WLAN.PSKCredentials;
import com.ixrelix.paladin.common.dao.WLAN.WLANProfile;
import com.ixrelix.paladin.common.dao.action.Action;
import com.ixrelix.paladin.common.dao.action.AddWLANAction;
import com.ixrelix.paladin.common.dao.action.ConnectAction;
import com.ixrelix.paladin.common.dao.action.CredentialsAction;
import com.ixrelix.paladin.common.dao.action.GroupAction;
import com.ixrelix.paladin.common.dao.certificate.Certificate;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.enrollment.TLSEnrollment;
import com.ixrelix.paladin.common.error.PaladinException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;
import org.xml.sax.XMLReader;

public class XMLClientHandlerReplyTest {

	private static final String PEAP_CONFIG = "/config/peap-config.xml";

	@Test
	public void replyWithAnError() throws Exception {
		XMLCloudResponse response = parse(newReader(), new XMLClientHandler(),
				"<paladinResponse><error>SUBSCRIPTION_EXPIRED</error></paladinResponse>");

		assertEquals("SUBSCRIPTION_EXPIRED", response.getError());
		assertNull(response.getPKCS7());
		assertNull(response.getOrganization());
		assertTrue(response.getConfigurationQueue().isEmpty());
	}

	/** As SearchCloudActivity: the outer reply's PKCS7, then its content, with the same reader and handler. */
	@Test
	public void replyWithPKCS7ThenItsContent() throws Exception {
		String content = resource(PEAP_CONFIG);
		String pkcs7 = new Base64(76, new byte[] { '\n' }).encodeToString(content.getBytes(StandardCharsets.UTF_8));
		XMLReader reader = newReader();
		XMLClientHandler handler = new XMLClientHandler();

		XMLCloudResponse outer = parse(reader, handler, "<paladinResponse><PKCS7>" + pkcs7 + "</PKCS7></paladinResponse>");
		XMLCloudResponse inner = parse(reader, handler, new String(Base64.decodeBase64(outer.getPKCS7()), StandardCharsets.UTF_8));

		assertEquals(pkcs7, outer.getPKCS7());
		assertNull(outer.getOrganization());
		assertTrue(outer.getConfigurationQueue().isEmpty());
		assertNull(inner.getPKCS7());
		assertEquals("example-university", inner.getOrganization().getUID());
		assertEquals(1, inner.getConfigurationQueue().size());
	}

	@Test
	public void malformedXmlOrValuesAreInvalidXml() throws Exception {
		for (String reply : Arrays.asList(
				"<paladinResponse><organization><name>Example</name></paladinResponse>",
				"not XML at all",
				"<deviceConfiguration id=\"1\"><actions><action type=\"99\"/></actions></deviceConfiguration>",
				"<deviceConfiguration id=\"one\"/>",
				"<deviceConfiguration id=\"1\"><ntpOffset>soon</ntpOffset></deviceConfiguration>")) {
			assertParseFails("INVALIDXML", reply);
		}
	}

	@Test
	public void emptyReplyIsNoResponse() throws Exception {
		assertParseFails("NORESPONSE", "");
		assertParseFails("NORESPONSE", null);
	}

	/** The configuration that the job tests start from. */
	@Test
	public void storedPeapConfiguration() throws Exception {
		XMLCloudResponse response = parse(newReader(), new XMLClientHandler(), resource(PEAP_CONFIG));

		assertEquals("Example University", response.getOrganization().getName());
		DeviceConfiguration configuration = response.getConfigurationQueue().get(0);
		assertEquals(Integer.valueOf(1), configuration.getId());
		assertEquals(Boolean.FALSE, configuration.getEnableReporting());
		Iterator<Action> actions = configuration.getActions().iterator();

		Credentials credentials = ((CredentialsAction) actions.next()).getCredentials();
		assertSame(Credentials.class, credentials.getClass());
		assertEquals(Integer.valueOf(0), credentials.getType());
		assertEquals("example-credentials", credentials.getUuid());

		EnterpriseWLANProfile profile = (EnterpriseWLANProfile) ((AddWLANAction) actions.next()).getWLANProfile();
		assertEquals(credentials.getUuid(), profile.getCredentials().getUuid());
		assertEquals(EnterpriseWLANProfile.EAPMETHOD.PEAP, profile.getEapMethod());
		assertEquals(EnterpriseWLANProfile.EAPPHASE2.MSCHAPV2, profile.getEapPhase2());
		assertEquals("example-secure", profile.getSSIDs().iterator().next().getName());

		assertTrue(actions.next() instanceof ConnectAction);
		assertFalse(actions.hasNext());
	}

	/**
	 * Parts that no generateXML in the tree writes, in the element names that setValue and the readers
	 * take: global and action customisation, pre-auth, pinning, the CA certificates of a TLS enrolment, OAuth
	 * and PSK credentials, Hotspot 2.0, remediation actions and a group action.
	 */
	@Test
	public void partsThatNoWriterWrites() throws Exception {
		String data = Base64.encodeBase64String(new byte[] { 1, 2, 3 });
		String xml = "<paladinResponse><deviceConfiguration id=\"3\">"
				+ "<customization><locale>en</locale><id>25</id><text>Campus profile</text></customization>"
				+ "<actions>"
				+ "<action type=\"7\"><credentials type=\"2\"><UUID>oauth</UUID>"
				+ "<TLSEnrollment><URL>https://ca.example/enroll</URL><SANType>2</SANType>"
				+ "<CACertificates><certificate><alias>issuing-ca</alias><data>" + data + "</data></certificate></CACertificates>"
				+ "</TLSEnrollment></credentials>"
				+ "<customization><locale>en</locale><id>3</id><text>Campus ID</text></customization>"
				+ "<preAuth><enable>true</enable><URL>https://ca.example/preauth</URL></preAuth>"
				+ "<pinningType>1</pinningType><pinningCertificate><data>" + data + "</data></pinningCertificate></action>"
				+ "<action type=\"7\"><credentials type=\"3\"><UUID>psk</UUID><PSK>secret phrase</PSK><prompt>true</prompt></credentials></action>"
				+ "<action type=\"2\"><remediationActions>"
				+ "<remediationAction type=\"5\"><SSID>campus-a</SSID><SSID>campus-b</SSID></remediationAction>"
				+ "<remediationAction type=\"3\"><url>https://campus.example/help</url><message>Help</message></remediationAction>"
				+ "</remediationActions><WLANProfile type=\"0\"><name>Passpoint</name>"
				+ "<hotspot2><FQDN>campus.example</FQDN><friendlyName>Campus Passpoint</friendlyName><OI>5A03BA</OI><OI>004096</OI>"
				+ "<realm>campus.example</realm></hotspot2></WLANProfile></action>"
				+ "<action type=\"10\"><groupAction><action type=\"12\"/></groupAction></action>"
				+ "</actions></deviceConfiguration></paladinResponse>";

		DeviceConfiguration configuration = parse(newReader(), new XMLClientHandler(), xml).getConfigurationQueue().get(0);
		assertEquals("Campus profile", configuration.getGlobalCustomization().getStringFromLocale("en", PaladinXML.STRING_TYPE.DEVICECONFIG_DESCRIPTION.toString()));
		Iterator<Action> actions = configuration.getActions().iterator();

		CredentialsAction oauth = (CredentialsAction) actions.next();
		TLSEnrollment enrollment = ((OAuthTLSEnrollmentCredentials) oauth.getCredentials()).getTLSEnrollment();
		assertEquals("https://ca.example/enroll", enrollment.getURL());
		assertEquals(TLSEnrollment.SANTYPE.url, enrollment.getSANType());
		Certificate issuing = enrollment.getCACertificates().get(0);
		assertEquals("issuing-ca", issuing.getAlias());
		assertArrayEquals(new byte[] { 1, 2, 3 }, issuing.getBytes());
		assertEquals("Campus ID", oauth.getCustomization().getStringFromLocale("en", PaladinXML.STRING_TYPE.ALTERNATE_USER_NAME.toString()));
		assertTrue(oauth.getPreAuth().isPreAuthEnabled());
		assertEquals("https://ca.example/preauth", oauth.getPreAuth().getPreAuthURL());
		assertEquals("1", oauth.getPinningType());
		assertArrayEquals(new byte[] { 1, 2, 3 }, oauth.getPinningCertificate().getBytes());

		PSKCredentials psk = (PSKCredentials) ((CredentialsAction) actions.next()).getCredentials();
		assertEquals("secret phrase", psk.getSharedKey());
		assertEquals(Boolean.TRUE, psk.getPrompt());

		AddWLANAction passpoint = (AddWLANAction) actions.next();
		WLANProfile profile = passpoint.getWLANProfile();
		assertEquals("Passpoint", profile.getName());
		HomeSP homeSP = profile.getHotspotTwo().getHomeSP();
		assertEquals("campus.example", homeSP.getFdqn());
		assertEquals("Campus Passpoint", homeSP.getFriendlyName());
		assertEquals(Arrays.asList("5A03BA", "004096"), Arrays.asList(homeSP.getRoamingConsortiumOI().toArray()));
		assertEquals("campus.example", profile.getHotspotTwo().getHotspotTwoCredentials().getRealm());
		Iterator<RemediationAction> remediations = passpoint.getRemediationActions().iterator();
		FailureConnectSSIDRemediationAction failure = (FailureConnectSSIDRemediationAction) remediations.next();
		assertEquals(Arrays.asList("campus-a", "campus-b"), failure.getSSIDs());
		assertSame(passpoint, failure.getAction());
		RemediationAction showURL = remediations.next();
		assertEquals("https://campus.example/help", showURL.getUrl());
		assertEquals("Help", showURL.getUrlCaption());

		GroupAction group = (GroupAction) actions.next();
		Action member = group.getActions().iterator().next();
		assertEquals(PaladinXML.ACTION_TYPE.LOCKSCREEN, member.getType());
		assertSame(group, member.getGroupAction());
		assertFalse(actions.hasNext());
	}

	private static void assertParseFails(String message, String reply) throws Exception {
		try {
			parse(newReader(), new XMLClientHandler(), reply);
			fail("parsed: " + reply);
		} catch (PaladinException e) {
			assertEquals(reply, message, e.getMessage());
		}
	}

	private static String resource(String name) throws Exception {
		try (InputStream in = XMLClientHandlerReplyTest.class.getResourceAsStream(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
