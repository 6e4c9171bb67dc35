/*
 * Groups the driver requirements and the remediation actions of one driver check, and is reached
 * from an Offline through a one-to-one link. Saving or deleting a check cascades to its drivers
 * and remediation actions, and a remediation action dropped from the set is deleted. generateXML
 * writes a driverCheck element holding the enabled drivers followed by the remediation actions.
 */
package com.ixrelix.paladin.common.dao.syscheck;

import com.ixrelix.paladin.common.PaladinUtil;
import com.ixrelix.paladin.common.dao.AbstractEntity;
import com.ixrelix.paladin.common.dao.RemediationAction;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.AttributesImpl;

@Entity
public class DriverCheck extends AbstractEntity
{
	private static final long serialVersionUID = -6229909258692494512L;
	
	private Integer mId = null;
	
	private Set<Driver> mDrivers = new LinkedHashSet<Driver>();
	
	private Set<RemediationAction> mRemediationActions;
	
	private Offline mOffline = null;
	
	public DriverCheck()
	{
		// Starts with an empty remediation set rather than null; the other constructor takes
		// whatever set it is given.
		mRemediationActions = new LinkedHashSet<RemediationAction>();
	}
	
	public DriverCheck(Set<Driver> drivers, Set<RemediationAction> remediationActions)
	{
		super();
		this.mDrivers = drivers;
		this.mRemediationActions = remediationActions;
	}
	
	@Transient
	public void generateXML(String version, Organization organization, Device sourceDevice, String OS, ContentHandler document) throws Exception	
	{
		// This will create <driverCheck/> tag.
		AttributesImpl atts = new AttributesImpl();
		atts.clear();
		document.startElement("", "", "driverCheck", atts);

		// When the driver set is null the element stays empty and no remediation entries are
		// written either, since both steps sit inside this branch.
		if (this.getDrivers() != null)
		{
			document.startElement("", "", "drivers", atts);
			Iterator<Driver> iter = this.getDrivers().iterator();
			while(iter.hasNext())
			{
				Driver driver = iter.next();
				// Null entries and disabled drivers are skipped, so a check whose drivers are all
				// disabled still yields an empty drivers element.
				if (driver != null && driver.getEnableDriver())
				{
					driver.generateXML(version, organization, sourceDevice, OS, document);
				}
			}
			document.endElement("", "", "drivers");
			// Create Remediation Entries for driverCheck.
			PaladinUtil.generateXMLForRemediationActions(version, organization, sourceDevice, OS, document, this.mRemediationActions);
		}

		// Closes </driverCheck/> tag.
		document.endElement("", "", "driverCheck");
	}
	
	/**
	 * Loaded sorted by provider name, which also fixes the order in which drivers appear in the
	 * XML.
	 */
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "driverCheck")
	@OrderBy("providerName")
	public Set<Driver> getDrivers()
	{
		return mDrivers;
	}
	
	@Override
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Id
	public Integer getId()
	{
		return mId;
	}
	
	/**
	 * Inverse side: Offline's driverCheck column holds the link, so setting this field alone does
	 * not store it.
	 */
	@OneToOne(cascade = CascadeType.ALL, mappedBy = "driverCheck")
	public Offline getOffline()
	{
		return mOffline;
	}
	
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "driverCheck", orphanRemoval = true)
	public Set<RemediationAction> getRemediationActions()
	{
		return mRemediationActions;
	}
	
	public void setDrivers(Set<Driver> drivers)
	{
		this.mDrivers = drivers;
	}
	
	public void setId(Integer id)
	{
		this.mId = id;
	}
	
	public void setOffline(Offline offline)
	{
		this.mOffline = offline;
	}
	
	public void setRemediationActions(Set<RemediationAction> remediationActions)
	{
		this.mRemediationActions = remediationActions;
	}
}
