/*
 * JPA entity holding one WLAN credential set, mapped with joined-table inheritance whose subtype
 * is recorded in the discriminator column type. A parser feeds it one element at a time through
 * setValue, and generateXMLBody later writes the data back out as SAX events for a given schema
 * version. That output is a credentials element holding a customization block, followed by
 * whatever the overridable generateBodyAfterCustomization hook writes. Mapping annotations sit on
 * the getters, so persistent state is read and written through the getter and setter pairs, and
 * the Profile, WLAN profile and credential action links are declared on their getters.
 */
package com.ixrelix.paladin.common.dao.WLAN;

import com.ixrelix.paladin.common.Base64;
import com.ixrelix.paladin.common.PaladinUtil;
import com.ixrelix.paladin.common.dao.AbstractEntity;
import com.ixrelix.paladin.common.dao.action.CredentialsAction;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;
import com.ixrelix.paladin.common.dao.organization.Profile;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Joined inheritance gives each subclass its own table joined to this one by key, and a subclass
 * adds its own XML through generateBodyAfterCustomization.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@DiscriminatorColumn(name = "type")
public class Credentials extends AbstractEntity {

	private static final long serialVersionUID = -663073628682407692L;

	private Integer mId;
	/**
	 * Written as the type attribute of the credentials element; every constructor except
	 * Credentials(Integer) sets it to 0.
	 */
	private Integer mType;
	private String mUuid;
	private String mUserIdentity;
	private String mUserPassword;
	private String mUserDomain;
	private Profile mProfile;
	private Set<WLANProfile> mWlanProfile;
	private String mAlternateUsernameString;
	private String mAlternatePasswordString;
	private String mAlternateRePasswordString;
	private Boolean mHideRePassword;
	private String mAlternateDomainString;
	private Boolean mHideDomain;
	private String mDescription;
	private String mAlternativeTitle;
	/**
	 * useRegex, matchText and replaceText are only filled through setValue and the setters;
	 * generateXMLBody writes none of them.
	 */
	private Boolean mUseRegex;
	private String mMatchText;
	private String mReplaceText;
	/**
	 * Holds the UTF-8 text decoded from the Base64 pattern element, not the encoded form.
	 */
	private String mIdentityFormat;
	private Set<CredentialsAction> mCredentialsActions;

	/**
	 * All three constructors set the same defaults: both hide flags true, regex off, and empty
	 * insertion-ordered sets. So hideDomain and hideRePassword are non-null and are written out
	 * unless something later sets them to null.
	 */
	public Credentials() {
		super();
		mId = null;
		mType = 0; /* Default credentials */
		mUuid = null;
		this.mProfile = null;
		this.mWlanProfile = new LinkedHashSet<WLANProfile>();
		
		this.mHideRePassword = true;
		this.mHideDomain = true;
		this.mUseRegex = false;
		this.mMatchText = null;
		this.mReplaceText = null;
		
		this.mCredentialsActions = new LinkedHashSet<CredentialsAction>();
	}

	/**
	 * Only the type differs from the no-argument constructor; passing null makes generateXMLBody
	 * write the attribute as the text null, since String.valueOf on a null Integer gives that.
	 */
	public Credentials(Integer type) {
		super();
		mId = null;
		this.mType = type;
		mUuid = null;
		this.mProfile = null;
		this.mWlanProfile = new LinkedHashSet<WLANProfile>();
		
		this.mHideRePassword = true;
		this.mHideDomain = true;
		this.mUseRegex = false;
		this.mMatchText = null;
		this.mReplaceText = null;
		
		this.mCredentialsActions = new LinkedHashSet<CredentialsAction>();		
	}

	/**
	 * Keeps type 0 and presets the UUID, so the UUID element is written without any later setValue
	 * call.
	 */
	public Credentials(String uuid) {
		super();
		mId = null;
		this.mType = 0;
		mUuid = uuid;
		this.mProfile = null;
		this.mWlanProfile = new LinkedHashSet<WLANProfile>();
		
		this.mHideRePassword = true;
		this.mHideDomain = true;
		this.mUseRegex = false;
		this.mMatchText = null;
		this.mReplaceText = null;
		
		this.mCredentialsActions = new LinkedHashSet<CredentialsAction>();
	}

