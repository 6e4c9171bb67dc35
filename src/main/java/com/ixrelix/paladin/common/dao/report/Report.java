/*
 * Defines the stored report record: a typed, levelled entry with a timestamp, an error code, a
 * message and optional links to an organization, device and user, together with the named queries
 * that list and count such records. The queries come in find/count pairs that share one filter, so
 * a listing and its total come from the same criteria. Mapping annotations sit on the getters, so
 * under JPA property access the provider reads and writes state through the getter/setter pairs.
 * generateCSV and getCSVHeader export a record as one line of single-quoted values in a fixed
 * six-column order.
 */
package com.ixrelix.paladin.common.dao.report;

import com.ixrelix.paladin.common.dao.AbstractEntity;
import com.ixrelix.paladin.common.dao.device.Adapter;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;
import com.ixrelix.paladin.common.dao.user.User;
import com.ixrelix.paladin.common.error.PaladinException;

import java.util.Date;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Transient;

/**
 * Every find query sorts newest first by timestamp, and its count partner repeats the same filter
 * without ordering, so keep each pair's conditions in step when editing. The owner filter
 * (organization, user or device id) and the type filter apply to the outer Report. The free-text
 * match sits in the id subquery, which left-joins organization, device and user, so reports
 * lacking any of these can still match on their own fields. LCASE on both sides makes the LIKE
 * case-insensitive, and callers supply any % wildcards: for example, "%disk%" matches the message
 * "Disk ERROR".
 */
