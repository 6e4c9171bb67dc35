/*
 * Records one issued license key: its UUID, when and from which IP it was created, the product
 * name and version, the wired and wireless MAC addresses of the machine, and the subscription it
 * belongs to. The named queries look keys up by UUID or by either MAC address, the MAC and second
 * UUID lookups each narrowed to one subscription, and also list or count the keys of a
 * subscription. Mapping is taken from the getters, so query properties follow getter names.
 */
package com.ixrelix.paladin.common.dao.subscription;

import com.ixrelix.paladin.common.dao.AbstractEntity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

@Entity
@NamedQueries({
	@NamedQuery(name="LicenseKey.findById", query="from LicenseKey licenseKey where licenseKey.id = :id"),
	@NamedQuery(name="LicenseKey.findByUUID", query="from LicenseKey licenseKey where licenseKey.UUID = :UUID"),
	@NamedQuery(name="LicenseKey.findByUUIDAndSubscription", query="from LicenseKey licenseKey where licenseKey.UUID = :UUID and licenseKey.subscription.id = :subscriptionId"),
	@NamedQuery(name="LicenseKey.findByWiredMacAddressAndSubscription", query="from LicenseKey licenseKey where licenseKey.wiredMacAddress = :wiredMacAddress and licenseKey.subscription.id = :subscriptionId"),
	@NamedQuery(name="LicenseKey.findByWirelessMacAddressAndSubscription", query="from LicenseKey licenseKey where licenseKey.wirelessMacAddress = :wirelessMacAddress and licenseKey.subscription.id = :subscriptionId"),
	@NamedQuery(name="LicenseKey.findBySubscription", query="from LicenseKey licenseKey where licenseKey.subscription.id = :subscriptionId"),
	@NamedQuery(name="LicenseKey.countBySubscription", query="select count(key) from LicenseKey licenseKey where licenseKey.subscription.id = :subscriptionId"),
	@NamedQuery(name="LicenseKey.findAll", query="from LicenseKey licenseKey")
})
public class LicenseKey extends AbstractEntity
{
	private static final long serialVersionUID = -2693601183550877362L;
	private Integer mId = null;
	private String mUUID = null;
	private Date mCreatedDate = null;
	private String mIP = null;
	private String mProductName = null;
	private String mProductVersion = null;
	private String mWiredMacAddress = null;
	private String mWirelessdMacAddress = null;
	private Subscription mSubscription = null;
	
	// Only the UUID is set; the creation date, IP, product details, addresses and subscription
	// stay null until their setters run.
	public LicenseKey(String UUID)
	{
		mUUID = UUID;
	}

	public LicenseKey()
	{}
	
	public Date getCreatedDate() {
		return mCreatedDate;
	}
	
	public String getIP()
	{
		return mIP;
	}
	
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Integer getId()
	{
		return mId;
	}

	public String getProductName()
	{
		return mProductName;
	}
	
	public String getProductVersion()
	{
		return mProductVersion;
	}

	// Many keys point to one subscription through subscription_id, the column the
	// subscription-based queries compare against :subscriptionId.
	@JoinColumn(name = "subscription_id")
	@ManyToOne
	public Subscription getSubscription()
	{
		return mSubscription;
	}
	
	// The queries refer to this property as UUID in capitals, as in licenseKey.UUID, taken from
	// this getter's name.
	public String getUUID()
	{
		return mUUID;
	}
	
	public String getWiredMacAddress()
	{
		return mWiredMacAddress;
	}

	// The wirelessMacAddress query property matches this getter, not the field
	// mWirelessdMacAddress, so renaming the getter breaks that query while renaming the field does
	// not.
	public String getWirelessMacAddress()
	{
		return mWirelessdMacAddress;
	}

	public void setCreatedDate(Date createdDate)
	{
		mCreatedDate = createdDate;
	}

	public void setIP(String ip)
	{
		mIP = ip;
	}

	public void setId(Integer id)
	{
		mId = id;
	}
	
	public void setProductName(String productName)
	{
		mProductName = productName;
	}
	
	public void setProductVersion(String productVersion)
	{
		mProductVersion = productVersion;
	}

	public void setSubscription(Subscription subscription)
	{
		mSubscription = subscription;
	}

	public void setUUID(String UUID)
	{
		mUUID = UUID;
	}
	
	public void setWiredMacAddress(String wiredMacAddress)
	{
		mWiredMacAddress = wiredMacAddress;
	}

	public void setWirelessMacAddress(String wirelessdMacAddress)
	{
		mWirelessdMacAddress = wirelessdMacAddress;
	}
}
