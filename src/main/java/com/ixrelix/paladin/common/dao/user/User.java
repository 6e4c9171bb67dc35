/*
 * Models a login account as a Subscriber of the USER type, holding the identity, stored password
 * hash, account state, roles, organizations and reports. Fields behind @Transient getters, such as
 * the old and new password entries, the generate flag and the Facebook token, only carry values on
 * the object and are not stored. The named queries look accounts up by identity, organization and
 * role, check a login by comparing the stored hash, and resolve a reset key only while it is
 * unexpired. The two key generators hash the identity, the current time and 20 random bytes
 * through PaladinUtil.getSHA1.
 */
package com.ixrelix.paladin.common.dao.user;

import com.ixrelix.paladin.common.PaladinUtil;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;
import com.ixrelix.paladin.common.dao.report.Report;
import com.ixrelix.paladin.common.dao.subscription.Subscriber;
import com.ixrelix.paladin.common.error.PaladinException;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Transient;

@Entity
@NamedQueries({
    // The Min and Max variants group the joined roles per user and keep users whose lowest or
    // highest role.type equals the parameter, so a user holding two role types matches MIN on the
    // lower one and MAX on the higher. User.authenticate compares passwordHash directly, so the
    // caller must hash the password first, and the reset key lookup fails once
    // resetPasswordExpires is before NOW() or is null.
    @NamedQuery(name = "User.findById", query = "from User user where user.id = :id"),
    @NamedQuery(name = "User.findByIdentity", query = "from User user where user.identity = :identity"),
    @NamedQuery(name = "User.findByOrganizationId", query = "from User user join user.organizations organization where organization.id = :organizationId"),
    @NamedQuery(name = "User.countByOrganizationId", query = "select count(user.id) from User user join user.organizations organization where organization.id = :organizationId"),
    @NamedQuery(name = "User.findByOrganizationIdAndRoleType", query = "select user from User user join user.organizations organization join user.roles role where organization.id = :organizationId and role.type = :roleType"),
    @NamedQuery(name = "User.countByOrganizationIdAndRoleType", query = "select count(user.id) from User user join user.organizations organization join user.roles role where organization.id = :organizationId and role.type = :roleType"),
    @NamedQuery(name = "User.findByOrganizationIdAndMinRoleType", query = "select user from User user join user.organizations organization"
    + " join user.roles role where organization.id = :organizationId group by user.id"
    + " having MIN(role.type) = :roleType ORDER BY user.identity ASC"),
    @NamedQuery(name = "User.countByOrganizationIdAndMinRoleType", query = "select count(user.id) from User user join user.organizations organization"
    + " join user.roles role where organization.id = :organizationId group by user.id"
    + " having MIN(role.type) = :roleType"),
    @NamedQuery(name = "User.findByOrganizationIdAndMaxRoleType", query = "select user from User user join user.organizations organization"
    + " join user.roles role where organization.id = :organizationId group by user.id"
    + " having MAX(role.type) = :roleType ORDER BY user.identity ASC"),
    @NamedQuery(name = "User.countByOrganizationIdAndMaxRoleType", query = "select count(user.id) from User user join user.organizations organization"
    + " join user.roles role where organization.id = :organizationId group by user.id"
    + " having MAX(role.type) = :roleType"),
    @NamedQuery(name = "User.findAll", query = "from User"),
    @NamedQuery(name = "User.authenticate", query = "from User user where user.identity = :identity AND user.passwordHash = :passwordHash"),
    @NamedQuery(name = "User.findUserByResetPasswordKey", query = "from User user where user.resetPasswordKey = :resetPasswordKey AND resetPasswordExpires >= NOW()")
})
public class User extends Subscriber {

    private static final long serialVersionUID = -2466539031028404074L;
    // Selects how the account signs in; new accounts start as LOCAL.
    public enum AUTHTYPE {
        LOCAL, FACEBOOK
    }

    private String mIdentity = null;
    private String mPasswordHash = null;                // Password hash.
    // These three hold password form input only; their getters are @Transient, so none of them
    // reach the database.
    private String mOldPassword = null;
    private String mPassword1 = null;
    private String mPassword2 = null;
    private AUTHTYPE mAuthType = AUTHTYPE.LOCAL;
    private Boolean mDisabled = Boolean.FALSE;
    // Starts at zero; nothing in this class changes it, so callers must count attempts through
    // setLoginAttempts.
    private Integer mLoginAttempts = 0;
    // The reset key is matched only together with mResetPasswordExpires, which
    // generateResetPasswordKey does not set.
    private String mResetPasswordKey = null;
    private Date mResetPasswordExpires = null;
    private String mActivationKey = null;
    private Boolean mActivated = Boolean.FALSE;
    // Roles are fetched eagerly with the account, so they are loaded even when only the user is
    // read.
    private Set<Role> mRoles = new LinkedHashSet<Role>();
    private Set<Organization> mOrganizations = new LinkedHashSet<Organization>();
    private Boolean mGeneratePassword = Boolean.FALSE;
    private String mFacebookAccessToken = null;
    // A HashSet in memory; after loading, the mapping orders reports by timestamp, newest first.
    private Set<Report> mReports = new HashSet<Report>();

