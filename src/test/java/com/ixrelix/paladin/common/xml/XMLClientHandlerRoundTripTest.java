package com.ixrelix.paladin.common.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixrelix.paladin.common.PaladinXML;
import com.ixrelix.paladin.common.dao.WLAN.EnterpriseWLANProfile;
import com.ixrelix.paladin.common.dao.WLAN.PersonalWLANProfile;
import com.ixrelix.paladin.common.dao.WLAN.RemoveSSID;
import com.ixrelix.paladin.common.dao.WLAN.SSID;
import com.ixrelix.paladin.common.dao.WLAN.TLSEnrollmentCredentials;
import com.ixrelix.paladin.common.dao.WLAN.WLANProfile;
import com.ixrelix.paladin.common.dao.action.Action;
import com.ixrelix.paladin.common.dao.action.AddCertificateAction;
import com.ixrelix.paladin.common.dao.action.AddWLANAction;
import com.ixrelix.paladin.common.dao.action.ConnectAction;
import com.ixrelix.paladin.common.dao.action.CredentialsAction;
import com.ixrelix.paladin.common.dao.action.EnableWLANAction;
import com.ixrelix.paladin.common.dao.action.RemoveSSIDAction;
import com.ixrelix.paladin.common.dao.action.SetProxyConfigurationAction;
import com.ixrelix.paladin.common.dao.certificate.Certificate;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.configuration.ProxyConfiguration;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.device.DeviceMatch;
import com.ixrelix.paladin.common.dao.device.DeviceMatchAttribute;
import com.ixrelix.paladin.common.dao.enrollment.TLSEnrollment;
import com.ixrelix.paladin.common.dao.organization.Organization;
import com.ixrelix.paladin.common.dao.policy.ApplicationsPolicy;
import com.ixrelix.paladin.common.dao.policy.Policy;
import com.ixrelix.paladin.common.request.PaladinRequest;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A configuration built in code, written by the DAOs' own generateXML for this client's schema version and
 * read back through PaladinRequest.parseXMLResponse, as the app reads the content of a signed reply.
 */
public class XMLClientHandlerRoundTripTest {

	private static final String REPORTING_URL = "http://127.0.0.1:8080/PaladinServlet/Report";

	private static Organization sOrganization;
	private static DeviceConfiguration sWritten;
	private static byte[] sCACertificate;
	private static DeviceConfiguration sRead;
	private static XMLCloudResponse sResponse;

	@BeforeClass
	public static void writeAndRead() throws Exception {
		sOrganization = new Organization("Campus University", "campus.example");
		sOrganization.setUID("campus-uid");
		sOrganization.setNormalizedName("campus-university");
		sWritten = campusConfiguration();
		sResponse = parse(newReader(), new XMLClientHandler(), write(sOrganization, sWritten));
		sRead = sResponse.getConfigurationQueue().get(0);
	}

	@Test
	public void organizationAndConfigurationReadBack() {
		Organization organization = sResponse.getOrganization();
		assertEquals("Campus University", organization.getName());
		assertEquals("campus-university", organization.getNormalizedName());
		assertEquals("campus.example", organization.getDomainName());
		assertEquals("campus-uid", organization.getUID());
		assertEquals(null, sResponse.getPKCS7());
		assertEquals(null, sResponse.getError());

		assertEquals(1, sResponse.getConfigurationQueue().size());
		assertEquals(Integer.valueOf(7), sRead.getId());
		assertEquals("Campus", sRead.getName());
		assertEquals("Campus Wi-Fi for students and staff", sRead.getDescription());
		assertEquals("https://campus.example/connected", sRead.getConnectedURL());
		assertEquals("https://campus.example/failed", sRead.getFailedURL());
		assertEquals("https://campus.example/help", sRead.getHelpURL());
		assertEquals(Boolean.TRUE, sRead.getShowWelcomeScreen());
		assertEquals(Boolean.FALSE, sRead.getRequireAdminPrivileges());
		assertEquals(Boolean.TRUE, sRead.getEnableReporting());
		assertEquals(Boolean.TRUE, sRead.getReportUserIdentity());
		assertEquals(REPORTING_URL, sRead.getReportingURL());
		assertEquals(Boolean.FALSE, sRead.getSysLogEnableReporting());
	}

