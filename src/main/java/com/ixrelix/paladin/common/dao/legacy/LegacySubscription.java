/*
 * Maps rows of the existing subscriptions table, each tied through its orgId column to one
 * LegacyOrganization. A row holds an account type id, a purchase date, support and purchase expiry
 * dates, a seat count stored in licenseCount, an integer flags value and a disabled flag. Named
 * queries return one subscription by id, or all of them.
 */
package com.ixrelix.paladin.common.dao.legacy;

import com.ixrelix.paladin.common.dao.AbstractEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "subscriptions")
@NamedQueries({
	@NamedQuery(name = "LegacySubscription.findById", query = "from LegacySubscription subscription where subscription.id = :id"),
	@NamedQuery(name = "LegacySubscription.findAll", query = "from LegacySubscription subscription") })
public class LegacySubscription extends AbstractEntity {

	private static final long		serialVersionUID		= 1528717326785471064L;

	private Integer					mId						= null;
	// This is the owning side of the organization link: the value set here decides orgId when the
	// row is written, and LegacyOrganization's subscription set only mirrors it.
	private LegacyOrganization		mLegacyOrganization		= null;
	private Integer					mAccountTypeId			= null;
	private Date					mPurchaseDate			= null;
	private Date					mSupportExpireDate		= null;
	private Date					mPurchaseExpireDate		= null;
	private Integer					mSeats					= null;
	private Integer					mFlags					= null;
	// Defaults to FALSE in memory until a loaded row replaces it with the stored value.
	private Boolean					mDisabled				= Boolean.FALSE;

	public Integer getAccountTypeId() {
		return mAccountTypeId;
	}

	public Boolean getDisabled() {
		return mDisabled;
	}

	public Integer getFlags() {
		return mFlags;
	}

	// The database assigns the id at insert, so mId stays null on unsaved objects.
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Integer getId() {
		return mId;
	}

	@ManyToOne
	@JoinColumn(name = "orgId")
	public LegacyOrganization getLegacyOrganization() {
		return mLegacyOrganization;
	}

	// The date getters have no @Column, so by default they map to columns named after their
	// properties.
	public Date getPurchaseDate() {
		return mPurchaseDate;
	}

	public Date getPurchaseExpireDate() {
		return mPurchaseExpireDate;
	}

	// HQL refers to this property as seats, while the column itself is licenseCount.
	@Column(name = "licenseCount")
	public Integer getSeats() {
		return mSeats;
	}

	public Date getSupportExpireDate() {
		return mSupportExpireDate;
	}

	public void setAccountTypeId(final Integer accountTypeId) {
		mAccountTypeId = accountTypeId;
	}

	public void setDisabled(final Boolean disabled) {
		mDisabled = disabled;
	}

	public void setFlags(final Integer flags) {
		mFlags = flags;
	}

	public void setId(final Integer id) {
		mId = id;
	}

	public void setLegacyOrganization(final LegacyOrganization legacyOrganization) {
		mLegacyOrganization = legacyOrganization;
	}

	public void setPurchaseDate(final Date purchaseDate) {
		mPurchaseDate = purchaseDate;
	}

	public void setPurchaseExpireDate(final Date purchaseExpireDate) {
		mPurchaseExpireDate = purchaseExpireDate;
	}

	public void setSeats(final Integer seats) {
		mSeats = seats;
	}

	public void setSupportExpireDate(final Date supportExpireDate) {
		mSupportExpireDate = supportExpireDate;
	}
}
