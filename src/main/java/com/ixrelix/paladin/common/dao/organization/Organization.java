/*
 * Persistent organization, a Subscriber of type ORGANIZATION, with named lookup queries and links
 * to profiles, device configurations, users, reports and a logo. It also keeps a private CA
 * keystore on disk at securew2Folder/UID/cacerts. loadPrivateCAKeyStore reads that file and falls
 * back to createPrivateCAKeyStore when it is missing, and savePrivateCAKeyStore writes a changed
 * keystore back. setValue maps string keys onto four fields, and generateXML writes the
 * organization as one SAX element.
 */
package com.ixrelix.paladin.common.dao.organization;

import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.device.Picture;
import com.ixrelix.paladin.common.dao.report.Report;
import com.ixrelix.paladin.common.dao.subscription.Subscriber;
import com.ixrelix.paladin.common.dao.user.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

@Entity
@NamedQueries({
    // The UID and domain name lookups only match when the matching allow flag is set, so clearing
    // allowUIDSearch or allowDomainNameSearch hides the organization from that lookup. The search
    // pair inner-joins subscriptions and compares the date part of supportExpireDate.
    // Organizations without subscriptions never match, and one with several matching subscriptions
    // is returned and counted once per subscription.
    @NamedQuery(name="Organization.findById", query="from Organization organization where organization.id = :id"),
    @NamedQuery(name="Organization.findByName", query="from Organization organization where organization.name = :name"),
    @NamedQuery(name="Organization.findByUID", query="from Organization organization where organization.UID = :UID and organization.allowUIDSearch = '1'"),
    @NamedQuery(name="Organization.findByDomainName", query="from Organization organization where organization.domainName = :domainName and organization.allowDomainNameSearch = '1'"),
	@NamedQuery(name = "Organization.findAllAndSearch", query = "select o from Organization o inner join o.subscriptions s WHERE DATE(s.supportExpireDate)=:searchString"),
    @NamedQuery(name = "Organization.countAllAndSearch", query = "select count(o.id) from Organization o inner join o.subscriptions s WHERE DATE(s.supportExpireDate)=:searchString"),
    @NamedQuery(name="Organization.findAll", query="from Organization organization ORDER by organization.name ASC"),
    @NamedQuery(name="Organization.countAll", query="select count(id) from Organization organization")
})
public class Organization extends Subscriber
{
    private static final long serialVersionUID = 7505532892134944255L;

    private String mName = null;

    private String mNormalizedName = null;

    private String mUID = null;

    // Marked transient on its getter, so it is not stored.
    private Boolean mGenerateUID = false;

    private String mDomainName = null;

    // Both default to true; the findByUID and findByDomainName queries test these flags.
    private Boolean mAllowUIDSearch = true;

    private Boolean mAllowDomainNameSearch = true;

    private Boolean mXpressConnectCustomer = false;

    private Set<Profile> mProfiles = new LinkedHashSet<Profile>();

    private Set<DeviceConfiguration> mDeviceConfigurations = new LinkedHashSet<DeviceConfiguration>();

    private Set<User> mUsers = new LinkedHashSet<User>();

    // Unlike the other collections, this default set has no order; the mapping orders loaded
    // reports newest first by timestamp.
    private Set<Report> mReports = new HashSet<Report>();

    private Picture mLogo = null;

    private Boolean mEvaluation = false;

    // Written by generateXML as selectedDeviceConfiguration.
    private Integer mSelectedConfigId = null;

    public Organization()
    {
        super(Subscriber.TYPE.ORGANIZATION);
    }
    
    public Organization(String name, String domainName) {
    	super(Subscriber.TYPE.ORGANIZATION);
    	
    	this.mName = name;
    	this.mDomainName = domainName;
    }

    @Transient
    public KeyStore createPrivateCAKeyStore(String securew2Folder) throws Exception
    {
        // Requires a non-null UID: with a null UID the folder is named null and toCharArray below
        // throws NullPointerException. If the directory cannot be created, the failure shows up as
        // an exception from FileOutputStream below.
        new File(securew2Folder + "/" + getUID()).mkdirs();

        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());

        // The organization's UID doubles as the keystore password
        String cacertspassword = getUID();