	@Test
	public void actionsKeepTheirOrderTypesAndConfiguration() {
		assertEquals(Arrays.asList(PaladinXML.ACTION_TYPE.ENABLEWLAN, PaladinXML.ACTION_TYPE.REMOVESSID,
				PaladinXML.ACTION_TYPE.ADDCERTIFICATE, PaladinXML.ACTION_TYPE.CREDENTIALS, PaladinXML.ACTION_TYPE.ADDWLAN,
				PaladinXML.ACTION_TYPE.ADDWLAN, PaladinXML.ACTION_TYPE.SETPROXYCONFIGURATION, PaladinXML.ACTION_TYPE.CONNECT),
				types(sRead.getActions()));
		List<Class<?>> written = new ArrayList<Class<?>>();
		for (Action action : sWritten.getActions()) {
			written.add(action.getClass());
		}
		List<Class<?>> read = new ArrayList<Class<?>>();
		for (Action action : sRead.getActions()) {
			read.add(action.getClass());
			assertTrue(action.getActive());
			assertSame(sRead, action.getDeviceConfiguration());
		}
		assertEquals(written, read);

		assertEquals(Action.FAILACTION.CONTINUE, action(EnableWLANAction.class).getFailAction());
		assertEquals(Boolean.TRUE, action(EnableWLANAction.class).getEnable());
		assertEquals(Boolean.FALSE, action(ConnectAction.class).getCheckForIP());

		assertEquals(1, sRead.getPolicies().size());
		Policy policy = sRead.getPolicies().iterator().next();
		assertTrue(policy instanceof ApplicationsPolicy);
		assertTrue(policy.getActive());
		assertSame(sRead, policy.getDeviceConfiguration());
	}

	@Test
	public void credentialsWithTLSEnrollment() {
		CredentialsAction action = action(CredentialsAction.class);
		assertEquals("1.0.5", action.getMinimumVersion());
		TLSEnrollmentCredentials credentials = (TLSEnrollmentCredentials) action.getCredentials();
		assertEquals(Integer.valueOf(1), credentials.getType());
		assertEquals("campus-tls", credentials.getUuid());
		assertEquals("Sign in with your campus account", credentials.getDescription());
		assertEquals(Boolean.FALSE, credentials.getHideDomain());
		assertEquals(Boolean.TRUE, credentials.getHideRePassword());
		assertEquals("Passphrase", credentials.getAlternatePasswordString());
		assertEquals("Student ID", credentials.getAlternateUsernameString());
		assertEquals("Campus", credentials.getAlternateDomainString());
		assertEquals("Passphrase again", credentials.getAlternateRePasswordString());

		TLSEnrollment enrollment = credentials.getTLSEnrollment();
		assertEquals(TLSEnrollment.PROTOCOL.JSON, enrollment.getProtocol());
		assertEquals("http://127.0.0.1:8080/enroll", enrollment.getURL());
		assertEquals("campus-ca", enrollment.getCAIdentity());
		assertEquals(Integer.valueOf(4096), enrollment.getKeySize());
		assertEquals(TLSEnrollment.SANTYPE.dnsName, enrollment.getSANType());
	}

	@Test
	public void enterpriseProfile() {
		EnterpriseWLANProfile profile = (EnterpriseWLANProfile) wlanProfile(0);
		assertEquals("Campus Secure", profile.getName());
		assertEquals(WLANProfile.SCOPE.System, profile.getScope());
		assertEquals("campus-tls", profile.getCredentials().getUuid());
		assertEquals(EnterpriseWLANProfile.EAPMETHOD.TLS, profile.getEapMethod());
		assertEquals(EnterpriseWLANProfile.EAPPHASE2.MSCHAPV2, profile.getEapPhase2());
		assertEquals(EnterpriseWLANProfile.AUTHORID.IxreLix, profile.getAuthorId());
		assertEquals("anonymous@campus.example", profile.getAnonymousIdentity());
		assertEquals(Boolean.TRUE, profile.getAppendDomain());
		assertEquals(Boolean.TRUE, profile.getEnableServerValidation());
		assertEquals("radius.campus.example", profile.getServerNames());
		assertEquals(Boolean.TRUE, profile.getEnableFastReconnect());
		assertEquals(Boolean.FALSE, profile.getCacheUserData());
		assertEquals(EnterpriseWLANProfile.AUTHMODE.user, profile.getAuthMode());
		assertEquals(Boolean.TRUE, profile.getUseSingleSignOn());
		assertEquals(EnterpriseWLANProfile.SSOTYPE.postLogon, profile.getSSOType());
		assertEquals(Integer.valueOf(30), profile.getSSOMaxDelay());
		assertEquals(Boolean.TRUE, profile.getBypassBalloonNotification());

		assertEquals(1, profile.getCACertificates().size());
		Certificate ca = profile.getCACertificates().iterator().next();
		assertEquals("campus-root", ca.getAlias());
		assertEquals("AB:CD:EF", ca.getFingerprint());
		assertSame(profile, ca.getEnterpriseWLANProfile());

		ProxyConfiguration proxy = profile.getProxyAndroidConfiguration();
		assertEquals(Boolean.TRUE, proxy.getUseAutomaticConfigurationScript());
		assertEquals("http://wpad.campus.example/proxy.pac", proxy.getAutomaticConfigurationScriptURL());

		assertEquals(2, profile.getSSIDs().size());
		Iterator<SSID> ssids = profile.getSSIDs().iterator();
		SSID first = ssids.next();
		assertSame(profile, first.getWLANProfile());
		assertEquals("campus-secure", first.getName());
		assertEquals(Integer.valueOf(20), first.getPriority());
		assertEquals(SSID.SECURITYTYPE.WPA3Enterprise, first.getSecurityType());
		assertEquals(Boolean.TRUE, first.getNonBroadcast());
		SSID second = ssids.next();
		assertEquals("campus-legacy", second.getName());
		assertEquals(SSID.SECURITYTYPE.WPA2Enterprise, second.getSecurityType());
		assertEquals(SSID.ENCRYPTIONTYPE.TKIP, second.getEncryptionType());
		assertEquals(SSID.CONNECTIONMODE.manual, second.getConnectionMode());
	}

