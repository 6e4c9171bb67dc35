/*
 * JPA entity holding the settings for a TLS certificate enrollment, with defaults set in its field
 * initializers. generateXML writes the protocol, URL, CA identity, key size and SAN type as SAX
 * events under a TLSEnrollment element, and setValue parses key and string pairs back into
 * properties. Both enums are written and read by ordinal, so the order of their constants is part
 * of the encoded form. The mapping annotations sit on getters, so persistence reads and writes the
 * state through the accessors.
 */
package com.ixrelix.paladin.common.dao.enrollment;

import com.ixrelix.paladin.common.dao.AbstractEntity;
import com.ixrelix.paladin.common.dao.certificate.Certificate;
import com.ixrelix.paladin.common.dao.device.Device;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.AttributesImpl;

@Entity
public class TLSEnrollment extends AbstractEntity {

	private static final long serialVersionUID = -1125295810012139729L;

	/**
	 * Written to XML by ordinal (SCEP as 0, JSON as 1), while toString returns the label, so
	 * reordering or inserting constants changes how existing data decodes.
	 */
	public enum PROTOCOL {
		SCEP("SCEP"),
		JSON("JSON");

		private String mType;

		private PROTOCOL(String type) {
			mType = type;

		}

		@Override
		public String toString() {
			return mType;
		}

	}

	/**
	 * Encoded by ordinal from 0 to 3; for example dnsName is written as "1" and setValue maps "1"
	 * back to dnsName.
	 */
	public enum SANTYPE {
		rfc288Name("RFC 822 Name"),
		dnsName("DNS Name"),
		url("Uniform Resource Locator"),
		ntPrincipalName("NT Principal Name");

		private String mType;

		private SANTYPE(String type) {
			mType = type;
		}

		@Override
		public String toString() {
			return mType;
		}
	}

	/**
	 * Stays null until persistence assigns it through database identity generation.
	 */
	private Integer mId = null;
	private PROTOCOL mProtocol = PROTOCOL.SCEP;
	private String mURL = null;
	private String mCAIdentity = null;
	private Integer mKeySize = 2048;
	private SANTYPE mSANType = SANTYPE.rfc288Name;
	private Boolean mAllowExistingCertificateReuse = Boolean.FALSE;
	private Boolean mCheckForRevocation = Boolean.FALSE;
	private Integer mMinimalRemainingValidity = null;
	private List<Certificate> mCACertificates = new ArrayList<Certificate>();
	private String mWebssourl;
	private String mWebssoConfirmType;
	private Boolean mUseForVPNBrowser = false;

	public TLSEnrollment() {

	}

	/**
	 * Copies only protocol, URL, CA identity and key size; id, SAN type, the flags, the validity,
	 * the CA certificate list and the web SSO fields keep their initializer values. A null
	 * argument gives an object with all defaults.
	 */
	public TLSEnrollment(final TLSEnrollment enrollment) {
		if (enrollment != null) {
			this.setProtocol(enrollment.getProtocol());
			this.setURL(enrollment.getURL());
			this.setCAIdentity(enrollment.getCAIdentity());
			this.setKeySize(enrollment.getKeySize());
		}
	}

	@Transient
	public void generateXML(String version, Device device, final ContentHandler hd) throws Exception {
		AttributesImpl atts = new AttributesImpl();
		atts.clear();

		hd.startElement("", "", "TLSEnrollment", atts);

		if (this.getProtocol() != null) {
			atts.clear();
			hd.startElement("", "", "protocol", atts);
			// The enum becomes its ordinal as decimal text, so JSON produces the characters "1".
			hd.characters(String.valueOf(this.getProtocol().ordinal()).toCharArray(), 0, String.valueOf(this.getProtocol().ordinal()).toCharArray().length);
			hd.endElement("", "", "protocol");
		}

		if (this.getURL() != null) {
			atts.clear();
			hd.startElement("", "", "URL", atts);
			hd.characters(this.getURL().toCharArray(), 0, this.getURL().toCharArray().length);
			hd.endElement("", "", "URL");
		}

		if (this.getCAIdentity() != null) {
			atts.clear();
			hd.startElement("", "", "CAIdentity", atts);
			hd.characters(this.getCAIdentity().toCharArray(), 0, this.getCAIdentity().toCharArray().length);
			hd.endElement("", "", "CAIdentity");
		}

		if (this.getKeySize() != null) {
			atts.clear();
			hd.startElement("", "", "keySize", atts);
			// The key size is written as plain decimal text, for example "2048" with the default.
			hd.characters(this.getKeySize().toString().toCharArray(), 0, this.getKeySize().toString().toCharArray().length);
			hd.endElement("", "", "keySize");
		}

		if (this.getSANType() != null) {
			atts.clear();
			hd.startElement("", "", "SANType", atts);
			hd.characters(String.valueOf(this.getSANType().ordinal()).toCharArray(), 0, String.valueOf(
														this.getSANType().ordinal()).toCharArray().length);
			hd.endElement("", "", "SANType");
		}

		hd.endElement("", "", "TLSEnrollment");
	}

