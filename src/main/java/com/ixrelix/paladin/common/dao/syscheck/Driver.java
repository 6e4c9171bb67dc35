/*
 * Describes one driver requirement inside a driver check: the provider, manufacturer, minimum date
 * and minimum version a driver is compared against, plus a description and an enable flag. Values
 * arrive either through the full constructor or key by key through setValue, which hands every key
 * to Component first. generateXML writes the driver's own fields and then Component's content
 * inside a single driver element; DriverCheck calls it only for drivers whose enable flag is true.
 * Each driver belongs to one DriverCheck through the driverCheck_id column.
 */
package com.ixrelix.paladin.common.dao.syscheck;

import com.ixrelix.paladin.common.PaladinUtil;
import com.ixrelix.paladin.common.dao.Component;
import com.ixrelix.paladin.common.dao.RemediationAction;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;

import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.AttributesImpl;

@Entity
@NamedQueries({
    @NamedQuery(name = "Driver.findById", query = "from Driver driver where driver.id = :id"),
    @NamedQuery(name = "Driver.findByDriverCheck", query = "from Driver driver where driver.driverCheck.id = :driverCheckId"),
    @NamedQuery(name = "Driver.countByDriverCheck", query = "select count(key) from Driver driver where driver.driverCheck.id = :driverCheckId"),
    @NamedQuery(name = "Driver.findAll", query = "from Driver driver")
})
public class Driver extends Component
{
	private static final long serialVersionUID = -17386696636126346L;
	
	private String mDescription;
	private Boolean mEnableDriver = false;
	
	private DriverCheck mDriverCheck = null;
	
	private String mProviderName;
	private String mManufacturer;
	private Date mMinimumDriverDate;
	private String mMinimumDriverVersion;
	
	public Driver()
	{
		// Tags the component as DRIVER for the base class.
		super(Component.COMPONENT_TYPE.DRIVER);
	}
	
	@Override
	public void setValue(String key, String value)
	{
		// The base class receives every key first; the chain below then handles this class's four
		// keys and ignores the rest, so description and the enable flag are not set here.
		super.setValue(key, value);
		if (key.equals("providerName"))
		{
			this.setProviderName(value);
		}
		else if (key.equals("manufacturer"))
		{
			this.setManufacturer(value);
		}
		else if (key.equals("minimumDriverDate"))
		{
			// Parsed as epoch milliseconds with no catch, so a non-numeric value throws
			// NumberFormatException to the caller, unlike Subscription.setValue.
			this.setMinimumDriverDate(new Date((Long.valueOf(value)).longValue()));
		}
		else if (key.equals("minimumDriverVersion"))
		{
			this.setMinimumDriverVersion(value);
		}
	}
	