	@Test
	public void personalProfileWithDeviceMatch() {
		AddWLANAction action = addWLANAction(1);
		PersonalWLANProfile profile = (PersonalWLANProfile) action.getWLANProfile();
		assertEquals("Campus Guest", profile.getName());
		assertEquals("correct horse battery", profile.getPreSharedKey());
		SSID ssid = profile.getSSIDs().iterator().next();
		assertEquals("campus-guest", ssid.getName());
		assertEquals(SSID.SECURITYTYPE.WPA2Personal, ssid.getSecurityType());

		DeviceMatch match = action.getDeviceMatches().iterator().next();
		DeviceMatchAttribute attribute = match.getDeviceMatchAttributes().iterator().next();
		assertEquals("buildModel", attribute.getAttribute());
		assertEquals(DeviceMatchAttribute.OPERATOR_TYPE.SUB, attribute.getOperator());
		assertEquals("Android", attribute.getValue());
		assertSame(match, attribute.getDeviceMatch());
		assertTrue(DeviceMatch.handleDeviceMatches(new Device("Android Pixel 8", "14"), action.getDeviceMatches()));
		assertFalse(DeviceMatch.handleDeviceMatches(new Device("iPhone", "17"), action.getDeviceMatches()));
	}

	@Test
	public void certificateProxyAndRemoveSSIDActions() {
		Certificate certificate = action(AddCertificateAction.class).getCertificate();
		assertEquals("campus-fingerprint", certificate.getFingerprint());
		assertArrayEquals(sCACertificate, certificate.getBytes());

		ProxyConfiguration proxy = action(SetProxyConfigurationAction.class).getProxyConfiguration();
		assertEquals(Boolean.TRUE, proxy.getUseProxyServer());
		assertEquals("proxy.campus.example", proxy.getProxyServer());
		assertEquals(Integer.valueOf(3128), proxy.getProxyServerPort());

		RemoveSSID removeSSID = action(RemoveSSIDAction.class).getRemoveSSID();
		assertEquals("campus-old", removeSSID.getName());
		assertEquals(RemoveSSID.REMOVETYPE.Manual, removeSSID.getRemoveType());
	}

	@Test
	public void aReusedHandlerStartsEachDocumentAfresh() throws Exception {
		XMLReader reader = newReader();
		XMLClientHandler handler = new XMLClientHandler();
		DeviceConfiguration other = new DeviceConfiguration(8, "Staff", true);
		other.setDescription("Staff Wi-Fi");
		String xml = write(sOrganization, sWritten, other);

		XMLCloudResponse first = parse(reader, handler, xml);
		XMLCloudResponse second = parse(reader, handler, xml);

		assertNotSame(first, second);
		assertEquals(2, first.getConfigurationQueue().size());
		assertEquals(2, second.getConfigurationQueue().size());
		assertEquals(Integer.valueOf(7), second.getConfigurationQueue().get(0).getId());
		assertEquals(Integer.valueOf(8), second.getConfigurationQueue().get(1).getId());
		assertEquals(sWritten.getActions().size(), second.getConfigurationQueue().get(0).getActions().size());
		assertEquals("Staff", second.getConfigurationQueue().get(1).getName());
	}