@Entity
@NamedQueries(value = { 
		@NamedQuery(name = "Report.findById", query = "from Report report where report.id = :id"),
		@NamedQuery(name = "Report.findByTypeAndId", query = "from Report report where report.id = :id and report.type = :type"),
	
		@NamedQuery(name = "Report.findByOrganizationIdAndSearch", query = "from Report report where organization.id = :organizationId and report.id in (select r.id from Report r left join r.organization o left join r.device d left join r.user u where LCASE(r.timestamp) like LCASE(:searchString) or LCASE(r.errorCode) like LCASE(:searchString) or LCASE(r.message) like LCASE(:searchString) or LCASE(o.name) like LCASE(:searchString) or LCASE(d.deviceId) like LCASE(:searchString) or LCASE(u.identity) like LCASE(:searchString)) ORDER BY report.timestamp DESC"),
		@NamedQuery(name = "Report.countByOrganizationIdAndSearch", query = "select count(report) from Report report where organization.id = :organizationId and report.id in (select r.id from Report r left join r.organization o left join r.device d left join r.user u where LCASE(r.timestamp) like LCASE(:searchString) or LCASE(r.errorCode) like LCASE(:searchString) or LCASE(r.message) like LCASE(:searchString) or LCASE(o.name) like LCASE(:searchString) or LCASE(d.deviceId) like LCASE(:searchString) or LCASE(u.identity) like LCASE(:searchString))"),

		@NamedQuery(name = "Report.findByOrganizationId", query = "from Report report where organization.id = :organizationId ORDER BY report.timestamp DESC"),
		@NamedQuery(name = "Report.countByOrganizationId", query = "select count(report) from Report report where organization.id = :organizationId"),
		
		@NamedQuery(name = "Report.findByUserIdAndSearch", query = "from Report report where user.id = :userId and report.id in (select r.id from Report r left join r.organization o left join r.device d left join r.user u where LCASE(r.timestamp) like LCASE(:searchString) or LCASE(r.errorCode) like LCASE(:searchString) or LCASE(r.message) like LCASE(:searchString) or LCASE(o.name) like LCASE(:searchString) or LCASE(d.deviceId) like LCASE(:searchString) or LCASE(u.identity) like LCASE(:searchString)) ORDER BY report.timestamp DESC"),
		@NamedQuery(name = "Report.countByUserIdAndSearch", query = "select count(report) from Report report where user.id = :userId and report.id in (select r.id from Report r left join r.organization o left join r.device d left join r.user u where LCASE(r.timestamp) like LCASE(:searchString) or LCASE(r.errorCode) like LCASE(:searchString) or LCASE(r.message) like LCASE(:searchString) or LCASE(o.name) like LCASE(:searchString) or LCASE(d.deviceId) like LCASE(:searchString) or LCASE(u.identity) like LCASE(:searchString))"),
		
		@NamedQuery(name = "Report.findByUserId", query = "from Report report where user.id = :userId ORDER BY report.timestamp DESC"),
		@NamedQuery(name = "Report.countByUserId", query = "select count(report) from Report report where user.id = :userId"),
		
		@NamedQuery(name = "Report.findByDeviceIdAndSearch", query = "from Report report where device.id = :deviceId and report.id in (select r.id from Report r left join r.organization o left join r.device d left join r.user u where LCASE(r.timestamp) like LCASE(:searchString) or LCASE(r.errorCode) like LCASE(:searchString) or LCASE(r.message) like LCASE(:searchString) or LCASE(o.name) like LCASE(:searchString) or LCASE(d.deviceId) like LCASE(:searchString) or LCASE(u.identity) like LCASE(:searchString)) ORDER BY report.timestamp DESC"),
		@NamedQuery(name = "Report.countByDeviceIdAndSearch", query = "select count(report) from Report report where device.id = :deviceId and report.id in (select r.id from Report r left join r.organization o left join r.device d left join r.user u where LCASE(r.timestamp) like LCASE(:searchString) or LCASE(r.errorCode) like LCASE(:searchString) or LCASE(r.message) like LCASE(:searchString) or LCASE(o.name) like LCASE(:searchString) or LCASE(d.deviceId) like LCASE(:searchString) or LCASE(u.identity) like LCASE(:searchString))"),
		
		@NamedQuery(name = "Report.findByDeviceId", query = "from Report report where device.id = :deviceId ORDER BY report.timestamp DESC"),
		@NamedQuery(name = "Report.countByDeviceId", query = "select count(report) from Report report where device.id = :deviceId"),
		
		@NamedQuery(name = "Report.findByTypeAndOrganizationIdAndSearch", query = "from Report report where organization.id = :organizationId and report.type = :type and report.id in (select r.id from Report r left join r.organization o left join r.device d left join r.user u where LCASE(r.timestamp) like LCASE(:searchString) or LCASE(r.errorCode) like LCASE(:searchString) or LCASE(r.message) like LCASE(:searchString) or LCASE(o.name) like LCASE(:searchString) or LCASE(d.deviceId) like LCASE(:searchString) or LCASE(u.identity) like LCASE(:searchString)) ORDER BY report.timestamp DESC"),
		@NamedQuery(name = "Report.countByTypeAndOrganizationIdAndSearch", query = "select count(report) from Report report where organization.id = :organizationId and report.type = :type and report.id in (select r.id from Report r left join r.organization o left join r.device d left join r.user u where LCASE(r.timestamp) like LCASE(:searchString) or LCASE(r.errorCode) like LCASE(:searchString) or LCASE(r.message) like LCASE(:searchString) or LCASE(o.name) like LCASE(:searchString) or LCASE(d.deviceId) like LCASE(:searchString) or LCASE(u.identity) like LCASE(:searchString))"),
		
		@NamedQuery(name = "Report.findByTypeAndOrganizationId", query = "from Report report where organization.id = :organizationId and report.type = :type ORDER BY report.timestamp DESC"),
		@NamedQuery(name = "Report.countByTypeAndOrganizationId", query = "select count(report) from Report report where organization.id = :organizationId and report.type = :type"),
		
		@NamedQuery(name = "Report.findByTypeAndUserIdAndSearch", query = "from Report report where user.id = :userId and report.type = :type and report.id in (select r.id from Report r left join r.organization o left join r.device d left join r.user u where LCASE(r.timestamp) like LCASE(:searchString) or LCASE(r.errorCode) like LCASE(:searchString) or LCASE(r.message) like LCASE(:searchString) or LCASE(o.name) like LCASE(:searchString) or LCASE(d.deviceId) like LCASE(:searchString) or LCASE(u.identity) like LCASE(:searchString)) ORDER BY report.timestamp DESC"),
		@NamedQuery(name = "Report.countByTypeAndUserIdAndSearch", query = "select count(report) from Report report where user.id = :userId and report.type = :type and report.id in (select r.id from Report r left join r.organization o left join r.device d left join r.user u where LCASE(r.timestamp) like LCASE(:searchString) or LCASE(r.errorCode) like LCASE(:searchString) or LCASE(r.message) like LCASE(:searchString) or LCASE(o.name) like LCASE(:searchString) or LCASE(d.deviceId) like LCASE(:searchString) or LCASE(u.identity) like LCASE(:searchString))"),
		
		@NamedQuery(name = "Report.findByTypeAndUserId", query = "from Report report where user.id = :userId and report.type = :type ORDER BY report.timestamp DESC"),
		@NamedQuery(name = "Report.countByTypeAndUserId", query = "select count(report) from Report report where user.id = :userId and report.type = :type"),
		
		@NamedQuery(name = "Report.findByTypeAndDeviceIdAndSearch", query = "from Report report where device.id = :deviceId and report.type = :type and report.id in (select r.id from Report r left join r.organization o left join r.device d left join r.user u where LCASE(r.timestamp) like LCASE(:searchString) or LCASE(r.errorCode) like LCASE(:searchString) or LCASE(r.message) like LCASE(:searchString) or LCASE(o.name) like LCASE(:searchString) or LCASE(d.deviceId) like LCASE(:searchString) or LCASE(u.identity) like LCASE(:searchString)) ORDER BY report.timestamp DESC"),
		@NamedQuery(name = "Report.countByTypeAndDeviceIdAndSearch", query = "select count(report) from Report report where device.id = :deviceId and report.type = :type and report.id in (select r.id from Report r left join r.organization o left join r.device d left join r.user u where LCASE(r.timestamp) like LCASE(:searchString) or LCASE(r.errorCode) like LCASE(:searchString) or LCASE(r.message) like LCASE(:searchString) or LCASE(o.name) like LCASE(:searchString) or LCASE(d.deviceId) like LCASE(:searchString) or LCASE(u.identity) like LCASE(:searchString))"),
		
		@NamedQuery(name = "Report.findByTypeAndDeviceId", query = "from Report report where device.id = :deviceId and report.type = :type ORDER BY report.timestamp DESC"),
		@NamedQuery(name = "Report.countByTypeAndDeviceId", query = "select count(report) from Report report where device.id = :deviceId and report.type = :type"),
		
		@NamedQuery(name = "Report.findAllAndSearch", query = "from Report report where report.id in (select r.id from Report r left join r.organization o left join r.device d left join r.user u where LCASE(r.timestamp) like LCASE(:searchString) or LCASE(r.errorCode) like LCASE(:searchString) or LCASE(r.message) like LCASE(:searchString) or LCASE(o.name) like LCASE(:searchString) or LCASE(d.deviceId) like LCASE(:searchString) or LCASE(u.identity) like LCASE(:searchString)) ORDER BY report.timestamp DESC"),
		@NamedQuery(name = "Report.countAllAndSearch", query = "select count(report) from Report report where report.id in (select r.id from Report r left join r.organization o left join r.device d left join r.user u where LCASE(r.timestamp) like LCASE(:searchString) or LCASE(r.errorCode) like LCASE(:searchString) or LCASE(r.message) like LCASE(:searchString) or LCASE(o.name) like LCASE(:searchString) or LCASE(d.deviceId) like LCASE(:searchString) or LCASE(u.identity) like LCASE(:searchString))"),
		
		@NamedQuery(name = "Report.findAll", query = "from Report report ORDER BY report.timestamp DESC"),
		@NamedQuery(name = "Report.countAll", query = "select count(report) from Report report") })
