/*
 * Maps rows of the existing users table: a login identity, a stored password hash and an e-mail
 * address, under a generated uid key. Named queries look a user up by id or by identity, or list
 * all users.
 */
package com.ixrelix.paladin.common.dao.legacy;

import com.ixrelix.paladin.common.dao.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Legacy DB
 */
@Entity
@Table(name = "users")
@NamedQueries({
	@NamedQuery(name = "LegacyUser.findById", query = "from LegacyUser user where user.id = :id"),
	@NamedQuery(name = "LegacyUser.findByIdentity", query = "from LegacyUser user where user.identity = :identity"),
	@NamedQuery(name = "LegacyUser.findAll", query = "from LegacyUser") })
public class LegacyUser extends AbstractEntity {

	private static final long	serialVersionUID	= -3414094359908883979L;

	private Integer				mId					= null;
	private String				mIdentity			= null;
	private String				mPasswordHash		= null;
	private String				mEmail				= null;

	public LegacyUser() {
		super();
		mIdentity = null;
		mPasswordHash = null;
		mEmail = null;
	}

	// Takes the hash already encoded; nothing here hashes or checks it. The id stays null until
	// the row is inserted.
	public LegacyUser(String identity, String passwordHash) {
		super();
		mEmail = null;
		mIdentity = identity;
		mPasswordHash = passwordHash;
	}

	// @Transient keeps this out of the column mapping, and it returns true for every user whatever
	// the field values are.
	@Transient
	public Boolean isValid() {
		return true;
	}

	@Column(name = "mail")
	public String getEmail() {
		return mEmail;
	}

	@Override
	@Id
	@Column(name = "uid")
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Integer getId() {
		return mId;
	}

	// The identity property reads and writes the NAME column, and findByIdentity compares against
	// that column.
	@Column(name = "NAME")
	public String getIdentity() {
		return mIdentity;
	}

	// Holds the pass column's value unchanged, so callers compare or replace it as an already
	// encoded string.
	@Column(name = "pass")
	public String getPasswordHash() {
		return mPasswordHash;
	}

	public void setEmail(final String email) {
		mEmail = email;
	}

	public void setId(final Integer id) {
		mId = id;
	}

	public void setIdentity(final String identity) {
		mIdentity = identity;
	}

	public void setPasswordHash(final String encodedPassword) {
		mPasswordHash = encodedPassword;
	}
}