	@Test
	public void aConfigurationWithoutDescription() throws Exception {
		String xml = write(sOrganization, new DeviceConfiguration(9, "Guest", true));
		assertEquals("Guest", parse(newReader(), new XMLClientHandler(), xml).getConfigurationQueue().get(0).getName());
	}

	/** One action of each type that ConfigurationActivity runs, and two WLAN profiles. */
	private static DeviceConfiguration campusConfiguration() throws Exception {
		DeviceConfiguration configuration = new DeviceConfiguration(7, "Campus", true);
		configuration.setDescription("Campus Wi-Fi for students and staff");
		configuration.setConnectedURL("https://campus.example/connected");
		configuration.setFailedURL("https://campus.example/failed");
		configuration.setHelpURL("https://campus.example/help");
		configuration.setShowWelcomeScreen(true);
		configuration.setEnableReporting(true);
		configuration.setReportUserIdentity(true);
		configuration.setReportingURL(REPORTING_URL);

		EnableWLANAction enableWLAN = new EnableWLANAction();
		enableWLAN.setFailAction(Action.FAILACTION.CONTINUE);
		add(configuration, enableWLAN);

		RemoveSSIDAction removeSSID = new RemoveSSIDAction();
		removeSSID.setRemoveSSID(new RemoveSSID("campus-old", RemoveSSID.REMOVETYPE.Manual));
		add(configuration, removeSSID);

		KeyStore cacerts = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
			cacerts.load(in, "changeit".toCharArray());
		}
		String alias = cacerts.aliases().nextElement();
		sCACertificate = cacerts.getCertificate(alias).getEncoded();
		Certificate certificate = new Certificate(alias);
		certificate.setFingerprint("campus-fingerprint");
		AddCertificateAction addCertificate = new AddCertificateAction();
		addCertificate.setCertificate(certificate);
		add(configuration, addCertificate);

		TLSEnrollmentCredentials credentials = new TLSEnrollmentCredentials();
		credentials.setUuid("campus-tls");
		credentials.setDescription("Sign in with your campus account");
		credentials.setHideDomain(false);
		credentials.setAlternatePasswordString("Passphrase");
		credentials.setAlternateUsernameString("Student ID");
		credentials.setAlternateDomainString("Campus");
		credentials.setAlternateRePasswordString("Passphrase again");
		TLSEnrollment enrollment = credentials.getTLSEnrollment();
		enrollment.setProtocol(TLSEnrollment.PROTOCOL.JSON);
		enrollment.setURL("http://127.0.0.1:8080/enroll");
		enrollment.setCAIdentity("campus-ca");
		enrollment.setKeySize(4096);
		enrollment.setSANType(TLSEnrollment.SANTYPE.dnsName);
		CredentialsAction credentialsAction = new CredentialsAction();
		credentialsAction.setMinimumVersion("1.0.5");
		credentialsAction.setCredentials(credentials);
		add(configuration, credentialsAction);

		EnterpriseWLANProfile enterprise = new EnterpriseWLANProfile("Campus Secure");
		enterprise.setScope(WLANProfile.SCOPE.System);
		enterprise.getCredentials().setUuid("campus-tls");
		enterprise.setEapMethod(EnterpriseWLANProfile.EAPMETHOD.TLS);
		enterprise.setEapPhase2(EnterpriseWLANProfile.EAPPHASE2.MSCHAPV2);
		enterprise.setAuthorId(EnterpriseWLANProfile.AUTHORID.IxreLix);
		enterprise.setAnonymousIdentity("anonymous@campus.example");
		enterprise.setAppendDomain(true);
		enterprise.setEnableServerValidation(true);
		Certificate ca = new Certificate("campus-root");
		ca.setFingerprint("AB:CD:EF");
		enterprise.getCACertificates().add(ca);
		enterprise.setServerNames("radius.campus.example");
		enterprise.setEnableFastReconnect(true);
		enterprise.setCacheUserData(false);
		enterprise.setAuthMode(EnterpriseWLANProfile.AUTHMODE.user);
		enterprise.setUseSingleSignOn(true);
		enterprise.setSSOType(EnterpriseWLANProfile.SSOTYPE.postLogon);
		enterprise.setSSOMaxDelay(30);
		enterprise.setBypassBalloonNotification(true);
		ProxyConfiguration pac = new ProxyConfiguration();
		pac.setUseAutomaticConfigurationScript(true);
		pac.setAutomaticConfigurationScriptURL("http://wpad.campus.example/proxy.pac");
		enterprise.setProxyGlobalConfiguration(pac);
		SSID secure = new SSID("campus-secure", SSID.SECURITYTYPE.WPA3Enterprise, SSID.ENCRYPTIONTYPE.AES);
		secure.setPriority(20);
		secure.setNonBroadcast(true);
		enterprise.getSSIDs().add(secure);
		SSID legacy = new SSID("campus-legacy", SSID.SECURITYTYPE.WPA2Enterprise, SSID.ENCRYPTIONTYPE.TKIP);
		legacy.setConnectionMode(SSID.CONNECTIONMODE.manual);
		enterprise.getSSIDs().add(legacy);
		AddWLANAction addEnterprise = new AddWLANAction();
		addEnterprise.setWLANProfile(enterprise);
		add(configuration, addEnterprise);

