/*
 * JPA entity that stores the metadata of a downloadable file in the database, while the file's
 * content lives on disk at path/file and moves through a transient byte buffer. load reads that
 * file into the buffer, save writes the buffer back out, and deleteFile removes the file. The
 * mapping annotations sit on the getters, so persistence goes through the accessors rather than
 * the fields. The named queries filter on the published flag and order newest release first where
 * they sort. The copy constructor chains load and save to duplicate a file under a new directory.
 */
package com.ixrelix.paladin.common.dao.subscription;

import com.ixrelix.paladin.common.dao.AbstractEntity;
import com.ixrelix.paladin.common.dao.organization.Profile;
import com.ixrelix.paladin.common.error.PaladinException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Transient;

@Entity
@NamedQueries({
	@NamedQuery(name="Downloadable.findById", query="from Downloadable downloadable where downloadable.id = :id"),
	@NamedQuery(name="Downloadable.findByProductName", query="from Downloadable downloadable where downloadable.published = :published and downloadable.productName = :productName ORDER BY releaseDate DESC"),
	@NamedQuery(name="Downloadable.findByProductNameAndSubscription", query="from Downloadable downloadable where downloadable.published = :published and downloadable.productName = :productName and ((downloadable.subscriptionType = :type and downloadable.subscription.id = null) or (downloadable.subscription.id = :subscriptionId)) ORDER BY releaseDate DESC"),
	@NamedQuery(name="Downloadable.findBySubscription", query="from Downloadable downloadable where downloadable.published = :published and ((downloadable.subscriptionType = :type and downloadable.subscription.id = null) or (downloadable.subscription.id = :subscriptionId)) ORDER BY releaseDate DESC"),
	@NamedQuery(name="Downloadable.countBySubscription", query="select count(downloadable) from Downloadable downloadable where downloadable.published = :published and  ((downloadable.subscriptionType = :type and downloadable.subscription.id = null) or (downloadable.subscription.id = :subscriptionId))"),
	@NamedQuery(name="Downloadable.findByProfile", query="from Downloadable downloadable where downloadable.published = :published and downloadable.profile.id = :profileId"),
	@NamedQuery(name="Downloadable.countByProfile", query="select count(downloadable) from Downloadable downloadable where downloadable.published = :published and downloadable.profile.id = :profileId"),
	@NamedQuery(name="Downloadable.findAll", query="from Downloadable downloadable")
})
public class Downloadable extends AbstractEntity
{
	private static final long serialVersionUID = -8666423699469494634L;
	private Integer mId = null;
	private Integer mSubscriptionType = null;
	private Date mReleaseDate = null;
	private String mDescription = null;
	private String mProductName = null;
	private String mProductVersion = null;
	private String mPath = null;
	private String mFile = null;
	private String mContentType = null;
	// Starts false, so a new record is only returned by the published queries when they are run
	// with published=false, until it is set true.
	private Boolean mPublished = false;
	private Subscription mSubscription = null;
	private Profile mProfile = null;
	// Not persisted, since its getter is @Transient. It is filled by load or setBytes and is what
	// save writes.
	private byte[] mBytes = null;
	
	public Downloadable()
	{
	}

	public Downloadable(Integer id)
	{
		mId = id;
	}
	
	// Copies every metadata field except the id, which stays null for the database to assign, and
	// replaces the path and profile. With a null source it returns at once, leaving defaults and
	// touching no files. A PaladinException from reading the source or writing the copy
	// propagates.
	public Downloadable(Downloadable downloadable, String path, Profile profile) throws Exception
	{
		if(downloadable == null)
			return;
		
		setSubscriptionType(downloadable.getSubscriptionType());
		setReleaseDate(downloadable.getReleaseDate());
		setDescription(downloadable.getDescription());
		setProductName(downloadable.getProductName());
		setProductVersion(downloadable.getProductVersion());
		setPath(path);
		setFile(downloadable.getFile());
		setContentType(downloadable.getContentType());
		setPublished(downloadable.getPublished());
		setSubscription(downloadable.getSubscription());
		setProfile(profile);
		
		// The source's buffer may be empty, so its file is read from disk before the bytes are
		// taken.
		downloadable.load();
		setBytes(downloadable.getBytes());
		
		save();
	}
	