	@Override
	@Transient
	public void generateXML(String version, Organization organization, Device sourceDevice, String OS, ContentHandler document)
			throws Exception	
	{
		// This will create <driver/> tag.
		AttributesImpl atts = new AttributesImpl();
		atts.clear();
		
		// Child elements use their own empty attribute list, separate from the one passed to the
		// driver element.
		AttributesImpl atts1 = new AttributesImpl();
		atts1.clear();
		document.startElement("", "", "driver", atts);
		if (this.mProviderName != null)
		{
			document.startElement("", "", "providerName", atts1);
			document.characters(this.getProviderName().toCharArray(), 0, this.getProviderName().toCharArray().length);
			document.endElement("", "", "providerName");
		}
		if (this.mDescription != null)
		{
			document.startElement("", "", "description", atts1);
			document.characters(this.getDescription().toCharArray(), 0, this.getDescription().toCharArray().length);
			document.endElement("", "", "description");
		}
		if (this.mManufacturer != null)
		{
			document.startElement("", "", "manufacturer", atts1);
			document.characters(this.getManufacturer().toCharArray(), 0, this.getManufacturer().toCharArray().length);
			document.endElement("", "", "manufacturer");
		}
		if (this.mMinimumDriverDate != null)
		{
			document.startElement("", "", "minimumDriverDate", atts1);
			//If: mMinimumDriverDate then we can convert it to string else empty string.
			if (this.getMinimumDriverDate().toString() != null && this.getMinimumDriverDate().toString() != "")
			{
				// The date goes through PaladinUtil.convertToRequiredFormat rather than being
				// written as milliseconds, so the XML form differs from the millisecond string
				// setValue expects.
				document.characters(PaladinUtil.convertToRequiredFormat(this.getMinimumDriverDate()).toCharArray(), 0, PaladinUtil.convertToRequiredFormat(this.getMinimumDriverDate()).toCharArray().length);
			}
			document.endElement("", "", "minimumDriverDate");
		}
		// Written before the base-class content so the driver's own fields come first inside the
		// driver element.
		if (this.getMinimumDriverVersion() != null)
		{
			document.startElement("", "", "minimumDriverVersion", atts1);
			document.characters(this.getMinimumDriverVersion().toCharArray(), 0, this.getMinimumDriverVersion().toCharArray().length);
			document.endElement("", "", "minimumDriverVersion");
		}
		
		// Inserts data of the base class into the <driver/> tag.
		super.generateXML(version, organization, sourceDevice, OS, document);

		// Closes </driver> tag.
		document.endElement("", "", "driver");
	}
	
	public String getDescription()
	{
		return mDescription;
	}
	
	// Persisting a driver also persists a new DriverCheck it points to; this column is the owning
	// side of DriverCheck.getDrivers.
	@JoinColumn(name = "driverCheck_id")
	@ManyToOne(cascade=CascadeType.PERSIST)
	public DriverCheck getDriverCheck()
	{
		return mDriverCheck;
	}
	
	public Boolean getEnableDriver()
	{
		return mEnableDriver;
	}
	
	public String getManufacturer()
	{
		return mManufacturer;
	}
	
	public Date getMinimumDriverDate()
	{
		return mMinimumDriverDate;
	}
	
	public String getMinimumDriverVersion()
	{
		return mMinimumDriverVersion;
	}
	
	public String getProviderName()
	{
		return mProviderName;
	}
	
	public void setDescription(String description)
	{
		this.mDescription = description;
	}
	
	public void setDriverCheck(DriverCheck driverCheck)
	{
		this.mDriverCheck = driverCheck;
	}
	
	public void setEnableDriver(Boolean enableDriver)
	{
		this.mEnableDriver = enableDriver;
	}
	
	public void setManufacturer(String manufacturer)
	{
		this.mManufacturer = manufacturer;
	}
	
	public void setMinimumDriverDate(Date minimumDriverDate)
	{
		this.mMinimumDriverDate = minimumDriverDate;
	}
	
	public void setMinimumDriverVersion(String minimumDriverVersion)
	{
		this.mMinimumDriverVersion = minimumDriverVersion;
	}
	
	public void setProviderName(String providerName)
	{
		this.mProviderName = providerName;
	}
	
	// minimumDriverDate must be a decimal millisecond count, such as "0" for the epoch; a null or
	// non-numeric string throws NumberFormatException. enableDriver goes both to Component and to
	// this class's own flag, which DriverCheck reads to decide whether the driver is written.
	public Driver(String providerName, String manufacturer, String minimumDriverDate, String minimumDriverVersion, Set<RemediationAction> remediationActions, Boolean enableDriver, DriverCheck driverCheck)
	{
		super(Component.COMPONENT_TYPE.DRIVER, enableDriver, remediationActions);
		this.mProviderName = providerName;
		this.mManufacturer = manufacturer;
		this.mMinimumDriverDate = new Date((Long.valueOf(minimumDriverDate)).longValue());
		this.mMinimumDriverVersion = minimumDriverVersion;
		this.mEnableDriver = enableDriver;
		this.mDriverCheck = driverCheck;
	}
}