		PersonalWLANProfile personal = new PersonalWLANProfile();
		personal.setName("Campus Guest");
		personal.setPreSharedKey("correct horse battery");
		personal.getSSIDs().add(new SSID("campus-guest", SSID.SECURITYTYPE.WPA2Personal, SSID.ENCRYPTIONTYPE.AES));
		AddWLANAction addPersonal = new AddWLANAction();
		addPersonal.setWLANProfile(personal);
		DeviceMatch match = new DeviceMatch(addPersonal);
		match.getDeviceMatchAttributes().add(
				new DeviceMatchAttribute("buildModel", DeviceMatchAttribute.OPERATOR_TYPE.SUB, "Android", match));
		addPersonal.getDeviceMatches().add(match);
		add(configuration, addPersonal);

		ProxyConfiguration proxy = new ProxyConfiguration();
		proxy.setUseProxyServer(true);
		proxy.setProxyServer("proxy.campus.example");
		proxy.setProxyServerPort(3128);
		SetProxyConfigurationAction setProxy = new SetProxyConfigurationAction();
		setProxy.setProxyConfiguration(proxy);
		add(configuration, setProxy);

		ConnectAction connect = new ConnectAction();
		connect.setCheckForIP(false);
		add(configuration, connect);

		configuration.getPolicies().add(new ApplicationsPolicy(configuration, true));
		return configuration;
	}

	private static void add(DeviceConfiguration configuration, Action action) {
		action.setActive(true);
		action.setDeviceConfiguration(configuration);
		configuration.getActions().add(action);
	}

	/** The reply's content as the cloud writes it: the organisation, then the configurations. */
	static String write(Organization organization, DeviceConfiguration... configurations) throws Exception {
		StringWriter xml = new StringWriter();
		TransformerHandler out = ((SAXTransformerFactory) SAXTransformerFactory.newInstance()).newTransformerHandler();
		out.setResult(new StreamResult(xml));
		out.startDocument();
		out.startElement("", "", "paladinResponse", new AttributesImpl());
		organization.generateXML(out);
		for (DeviceConfiguration configuration : configurations) {
			configuration.generateXML(PaladinXML.VERSION, organization, new Device("Android Pixel 8", "14"), "Android", out);
		}
		out.endElement("", "", "paladinResponse");
		out.endDocument();
		return xml.toString();
	}

	static XMLReader newReader() throws Exception {
		return SAXParserFactory.newInstance().newSAXParser().getXMLReader();
	}

	static XMLCloudResponse parse(XMLReader reader, XMLClientHandler handler, String xml) throws Exception {
		reader.setContentHandler(handler);
		return PaladinRequest.parseXMLResponse(reader, handler, xml);
	}

	private static <T extends Action> T action(Class<T> type) {
		for (Action action : sRead.getActions()) {
			if (type.isInstance(action)) {
				return type.cast(action);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static List<PaladinXML.ACTION_TYPE> types(Collection<Action> actions) {
		List<PaladinXML.ACTION_TYPE> types = new ArrayList<PaladinXML.ACTION_TYPE>();
		for (Action action : actions) {
			types.add(action.getType());
		}
		return types;
	}

	private static AddWLANAction addWLANAction(int index) {
		List<AddWLANAction> actions = new ArrayList<AddWLANAction>();
		for (Action action : sRead.getActions()) {
			if (action instanceof AddWLANAction) {
				actions.add((AddWLANAction) action);
			}
		}
		return actions.get(index);
	}

	private static WLANProfile wlanProfile(int index) {
		return addWLANAction(index).getWLANProfile();
	}
}
