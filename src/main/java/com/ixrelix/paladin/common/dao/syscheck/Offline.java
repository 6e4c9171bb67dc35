/*
 * Holds the offline settings of a system check: an enable flag plus an optional product check and
 * driver check that it owns. generateXML writes an offline element containing the flag, then
 * delegates to each check that is present, the product check before the driver check. Offline
 * holds the foreign keys to both checks, while SysCheck holds the link to Offline.
 */
package com.ixrelix.paladin.common.dao.syscheck;

import com.ixrelix.paladin.common.dao.AbstractEntity;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.AttributesImpl;

@Entity
public class Offline extends AbstractEntity
{
	private static final long serialVersionUID = -1984551434205906480L;
	
	private Integer mId = null;
	
	/**
	 * Defaults to true, so a new offline block is enabled and writes an enable element with the
	 * text true unless changed.
	 */
	private Boolean mEnable = true;
	
	private SysCheck mSysCheck;
	
	private ProductCheck mProductCheck;
	
	private DriverCheck mDriverCheck;
	
	public Offline()
	{
	}
	
	public Offline(Boolean enable, ProductCheck productCheck, DriverCheck driverCheck)
	{
		super();
		this.mEnable = enable;
		this.mProductCheck = productCheck;
		this.mDriverCheck = driverCheck;
	}
	
	@Transient
	public void generateXML(String version, Organization organization, Device sourceDevice, String OS, ContentHandler document) throws Exception
	{
		// This will create <offline/> tag.
		AttributesImpl atts = new AttributesImpl();
		atts.clear();
		
		document.startElement("", "", "offline", atts);
		// Boolean.toString gives the text "true" or "false"; a null flag omits the element.
		if(this.mEnable != null)
		{
			document.startElement("", "", "enable", atts);
			document.characters(this.mEnable.toString().toCharArray(), 0, this.mEnable.toString().toCharArray().length);
			document.endElement("", "", "enable");
		}
		
		// This will create <productCheck/> tag.
		if (this.mProductCheck != null)
		{
			(this.mProductCheck).generateXML(version, organization, sourceDevice, OS, document);
		}
		
		// This will create <driverCheck/> tag.
		if (this.mDriverCheck != null)
		{
			(this.mDriverCheck).generateXML(version, organization, sourceDevice, OS, document);
		}

		// Closes </offline/> tag.
		document.endElement("", "", "offline");
	}
	
	/**
	 * Offline holds the foreign key; saves and deletes cascade to the check, and replacing or
	 * clearing it deletes the old DriverCheck row.
	 */
	@OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
	public DriverCheck getDriverCheck()
	{
		return mDriverCheck;
	}
	
	public Boolean getEnable()
	{
		return mEnable;
	}
	
	@Override
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Id
	public Integer getId()
	{
		return mId;
	}
	
	/**
	 * Same ownership and orphan removal as the driver check, applied to the product check.
	 */
	@OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
	public ProductCheck getProductCheck()
	{
		return mProductCheck;
	}
	
	/**
	 * Inverse side of SysCheck's offline link; only persist cascades, so deleting an Offline
	 * leaves its SysCheck in place.
	 */
	@OneToOne(cascade = CascadeType.PERSIST, mappedBy = "offline")
	public SysCheck getSysCheck()
	{
		return mSysCheck;
	}
	
	public void setDriverCheck(DriverCheck driverCheck)
	{
		this.mDriverCheck = driverCheck;
	}
	
	public void setEnable(Boolean enable)
	{
		this.mEnable = enable;
	}
	
	public void setId(Integer id)
	{
		this.mId = id;
	}
	
	public void setProductCheck(ProductCheck productCheck)
	{
		this.mProductCheck = productCheck;
	}
	
	public void setSysCheck(SysCheck sysCheck)
	{
		this.mSysCheck = sysCheck;
	}
}
