/*
 * Maps rows of the existing organisations table: a generated integer id, a name, an xpressconnect
 * flag, an allowCloud integer, and the set of subscriptions that point at the organization. The
 * subscription set is the inverse side of LegacySubscription's legacyOrganization link. It is
 * fetched eagerly with the organization and ordered by subscription id. Named queries fetch one
 * organization by id or by name, or all of them.
 */
package com.ixrelix.paladin.common.dao.legacy;

import com.ixrelix.paladin.common.dao.AbstractEntity;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

@Entity
@Table(name = "organisations")
@NamedQueries({
	@NamedQuery(name = "LegacyOrganization.findById", query = "from LegacyOrganization organization where organization.id = :id"),
	@NamedQuery(name = "LegacyOrganization.findByName", query = "from LegacyOrganization organization where organization.name = :name"),
	@NamedQuery(name = "LegacyOrganization.findAll", query = "from LegacyOrganization organization") })
public class LegacyOrganization extends AbstractEntity {

	private static final long			serialVersionUID	= 1528717326785471064L;

	private Integer						mId					= null;
	private String						mName				= null;
	// Defaults to FALSE for objects built with the no-argument constructor. The two-argument
	// constructor overwrites it, even with null.
	private Boolean						mXpressConnectCustomer = Boolean.FALSE;
	private Integer						mAllowCloud			= null;
	// Starts as an empty insertion-ordered set, so a newly built object returns an empty set
	// rather than null.
	private Set<LegacySubscription>		mSubscriptions		= new LinkedHashSet<LegacySubscription>();

	public LegacyOrganization() {
	}

	public LegacyOrganization(final String name, final Boolean isXpressConnectCustomer) {
		mName = name;
		mXpressConnectCustomer = isXpressConnectCustomer;
	}

	public Integer getAllowCloud() {
		return mAllowCloud;
	}

	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Integer getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	// mappedBy makes LegacySubscription's legacyOrganization property own the orgId foreign key.
	// Adding to this set alone changes nothing in the database; each subscription's organization
	// must be set as well.
	@OneToMany(mappedBy = "legacyOrganization", fetch = FetchType.EAGER)
	@OrderBy("id")
	public Set<LegacySubscription> getSubscriptions() {
		return mSubscriptions;
	}

	@Column(name = "xpressconnect")
	public Boolean getXpressConnectCustomer() {
		return mXpressConnectCustomer;
	}

	public void setAllowCloud(final Integer allowCloud) {
		mAllowCloud = allowCloud;
	}

	public void setId(final Integer id) {
		mId = id;
	}

	public void setName(final String name) {
		mName = name;
	}

	public void setSubscriptions(final Set<LegacySubscription> subscriptions) {
		mSubscriptions = subscriptions;
	}

	public void setXpressConnectCustomer(final Boolean isXpressConnectCustomer) {
		mXpressConnectCustomer = isXpressConnectCustomer;
	}
}
