/*
 * Persists a subscriber row as the root of a joined-table hierarchy, holding the subscriber's type
 * together with its devices and subscriptions. Both collections are the inverse side of a
 * "subscriber" link on Device and Subscription, so changing these sets alone does not change which
 * subscriber owns a row; each child's own subscriber reference does. Named queries look
 * subscribers up by id, list them all, or match an identity and password hash given as parameters.
 */
package com.ixrelix.paladin.common.dao.subscription;

import com.ixrelix.paladin.common.dao.AbstractEntity;
import com.ixrelix.paladin.common.dao.device.Device;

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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Transient;

/**
 * With JOINED inheritance each subclass keeps its own table joined on the shared id, and the
 * "type" discriminator column tells the persistence provider which class a row belongs to.
 */
@DiscriminatorColumn (name = "type")
@Entity
@Inheritance (
        strategy = InheritanceType.JOINED
)
@NamedQueries({
    @NamedQuery(name = "Subscriber.findById", query = "from Subscriber subscriber where subscriber.id = :id"),
    @NamedQuery(name = "Subscriber.findAll", query = "from Subscriber"),
    @NamedQuery(name = "Subscriber.authenticate", query = "from Subscriber subscriber where subscriber.identity = :identity AND subscriber.passwordHash = :passwordHash"),
})
public class Subscriber extends AbstractEntity
{
    private static final long serialVersionUID = -5747867048947182914L;

    private Integer mId = null;

    private TYPE mType = null;

    private Set<Subscription> mSubscriptions = new LinkedHashSet<Subscription>();

    private Set<Device> mDevices = new LinkedHashSet<Device>();

    public static enum TYPE
    {
        UNKNOWN,
        ORGANIZATION,
        USER
    }

    public Subscriber()
    {
        super();
    }

    public Subscriber(TYPE type)
    {
        super();
        mType = type;
    }

    // Persisting or removing a subscriber cascades to its devices, which load in ascending id
    // order.
    @OneToMany (cascade = {CascadeType.PERSIST, CascadeType.REMOVE}, mappedBy = "subscriber")
    @OrderBy("id")
    public Set<Device> getDevices()
    {
        return mDevices;
    }

    @Override
    @GeneratedValue (strategy = GenerationType.IDENTITY)
    @Id
    public Integer getId()
    {
        return mId;
    }

    // Only removal cascades here, so a new subscription has to be persisted on its own; deleting
    // the subscriber deletes its subscriptions.
    @OneToMany (cascade = CascadeType.REMOVE, mappedBy = "subscriber")
    @OrderBy("id")
    public Set<Subscription> getSubscriptions()
    {
        return mSubscriptions;
    }

    public TYPE getType()
    {
        return mType;
    }

    public void setDevices(Set<Device> devices)
    {
        mDevices = devices;
    }

    public void setId(Integer id)
    {
        mId = id;
    }

    public void setSubscriptions(Set<Subscription> subscriptions)
    {
        mSubscriptions = subscriptions;
    }

    public void setType(TYPE type)
    {
        mType = type;
    }

    @Transient
    public void setValue(String key, String value)
    {
    }
}