	// Sets a property from its string key and string value.
	@Transient
	public void setValue(final String key, final String strValue) {
		// Compares with key.equals, so a null key throws NullPointerException; an unrecognised key
		// changes nothing.
		if (key.equals("protocol")) {
			// Integer.valueOf throws NumberFormatException on non-numeric text, and an index
			// outside the constants, such as "5", throws ArrayIndexOutOfBoundsException.
			setProtocol(PROTOCOL.values()[Integer.valueOf(strValue)]);
		} else if (key.equals("URL")) {
			setURL(strValue);
		} else if (key.equals("CAIdentity")) {
			setCAIdentity(strValue);
		} else if (key.equals("keySize")) {
			setKeySize(Integer.valueOf(strValue));
		} else if (key.equals("SANType")) {
			setSANType(SANTYPE.values()[Integer.valueOf(strValue)]);
		} else if (key.equals("webSSOUrl")) {
			setWebssourl( strValue);
		} else if (key.equals("webSSOConfirmType")) {
			setWebssoConfirmType(strValue);
		} else if ( key.equals("allowExistingCertificateReuse")) {
			// Boolean.valueOf yields true only for "true" in any letter case; any other text,
			// including null, sets false.
			setAllowExistingCertificateReuse(Boolean.valueOf(strValue));
		} else if ( key.equals("checkForRevocation")) {
			setCheckForRevocation(Boolean.valueOf(strValue));
		} else if ( key.equals("minimalRemainingValidity")) {
			// Non-numeric text throws NumberFormatException and leaves the property unchanged.
			setMinimalRemainingValidity(Integer.valueOf(strValue));
		} else if ( key.equals("useForVPNBrowser")) {
			setUseForVPNBrowser(Boolean.valueOf(strValue));
		}
	}

	public Boolean getAllowExistingCertificateReuse() {
		return mAllowExistingCertificateReuse;
	}

	@Transient
	public List<Certificate> getCACertificates() {
		return mCACertificates;
	}

	public String getCAIdentity() {
		return mCAIdentity;
	}

	public Boolean getCheckForRevocation() {
		return mCheckForRevocation;
	}

	/**
	 * Marks the identifier, with the value generated by a database identity column.
	 */
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Integer getId() {
		return mId;
	}

	public Integer getKeySize() {
		return mKeySize;
	}

	public Integer getMinimalRemainingValidity() {
		return mMinimalRemainingValidity;
	}

	public PROTOCOL getProtocol() {
		return mProtocol;
	}

	public SANTYPE getSANType() {
		return mSANType;
	}

	public String getURL() {
		return mURL;
	}

	public Boolean getUseForVPNBrowser() {
		return mUseForVPNBrowser;
	}

	public String getWebssoConfirmType() {
		return mWebssoConfirmType;
	}

	public String getWebssourl() {
		return mWebssourl;
	}

	public void setAllowExistingCertificateReuse(final Boolean allowExistingCertificateReuse) {
		mAllowExistingCertificateReuse = allowExistingCertificateReuse;
	}

	/**
	 * Stores the given reference as it is, so later changes made through the caller's list show
	 * here.
	 */
	public void setCACertificates(final List<Certificate> certificates) {
		mCACertificates = certificates;
	}

	public void setCAIdentity(final String caIdentity) {
		mCAIdentity = caIdentity;
	}

	public void setCheckForRevocation(final Boolean checkForRevocation) {
		mCheckForRevocation = checkForRevocation;
	}

	public void setId(final Integer id) {
		mId = id;
	}

	public void setKeySize(final Integer keySize) {
		mKeySize = keySize;
	}

	public void setMinimalRemainingValidity(final Integer minimalRemainingValidity) {
		mMinimalRemainingValidity = minimalRemainingValidity;
	}

	public void setProtocol(final PROTOCOL protocol) {
		mProtocol = protocol;
	}

	public void setSANType(final SANTYPE santype) {
		mSANType = santype;
	}

	public void setURL(final String url) {
		mURL = url;
	}

	public void setUseForVPNBrowser(final Boolean useForVPNBrowser) {
		mUseForVPNBrowser = useForVPNBrowser;
	}

	public void setWebssoConfirmType(final String webssoConfirmType) {
		mWebssoConfirmType = webssoConfirmType;
	}

	public void setWebssourl(final String webssourl) {
		mWebssourl = webssourl;
	}

}