    public User() {
        super(Subscriber.TYPE.USER);
    }

    public User(final String identity, final String passwordHash) {
        super(Subscriber.TYPE.USER);
        this.mIdentity = identity;
        // The hash is stored as given, with no hashing done here.
        this.mPasswordHash = passwordHash;
    }

    @Transient
    public Boolean isValid() {
        // Always returns true, whatever the field values.
        return true;
    }

    @Transient
    public void generateResetPasswordKey() throws PaladinException {

        try {
            // Any failure in this block, including a missing SHA1PRNG algorithm, is replaced by
            // PaladinException with INTERNAL and the original cause is dropped.
            final SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
            byte[] bytes = new byte[20];
            random.nextBytes(bytes);

            // A null identity is concatenated as the text null rather than throwing.
            String hashInput = "SW2" + this.getIdentity() + String.valueOf(System.currentTimeMillis());
            // Mix the random bytes into the hashed input
            hashInput = hashInput + new BigInteger(1, bytes).toString(16);
            // The random bytes are read as a positive number and written in hex without leading
            // zeros, so 20 bytes give at most 40 digits, and bytes starting 0x00 0x0F give at most
            // 37. The resulting SHA-1 is stored, and the caller must also set resetPasswordExpires
            // for findUserByResetPasswordKey to match it.
            final String resetPasswordKey = PaladinUtil.getSHA1(hashInput);
            setResetPasswordKey(resetPasswordKey);
        } catch (final Exception e) {
            throw new PaladinException("INTERNAL");
        }
    }

    @Transient
    public String generateActivationKey(final Device device) throws PaladinException {

        try {
            final SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
            byte[] bytes = new byte[20];
            random.nextBytes(bytes);

            // A null device or device id throws inside the try, so it surfaces as the INTERNAL
            // PaladinException.
            String hashInput = "SW2" + this.getIdentity() + device.getDeviceId().toString() + String.valueOf(System.currentTimeMillis());
            // Mix the random bytes into the hashed input
            hashInput = hashInput + new BigInteger(1, bytes).toString(16);
            // Unlike the reset key, the activation key is only returned; the caller must store it
            // with setActivationKey.
            return PaladinUtil.getSHA1(hashInput);
        } catch (final Exception e) {
            throw new PaladinException("INTERNAL");
        }
    }

    @Override
    @Transient
    public void setValue(final String identifier, final String value) {
        super.setValue(identifier, value);
        // Only the identity identifier is handled here after the Subscriber handling; a null
        // identifier throws at equals.
        if (identifier.equals("identity")) {
            this.setIdentity(value);
        }
    }

    /**
     * @return the mActivated
     */
    public Boolean getActivated() {
        // Defaults to FALSE; nothing in this class sets it to true.
        return mActivated;
    }

    /**
     * @return the mActivationKey
     */
    public String getActivationKey() {
        // Written only through setActivationKey; generateActivationKey does not touch it.
        return mActivationKey;
    }

    /**
     * @return the mAuthType
     */
    public AUTHTYPE getAuthType() {
        return mAuthType;
    }

    /**
     * @return the mDisabled
     */
    public Boolean getDisabled() {
        // Defaults to FALSE; the authenticate query does not test it.
        return mDisabled;
    }

    /**
     * @return the mFacebookAccessToken
     */
    @Transient
    public String getFacebookAccessToken() {
        // Transient, so the Facebook token lasts only as long as this object.
        return mFacebookAccessToken;
    }

    /**
     * @return the mGeneratePassword
     */
    @Transient
    public Boolean getGeneratePassword() {
        return mGeneratePassword;
    }

    /**
     * @return the identity
     */
    public String getIdentity() {
        return mIdentity;
    }

    /**
     * @return the mLoginAttempts
     */
    public Integer getLoginAttempts() {
        return mLoginAttempts;
    }

    /**
     * @return the oldPassword
     */
    @Transient
    public String getOldPassword() {
        return mOldPassword;
    }