/**
 * Model class for reports
 * 
 */
public class Report extends AbstractEntity {

	// Fixed stream version for Java serialization; changing it makes previously serialized Report
	// instances unreadable.
	private static final long serialVersionUID = 580243756981748535L;

	// Source of the report. With no @Enumerated on getType, the JPA default stores the ordinal
	// (USER = 0, SYSTEM = 1), so reordering or inserting constants would reinterpret stored rows,
	// while appending keeps them intact.
	public enum TYPE {
		USER, SYSTEM
	}
	// Severity of the report, stored under the same ordinal rule as TYPE. Any comparison by
	// ordinal follows this declared order, in which WARNING comes after ERROR.
	public enum LEVEL {
		DEBUG, INFO, ERROR, WARNING
	}
	/**
	 * Default Constructor
	 */
	public Report() {
		// Only the error code gets a non-null starting value here; id, type, level and timestamp
		// stay null from their field initializers until setters fill them in.
		mErrorCode = PaladinException.ERROR.NO_ERROR;
		mMessage   = null;
		mOrganization = null;
		mDevice = null;
		mUser = null;
	}
	/**
	 * full parameter Constructor
	 * @param type
	 * @param level
	 * @param timestamp
	 * @param errorCode
	 * @param message
	 * @param organization
	 * @param device
	 * @param user
	 */
	public Report(TYPE type, LEVEL level, Date timestamp, PaladinException.ERROR errorCode,
			String message, Organization organization, Device device,
			User user) {
		// Takes every value as given, including nulls. Unlike the default constructor, it does not
		// substitute NO_ERROR for a missing error code, and the id stays null until the provider
		// assigns one.
		super();
		this.mType = type;
		this.mLevel = level;
		this.mTimestamp = timestamp;
		this.mErrorCode = errorCode;
		this.mMessage = message;
		this.mOrganization = organization;
		this.mDevice = device;
		this.mUser = user;
	}
	/**
	 * Report Id
	 */
	private Integer mId = null;
	/**
	 * MAP REPORT TYPE HERE
	 */
	private TYPE mType = null;
	/**
	 * MAP Log Level
	 */
	private LEVEL mLevel = null;
	/**
	 * MAP TIMESTAMP HERE
	 */
	private Date   mTimestamp = null;
	/**
	 * MAP ERROR CODE HERE
	 */
	private PaladinException.ERROR mErrorCode;
	/**
	 * MAP ERROR MESSAGE HERE
	 */
	private String mMessage;
	/**
	 * MAP ORGANIZATION HERE 
	 */
	private Organization mOrganization;
	/**
	 * MAP DEVICE HERE 
	 */
	private Device mDevice;
	/**
	 * MAP USER IDENTITY HERE 
	 */
	private User mUser;
    /**
     * CSV header line matching the columns of generateCSV
     * 
     * @return
     */
    @Transient
    public static String getCSVHeader() {
    	
    	// Six quoted names in the order generateCSV writes its values. The last column is headed
    	// Device but is filled with an adapter MAC address, so change both methods together.
    	return "'TYPE', 'Timestamp', 'ErrorCode', 'Message', 'Organization', 'Device'\n";
    	
	}
	/**
	 * Generate CSV string from device report
	 * 
	 * @return
	 */
	@Transient
	public String generateCSV() {
		
		// Any exception while building the line is printed and becomes an empty string, so this
		// row drops out of an export built by concatenation without aborting it.
		try {

			// Stays empty when there is no device or the device has no adapters.
			String macAddress = "";
			// Guards against a missing device; a device whose getAdapters returns null is handled
			// by the next check.
			Set<Adapter> adapters = mDevice == null ? null : mDevice.getAdapters();
			if(adapters != null && adapters.size()>0) {
				// A Set has no index, so it is copied to an array and the first element in the
				// set's iteration order is used. With several adapters, which MAC address appears
				// depends on that order.
				Adapter[] adapterArray = adapters.toArray(new Adapter[0]);
				macAddress = adapterArray[0].getMACAddress();
			}
			// Each value is wrapped in single quotes and joined with ", " to match the header.
			// Enums print their constant names and the timestamp uses its toString. A null type,
			// timestamp, error code or message prints as the text null, while a missing
			// organization prints as empty.
			String strLine = 
				"'" + mType + "', " + 
				"'" + mTimestamp + "', " + 
				"'" + mErrorCode + "', " + 
				"'" + mMessage + "', " + 
				"'" + (mOrganization == null ? "" : mOrganization.getName()) + "', " +
				"'" + macAddress + "'\n";
			
			return strLine;
			
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}		
	}	
	/**
	 * Get Device
	 * 
	 * @return
	 */
	@JoinColumn(name = "device_id")
	@ManyToOne
	public Device getDevice() {
		// Many-to-one link stored in the device_id column; it may be null, which the left joins in
		// the search queries allow for.
		return mDevice;
	}
	/**
	 * Get Error Code
	 * 
	 * @return
	 */
	public PaladinException.ERROR getErrorCode() {
		return mErrorCode;
	}
	/**
	 * Get Report Id
	 * 
	 * @return
	 */
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Integer getId() {
		// Database-generated identity key: null before the first persist and filled in by the
		// provider afterwards.
		return mId;
	}
	
