/*
 * Models a certificate as a JPA entity that can belong to an enterprise WLAN profile and own
 * add-certificate actions, and streams it to XML through a SAX ContentHandler. Fields are filled
 * by the copy constructor, by setters, or by setValue, which maps incoming element names onto
 * properties; generateXML writes those names back out. When asked for the certificate body,
 * generateXML looks up the alias in the JVM cacerts store for PUBLIC certificates or in the
 * organization's private CA key store for PRIVATE ones. Encoded bytes and expiry date are marked
 * transient and so are not mapped to columns.
 */
package com.ixrelix.paladin.common.dao.certificate;

import com.ixrelix.paladin.common.dao.AbstractEntity;
import com.ixrelix.paladin.common.dao.WLAN.EnterpriseWLANProfile;
import com.ixrelix.paladin.common.dao.action.AddCertificateAction;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;
import com.ixrelix.paladin.common.error.PaladinException;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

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

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.AttributesImpl;

@Entity
@NamedQueries({
		// Look up a single certificate by its generated id, or return every certificate row.
		@NamedQuery(name = "Certificate.findById", query = "from Certificate c where c.id = :id"),
		@NamedQuery(name = "Certificate.findAll", query = "from Certificate c") })
public class Certificate extends AbstractEntity {

	// Chooses the key store generateXML reads from: PUBLIC uses the JVM cacerts file, PRIVATE uses
	// the organization's private CA store.
	public enum TYPE {
		PUBLIC, PRIVATE
	};

	private static final long serialVersionUID = 6414184102617045227L;

	private byte[] mEncoded;
	private String mFingerprint;
	private Integer mId;
	private Date mNotAfter;
	private String mUUID;

	// Defaults to PUBLIC, so certificates built by the no-argument or alias constructor resolve
	// their data against the system trust store.
	private TYPE mType = TYPE.PUBLIC;
	// Starts as an empty string; getFileName treats empty the same as null and falls back to the
	// alias.
	private String mCommonName = new String();

	// Defaults to true, so generateXML emits a useSystemStore element unless this is set to null.
	private Boolean mUseSystemStore = true;
	private EnterpriseWLANProfile mEnterpriseWLANProfile = null;
	// Set from the "useAndroidSystemStore" or "useDpiSSL" keys in setValue.
	private Boolean mUseAndroidSystemStore = false;

	// Insertion-ordered set; the mapping is owned by the certificate field of AddCertificateAction
	// and its entries are removed together with this certificate.
	private Set<AddCertificateAction> mAddCertificateActions = new LinkedHashSet<AddCertificateAction>();
	private String mAlias;

	public Certificate() {
	}

	public Certificate(TYPE type) {
		this.mType = type;
	}

	// Copies type, names, UUID, fingerprint, expiry and store flag from cert, but not the id,
	// encoded bytes, Android flag or actions, so the copy starts without an id. A null cert still
	// gives a certificate bound to profile with default field values.
	public Certificate(Certificate cert, EnterpriseWLANProfile profile) {
		if (cert != null) {
			setType(cert.getType());
			setCommonName(cert.getCommonName());
			setUUID(cert.getUUID());

			// certificate instance level
			setFingerprint(cert.getFingerprint());
			setAlias(cert.getAlias());
			setNotAfter(cert.getNotAfter());
			setUseSystemStore(cert.getUseSystemStore());
		}

		setEnterpriseWLANProfile(profile);
	}

	public Certificate(String alias) {
		this.mAlias = alias;
	}

	@Transient
	public Boolean isValid() {
		// TODO validate certificate data.
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares, keeping the two consistent; id and
		// UUID play no part.
		return new HashCodeBuilder().append(mType).append(mCommonName)
				.append(mAlias).append(mFingerprint).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// The instanceof test also returns false for null.
		if (!(obj instanceof Certificate))
			return false;
		if (this == obj)
			return true;

		Certificate certificate = (Certificate) obj;

		return new EqualsBuilder().append(this.mType, certificate.getType())
				.append(this.mCommonName, certificate.getCommonName())
				.append(this.mAlias, certificate.getAlias())
				.append(this.mFingerprint, certificate.getFingerprint())
				.isEquals();

	}

	@Transient
	public void generateUUID() {
		// Replaces any existing UUID with a new random one.
		mUUID = UUID.randomUUID().toString();
	}

