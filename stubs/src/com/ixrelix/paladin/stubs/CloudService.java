/*
 * Stands in for the cloud service (PaladinContext's PALADIN_SERVER_URL, PALADIN_LOOKUP_URL,
 * PALADIN_REPORT_URL and PALADIN_CLOUD_URL/public/..., and PALADIN_DNS_URL): organisation search, SSID lookup
 * and ping over the paladinRequest XML, backup and camera uploads, the .cloudconfig files and logos, and the
 * reports. Organisations and profiles come from the data folder (stubs/data). Everything is CMS-signed with a
 * key of the stand-in's own, not a licence key, so the app's signature check refuses it, as it must.
 */
package com.ixrelix.paladin.stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.spongycastle.asn1.ASN1Encoding;
import org.spongycastle.cert.jcajce.JcaCertStore;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSSignedDataGenerator;
import org.spongycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.w3c.dom.*;

public class CloudService {

	/** REQUEST_TYPE ordinals of PaladinXML, the wire type codes. */
	static final int ORGANIZATION = 0, SSIDLOOKUP = 1, PING = 2, BACKUP = 4, CAMERA = 6;

	/** An organisation of the data folder: its organization element and its profiles' deviceConfiguration. */
	static class Organization {
		String uid, domainName, xml;
		final Map<String, Profile> profiles = new LinkedHashMap<String, Profile>();
		byte[] logo;
	}

	static class Profile {
		String name, xml;
		final Set<String> ssids = new LinkedHashSet<String>();
	}

	private final Map<String, Organization> mOrganizations = new LinkedHashMap<String, Organization>();
	private final List<String> mReports = new CopyOnWriteArrayList<String>();
	private final List<String> mUploads = new CopyOnWriteArrayList<String>();
	private final List<String> mPings = new CopyOnWriteArrayList<String>();
	private final KeyPair mKeyPair;
	private final X509Certificate mCertificate;
	private String mDnsProfile;

	/** Reads the organisations of dataDir; ${base}, ${host} and ${port} in the profiles become ours. */
	public CloudService(File dataDir, Properties settings, String host, int port) throws Exception {
		mKeyPair = CertificateAuthority.newKeyPair();
		mCertificate = CertificateAuthority.selfSigned(mKeyPair, "CN=Paladin Stand-in Cloud Signer,O=Paladin stubs", false);
		mDnsProfile = settings.getProperty("dnsProfile");
		File[] dirs = dataDir.listFiles(File::isDirectory);
		Arrays.sort(dirs);
		for (File dir : dirs) {
			Organization organization = new Organization();
			String xml = read(new File(dir, "organization.xml"), host, port);
			Element element = parse(xml);
			organization.uid = text(element, "UID");
			organization.domainName = text(element, "domainName");
			organization.xml = stripDeclaration(xml);
			File[] files = dir.listFiles((d, name) -> name.endsWith(".xml") && !name.equals("organization.xml"));
			Arrays.sort(files);
			for (File file : files) {
				Profile profile = new Profile();
				profile.xml = stripDeclaration(read(file, host, port));
				Element configuration = parse(profile.xml);
				profile.name = text(configuration, "name");
				NodeList configs = configuration.getElementsByTagName("SSIDConfig");
				for (int i = 0; i < configs.getLength(); i++) {
					profile.ssids.add(text((Element) configs.item(i), "name"));
				}
				organization.profiles.put(profile.name, profile);
			}
			organization.logo = logo(organization.uid.hashCode());
			mOrganizations.put(organization.uid, organization);
		}
	}