	/**
	 * Get Log Level associated with Report Message
	 * @return
	 */
	public LEVEL getLevel() {
		return mLevel;
	}
	/**
	 * Get Error Message
	 * 
	 * @return
	 */
	public String getMessage() {
		return mMessage;
	}
	
	/**
	 * Get Organization
	 * 
	 * @return
	 */
	@JoinColumn(name = "organization_id")
	@ManyToOne
	public Organization getOrganization() {
		// Stored in organization_id; the organization-scoped queries filter on this association's
		// id and the search matches its name.
		return mOrganization;
	}
	/**
	 * Get Event Timestamp
	 * 
	 * @return
	 */
	public Date getTimestamp() {
		// Drives the newest-first ordering of every find query.
		return mTimestamp;
	}
	/**
	 * Get Report Type
	 * 
	 * @return
	 */
	public TYPE getType() {
		// Compared with the :type parameter in the type-filtered queries.
		return mType;
	}
	
	/**
	 * Get User associated with report
	 * 
	 * @return
	 */
	@JoinColumn(name = "user_id")
	@ManyToOne
	public User getUser() {
		// Stored in user_id; the search matches against this user's identity.
		return mUser;
	}
	/**
	 * Set Device
	 * 
	 * @param device
	 */
	public void setDevice(Device device) {
		// Also changes which MAC address generateCSV emits.
		mDevice = device;
	}
	/**
	 * Set error Code
	 * 
	 * @param errorCode
	 */
	public void setErrorCode(PaladinException.ERROR errorCode) {
		mErrorCode = errorCode;
	}
	/**
	 * Set Report Id
	 * 
	 * @param id
	 */
	public void setId(Integer id) {
		// Normally the provider assigns the generated key on persist; it also calls this setter
		// when loading rows under property access.
		this.mId = id;
	}
	/**
	 * Set the log level
	 * 
	 * @param level
	 */
	public void setLevel(LEVEL level) {
		this.mLevel = level;
	}
	/**
	 * Set report message
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		mMessage = message;
	}
	/**
	 * Set Organization
	 * 
	 * @param organization
	 */
	public void setOrganization(Organization organization) {
		// Also changes the organization name in the CSV line and which organization-scoped queries
		// return this report.
		mOrganization = organization;
	}
	/**
	 * Set Timestamp
	 * 
	 * @param timestamp
	 */
	public void setTimestamp(Date timestamp) {
		mTimestamp = timestamp;
	}
	/**
	 * Set Type 
	 * @param type
	 */
	public void setType(TYPE type) {
		mType = type;
	}
	/**
	 * Set User
	 * 
	 * @param user
	 */
	public void setUser(User user) {
		this.mUser = user;
	}
}
