/*
 * Describes one software package of a profile: where its installer comes from, the install and
 * uninstall commands with their parameters, reboot behaviour, failure and skipping flags, and the
 * operating systems it matches. JPA reads the mapping from the getters, so property names in the
 * named queries, such as profile.id, follow the getter names rather than the field names. An
 * uploaded installer is held as a Binaryupload owned one-to-one, and the three enums supply both
 * stored values and display labels through toString.
 */
package com.ixrelix.paladin.common.dao.software;

import com.ixrelix.paladin.common.dao.AbstractEntity;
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;

@Entity
@NamedQueries({
	@NamedQuery(name="Software.findById", query="from Software software where software.id = :id"),
	@NamedQuery(name="Software.findByProfile", query="from Software software where software.profile.id = :profileId"),
	@NamedQuery(name="Software.countByProfile", query="select count(key) from Software software where software.profile.id = :profileId"),
	@NamedQuery(name="Software.findAll", query="from Software software")
})
public class Software extends AbstractEntity
{
	private static final long serialVersionUID = -7885124830622843983L;
	private Integer mId = null;
	// New instances default to a device or network path, no reboot and every flag false; the
	// six-argument constructor keeps these flag defaults because it sets none of them.
	private PathType mPathType = PathType.On_device_or_network_location;
	private RebootType mRebootType = RebootType.Do_Not_Reboot;
	private Boolean mProvided = false;
	private String mPath = null;
	private String mParameters = null;
	private String mUninstallPath = null;
	private String mUninstallParameters = null;
	private Boolean removeTemporaryFile = false;
	private Boolean mremoveSoftwareOnFailure = false;
	private String mmessage = null;
	private Boolean mallowSkipping = false;

	// LinkedHashSet keeps operating systems in the order they were added and ignores duplicates,
	// until setDeviceMatches replaces it with another set.
	private Set<OSType> mDeviceMatches = new LinkedHashSet<OSType>();
	private Profile mProfile = null;
	private Binaryupload mBinaryupload = null;
	
	public Software() 
	{
	}
	
	public Software(Boolean provided, String path,
			String parameters, String uninstallPath,
			String uninstallParameters,
			Boolean removeTemporaryFile,
			Boolean removeSoftwareOnFailure,
			String message,
			Boolean allowSkipping) 
	{
		mProvided = provided;
		mPath = path;
		mParameters = parameters;
		mUninstallPath = uninstallPath;
		mUninstallParameters = uninstallParameters;
		this.removeTemporaryFile = removeTemporaryFile;
		this.mremoveSoftwareOnFailure = removeSoftwareOnFailure;
		mmessage = message;
		this.mallowSkipping = allowSkipping;
	}
	
	public Software(Boolean provided, String path,
			String parameters, String uninstallPath,
			String uninstallParameters, String message) 
	{
		mProvided = provided;
		mPath = path;
		mParameters = parameters;
		mUninstallPath = uninstallPath;
		mUninstallParameters = uninstallParameters;
		mmessage = message;
	}
	
	// Builds a one-line summary of the install settings and appends the superclass text; the path
	// and reboot type do not appear in it.
	public String toString()
	{
		return "PathType:" + mPathType +
			", Provided:" + mProvided +
			", Parameters:" + mParameters +
			", UninstallPath:" + mUninstallPath +
			", UninstallParameters:" + mUninstallParameters +
			", RemoveTemporaryFileAfterInstall:" + removeTemporaryFile +
			", RemoveSoftwareOnFailure:" + mremoveSoftwareOnFailure +
			", Message:" + mmessage +
			", AllowSkipping:" + mallowSkipping +
			", " + super.toString();
	}

	// The labels are for display only; the getter has no @Enumerated, so JPA stores the constant
	// by its default, the ordinal, and inserting or reordering constants changes what existing
	// rows mean.
	public enum PathType
	{
		On_device_or_network_location("On device or network location"), 
		Via_download("Via download (URL)"), 
		Via_uploaded_binary("Via uploaded binary");

		/**
		 * Leaves the label null so toString falls back to the constant's own name.
		 */
		private PathType()
		{
			name = null;
		}

		private PathType(String name)
		{
			this.name = name;
		}

		public String toString()
		{
			return name != null ? name : super.toString();
		}

		private String name;
	}

	public enum RebootType
	{
		/**
		 * Reboot has no label, so it prints as "Reboot", while Do_Not_Reboot prints as "No Do Not
		 * Reboot".
		 */
		Reboot,
		Do_Not_Reboot("No Do Not Reboot"), 
		Do_Not_Reboot_But_Reset_Network_Adapters("No Do Not Reboot But Reset Network Adapters");

		private RebootType()
		{
			name = null;
		}