	private static String read(File file, String host, int port) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
				.replace("${base}", "http://" + host + ":" + port).replace("${host}", host).replace("${port}", String.valueOf(port));
	}

	private static String stripDeclaration(String xml) {
		return xml.replaceFirst("^\\s*<\\?xml[^>]*\\?>", "").trim();
	}

	static Element parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		return document.getDocumentElement();
	}

	/** The text of the first direct child of that name, or null. */
	static String text(Element parent, String name) {
		Element child = child(parent, name);
		return child == null ? null : child.getTextContent().trim();
	}

	static Element child(Element parent, String name) {
		for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && node.getNodeName().equals(name)) {
				return (Element) node;
			}
		}
		return null;
	}

	/** A 64x64 PNG, its colour taken from the seed. */
	private static byte[] logo(int seed) throws Exception {
		System.setProperty("java.awt.headless", "true");
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(new Color(seed & 0xffffff));
		graphics.fillRect(0, 0, 64, 64);
		graphics.setColor(Color.WHITE);
		graphics.fillOval(16, 16, 32, 32);
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The reply to a paladinRequest (Main or LookUp): a signed PKCS7, or an error when nothing matches. */
	public String answer(String requestXml, boolean lookUp) throws Exception {
		Element request = parse(requestXml);
		if (!request.getNodeName().equals("paladinRequest") || request.getAttribute("type").isEmpty()) {
			throw new IllegalArgumentException("not a paladinRequest");
		}
		int type = Integer.parseInt(request.getAttribute("type").trim());
		if (type == PING && !lookUp) {
			mPings.add(requestXml);
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><paladinResponse/>";
		}
		if ((type == BACKUP || type == CAMERA) && !lookUp) {
			mUploads.add(requestXml);
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><paladinResponse/>";
		}
		Organization organization = null;
		List<Profile> profiles = new ArrayList<Profile>();
		if (type == ORGANIZATION && !lookUp) {
			Element wanted = child(request, "organization");
			String domain = text(wanted, "domainName"), uid = text(wanted, "UID");
			for (Organization candidate : mOrganizations.values()) {
				if ((domain != null && !domain.isEmpty() && domain.equalsIgnoreCase(candidate.domainName))
						|| (uid != null && !uid.isEmpty() && uid.equals(candidate.uid))) {
					organization = candidate;
					profiles.addAll(candidate.profiles.values());
					break;
				}
			}
		} else if (type == SSIDLOOKUP && lookUp) {
			Set<String> ssids = new LinkedHashSet<String>();
			NodeList configs = request.getElementsByTagName("SSIDConfig");
			for (int i = 0; i < configs.getLength(); i++) {
				ssids.add(text((Element) configs.item(i), "name"));
			}
			for (Organization candidate : mOrganizations.values()) {
				for (Profile profile : candidate.profiles.values()) {
					if (!Collections.disjoint(profile.ssids, ssids)) {
						profiles.add(profile);
					}
				}
				if (!profiles.isEmpty()) {
					organization = candidate;
					break;
				}
			}
		} else {
			return reply("error", "UNSUPPORTED_REQUEST");
		}
		if (organization == null) {
			return reply("error", "UNKNOWN_ORGANIZATION");
		}
		return reply("PKCS7", Base64.getEncoder().encodeToString(sign(content(organization, profiles))));
	}

	private static String reply(String element, String text) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><paladinResponse><" + element + ">" + text + "</" + element
				+ "></paladinResponse>";
	}

	/** The signed content: the organisation and its device configurations. */
	private static byte[] content(Organization organization, List<Profile> profiles) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><paladinResponse>");
		xml.append(organization.xml);
		for (Profile profile : profiles) {
			xml.append(profile.xml);
		}
		return xml.append("</paladinResponse>").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** DER CMS SignedData, content attached, our certificate included, SHA256withRSA. */
	public byte[] sign(byte[] content) throws Exception {
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(mKeyPair.getPrivate()), mCertificate));
		generator.addCertificates(new JcaCertStore(Collections.singletonList(mCertificate)));
		return generator.generate(new CMSProcessableByteArray(content), true).toASN1Structure().getEncoded(ASN1Encoding.DER);
	}

	/** The certificate the stand-in signs with (not one of the app's licence certificates). */
	public X509Certificate getSignerCertificate() {
		return mCertificate;
	}

	/**
	 * The signed config at /public/<UID>/<profile>/android/IxreLix.cloudconfig or /setup/Setup.cloudconfig
	 * (the dnsProfile of stand-in.properties); null when there is none.
	 */
	public byte[] cloudConfig(String path) throws Exception {
		Profile profile = null;
		Organization organization = null;
		String[] segments = path.split("/");
		if (path.equals("/setup/Setup.cloudconfig") && mDnsProfile != null) {
			segments = ("/public/" + mDnsProfile + "/android/IxreLix.cloudconfig").split("/");
		}
		if (segments.length == 6 && segments[1].equals("public") && segments[4].equals("android")
				&& segments[5].equals("IxreLix.cloudconfig")) {
			organization = mOrganizations.get(decode(segments[2]));
			profile = organization == null ? null : findProfile(organization, decode(segments[3]));
		}
		return profile == null ? null : sign(content(organization, Collections.singletonList(profile)));
	}

	/** The app asks by the name itself, or by its URI-encoded form with "_" for spaces. */
	private static Profile findProfile(Organization organization, String name) {
		for (Profile profile : organization.profiles.values()) {
			if (profile.name.equals(name) || profile.name.trim().replace(' ', '_').equals(name)) {
				return profile;
			}
		}
		return null;
	}

	private static String decode(String segment) throws Exception {
		return URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8");
	}

	/** The logo at /public/<UID>/<profile>/images/logo.png, or /images/logo.png and /setup/logo.png (DNS). */
	public byte[] logo(String path) throws Exception {
		String[] segments = path.split("/");
		if ((path.equals("/images/logo.png") || path.equals("/setup/logo.png")) && mDnsProfile != null) {
			segments = ("/public/" + mDnsProfile + "/images/logo.png").split("/");
		}
		if (segments.length == 6 && segments[1].equals("public") && segments[4].equals("images")) {
			Organization organization = mOrganizations.get(decode(segments[2]));
			if (organization != null && findProfile(organization, decode(segments[3])) != null) {
				return organization.logo;
			}
		}
		return null;
	}

	/** Records a report (JSON, eventReport or deviceReport); false if it is not one. */
	public boolean report(String body) {
		try {
			if (new JSONObject(body).optString("type").isEmpty()) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		mReports.add(body);
		return true;
	}

	/** The report bodies received so far, oldest first. */
	public List<String> getReports() {
		return new ArrayList<String>(mReports);
	}

	public void clearReports() {
		mReports.clear();
	}

	/** The backup and camera requests (paladinRequest XML) received so far, oldest first. */
	public List<String> getUploads() {
		return new ArrayList<String>(mUploads);
	}

	/** The ping requests (paladinRequest XML) received so far, oldest first. */
	public List<String> getPings() {
		return new ArrayList<String>(mPings);
	}
}
