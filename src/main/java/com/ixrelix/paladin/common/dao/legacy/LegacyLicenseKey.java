/*
 * Maps license key rows of the existing enterprise table, with the license key string itself as
 * the primary key. Each row holds a time, an IP, a name, an organization string, a product name
 * and version, wired and wireless MAC addresses, and a subscription id. The subscription id is a
 * plain integer column rather than an association. The named queries look rows up by key, by key
 * or MAC address within one subscription, or list and count rows for one subscription or for the
 * whole table.
 */
package com.ixrelix.paladin.common.dao.legacy;

import com.ixrelix.paladin.common.dao.AbstractEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "enterprise")
@NamedQueries({
	// These use the HQL shorthand that omits the select clause. Each :name placeholder must be
	// bound before execution, and the count queries return a single number.
	@NamedQuery(name = "LegacyLicenseKey.findByKey", query = "from LegacyLicenseKey licenseKey where licenseKey.key = :key"),
	@NamedQuery(name = "LegacyLicenseKey.findByKeyAndSubscription", query = "from LegacyLicenseKey licenseKey where licenseKey.key = :key and licenseKey.subscriptionId = :subscriptionId"),
	@NamedQuery(name = "LegacyLicenseKey.findByWiredMacAddressAndSubscription", query = "from LegacyLicenseKey licenseKey where licenseKey.wiredMacAddress = :wiredMacAddress and licenseKey.subscriptionId = :subscriptionId"),
	@NamedQuery(name = "LegacyLicenseKey.findByWirelessMacAddressAndSubscription", query = "from LegacyLicenseKey licenseKey where licenseKey.wirelessMacAddress = :wirelessMacAddress and licenseKey.subscriptionId = :subscriptionId"),
	@NamedQuery(name = "LegacyLicenseKey.findBySubscription", query = "from LegacyLicenseKey licenseKey where licenseKey.subscriptionId = :subscriptionId"),
	@NamedQuery(name = "LegacyLicenseKey.countBySubscription", query = "select count(licenseKey) from LegacyLicenseKey licenseKey where licenseKey.subscriptionId = :subscriptionId"),
	@NamedQuery(name = "LegacyLicenseKey.findByOrganization", query = "from LegacyLicenseKey licenseKey where licenseKey.organization.id = :organizationId"),
	@NamedQuery(name = "LegacyLicenseKey.findAll", query = "from LegacyLicenseKey licenseKey"),
	@NamedQuery(name = "LegacyLicenseKey.countAll", query = "select count(licenseKey) from LegacyLicenseKey licenseKey") })
public class LegacyLicenseKey extends AbstractEntity {

	private static final long	serialVersionUID	= 1528717326785471064L;

	private Date				mTime				= null;
	private String				mIP					= null;
	private String				mName				= null;
	private String				mOrganization		= null;
	private String				mKey				= null;
	private String				mProductVersion		= null;
	private String				mProductName		= null;
	private String				mWiredMacAddress	= null;
	private String				mWirelessdMacAddress = null;

	// Matched directly against the sid column, so filtering by subscription compares numbers and
	// never loads a LegacySubscription.
	private Integer				mSubscriptionId		= null;

	// The table has no integer key, so the inherited id is computed from the key's hashCode and
	// @Transient keeps it out of the mapping. This call therefore needs mKey to be set first.
	@Override
	@Transient
	public Integer getId() {
		return mKey.hashCode();
	}

	@Column(name = "ip")
	public String getIP() {
		return mIP;
	}

	// The key string is the real primary key, stored in license_key. It must be set before
	// persisting, and findByKey matches it.
	@Id
	@Column(name = "license_key")
	public String getKey() {
		return mKey;
	}

	// getName, getOrganization and the two MAC getters have no @Column, so by default they map to
	// columns named after their properties. Organization is a plain string here, not an entity.
	public String getName() {
		return mName;
	}

	public String getOrganization() {
		return mOrganization;
	}

	@Column(name = "productname")
	public String getProductName() {
		return mProductName;
	}

	@Column(name = "productversion")
	public String getProductVersion() {
		return mProductVersion;
	}

	@Column(name = "sid")
	public Integer getSubscriptionId() {
		return mSubscriptionId;
	}

	@Column(name = "time")
	public Date getTime() {
		return mTime;
	}

	public String getWiredMacAddress() {
		return mWiredMacAddress;
	}

	// Backed by the field mWirelessdMacAddress. Under property access, the name the named query
	// uses, wirelessMacAddress, comes from this getter and setter, not from the field.
	public String getWirelessMacAddress() {
		return mWirelessdMacAddress;
	}

	public void setIP(final String ip) {
		mIP = ip;
	}

	public void setId(Integer id) {
		// The id is derived from the key, so there is nothing to store.
	}

	public void setKey(final String key) {
		mKey = key;
	}

	public void setName(final String name) {
		mName = name;
	}

	public void setOrganization(final String organization) {
		mOrganization = organization;
	}

	public void setProductName(final String productName) {
		mProductName = productName;
	}

	public void setProductVersion(final String productVersion) {
		mProductVersion = productVersion;
	}

	public void setSubscriptionId(final Integer subscriptionId) {
		mSubscriptionId = subscriptionId;
	}

	public void setTime(final Date time) {
		mTime = time;
	}

	public void setWiredMacAddress(final String wiredMacAddress) {
		mWiredMacAddress = wiredMacAddress;
	}

	public void setWirelessMacAddress(final String wirelessMacAddress) {
		mWirelessdMacAddress = wirelessMacAddress;
	}
}
