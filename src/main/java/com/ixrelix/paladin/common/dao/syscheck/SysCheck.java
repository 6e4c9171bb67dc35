/*
 * Persists a system check rule tied to a profile: the OS types and architectures it matches, an
 * optional offline setting and its actions. JPA reads the mapping from the getter annotations, so
 * state goes through these getters and setters. The two enum sets are stored in their own tables
 * keyed by sysCheck_id. The Offline row is saved and deleted along with this check, while
 * SyscheckAction rows own their link through their sysCheck property.
 */
package com.ixrelix.paladin.common.dao.syscheck;

import com.ixrelix.paladin.common.dao.AbstractEntity;
import com.ixrelix.paladin.common.dao.action.SyscheckAction;
import com.ixrelix.paladin.common.dao.organization.Profile;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

@Entity
public class SysCheck extends AbstractEntity {

    private static final long serialVersionUID = 1027810429607597094L;

    /**
     * Architecture a check can match; toString returns the display label rather than the constant
     * name, for example Bit_64 prints "64-bit", so Enum.valueOf cannot turn that text back into a
     * constant.
     */
    public enum OSArchitecture {

        Bit_32("32-bit"), Bit_64("64-bit");

        private String mType = null;

        private OSArchitecture(String type) {
            this.mType = type;
        }

        @Override
        public String toString() {
            return mType;
        }
    }

    ;

    /**
     * Windows releases a check can match, split by service pack; toString gives the display label,
     * such as "Windows 7 SP1", not the constant name.
     */
    public enum OSType {

        WindowsXP("Windows XP(all)"),
        WindowsVistaSP0("Windows Vista SP0"),
        WindowsVistaSP1("Windows Vista SP1"),
        WindowsVistaSP2("Windows Vista SP2"),
        Windows7SP0("Windows 7 SP0"),
        Windows7SP1("Windows 7 SP1"),
        Windows8SP0("Windows 8 SP0");

        private String mType = null;

        private OSType(String type) {
            this.mType = type;
        }

        @Override
        public String toString() {
            return mType;
        }
    }

    ;
    private Integer mId = null;

    private Profile mProfile = null;
    private Offline mOffline = null;
    private String mName;

    /**
     * The sets start empty rather than null, and LinkedHashSet keeps elements in the order they
     * were added.
     */
    private Set<OSType> mDeviceMatches = new LinkedHashSet<OSType>();
    private Set<OSArchitecture> mDeviceArchitechtures = new LinkedHashSet<OSArchitecture>();
    private Set<SyscheckAction> mSyscheckAction = new LinkedHashSet<SyscheckAction>();
    
    public SysCheck() {

    }

    /**
     * @return the deviceArchitechtures
     */
    @ElementCollection
    @CollectionTable(joinColumns = @JoinColumn(name="sysCheck_id"), name = "SysCheckOSArchitecture")
    @Column(name = "OSArchitecture")
    public Set<OSArchitecture> getDeviceArchitechtures() {
        // With no @Enumerated annotation the values are stored as ordinals in column
        // OSArchitecture, so reordering or inserting constants changes what existing rows mean.
        return mDeviceArchitechtures;
    }

    /**
     * @return the deviceMatches
     */
    @ElementCollection
    @CollectionTable(joinColumns = @JoinColumn(name="sysCheck_id"), name = "SysCheckOSType")
    @Column(name = "OSType")
    public Set<OSType> getDeviceMatches() {
        // Stored by ordinal in table SysCheckOSType, the same way as the architectures; WindowsXP
        // is 0 and Windows8SP0 is 6, so new releases belong at the end of the enum.
        return mDeviceMatches;
    }

    /**
     * @return the mId
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Override
    public Integer getId() {
        // Identity generation leaves this null until the row is inserted.
        return mId;
    }

    /**
     * @return the mName
     */
    public String getName() {
        return mName;
    }

    /**
     * @return the offline
     */
    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
    public Offline getOffline() {
        // Cascade ALL with orphan removal: the Offline is saved and deleted with this check, and
        // an Offline that is replaced or set to null is deleted.
        return mOffline;
    }

    /**
     * @return the mProfile
     */
    @ManyToOne
    @JoinColumn(name = "profile_id")
    public Profile getProfile() {
        // Many checks may share one profile through column profile_id; no operations cascade to
        // the profile.
        return mProfile;
    }

    /**
     * @param deviceArchitechtures the deviceArchitechtures to set
     */
    public void setDeviceArchitechtures(Set<OSArchitecture> deviceArchitechtures) {
        this.mDeviceArchitechtures = deviceArchitechtures;
    }

    /**
     * @param deviceMatches the deviceMatches to set
     */
    public void setDeviceMatches(Set<OSType> deviceMatches) {
        this.mDeviceMatches = deviceMatches;
    }

    /**
     * @param id the mId to set
     */
    public void setId(Integer id) {
        this.mId = id;
    }

    /**
     * @param name the mName to set
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * @param offline the offline to set
     */
    public void setOffline(Offline offline) {
        this.mOffline = offline;
    }

    /**
     * @param profile the mProfile to set
     */
    public void setProfile(Profile profile) {
        this.mProfile = profile;
    }

    /**
     * @return the mSyscheckAction
     */
    @OneToMany(cascade = CascadeType.REMOVE, mappedBy = "sysCheck",orphanRemoval=true)
    public Set<SyscheckAction> getSyscheckAction() {
        // The action side owns the link through its sysCheck property, so adding an action here
        // does not set its foreign key. Only removal cascades, so new actions must be persisted on
        // their own, and orphan removal deletes actions dropped from the set.
        return mSyscheckAction;
    }

    /**
     * @param syscheckAction the mSyscheckAction to set
     */
    public void setSyscheckAction(Set<SyscheckAction> syscheckAction) {
        this.mSyscheckAction = syscheckAction;
    }
}