		private RebootType(String name)
		{
			this.name = name;
		}

		public String toString()
		{
			return name != null ? name : super.toString();
		}

		private String name;
	}

	// Each constant carries its display name, for example Windows7 prints "Windows 7"; the same
	// ordinal rule applies to the rows of the OperatingSystemType table.
	public enum OSType {

	    WindowsXP("Windows XP"),
	    WindowsVista("Windows Vista"),
	    Windows7("Windows 7"),
	    Windows8("Windows 8"),
	    Android("Android"),
	    MAC_OS_X("Mac OS X"),
	    IOS_AND_MAC_OS_X_10_7("IOS and Mac OS X 10.7"),
	    MAC_OS_X_LEOPARD_10_5("Mac OS X Leopard(10.5)"),
	    MAC_OS_X_SNOW_LEOPARD_10_6("Mac OS X Snow Leopard(10.6)"),
	    MAC_OS_X_LION_10_7("Mac OS X Lion(10.7)"),
	    MAC_OS_X_MOUNTAIN_LION_10_8("Mac OS X Mountain Lion(10.8)");

	    private String mType;

	    OSType(String iType)
	    {
	      mType = iType;
	    }

	    public String toString()
	    {
	      return mType;
	    }

	  }

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Integer getId()
	{
		return mId;
	}

	public PathType getPathType()
	{
		return mPathType;
	}

	public RebootType getRebootType()
	{
		return mRebootType;
	}

	public Boolean getProvided()
	{
		return mProvided;
	}

	public String getPath()
	{
		return mPath;
	}

	public String getParameters()
	{
		return mParameters;
	}

	public String getUninstallPath()
	{
		return mUninstallPath;
	}

	public String getUninstallParameters()
	{
		return mUninstallParameters;
	}

	public Boolean getRemoveTemporaryFile()
	{
		return removeTemporaryFile;
	}

	public String getMessage()
	{
		return mmessage;
	}
	
	public Boolean getAllowSkipping()
	{
		return mallowSkipping;
	}

	// Stored in a separate OperatingSystemType table, one OSType value per row, keyed back to this
	// software by software_id.
	@CollectionTable(joinColumns = @JoinColumn(name = "software_id"), name = "OperatingSystemType")
	@Column(name = "OSType")
	@ElementCollection
	public Set<OSType> getDeviceMatches()
	{
		return mDeviceMatches;
	}

	// Many software entries can point to one profile through the profile_id column, which
	// findByProfile and countByProfile filter on.
	@JoinColumn(name = "profile_id")
	@ManyToOne
	public Profile getProfile()
	{
		return mProfile;
	}

	// Cascade ALL with orphanRemoval saves and deletes the Binaryupload row together with this
	// software, and replacing it through setBinaryupload removes the old row; the file on disk is
	// touched only by Binaryupload's own methods.
	@OneToOne(cascade = CascadeType.ALL, orphanRemoval=true)
	public Binaryupload getBinaryupload()
	{
		return mBinaryupload;
	}

	public void setId(Integer id)
	{
		this.mId = id;
	}

	public void setPathType(PathType pathType)
	{
		this.mPathType = pathType;
	}
	
	public void setRebootType(RebootType rebootType)
	{
		this.mRebootType = rebootType;
	}

	public void setProvided(Boolean provided)
	{
		this.mProvided = provided;
	}

	public void setPath(String path)
	{
		this.mPath = path;
	}

	public void setParameters(String parameters)
	{
		this.mParameters = parameters;
	}

	public void setUninstallPath(String uninstallPath)
	{
		this.mUninstallPath = uninstallPath;
	}

	public void setUninstallParameters(String uninstallParameters)
	{
		this.mUninstallParameters = uninstallParameters;
	}

	public void setRemoveTemporaryFile(Boolean removeTemporaryFile)
	{
		this.removeTemporaryFile = removeTemporaryFile;
	}

	public void setRemoveSoftwareOnFailure(Boolean removeSoftwareOnFailure)
	{
		this.mremoveSoftwareOnFailure = removeSoftwareOnFailure;
	}
	
	public Boolean getRemoveSoftwareOnFailure()
	{
		return mremoveSoftwareOnFailure;
	}

	public void setMessage(String message)
	{
		this.mmessage = message;
	}
	
	public void setAllowSkipping(Boolean allowSkipping)
	{
		this.mallowSkipping = allowSkipping;
	}

	public void setDeviceMatches(Set<OSType> deviceMatches)
	{
		this.mDeviceMatches = deviceMatches;
	}

	public void setProfile(Profile profile)
	{
		this.mProfile = profile;
	}

	public void setBinaryupload(Binaryupload binaryupload)
	{
		this.mBinaryupload = binaryupload;
	}

}