	/**
	 * Routes one parsed element, by its local name, to the matching setter; unknown names are
	 * ignored, and a null localName throws NullPointerException.
	 */
	@Transient
	public void setValue(String localName, String value) {

		if (localName.equals("UUID")) {
			setUuid(value);
		} else if (localName.equals("alternateCredentialsTitleString")) {
			// The alternateCredentialsTitleString element fills alternativeTitle, while
			// generateXMLBody writes the description under that same element name.
			setAlternativeTitle(value);
		} else if (localName.equals("description")) {
			setDescription(value);
		} else if (localName.equals("hideDomain")) {
			// Boolean.valueOf yields true only for the text true in any letter case; any other
			// text, including null, gives false rather than leaving the field unset.
			setHideDomain(Boolean.valueOf(value));
		} else if (localName.equals("alternatePasswordString")) {
			setAlternatePasswordString(value);
		} else if (localName.equals("alternateDomainString")) {
			setAlternateDomainString(value);
		} else if (localName.equals("alternateRePasswordString")) {
			setAlternateRePasswordString(value);
		} else if (localName.equals("hideRePassword")) {
			setHideRePassword(Boolean.valueOf(value));
		} else if (localName.equals("alternateUsernameString")) {
			setAlternateUsernameString(value);
		} else if (localName.equals("userIdentity")) {
			setUserIdentity(value);
		} else if (localName.equals("userPassword")) {
			setUserPassword(value);
		} else if (localName.equals("userDomain")) {
			setUserDomain(value);
		} else if (localName.equals("useRegex")) {
			setUseRegex(Boolean.valueOf(value));
		} else if (localName.equals("matchText")) {
			setMatchText(value);
		} else if (localName.equals("replaceText")) {
			setReplaceText(value);
		} else if (localName.equals("pattern")) {
			try {
				// The pattern element arrives Base64 encoded, and its bytes are read as UTF-8
				// before being stored.
				setIdentityFormat(new String(Base64.decode(value,
						Base64.DEFAULT), "UTF-8"));
			} catch (Exception e) {
				// A decode failure is only printed; identityFormat keeps its earlier value and
				// parsing carries on with the next element.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes nothing when the requested version falls below 1.0.5, otherwise one credentials
	 * element; any exception from the ContentHandler or the hook propagates to the caller.
	 */
	@Transient
	public void generateXMLBody(String xmlVersion, Organization o, Device d,
			String installedSsid, ContentHandler hd) throws Exception {

		// Both sides go through PaladinUtil.normalisedVersion and are compared as ints, so only
		// versions whose normalised value reaches that of 1.0.5 produce output.
		if (PaladinUtil.normalisedVersion(xmlVersion).intValue() >= PaladinUtil
				.normalisedVersion("1.0.5").intValue()) {

			AttributesImpl att = new AttributesImpl();
			att.clear();

			// The type attribute is the only attribute this class puts on any element.
			att.addAttribute("", "", "type", "CDATA", String.valueOf(getType()));
			hd.startElement("", "", "credentials", att);

			// The attribute list is emptied right after the opening tag, so every nested element
			// that reuses it starts with no attributes.
			att.clear();

			// UUID
			if (getUuid() != null) {
				// UUID is skipped when null, so the element is never written empty.
				hd.startElement("", "", "UUID", att);

				hd.characters(getUuid().toString().toCharArray(), 0, getUuid()
						.toString().toCharArray().length);

				hd.endElement("", "", "UUID");
			}

			// Customization
			hd.startElement("", "", "customization", att);

			// Alternative Title
			if (getDescription() != null) {
				// Both alternateCredentialsTitleString and description carry the description text,
				// and both are omitted when it is null; alternativeTitle is never written.
				att.clear();
				hd.startElement("", "", "alternateCredentialsTitleString", att);

				hd.characters(getDescription().toCharArray(), 0,
						getDescription().toCharArray().length);

				hd.endElement("", "", "alternateCredentialsTitleString");
				// Description
				hd.startElement("", "", "description", att);

				hd.characters(getDescription().toCharArray(), 0,
						getDescription().toCharArray().length);

				hd.endElement("", "", "description");
			}

			// Alternative domain string
			if (getAlternateDomainString() != null) {
				att.clear();
				hd.startElement("", "", "alternateDomainString", att);

				hd.characters(getAlternateDomainString().toCharArray(), 0,
						getAlternateDomainString().toCharArray().length);

				hd.endElement("", "", "alternateDomainString");
			}

			// hideDomain
			if (getHideDomain() != null) {
				// Hide flags are written through Boolean.toString as true or false, which setValue
				// parses back to the same value.
				att.clear();
				hd.startElement("", "", "hideDomain", att);

				hd.characters(getHideDomain().toString().toCharArray(), 0,
						getHideDomain().toString().toCharArray().length);

				hd.endElement("", "", "hideDomain");
			}

			// alternatePasswordString
			if (getAlternatePasswordString() != null) {
				att.clear();
				hd.startElement("", "", "alternatePasswordString", att);

				hd.characters(getAlternatePasswordString().toCharArray(), 0,
						getAlternatePasswordString().toCharArray().length);

				hd.endElement("", "", "alternatePasswordString");
			}
			
			// alternateRePasswordString
			if (getAlternateRePasswordString() != null) {
				att.clear();
				hd.startElement("", "", "alternateRePasswordString", att);

				hd.characters(getAlternateRePasswordString().toCharArray(), 0,
						getAlternateRePasswordString().toCharArray().length);

				hd.endElement("", "", "alternateRePasswordString");
			}

			// hideRePassword
			if (getHideRePassword() != null) {
				att.clear();
				hd.startElement("", "", "hideRePassword", att);

				hd.characters(getHideRePassword().toString().toCharArray(), 0,
						getHideRePassword().toString().toCharArray().length);

				hd.endElement("", "", "hideRePassword");
			}

			// alternateUsernameString
			if (getAlternateUsernameString() != null) {
				att.clear();
				hd.startElement("", "", "alternateUsernameString", att);

				hd.characters(getAlternateUsernameString().toCharArray(), 0,
						getAlternateUsernameString().toCharArray().length);

				hd.endElement("", "", "alternateUsernameString");
			}

			// customization is always opened and closed, so with every optional child null the
			// output still holds an empty customization element.
			hd.endElement("", "", "customization");

			// Runs after customization closes and before credentials closes, so anything a
			// subclass writes here lands inside credentials.
			generateBodyAfterCustomization(xmlVersion, o, d, installedSsid, hd);

			hd.endElement("", "", "credentials");
		}
	}

	/**
	 * Writes userIdentity, userPassword and userDomain in that order, each only when non-null; the
	 * version, organization, device and SSID arguments are not read here.
	 */
	@Transient
	protected void generateBodyAfterCustomization(String xmlVersion,
			Organization o, Device d, String installedSsid, ContentHandler hd)
			throws Exception {

		AttributesImpl att = new AttributesImpl();
		att.clear();

		// userIdentity
		if (getUserIdentity() != null) {
			att.clear();
			hd.startElement("", "", "userIdentity", att);

			hd.characters(getUserIdentity().toCharArray(), 0, getUserIdentity()
					.toCharArray().length);

			hd.endElement("", "", "userIdentity");
		}

		// userPassword
		if (getUserPassword() != null) {
			att.clear();
			hd.startElement("", "", "userPassword", att);

			hd.characters(getUserPassword().toCharArray(), 0, getUserPassword()
					.toCharArray().length);

			hd.endElement("", "", "userPassword");
		}
		// userDomain
		if (getUserDomain() != null) {
			att.clear();
			hd.startElement("", "", "userDomain", att);

			hd.characters(getUserDomain().toCharArray(), 0, getUserDomain()
					.toCharArray().length);

			hd.endElement("", "", "userDomain");
		}
	}

	/**
	 * Leaves out userIdentity, userPassword, userDomain, alternativeTitle, identityFormat, the
	 * regex fields and the relationships.
	 */
	@Override
	public String toString() {
		return "Credentials [mId=" + mId + ", mType=" + mType + ", mUuid="
				+ mUuid + ", mAlternateUsernameString="
				+ mAlternateUsernameString + ", mAlternatePasswordString="
				+ mAlternatePasswordString + ", mAlternateRePasswordString=" + mAlternateRePasswordString + ", mHideRePassword="
				+ mHideRePassword + ", mAlternateDomainString="
				+ mAlternateDomainString + ", mHideDomain=" + mHideDomain
				+ ", mDescription=" + mDescription + "]";
	}

	public String getAlternateDomainString() {
		return mAlternateDomainString;
	}

	public String getAlternatePasswordString() {
		return mAlternatePasswordString;
	}

	public String getAlternateRePasswordString() {
		return this.mAlternateRePasswordString;
	}
	
	public String getAlternateUsernameString() {
		return mAlternateUsernameString;
	}

	public String getAlternativeTitle() {
		return mAlternativeTitle;
	}

	/**
	 * Deleting this credential deletes its actions, and an action dropped from this set is deleted
	 * as an orphan; the foreign key belongs to the credentials property of CredentialsAction.
	 */
	@OneToMany(cascade = CascadeType.REMOVE, mappedBy = "credentials", orphanRemoval = true)
	public Set<CredentialsAction> getCredentialsActions() {
		return mCredentialsActions;
	}

	public String getDescription() {
		return mDescription;
	}

	public Boolean getHideDomain() {
		return mHideDomain;
	}

	public Boolean getHideRePassword() {
		return mHideRePassword;
	}

	/**
	 * The database assigns the key on insert, so on a newly built object this returns null until
	 * the provider writes the row.
	 */
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Id
	@Override
	public Integer getId() {
		return mId;
	}

	public String getIdentityFormat() {
		return mIdentityFormat;
	}

	public String getMatchText() {
		return mMatchText;
	}

	/* This line configures the column */
	@JoinColumn(name = "profile_id")
	/* This line configures the link */
	@ManyToOne
	public Profile getProfile() {
		return mProfile;
	}

	public String getReplaceText() {
		return mReplaceText;
	}

	public Integer getType() {
		return mType;
	}

	public Boolean getUseRegex() {
		return mUseRegex;
	}

	public String getUserDomain() {
		return mUserDomain;
	}

	public String getUserIdentity() {
		return mUserIdentity;
	}

	public String getUserPassword() {
		return mUserPassword;
	}

	public String getUuid() {
		return mUuid;
	}

	/**
	 * WLAN profiles added to this set are persisted along with the credential, and ones removed
	 * from it are deleted as orphans; the owning column is on the credentials property of
	 * WLANProfile.
	 */
	@OneToMany(cascade = CascadeType.PERSIST, mappedBy = "credentials", orphanRemoval = true)
	public Set<WLANProfile> getWlanProfile() {
		return mWlanProfile;
	}

	/**
	 * @param alternateDomainString
	 *            the alternateDomainString to set
	 */
	public void setAlternateDomainString(String alternateDomainString) {
		this.mAlternateDomainString = alternateDomainString;
	}

	/**
	 * @param alternatePasswordString
	 *            the alternatePasswordString to set
	 */
	public void setAlternatePasswordString(String alternatePasswordString) {
		this.mAlternatePasswordString = alternatePasswordString;
	}

	public void setAlternateRePasswordString(String alternateRePassword) {
		this.mAlternateRePasswordString = alternateRePassword;
	}
	
	/**
	 * @param alternateUsernameString
	 *            the alternateUsernameString to set
	 */
	public void setAlternateUsernameString(String alternateUsernameString) {
		this.mAlternateUsernameString = alternateUsernameString;
	}

	/**
	 * @param alternativeTitle
	 *            the alternativeTitle to set
	 */
	public void setAlternativeTitle(String alternativeTitle) {
		this.mAlternativeTitle = alternativeTitle;
	}

	public void setCredentialsActions(Set<CredentialsAction> credentialsActions) {
		this.mCredentialsActions = credentialsActions;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.mDescription = description;
	}

	/**
	 * @param hideDomain
	 *            the hideDomain to set
	 */
	public void setHideDomain(Boolean hideDomain) {
		this.mHideDomain = hideDomain;
	}

	/**
	 * @param hideRePassword
	 *            the hideRePassword to set
	 */
	public void setHideRePassword(Boolean hideRePassword) {
		this.mHideRePassword = hideRePassword;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(Integer id) {
		this.mId = id;
	}

	/**
	 * @param identityFormat
	 *            the identityFormat to set
	 */
	public void setIdentityFormat(String identityFormat) {
		this.mIdentityFormat = identityFormat;
	}

	/**
	 * @param matchText
	 *            the matchText to set
	 */
	public void setMatchText(String matchText) {
		this.mMatchText = matchText;
	}

	/**
	 * @param profile
	 *            the profile to set
	 */
	public void setProfile(Profile profile) {
		this.mProfile = profile;
	}

	/**
	 * @param replaceText
	 *            the replaceText to set
	 */
	public void setReplaceText(String replaceText) {
		this.mReplaceText = replaceText;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(Integer type) {
		this.mType = type;
	}

	/**
	 * @param useRegex
	 *            the useRegex to set
	 */
	public void setUseRegex(Boolean useRegex) {
		this.mUseRegex = useRegex;
	}

	/**
	 * @param userDomain
	 *            the userDomain to set
	 */
	public void setUserDomain(String userDomain) {
		this.mUserDomain = userDomain;
	}

	/**
	 * @param userIdentity
	 *            the userIdentity to set
	 */
	public void setUserIdentity(String userIdentity) {
		this.mUserIdentity = userIdentity;
	}

	/**
	 * @param userPassword
	 *            the userPassword to set
	 */
	public void setUserPassword(String userPassword) {
		this.mUserPassword = userPassword;
	}

	/**
	 * @param uuid
	 *            the uuid to set
	 */
	public void setUuid(String uuid) {
		this.mUuid = uuid;
	}

	/**
	 * @param wlanProfile
	 *            the wlanProfile to set
	 */
	public void setWlanProfile(Set<WLANProfile> wlanProfile) {
		this.mWlanProfile = wlanProfile;
	}

}
