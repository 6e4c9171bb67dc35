/*
 * Persists a purchased subscription that belongs to one Subscriber, with its type, purchase,
 * expiry and support dates, seat count, flags, and the downloadables and license keys that point
 * back at it. Dates travel as millisecond counts: setValue parses them from key/value strings and
 * generateXML writes them back the same way, so the output of one can feed the other. The
 * per-subscriber queries treat a subscription as current only while its purchase expiry is unset
 * or still later than the database's NOW().
 */
package com.ixrelix.paladin.common.dao.subscription;

import com.ixrelix.paladin.common.dao.AbstractEntity;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

@Entity
@NamedQueries({
    // findBySubscriberId and countBySubscriberId share the same expiry filter, so the count
    // matches the size of the list; keep the two in step when editing either.
    @NamedQuery(name = "Subscription.findAllById", query = "from Subscription subscription where subscription.id = :id"),
    @NamedQuery(name = "Subscription.findBySubscriberId", query = "from Subscription subscription where subscriber.id = :subscriberId and (purchaseExpireDate is NULL or purchaseExpireDate > NOW())"),
    @NamedQuery(name = "Subscription.countBySubscriberId", query = "select count(subscription) from Subscription subscription where subscriber.id = :subscriberId and (purchaseExpireDate is NULL or purchaseExpireDate > NOW())"),
    @NamedQuery(name = "Subscription.findAll", query = "from Subscription subscription")
})
public class Subscription extends AbstractEntity
{
    public static int FLAG_ACTIVATION = 0x40;

    private static final long serialVersionUID = -9172218530556191614L;

    private Integer mId = null;

    private Type mType = null;

    private Date mPurchaseDate = null;

    private Date mSupportExpireDate = null;

    private Date mPurchaseExpireDate = null;

    private Set<Downloadable> mDownloadables = new LinkedHashSet<Downloadable>();

    private Set<LicenseKey> mLicenseKeys = new LinkedHashSet<LicenseKey>();

    private Integer mSeats = null;

    private Integer mFlags = null;

    // Starts as false rather than null, so a new subscription is enabled unless set otherwise.
    private Boolean mDisabled = false;

    private Integer mLegacySubscriptionId = null;

    // Owning side of the link that Subscriber.getSubscriptions maps onto; the subscriber_id column
    // is written from this field.
    private Subscriber mSubscriber = null;

    public enum Type
    {
        ENTERPRISE,
        JOINNOW,
        JOINNOWSERVER,
        PERSONAL
    }

    public Subscription()
    {
        super();
    }

    public Subscription(Integer id)
    {
        super();
        mId = id;
    }