    /**
     * @return the mOrganizations
     */
    @ManyToMany
    @JoinTable(name = "UserOrganization", joinColumns = @JoinColumn(name = "user_id"), inverseJoinColumns = @JoinColumn(name = "organization_id"))
    public Set<Organization> getOrganizations() {
        // Links to organizations through the UserOrganization join table with no cascade, so
        // organizations are not saved or removed along with the user.
        return mOrganizations;
    }

    /**
     * @return the password1
     */
    @Transient
    public String getPassword1() {
        return mPassword1;
    }

    /**
     * @return the password2
     */
    @Transient
    public String getPassword2() {
        return mPassword2;
    }

    /**
     * @return the passwordHash
     */
    public String getPasswordHash() {
        return mPasswordHash;
    }

    /**
     * @return the mReports
     */
    @OneToMany(cascade = CascadeType.REMOVE, mappedBy = "user", orphanRemoval=true)
    @OrderBy(value = "timestamp DESC")
    public Set<Report> getReports() {
        // Cascade REMOVE with orphanRemoval deletes a user's reports with the user, and deletes
        // any report dropped from this set.
        return mReports;
    }

    /**
     * @return the resetPasswordExpires
     */
    public Date getResetPasswordExpires() {
        return mResetPasswordExpires;
    }

    /**
     * @return the resetPasswordKey
     */
    public String getResetPasswordKey() {
        return mResetPasswordKey;
    }

    /**
     * @return the roles
     */
    @ManyToMany(targetEntity = Role.class, fetch = FetchType.EAGER)
    @JoinTable(name = "User_Role", joinColumns = @JoinColumn(name = "user_id"), inverseJoinColumns = @JoinColumn(name = "role_id"))
    public Set<Role> getRoles() {
        // Stored through the User_Role join table with no cascade, so roles are not saved or
        // removed along with the user.
        return mRoles;
    }

    /**
     * @param activated the mActivated to set
     */
    public void setActivated(final Boolean activated) {
        this.mActivated = activated;
    }

    /**
     * @param activationKey the mActivationKey to set
     */
    public void setActivationKey(final String activationKey) {
        this.mActivationKey = activationKey;
    }

    /**
     * @param authType the mAuthType to set
     */
    public void setAuthType(final AUTHTYPE authType) {
        this.mAuthType = authType;
    }

    /**
     * @param disabled the mDisabled to set
     */
    public void setDisabled(final Boolean disabled) {
        this.mDisabled = disabled;
    }

    /**
     * @param facebookAccessToken the mFacebookAccessToken to set
     */
    @Transient
    public void setFacebookAccessToken(final String facebookAccessToken) {
        this.mFacebookAccessToken = facebookAccessToken;
    }

    /**
     * @param generatePassword the mGeneratePassword to set
     */
    @Transient
    public void setGeneratePassword(final Boolean generatePassword) throws Exception {
        this.mGeneratePassword = generatePassword;
    }

    /**
     * @param identity the identity to set
     */
    public void setIdentity(final String identity) {
        this.mIdentity = identity;
    }

    /**
     * @param loginAttempts the mLoginAttempts to set
     */
    public void setLoginAttempts(final Integer loginAttempts) {
        this.mLoginAttempts = loginAttempts;
    }

    /**
     * @param oldPassword the oldPassword to set
     */
    @Transient
    public void setOldPassword(final String oldPassword) {
        this.mOldPassword = oldPassword;
    }

    /**
     * @param organizations the mOrganizations to set
     */
    public void setOrganizations(final Set<Organization> organizations) {
        this.mOrganizations = organizations;
    }

    /**
     * @param password1 the password1 to set
     */
    @Transient
    public void setPassword1(final String password1) {
        this.mPassword1 = password1;
    }

    /**
     * @param password2 the password2 to set
     */
    @Transient
    public void setPassword2(final String password2) {
        this.mPassword2 = password2;
    }

    /**
     * @param passwordHash the passwordHash to set
     */
    public void setPasswordHash(final String passwordHash) {
        this.mPasswordHash = passwordHash;
    }

    /**
     * @param reports the mReports to set
     */
    public void setReports(Set<Report> reports) {
        this.mReports = reports;
    }

    /**
     * @param resetPasswordExpires the resetPasswordExpires to set
     */
    public void setResetPasswordExpires(final Date resetPasswordExpires) {
        // Compared against NOW() by the reset key lookup, so it must lie in the future for the key
        // to be found.
        this.mResetPasswordExpires = resetPasswordExpires;
    }

    /**
     * @param resetPasswordKey the resetPasswordKey to set
     */
    public void setResetPasswordKey(final String resetPasswordKey) {
        this.mResetPasswordKey = resetPasswordKey;
    }

    /**
     * @param roles the roles to set
     */
    public void setRoles(final Set<Role> roles) {
        this.mRoles = roles;
    }
}