	@Transient
	public void load() throws PaladinException
	{
		try
		{
			// The directory and file name are joined with "/". For example, path "/data/dl" and
			// file "a.zip" give "/data/dl/a.zip".
			File file = new File(this.mPath+"/"+this.mFile);
			InputStream inputStream = new FileInputStream(file);
			
			// The buffer is sized from the file length cast to int. read may return fewer bytes
			// than asked, so the loop advances the offset. A 10-byte file might arrive as 6 then 4
			// bytes. If the stream ends early, the rest stays zero.
			mBytes = new byte[(int)file.length()];
			int offset = 0;
			while (offset < mBytes.length)
			{
				int bytesRead = inputStream.read(mBytes, offset, mBytes.length-offset);
			    if (bytesRead < 0)
			    	break;
			    offset += bytesRead;
			}

			inputStream.close();
		}
		catch (Exception e)
		{
			// Any failure, whether a missing file or a read error, is reported as the same
			// FILENOTFOUND error after the cause is printed.
			System.out.println(e);
			throw new PaladinException("FILENOTFOUND");
		}
	}
	
	@Transient
	public void save() throws PaladinException
	{
		try
		{
			File path = new File(this.mPath);
			// The result of mkdirs is ignored. If the directory cannot be made, opening the stream
			// below fails instead.
			path.mkdirs();
			
			// An existing file at this location is overwritten. If no bytes were set, write throws
			// and the failure is reported as FILENOTFOUND.
			OutputStream outputStream = new FileOutputStream(this.mPath+"/"+this.mFile);
			
			outputStream.write(mBytes);
			outputStream.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new PaladinException("FILENOTFOUND");
		}
	}
	
	@Transient
	public void deleteFile()
	{
		try
		{
			File file = new File(this.mPath+"/"+this.mFile);
			// The boolean result is ignored, so a missing file passes silently.
			file.delete();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public String toString()
	{
		// Leaves out the release date, published flag, subscription and profile, and appends the
		// superclass's string.
		return	"SubscriptionType:"	+ mSubscriptionType +
				", ContentType:" + mContentType + 
				", Description:" + mDescription + 
				", File:" + mFile + 
				", Path:" + mPath + 
				", ProductName:" + mProductName + 
				", ProductVersion:" + mProductVersion + 
				", Id:" + mId + 
				", " + super.toString();
	}

	@Transient
	public byte[] getBytes()
	{
		return mBytes;
	}
	
	public String getContentType()
	{
		return mContentType;
	}

	public String getDescription()
	{
		return mDescription;
	}

	public String getFile()
	{
		return mFile;
	}
	
	// The database assigns the id on insert.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Integer getId()
	{
		return mId;
	}
	
	public String getPath()
	{
		return mPath;
	}

	public String getProductName()
	{
		return mProductName;
	}

	public String getProductVersion()
	{
		return mProductVersion;
	}

	// Many downloadables can share one profile through the profile_id column.
	@JoinColumn(name = "profile_id")
	@ManyToOne
	public Profile getProfile()
	{
		return mProfile;
	}

	public Boolean getPublished()
	{
		return mPublished;
	}
	
	public Date getReleaseDate()
	{
		return mReleaseDate;
	}

	// Stays null for downloadables shared by type, which the subscription queries match on
	// subscriptionType instead.
	@JoinColumn(name = "subscription_id")
	@ManyToOne
	public Subscription getSubscription()
	{
		return mSubscription;
	}
	
	public Integer getSubscriptionType()
	{
		return mSubscriptionType;
	}

	@Transient
	public void setBytes(byte[] bytes)
	{
		this.mBytes = bytes;
	}

	public void setContentType(String contentType)
	{
		this.mContentType = contentType;
	}

	public void setDescription(String description)
	{
		this.mDescription = description;
	}

	public void setFile(String file)
	{
		this.mFile = file;
	}

	public void setId(Integer id)
	{
		this.mId = id;
	}

	public void setPath(String path)
	{
		this.mPath = path;
	}

	public void setProductName(String productName)
	{
		this.mProductName = productName;
	}

	public void setProductVersion(String productVersion)
	{
		this.mProductVersion = productVersion;
	}

	public void setProfile(Profile profile)
	{
		this.mProfile = profile;
	}

	public void setPublished(Boolean published)
	{
		this.mPublished = published;
	}
	
	public void setReleaseDate(Date releaseDate)
	{
		this.mReleaseDate = releaseDate;
	}

	public void setSubscription(Subscription subscription)
	{
		this.mSubscription = subscription;
	}
	
	public void setSubscriptionType(Integer subscriptionType)
	{
		this.mSubscriptionType = subscriptionType;
	}
	
	public enum TYPE
	{
		Downloadable,
		Software
	}
}