	// Emits a certificate element whose alias, fingerPrint and useSystemStore children are each
	// skipped when null; the data child appears only when origin is true. origin is unboxed, so it
	// must not be null.
	@Transient
	public void generateXML(String localeName, Organization organisation,
			Device device, String password, Boolean origin,
			ContentHandler contentHandler) throws Exception {
		// One empty attribute set is reused for every element written.
		AttributesImpl attributes = new AttributesImpl();
		attributes.clear();

		contentHandler.startElement("", "", "certificate", attributes);

		if (getAlias() != null) {
			contentHandler.startElement("", "", "alias", attributes);
			contentHandler.characters(getAlias().toCharArray(), 0, getAlias().toCharArray().length);
			contentHandler.endElement("", "", "alias");
		}

		if (getFingerprint() != null) {
			contentHandler.startElement("", "", "fingerPrint", attributes);
			contentHandler.characters(getFingerprint().toCharArray(), 0, getFingerprint().toCharArray().length);
			contentHandler.endElement("", "", "fingerPrint");
		}

		if (origin) {
			attributes.clear();
			contentHandler.startElement("", "", "data", attributes);

			KeyStore keyStore = null;
			try {
				if (getType().equals(TYPE.PUBLIC)) {
					// Resolves the cacerts file under the running JVM's java.home directory.
					String path = System.getProperty("java.home") + "/lib/security/cacerts".replace('/', File.separatorChar);
					FileInputStream fileInputStream = new FileInputStream(path);
					keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
					keyStore.load(fileInputStream, "changeit".toCharArray());

				} else {
					// PRIVATE certificates need a non-null organisation and the password that
					// opens its CA store.
					keyStore = organisation.loadPrivateCAKeyStore(password);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
				throw new PaladinException("INTERNAL");
			}

			// getAlias must name an entry in the chosen store; for example alias "root" reads the
			// entry stored under "root".
			X509Certificate x509Certificate = (X509Certificate) keyStore
					.getCertificate(getAlias());

			String data = new String(Base64.encodeBase64(x509Certificate
					.getEncoded()));

			// Base64 output is ASCII, so the string length equals the char array length.
			contentHandler.characters(data.toCharArray(), 0, data.length());
			contentHandler.endElement("", "", "data");
		}

		if (getUseSystemStore() != null) {
			contentHandler.startElement("", "", "useSystemStore", attributes);
			// Written as the text "true" or "false".
			contentHandler.characters(getUseSystemStore().toString().toCharArray(), 0, getUseSystemStore().toString().toCharArray().length);
			contentHandler.endElement("", "", "useSystemStore");
		}

		contentHandler.endElement("", "", "certificate");
	}

	@Transient
	public void setValue(String key, String value) {
		if (key.equals("alias")) {
			setAlias(value);
		} else if (key.equals("fingerPrint")) {
			setFingerprint(value);
		} else if (key.equals("data")) {
			setBytes(Base64.decodeBase64(value.getBytes()));
		} else if (key.equals("useAndroidSystemStore") || key.equals("useDpiSSL")) {
			setUseAndroidSystemStore(Boolean.valueOf(value));
		}
	}

	@Transient
	public String getFileName() {
		// Example: common name "" with alias "wifi-ca" returns "wifi-ca"; common name "Corp CA"
		// returns "Corp CA".
		return (getCommonName() != null && !getCommonName().isEmpty()) ? getCommonName() : getAlias();
	}

	// Properties

	@OneToMany(cascade = CascadeType.REMOVE, mappedBy = "certificate", orphanRemoval = true)
	public Set<AddCertificateAction> getAddCertificateActions() {
		return mAddCertificateActions;
	}

	public String getAlias() {
		return mAlias;
	}

	@Transient
	public byte[] getBytes() {
		return mEncoded;
	}

	public String getCommonName() {
		return mCommonName;
	}

	@ManyToOne
	@JoinColumn(name = "enterpriseWLANProfile_id")
	public EnterpriseWLANProfile getEnterpriseWLANProfile() {
		return mEnterpriseWLANProfile;
	}

	public String getFingerprint() {
		return mFingerprint;
	}

	// The database assigns the id on insert through an identity column.
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Id
	@Override
	public Integer getId() {
		return mId;
	}

	@Transient
	public Date getNotAfter() {
		return mNotAfter;
	}

	public TYPE getType() {
		return mType;
	}

	public String getUUID() {
		return mUUID;
	}

	public Boolean getUseAndroidSystemStore() {
		return mUseAndroidSystemStore;
	}

	public Boolean getUseSystemStore() {
		return mUseSystemStore;
	}

	public void setAddCertificateActions(Set<AddCertificateAction> actions) {
		this.mAddCertificateActions = actions;
	}

	public void setAlias(String al) {
		this.mAlias = al;
	}

	public void setBytes(byte[] encoded) {
		this.mEncoded = encoded;
	}

	public void setCommonName(String cn) {
		this.mCommonName = cn;
	}

	public void setEnterpriseWLANProfile(EnterpriseWLANProfile profile) {
		this.mEnterpriseWLANProfile = profile;
	}

	public void setFingerprint(String fp) {
		this.mFingerprint = fp;
	}

	public void setId(Integer id) {
		this.mId = id;
	}

	public void setNotAfter(Date notAfter) {
		this.mNotAfter = notAfter;
	}

	public void setType(TYPE type) {
		this.mType = type;
	}

	public void setUUID(String id) {
		this.mUUID = id;
	}

	public void setUseAndroidSystemStore(Boolean useAndroidSystemStore) {
		this.mUseAndroidSystemStore = useAndroidSystemStore;
	}

	public void setUseSystemStore(Boolean useSystemStore) {
		this.mUseSystemStore = useSystemStore;
	}
}