    // Only the three date keys are handled; any other key leaves the entity unchanged. The value
    // is read as milliseconds since the epoch, so "86400000" becomes 1970-01-02 00:00 UTC. A
    // non-numeric value or a null key throws inside the try, is printed and swallowed, and leaves
    // the field as it was.
    @Transient
    public void setValue(String key, String value)
    {
        try
        {
            if (key.equals("purchaseDate"))
            {
                this.setPurchaseDate(new Date((Long.valueOf(value)).longValue()));
            }
            else if (key.equals("purchaseExpireDate"))
            {
                this.setPurchaseExpireDate(new Date((Long.valueOf(value)).longValue()));
            }
            else if (key.equals("supportExpireDate"))
            {
                this.setSupportExpireDate(new Date((Long.valueOf(value)).longValue()));
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    // Writes only the dates that are set, so a subscription without dates yields an empty
    // subscription element, and the caller must already have started the document.
    @Transient
    public void generateXML(String suffix, ContentHandler document) throws SAXException
    {
        // This will create <subscription> </subscription> tag.
        AttributesImpl atts = new AttributesImpl();
        // One empty attribute list serves every element, since none of them carries attributes.
        atts.clear();
        document.startElement("", "", "subscription", atts);

        // This will create <purchaseDate> tag
        if (getPurchaseDate() != null)
        {
            document.startElement("", "", "purchaseDate", atts);
            // The text is the getTime() value, so a purchase date of 1970-01-02 00:00 UTC is
            // written as 86400000, the same form setValue reads.
            document.characters((String.valueOf(getPurchaseDate().getTime())).toCharArray(), 0,
                    (String.valueOf(getPurchaseDate().getTime())).toCharArray().length);
            document.endElement("", "", "purchaseDate");
        }

        // This will create <purchaseExpireDate> tag
        if (getPurchaseExpireDate() != null)
        {
            document.startElement("", "", "purchaseExpireDate", atts);
            document.characters((String.valueOf(getPurchaseExpireDate().getTime())).toCharArray(), 0,
                    (String.valueOf(getPurchaseExpireDate().getTime())).toCharArray().length);
            document.endElement("", "", "purchaseExpireDate");
        }

        // This will create <supportExpireDate> tag
        if (getSupportExpireDate() != null)
        {
            document.startElement("", "", "supportExpireDate", atts);
            document.characters((String.valueOf(getSupportExpireDate().getTime())).toCharArray(), 0,
                    (String.valueOf(getSupportExpireDate().getTime())).toCharArray().length);
            document.endElement("", "", "supportExpireDate");
        }

        // Closes </subscription> tag.
        document.endElement("", "", "subscription");
    }

    public Boolean getDisabled()
    {
        return mDisabled;
    }

    // Inverse side; each downloadable's subscription field decides membership, and nothing
    // cascades from here.
    @OneToMany(mappedBy = "subscription")
    @OrderBy("id")
    public Set<Downloadable> getDownloadables()
    {
        return mDownloadables;
    }

    public Integer getFlags()
    {
        return mFlags;
    }

    @Override
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    public Integer getId()
    {
        return mId;
    }

    public Integer getLegacySubscriptionId()
    {
        return mLegacySubscriptionId;
    }

    // Inverse side like the downloadables; license keys are neither saved nor deleted through this
    // set.
    @OneToMany(mappedBy = "subscription")
    @OrderBy("id")
    public Set<LicenseKey> getLicenseKeys()
    {
        return mLicenseKeys;
    }

    public Date getPurchaseDate()
    {
        return this.mPurchaseDate;
    }

    public Date getPurchaseExpireDate()
    {
        return this.mPurchaseExpireDate;
    }

    public Integer getSeats()
    {
        return mSeats;
    }

    @JoinColumn(name = "subscriber_id")
    @ManyToOne
    public Subscriber getSubscriber()
    {
        return mSubscriber;
    }

    public Date getSupportExpireDate()
    {
        return this.mSupportExpireDate;
    }

    public Type getType()
    {
        return mType;
    }

    public void setDisabled(Boolean disabled)
    {
        mDisabled = disabled;
    }

    public void setDownloadables(Set<Downloadable> downloadables)
    {
        mDownloadables = downloadables;
    }

    public void setFlags(Integer flags)
    {
        mFlags = flags;
    }

    public void setId(Integer id)
    {
        mId = id;
    }

    public void setLegacySubscriptionId(Integer legacyId)
    {
        mLegacySubscriptionId = legacyId;
    }

    public void setLicenseKeys(Set<LicenseKey> licenseKeys)
    {
        mLicenseKeys = licenseKeys;
    }

    public void setPurchaseDate(Date purchaseDate)
    {
        this.mPurchaseDate = purchaseDate;
    }

    public void setPurchaseExpireDate(Date purchaseExpireDate)
    {
        this.mPurchaseExpireDate = purchaseExpireDate;
    }

    public void setSeats(Integer seats)
    {
        mSeats = seats;
    }

    public void setSubscriber(Subscriber subscriber)
    {
        mSubscriber = subscriber;
    }

    public void setSupportExpireDate(Date supportExpireDate)
    {
        this.mSupportExpireDate = supportExpireDate;
    }

    public void setType(Type type)
    {
        mType = type;
    }
}
