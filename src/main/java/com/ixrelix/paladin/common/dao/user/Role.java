/*
 * Persists a user role whose identity is its TYPE. The named queries look roles up by id, by type
 * or all at once, and equality and hashing use only the type, so roles loaded separately with the
 * same type compare equal.
 */
package com.ixrelix.paladin.common.dao.user;

import com.ixrelix.paladin.common.dao.AbstractEntity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

@Entity
@NamedQueries({
    @NamedQuery(name = "Role.findById", query = "from Role role where role.id = :id"),
    @NamedQuery(name = "Role.findByType", query = "from Role role where role.type = :type"),
    @NamedQuery(name = "Role.findAll", query = "from Role")
})
public class Role extends AbstractEntity {

    private static final long serialVersionUID = 723619591278359790L;

    public enum TYPE {
        ADMIN, ORGANIZATION, HELPDESK, USER
    }

    private Integer mId = null;
    private TYPE mType = null;

    public Role() {
    }

    // Leaves the id null, so the role is not yet tied to a row.
    public Role(final TYPE type) {
        this.mType = type;
    }

    /**
     * @return the id
     */
    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    public Integer getId() {
        return mId;
    }

    /**
     * @return the type
     */
    public TYPE getType() {
        return mType;
    }

    /**
     * @param id the mId to set
     */
    public void setId(Integer id) {
        this.mId = id;
    }

    /**
     * @param type the mType to set
     */
    public void setType(TYPE type) {
        this.mType = type;
    }

    @Override
    public int hashCode() {
        // The hash depends only on mType to match equals; a null type yields 31 * 1 + 0 = 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mType == null) ? 0 : mType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so a subclass instance is never equal to a Role.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Role other = (Role) obj;
        // Enum constants are singletons, so != compares the types directly; ids are ignored, and
        // two roles with a null type are equal.
        if (mType != other.mType) {
            return false;
        }
        return true;
    }
}