        // Loading from a null stream gives an empty keystore; storing it right away overwrites any
        // cacerts file already in the folder.
        keyStore.load(null, cacertspassword.toCharArray());

        try (FileOutputStream fileOutputStream = new FileOutputStream(securew2Folder + "/" + getUID()
                + "/cacerts"))
        {
            keyStore.store(fileOutputStream, cacertspassword.toCharArray());
        }

        return keyStore;
    }

    @Transient
    public KeyStore loadPrivateCAKeyStore(String securew2Folder) throws Exception
    {
        KeyStore keyStore = null;

        // The keystore instance is made only after the file opens. Only a missing file triggers
        // creation; a wrong password or damaged file makes load throw, and that reaches the
        // caller.
        try (FileInputStream fileInputStream = new FileInputStream(securew2Folder + "/" + getUID()
                + "/cacerts"))
        {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());

            String cacertspassword = getUID();

            keyStore.load(fileInputStream, cacertspassword.toCharArray());
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();

            // No keystore yet for this organization, so create an empty one
            keyStore = createPrivateCAKeyStore(securew2Folder);
        }

        return keyStore;
    }

    @Transient
    public void savePrivateCAKeyStore(String securew2Folder, KeyStore keyStore) throws Exception
    {
        // Overwrites the file with the given keystore. The directory must already exist, as made
        // by createPrivateCAKeyStore, or FileNotFoundException reaches the caller.
        try (FileOutputStream fileOutputStream = new FileOutputStream(securew2Folder + "/" + getUID()
                + "/cacerts"))
        {
            String cacertspassword = getUID();

            keyStore.store(fileOutputStream, cacertspassword.toCharArray());
        }
    }

    @Override
    @Transient
    public void setValue(String key, String value)
    {
        if (key.equals("name"))
        {
            setName(value);
        }
        else if (key.equals("UID"))
        {
            setUID(value);
        }
        else if (key.equals("domainName"))
        {
            setDomainName(value);
        }
        else if (key.equals("normalizedName"))
        {
            setNormalizedName(value);
        }
    }

    // Child elements come in a fixed order: name, normalizedName, domainName, UID,
    // selectedDeviceConfiguration. A null field is left out entirely, while an empty string yields
    // an empty element; the one empty attributes object is reused for every element.
    @Transient
    public void generateXML(ContentHandler contentHandler) throws SAXException
    {
        AttributesImpl attributes = new AttributesImpl();

        attributes.clear();

        contentHandler.startElement("", "", "organization", attributes);    

        if (getName() != null)
        {
            contentHandler.startElement("", "", "name", attributes);
            contentHandler.characters(getName().toCharArray(), 0, getName().toCharArray().length);
            contentHandler.endElement("", "", "name");
        }

        if (getNormalizedName() != null)
        {
            contentHandler.startElement("", "", "normalizedName", attributes);
            contentHandler.characters(getNormalizedName().toCharArray(), 0, getNormalizedName()
                    .toCharArray().length);
            contentHandler.endElement("", "", "normalizedName");
        }
        
        if (getDomainName() != null)
        {
            contentHandler.startElement("", "", "domainName", attributes);
            contentHandler.characters(getDomainName().toCharArray(), 0, getDomainName()
                    .toCharArray().length);
            contentHandler.endElement("", "", "domainName");
        }
        
        if (getUID() != null)
        {
            contentHandler.startElement("", "", "UID", attributes);
            contentHandler.characters(getUID().toCharArray(), 0, getUID().toCharArray().length);
            contentHandler.endElement("", "", "UID");
        }

        if (getSelectedConfigId() != null)
        {
            contentHandler.startElement("", "", "selectedDeviceConfiguration", attributes);
            contentHandler.characters(getSelectedConfigId().toString().toCharArray(), 0, getSelectedConfigId()
                    .toString().toCharArray().length);
            contentHandler.endElement("", "", "selectedDeviceConfiguration");
        }

        contentHandler.endElement("", "", "organization");
    }

    @Override
    public String toString()
    {
        // Null fields print as the text null; an organization named x with no UID or domain gives
        // x: [null, null].
        return getName() + ": [" + getUID() + ", " + mDomainName
                + "]";
    }

    public Boolean getAllowDomainNameSearch()
    {
        return mAllowDomainNameSearch;
    }

    public Boolean getAllowUIDSearch()
    {
        return mAllowUIDSearch;
    }

	// Only removal cascades: deleting the organization deletes its device configurations, but new
	// ones must be persisted on their own, with their organization field set since that side holds
	// the link.
	@OneToMany(cascade = { CascadeType.REMOVE }, mappedBy = "organization")
    public Set<DeviceConfiguration> getDeviceConfigurations()
    {
        return mDeviceConfigurations;
    }

    public String getDomainName()
    {
        return mDomainName;
    }

	public Boolean getEvaluation()
    {
        return mEvaluation;
    }

    @Transient
    public Boolean getGenerateUID()
    {
        return mGenerateUID;
    }

    // Save and delete follow the organization, and a replaced or cleared logo is deleted as an
    // orphan.
    @OneToOne(cascade = { CascadeType.ALL }, orphanRemoval = true)
    public Picture getLogo()
    {
        return mLogo;
    }

    public String getName()
    {
        return mName;
    }

    public String getNormalizedName()
    {
        return mNormalizedName;
    }

	// Loaded profiles are ordered by name; removal cascades as for device configurations.
	@OneToMany(cascade = { CascadeType.REMOVE }, mappedBy = "organization")
    @OrderBy(value="name")
    public Set<Profile> getProfiles()
    {
        return mProfiles;
    }

    @OneToMany(cascade = { CascadeType.REMOVE }, mappedBy = "organization", orphanRemoval =true)
    @OrderBy("timestamp DESC")
    public Set<Report> getReports() {
		return mReports;
	}

	public Integer getSelectedConfigId() {
		return mSelectedConfigId;
	}
    
    public String getUID()
    {
        return mUID;
    }

	// The link rows live in UserOrganization; because REMOVE cascades across this many-to-many,
	// deleting the organization also deletes the linked User entities, not only the join rows.
	@JoinTable(name = "UserOrganization", joinColumns = {
	        @JoinColumn(name = "organization_id") }, inverseJoinColumns = @JoinColumn(name = "user_id") )
    @ManyToMany(cascade = { CascadeType.REMOVE })
    public Set<User> getUsers()
    {
        return mUsers;
    }

    public Boolean getXpressConnectCustomer()
    {
        return mXpressConnectCustomer;
    }

    public void setAllowDomainNameSearch(Boolean allowDomainNameSearch)
    {
        this.mAllowDomainNameSearch = allowDomainNameSearch;
    }

    public void setAllowUIDSearch(Boolean allowUIDSearch)
    {
        this.mAllowUIDSearch = allowUIDSearch;
    }

    public void setDeviceConfigurations(Set<DeviceConfiguration> deviceConfigurations)
    {
        this.mDeviceConfigurations = deviceConfigurations;
    }

    public void setDomainName(String domainName)
    {
        this.mDomainName = domainName;
    }

    public void setEvaluation(Boolean Evaluation)
    {
        this.mEvaluation = Evaluation;
    }

    public void setGenerateUID(Boolean generateUID)
    {
        this.mGenerateUID = generateUID;
    }

    public void setLogo(Picture logo)
    {
        this.mLogo = logo;
    }

    public void setName(String name)
    {
        this.mName = name;
    }

    public void setNormalizedName(String normalizedName)
    {
        this.mNormalizedName = normalizedName;
    }

    public void setProfiles(Set<Profile> profiles)
    {
        this.mProfiles = profiles;
    }

    public void setReports(Set<Report> reports) {
		this.mReports = reports;
	}

	public void setSelectedConfigId(Integer selectedConfigId) {
		this.mSelectedConfigId = selectedConfigId;
	}

	// The UID also names the keystore folder, so after a change loadPrivateCAKeyStore looks under
	// the new UID and creates an empty keystore if none is there.
	public void setUID(String UID)
    {
        this.mUID = UID;
    }

    public void setUsers(Set<User> users)
    {
        this.mUsers = users;
    }

    public void setXpressConnectCustomer(Boolean xpressConnectCustomer)
    {
        this.mXpressConnectCustomer = xpressConnectCustomer;
    }
}
