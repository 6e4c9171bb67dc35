/*
 * Maps a device to a database row with JPA, holding its build and operating system details, its
 * flags and timestamps, and collections of adapters, telephones, reports, backup data, pictures,
 * and battery, location and memory samples. It also keeps a configuration queue and a
 * configuration history, each through its own join table. The named queries list or count devices
 * for a subscriber, for an organization or across all devices, optionally filtered by a
 * case-insensitive text match. The helper methods read or replace the newest history sample, write
 * the device as SAX events or as a CSV line, and set fields from name/value pairs.
 */
package com.ixrelix.paladin.common.dao.device;

import com.ixrelix.paladin.common.dao.AbstractEntity;
import com.ixrelix.paladin.common.dao.action.backup.BackupData;
import com.ixrelix.paladin.common.dao.configuration.DeviceConfiguration;
import com.ixrelix.paladin.common.dao.report.Report;
import com.ixrelix.paladin.common.dao.subscription.Subscriber;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Each find query has a count query with the same where clause and no ORDER BY, so paging code can
 * pair them. An organization match covers devices whose subscriber id equals the organization id
 * and devices owned by any user in that organization. The search queries compare lowercased user
 * identity, device id, build model, build version and adapter MAC against LCASE(:searchString)
 * with LIKE and add no wildcards, so any % must already be in the parameter. Find results are
 * ordered newest id first.
 */
@Entity
@NamedQueries(value = {
		@NamedQuery(name = "Device.findById", query = "from Device device where device.id = :id"),
		
		/* Find Queries by Organization ID and Search string */
		@NamedQuery(name = "Device.findByOrganizationIdAndSearch", query = "select device from Device device left join device.adapters adapter where (device.subscriber.id = :organizationId or device.id in (select d.id from User user join user.organizations organization left join user.devices d where organization.id = :organizationId))and ((device.id in " + "(select d.id from User user left join user.devices d where LCASE(user.identity) like LCASE(:searchString))) or " + "LCASE(device.deviceId) like LCASE(:searchString) or LCASE(device.buildModel) like LCASE(:searchString) " + " or LCASE(device.buildVersion) like LCASE(:searchString) or LCASE(adapter.MACAddress) like LCASE(:searchString)) ORDER by device.id DESC"),

		@NamedQuery(name = "Device.countByOrganizationIdAndSearch", query = "select count(device.id) from Device device left join device.adapters adapter where (device.subscriber.id = :organizationId or device.id in " + "(select d.id from User user join user.organizations organization left join user.devices d where organization.id = :organizationId))" + "and ((device.id in (select d.id from User user left join user.devices d where LCASE(user.identity) like LCASE(:searchString))) or " + "LCASE(device.deviceId) like LCASE(:searchString) or LCASE(device.buildModel) like LCASE(:searchString) " + " or LCASE(device.buildVersion) like LCASE(:searchString) or LCASE(adapter.MACAddress) like LCASE(:searchString))"),

		/* Find Queries by Subscriber ID and Search string */
		@NamedQuery(name = "Device.findBySubscriberIdAndSearch", query = "select device from Device device left join device.adapters adapter where device.subscriber.id = :subscriberId and (device.id in " + "(select d.id from User user left join user.devices d where LCASE(user.identity) like LCASE(:searchString)) or " + "LCASE(device.deviceId) like LCASE(:searchString) or LCASE(device.buildModel) like LCASE(:searchString) " + "or LCASE(device.buildVersion) like LCASE(:searchString) or LCASE(adapter.MACAddress) like LCASE(:searchString))" + "ORDER by device.id DESC"),

		@NamedQuery(name = "Device.countBySubscriberIdAndSearch", query = "select count(device.id) from Device device left join device.adapters adapter where device.subscriber.id = :subscriberId and " + "(device.id in (select d.id from User user left join user.devices d where LCASE(user.identity) like LCASE(:searchString)) or " + "LCASE(device.deviceId) like LCASE(:searchString) or LCASE(device.buildModel) like LCASE(:searchString) or " + "LCASE(device.buildVersion) like LCASE(:searchString) or LCASE(adapter.MACAddress) like LCASE(:searchString))"),

		/* Find All Queries */
		@NamedQuery(name = "Device.findAllAndSearch", query = "select device from com.ixrelix.paladin.common.dao.device.Device device left join device.adapters adapter where device.id in " + "(select d.id from User user left join user.devices d where LCASE(user.identity) like LCASE(:searchString)) or LCASE(device.deviceId) like LCASE(:searchString) " + "or LCASE(device.buildModel) like LCASE(:searchString) or LCASE(device.buildVersion) like LCASE(:searchString) or LCASE(adapter.MACAddress) like LCASE(:searchString) ORDER by device.id DESC"),

		@NamedQuery(name = "Device.countAllAndSearch", query = "select count(device) from com.ixrelix.paladin.common.dao.device.Device device left join device.adapters adapter where device.id in " + "(select d.id from User user left join user.devices d where LCASE(user.identity) like LCASE(:searchString)) or LCASE(device.deviceId) like LCASE(:searchString) " + "or LCASE(device.buildModel) like LCASE(:searchString) or LCASE(device.buildVersion) like LCASE(:searchString) or LCASE(adapter.MACAddress) like LCASE(:searchString)"),

		/* Find by Subscriber ID */
		@NamedQuery(name = "Device.findBySubscriberId", query = "from Device device where subscriber.id = :subscriberId ORDER by device.id DESC"),
		@NamedQuery(name = "Device.countBySubscriberId", query = "select count(device) from Device device where subscriber.id = :subscriberId"),

		/* Find by Organization ID */
		@NamedQuery(name = "Device.findByOrganizationId", query = "select device from Device device where device.subscriber.id = :organizationId " + "or device.id in (select d.id from User user join user.organizations organization " + "left join user.devices d where organization.id = :organizationId) ORDER by device.id DESC"),
		@NamedQuery(name = "Device.countByOrganizationId", query = "select count(device.id) from Device device where device.subscriber.id = :organizationId or device.id in " + "(select d.id from User user join user.organizations organization left join user.devices d where organization.id = :organizationId)"),

		/* Find All */
		@NamedQuery(name = "Device.findAll", query = "from Device device ORDER by device.id DESC"),
		@NamedQuery(name = "Device.countAll", query = "select count(device.id) from Device device")
})
public class Device extends AbstractEntity {

	protected final String TAG = "Device";

	private static final long serialVersionUID = -1132797364002239595L;

	// Database key, null until the row is inserted, because getId maps it to an identity column.
	private Integer                        mId;
	private String                         mDeviceId;
	private Integer                        mApplicationVersionCode;
	private String                         mApplicationVersionName;
	private String                         mBuildVersion;
	private String                         mBuildModel;
	private String                         mOSArchitecture;
	private String                         mServicePackMajor;
	private String                         mServicePackMinor;
	// Starts false in every constructor, not null.
	private Boolean                        mManaged;
	// Epoch milliseconds, set to the construction time by every constructor.
	private Long                           mLastUpdate;
	private Long                           mHistoryUpdate;
	// The queue and the history are separate sets stored in separate join tables. LinkedHashSet
	// keeps insertion order only while the object is in memory.
	private Set<DeviceConfiguration>       mDeviceConfigurationQueue;
	private Set<DeviceConfiguration>       mDeviceConfigurationHistory;
	private List<Telephone>                mTelephones;
	// The three sample histories treat their last element as the newest, which is what the getLast
	// and setLast helpers read and replace.
	private List<Battery>                  mBatteryHistory;
	private List<Location>                 mLocationHistory;
	private List<Memory>                   mMemoryHistory;
	private List<BackupData>               mBackupData;
	private List<Picture> 	               mPictures;
	private Set<Adapter> 	               mAdapters;
	private Set<Report>                    mReports;
	private Subscriber                     mSubscriber;

	private String                         mOSVersionFriendlyName;
	private String                         mOSVersion;
	// Not persisted, because its getter is marked @Transient, so it only lives on the in-memory
	// object.
	private String                         deviceLanguage;
	private String                         mUserDescription;
	private String                         mIdentity;
	private Boolean                        mNtpTimeSync;
	private String                         mDeviceName;
	private String                         mWirelessRadioType;
	private String                         mComputerIdentity;

	// Both wireless flags start false rather than null.
	private Boolean                        dualBandSupported;
	private Boolean                        fiveGhzSupported;

	// Every collection starts empty, so the helpers, generateXML and generateCSV can call size()
	// or get() without null checks on a new device. Both timestamps are set to the current time.
	public Device() {
		super();
		mId = null;
		mDeviceId = null;
		mApplicationVersionCode = null;
		mApplicationVersionName = null;
		mBuildVersion = null;
		mBuildModel = null;
		mOSArchitecture = null;
		mServicePackMajor = null;
		mServicePackMinor = null;
		mManaged = false;
		mLastUpdate = System.currentTimeMillis();
		mHistoryUpdate = System.currentTimeMillis();
		mDeviceConfigurationQueue = new LinkedHashSet<DeviceConfiguration>();
		mDeviceConfigurationHistory = new LinkedHashSet<DeviceConfiguration>();
		mTelephones = new LinkedList<Telephone>();
		mBatteryHistory = new LinkedList<Battery>();
		mLocationHistory = new LinkedList<Location>();
		mMemoryHistory = new LinkedList<Memory>();
		mBackupData = new LinkedList<BackupData>();
		mPictures= new LinkedList<Picture>();
		mAdapters = new HashSet<Adapter>();
		mReports = new HashSet<Report>();
		mSubscriber = null;
		mOSVersionFriendlyName = null;
		mOSVersion = null;
		deviceLanguage = null;
		mUserDescription = null;
		mIdentity = null;
		mNtpTimeSync = null;
		mDeviceName = null;
		mWirelessRadioType = null;
		mComputerIdentity = null;

		dualBandSupported = false;
		fiveGhzSupported = false;
	}

	// Same defaults as the no-argument constructor, and then only the device id is set.
	public Device(String deviceId) {
		super();
		mId = null;
		mDeviceId = null;
		mApplicationVersionCode = null;
		mApplicationVersionName = null;
		mBuildVersion = null;
		mBuildModel = null;
		mOSArchitecture = null;
		mServicePackMajor = null;
		mServicePackMinor = null;
		mManaged = false;
		mLastUpdate = System.currentTimeMillis();
		mHistoryUpdate = System.currentTimeMillis();
		mDeviceConfigurationQueue = new LinkedHashSet<DeviceConfiguration>();
		mDeviceConfigurationHistory = new LinkedHashSet<DeviceConfiguration>();
		mTelephones = new LinkedList<Telephone>();
		mBatteryHistory = new LinkedList<Battery>();
		mLocationHistory = new LinkedList<Location>();
		mMemoryHistory = new LinkedList<Memory>();
		mBackupData = new LinkedList<BackupData>();
		mPictures= new LinkedList<Picture>();
		mAdapters = new HashSet<Adapter>();
		mReports = new HashSet<Report>();
		mSubscriber = null;
		mOSVersionFriendlyName = null;
		mOSVersion = null;
		deviceLanguage = null;
		mUserDescription = null;
		mIdentity = null;
		mNtpTimeSync = null;
		mDeviceName = null;
		mWirelessRadioType = null;
		mComputerIdentity = null;

		dualBandSupported = false;
		fiveGhzSupported = false;
		this.mDeviceId = deviceId;
	}


	// Same defaults as the no-argument constructor, and then the build model and build version are
	// set, with the device id left null.
	public Device(String buildModel, String buildVersion) {
		super();
		mId = null;
		mDeviceId = null;
		mApplicationVersionCode = null;
		mApplicationVersionName = null;
		mBuildVersion = null;
		mBuildModel = null;
		mOSArchitecture = null;
		mServicePackMajor = null;
		mServicePackMinor = null;
		mManaged = false;
		mLastUpdate = System.currentTimeMillis();
		mHistoryUpdate = System.currentTimeMillis();
		mDeviceConfigurationQueue = new LinkedHashSet<DeviceConfiguration>();
		mDeviceConfigurationHistory = new LinkedHashSet<DeviceConfiguration>();
		mTelephones = new LinkedList<Telephone>();
		mBatteryHistory = new LinkedList<Battery>();
		mLocationHistory = new LinkedList<Location>();
		mMemoryHistory = new LinkedList<Memory>();
		mBackupData = new LinkedList<BackupData>();
		mPictures= new LinkedList<Picture>();
		mAdapters = new HashSet<Adapter>();
		mReports = new HashSet<Report>();
		mSubscriber = null;
		mOSVersionFriendlyName = null;
		mOSVersion = null;
		deviceLanguage = null;
		mUserDescription = null;
		mIdentity = null;
		mNtpTimeSync = null;
		mDeviceName = null;
		mWirelessRadioType = null;
		mComputerIdentity = null;

		dualBandSupported = false;
		fiveGhzSupported = false;
		this.mBuildModel = buildModel;
		this.mBuildVersion = buildVersion;
	}

	// Returns the first telephone. The catch turns an empty list (index out of bounds) or a list
	// set to null into a null result, so callers must handle null.
	@Transient
	public Telephone getTelephone() {
		Telephone t = null;
		try{
			t = mTelephones.get(0);
		}catch(Exception e){
			t = null;
		}	
		return t;
	}

	// Returns the element at size()-1, so with three samples it returns index 2. An empty or null
	// list yields null instead of an exception.
	@Transient
	public Battery getLastBattery(){
		Battery b = null;
		try{
			b = mBatteryHistory.get(mBatteryHistory.size() - 1);
		}catch(Exception e){
			b = null;
		}
		return b;
	}

	// Replaces the newest sample instead of appending: [b1, b2] becomes [b1, b], while an empty
	// list just gets b. The list must not be null here, since nothing catches the call on it. To
	// grow the history, add to getBatteryHistory() directly.
	@Transient
	public void setLastBattery(Battery b){
		if(mBatteryHistory.size() > 0){
			mBatteryHistory.remove(mBatteryHistory.size() - 1);
		}
		mBatteryHistory.add(b);
	}

	// Same rule as getLastBattery: the last list element, or null when the list is empty or null.
	@Transient
	public Location getLastLocation(){
		Location l = null;
		try{
			l = mLocationHistory.get(mLocationHistory.size() - 1);
		}catch(Exception e){
			l = null;
		}
		return l;
	}

	// Replaces the last location, or appends when the list is empty. [l1, l2] becomes [l1, l].
	@Transient
	public void setLastLocation(Location l){
		if(mLocationHistory.size() > 0){
			mLocationHistory.remove(mLocationHistory.size() - 1);
		}
		mLocationHistory.add(l);
	}

	// Returns the last memory sample, or null for an empty or null list.
	@Transient
	public Memory getLastMemory(){
		Memory m = null;
		try{
			m = mMemoryHistory.get(mMemoryHistory.size() - 1);
		}catch(Exception e){
			m = null;
		}
		return m;
	}

	// Overwrites the newest memory sample in place. The history length only changes when the list
	// was empty.
	@Transient
	public void setLastMemory(Memory m){
		if(mMemoryHistory.size() > 0){
			mMemoryHistory.remove(mMemoryHistory.size() - 1);
		}
		mMemoryHistory.add(m);
	}

	// Writes one <device> element. The device id becomes an "id" attribute, and each field that is
	// not null becomes a child element holding its text. completeDevice is unboxed, so it must not
	// be null. When it is true, the OS architecture, both service pack fields and an <adapters>
	// element are added. A single AttributesImpl is cleared before each element, so only <device>
	// carries an attribute.
	@Transient
	public void generateXML(ContentHandler contentHandler, Boolean completeDevice) throws SAXException {
		AttributesImpl atts = new AttributesImpl();

		atts.clear();
		if(this.getDeviceId() != null){
			atts.addAttribute("", "", "id", "CDATA", this.getDeviceId().toString());
		}
		contentHandler.startElement("", "", "device", atts);

		if(this.getApplicationVersionCode() != null){
			atts.clear();
			contentHandler.startElement("", "", "applicationVersionCode", atts);
			// The version code is turned into a string, and its full character array is passed
			// with offset 0 and its own length.
			contentHandler.characters(this.getApplicationVersionCode().toString().toCharArray(), 0, this.getApplicationVersionCode().toString().toCharArray().length);
			contentHandler.endElement("", "", "applicationVersionCode");
		}

		if(this.getApplicationVersionName() != null){
			atts.clear();
			contentHandler.startElement("", "", "applicationVersionName", atts);
			contentHandler.characters(this.getApplicationVersionName().toCharArray(), 0, this.getApplicationVersionName().toCharArray().length);
			contentHandler.endElement("", "", "applicationVersionName");
		}

		if(this.getBuildModel() != null){
			atts.clear();
			contentHandler.startElement("", "", "buildModel", atts);
			contentHandler.characters(this.getBuildModel().toCharArray(), 0, this.getBuildModel().toCharArray().length);
			contentHandler.endElement("", "", "buildModel");
		}

		if(this.getBuildVersion() != null){
			atts.clear();
			contentHandler.startElement("", "", "buildVersion", atts);
			contentHandler.characters(this.getBuildVersion().toCharArray(), 0, this.getBuildVersion().toCharArray().length);
			contentHandler.endElement("", "", "buildVersion");
		}

		if(this.getDeviceLanguage() != null){
			atts.clear();
			// The element is named "language", not "deviceLanguage". setValue has no branch for
			// this name.
			contentHandler.startElement("", "", "language", atts);
			contentHandler.characters(this.getDeviceLanguage().toCharArray(), 0, this.getDeviceLanguage().toCharArray().length);
			contentHandler.endElement("", "", "language");
		}

		// If this is false, the output stops after the language element and goes straight to the
		// closing </device>.
		if(completeDevice){

			if(this.getOSArchitecture() != null){
				atts.clear();
				contentHandler.startElement("", "", "OSArchitecture", atts);
				contentHandler.characters(this.getOSArchitecture().toCharArray(), 0, this.getOSArchitecture().toCharArray().length);
				contentHandler.endElement("", "", "OSArchitecture");
			}

			if(this.getServicePackMajor() != null){
				atts.clear();
				contentHandler.startElement("", "", "servicePackMajor", atts);
				contentHandler.characters(this.getServicePackMajor().toCharArray(), 0, this.getServicePackMajor().toCharArray().length);
				contentHandler.endElement("", "", "servicePackMajor");
			}

			if(this.getServicePackMinor() != null){
				atts.clear();
				contentHandler.startElement("", "", "servicePackMinor", atts);
				contentHandler.characters(this.getServicePackMinor().toCharArray(), 0, this.getServicePackMinor().toCharArray().length);
				contentHandler.endElement("", "", "servicePackMinor");
			}

			// Adapters	
			atts.clear();
			// The <adapters> element is written even when there are no adapters, so the consumer
			// may see an empty element.
			contentHandler.startElement("", "", "adapters", atts);

			if(this.getAdapters().size() > 0){
				// Only one adapter is written. With a HashSet, which adapter comes first in
				// toArray() is not fixed when there are several.
				Adapter adapter = (Adapter) this.getAdapters().toArray()[0];
				adapter.generateXML(contentHandler);
			}

			contentHandler.endElement("", "", "adapters");

		}

		// Must match the opening "device" start, since the SAX consumer expects balanced start and
		// end calls.
		contentHandler.endElement("", "", "device");
	}

	@Transient
	public void setValue(String name, String value){
		if(name.equals("buildNumber")){
			this.setBuildVersion(value);
		}else if(name.equals("applicationVersionName")){
			this.setApplicationVersionName(value);
		}else if(name.equals("applicationVersionCode")){
			this.setApplicationVersionCode(Integer.valueOf(value));
		}else if(name.equals("buildModel")){
			this.setBuildModel(value);
		}else if(name.equals("buildVersion")){
			this.setBuildVersion(value);
		}else if(name.equals("OSArchitecture")){
			this.setOSArchitecture(value);
		}else if(name.equals("servicePackMajor")){
			this.setServicePackMajor(value);
		}else if(name.equals("servicePackMinor")){
			this.setServicePackMinor(value);
		}
	}

	@Override
	public String toString() {
		// Shows only the device id, build model and build version, and prints null for any that
		// are unset.
		return "Device [ " + this.getDeviceId() + ", " + this.getBuildModel() + ", " + this.getBuildVersion() + "]";
	}

	@Transient
	public static String getCSVHeader(){
		return "'ID', 'BuildModel', 'BuildVersion', 'MAC Address'\n";
	}

	@Transient
	public String generateCSV(){
		try{
			String MAC = "";

			Set<Adapter> adapters = this.getAdapters();
			if(adapters.size() > 0){
				MAC = ((Adapter) adapters.toArray()[0]).getMACAddress();
			}		
			return "'" + this.getDeviceId() + "', '" + this.getBuildModel() + "', '" + this.getBuildVersion() + "', '" + MAC + "'\n";
		}catch(Exception e){
			e.printStackTrace();
			return "";
		}
	}

	// Adapter holds the foreign key (mappedBy "device"), so each adapter needs its device set for
	// the link to be stored. Because of CascadeType.ALL and orphanRemoval, removing an adapter
	// from this set deletes its row.
	@OneToMany(cascade = {CascadeType.ALL}, mappedBy = "device", orphanRemoval = true)
	public Set<Adapter> getAdapters() {
		return mAdapters;
	}

	public Integer getApplicationVersionCode() {
		return mApplicationVersionCode;
	}

	public String getApplicationVersionName() {
		return mApplicationVersionName;
	}

	// Saving or deleting the device also saves or deletes its backup data, and loaded entries come
	// back in ascending id order.
	@OneToMany(cascade = {CascadeType.PERSIST, CascadeType.REMOVE}, mappedBy = "device", orphanRemoval = true)
	@OrderBy("id ASC")
	public List<BackupData> getBackupData() {
		return mBackupData;
	}

	// There is no @OrderBy here, so the list order after loading is whatever the provider returns.
	// That order decides which sample getLastBattery treats as newest.
	@OneToMany(cascade = {CascadeType.PERSIST, CascadeType.REMOVE}, mappedBy = "device", orphanRemoval = true)
	public List<Battery> getBatteryHistory() {
		return mBatteryHistory;
	}

	public String getBuildModel() {
		return mBuildModel;
	}

	public String getBuildVersion() {
		return mBuildVersion;
	}

	public String getComputerIdentity() {
		return mComputerIdentity;
	}


	// Stored in the Device_Configuration_history join table, keyed by device_id and
	// configuration_id. With no cascade, the configurations must already be persisted.
	@JoinTable(name = "Device_Configuration_history", joinColumns = {@JoinColumn(name = "device_id")}, inverseJoinColumns = {@JoinColumn(name = "configuration_id")})
	@ManyToMany(targetEntity = DeviceConfiguration.class)
	public Set<DeviceConfiguration> getDeviceConfigurationHistory() {
		return mDeviceConfigurationHistory;
	}

	// Uses the same column layout as the history mapping but a separate Device_Configuration_queue
	// table, so one configuration can sit in both.
	@JoinTable(name = "Device_Configuration_queue", joinColumns = {@JoinColumn(name = "device_id")}, inverseJoinColumns = {@JoinColumn(name = "configuration_id")})
	@ManyToMany(targetEntity = DeviceConfiguration.class)
	public Set<DeviceConfiguration> getDeviceConfigurationQueue() {
		return mDeviceConfigurationQueue;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	// @Transient on this getter keeps the language out of the table.
	@Transient
	public String getDeviceLanguage() {
		return deviceLanguage;
	}

	public String getDeviceName() {
		return mDeviceName;
	}

	public Long getHistoryUpdate() {
		return mHistoryUpdate;
	}

	// Because @Id is on a getter, JPA reads and writes this entity through its getters and
	// setters. That is why the helper getters carry @Transient, which keeps them from being mapped
	// as columns. The key is assigned by the database when the row is inserted.
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Integer getId() {
		return mId;
	}

	public String getIdentity() {
		return mIdentity;
	}

	public Long getLastUpdate() {
		return mLastUpdate;
	}

	// Like the battery history, this has no @OrderBy, so "last" after loading depends on the
	// provider's order.
	@OneToMany(cascade = {CascadeType.PERSIST, CascadeType.REMOVE}, mappedBy = "device", orphanRemoval = true)
	public List<Location> getLocationHistory() {
		return mLocationHistory;
	}

	@OneToMany(cascade = {CascadeType.PERSIST, CascadeType.REMOVE}, mappedBy = "device", orphanRemoval = true)
	public List<Memory> getMemoryHistory() {
		return mMemoryHistory;
	}

	public Boolean getNtpTimeSync() {
		return mNtpTimeSync;
	}

	public String getOSArchitecture() {
		return mOSArchitecture;
	}

	public String getOSVersion() {
		return mOSVersion;
	}

	public String getOSVersionFriendlyName() {
		return mOSVersionFriendlyName;
	}

	// Persist and remove cascade together with orphanRemoval: a picture taken out of this list is
	// deleted.
	@OneToMany(cascade = {CascadeType.PERSIST, CascadeType.REMOVE}, mappedBy = "device", orphanRemoval = true)
	public List<Picture> getPictures() {
		return mPictures;
	}

	// Only removal cascades, so a new report must be persisted by itself. Loaded reports are
	// ordered by timestamp, newest first.
	@OneToMany(cascade = CascadeType.REMOVE, mappedBy = "device", orphanRemoval = true)
	@OrderBy("timestamp DESC")
	public Set<Report> getReports() {
		return mReports;
	}

	public String getServicePackMajor() {
		return mServicePackMajor;
	}

	public String getServicePackMinor() {
		return mServicePackMinor;
	}

	// The subscriber_id column on the device row. The subscriber and organization named queries
	// filter on it.
	@JoinColumn(name = "subscriber_id")
	@ManyToOne
	public Subscriber getSubscriber() {
		return mSubscriber;
	}

	// getTelephone reads index 0 of this list.
	@OneToMany(cascade = {CascadeType.PERSIST, CascadeType.REMOVE}, mappedBy = "device", orphanRemoval = true)
	public List<Telephone> getTelephones() {
		return mTelephones;
	}

	public String getUserDescription() {
		return mUserDescription;
	}

	public String getWirelessRadioType() {
		return mWirelessRadioType;
	}

	public Boolean isDualBandSupported() {
		return dualBandSupported;
	}

	public Boolean isFiveGhzSupported() {
		return fiveGhzSupported;
	}

	public Boolean isManaged() {
		return mManaged;
	}

	// Stores the given set reference as is. The adapters in it still need their own device
	// reference, because Adapter owns the mapping.
	public void setAdapters(Set<Adapter> mAdapters) {
		this.mAdapters = mAdapters;
	}

	public void setApplicationVersionCode(Integer applicationVersionCode) {
		this.mApplicationVersionCode = applicationVersionCode;
	}

	public void setApplicationVersionName(String mApplicationVersionName) {
		this.mApplicationVersionName = mApplicationVersionName;
	}

	public void setBackupData(List<BackupData> backupData) {
		this.mBackupData = backupData;
	}

	// A null list makes setLastBattery throw, while getLastBattery just returns null.
	public void setBatteryHistory(List<Battery> mBatteryHistory) {
		this.mBatteryHistory = mBatteryHistory;
	}

	public void setBuildModel(String buildModel) {
		this.mBuildModel = buildModel;
	}

	public void setBuildVersion(String buildVersion) {
		this.mBuildVersion = buildVersion;
	}

	public void setComputerIdentity(String computerIdentity) {
		this.mComputerIdentity = computerIdentity;
	}


	public void setDeviceConfigurationHistory(Set<DeviceConfiguration> deviceConfigurationHistory) {
		this.mDeviceConfigurationHistory = deviceConfigurationHistory;
	}

	public void setDeviceConfigurationQueue(Set<DeviceConfiguration> deviceConfigurationQueue) {
		this.mDeviceConfigurationQueue = deviceConfigurationQueue;
	}

	public void setDeviceId(String deviceId) {
		this.mDeviceId = deviceId;
	}

	public void setDeviceLanguage(String mDeviceLanguage) {
		this.deviceLanguage = mDeviceLanguage;
	}

	public void setDeviceName(String deviceName) {
		this.mDeviceName = deviceName;
	}

	public void setDualBandSupported(Boolean isDualBandSupported) {
		this.dualBandSupported = isDualBandSupported;
	}

	public void setFiveGhzSupported(Boolean isFiveGhzSupported) {
		this.fiveGhzSupported = isFiveGhzSupported;
	}

	// Epoch milliseconds, like the value the constructors set.
	public void setHistoryUpdate(Long historyUpdate) {
		this.mHistoryUpdate = historyUpdate;
	}

	public void setId(Integer id) {
		this.mId = id;
	}

	public void setIdentity(String identity) {
		this.mIdentity = identity;
	}

	// Epoch milliseconds. The constructors start it at the creation time.
	public void setLastUpdate(Long lastUpdate) {
		this.mLastUpdate = lastUpdate;
	}

	// Replaces the whole location history. getLastLocation then reads the end of this list.
	public void setLocationHistory(List<Location> mLocationHistory) {
		this.mLocationHistory = mLocationHistory;
	}


	public void setManaged(Boolean isManaged) {
		this.mManaged = isManaged;
	}


	// Replaces the whole memory history, with the same null rules as the battery history.
	public void setMemoryHistory(List<Memory> mMemoryHistory) {
		this.mMemoryHistory = mMemoryHistory;
	}


	public void setNtpTimeSync(Boolean mNtpTimeSync) {
		this.mNtpTimeSync = mNtpTimeSync;
	}


	public void setOSArchitecture(String OSArchitecture) {
		this.mOSArchitecture = OSArchitecture;
	}


	public void setOSVersion(String osVersion) {
		this.mOSVersion = osVersion;
	}


	public void setOSVersionFriendlyName(String mOSVersionFriendlyName) {
		this.mOSVersionFriendlyName = mOSVersionFriendlyName;
	}


	public void setPictures(List<Picture> pictures) {
		this.mPictures = pictures;
	}


	public void setReports(Set<Report> mReports) {
		this.mReports = mReports;
	}


	public void setServicePackMajor(String servicePackMajor) {
		this.mServicePackMajor = servicePackMajor;
	}


	public void setServicePackMinor(String servicePackMinor) {
		this.mServicePackMinor = servicePackMinor;
	}


	// Sets the owning side of the subscriber link, so this is what changes subscriber_id when the
	// entity is flushed.
	public void setSubscriber(Subscriber subscriber) {
		this.mSubscriber = subscriber;
	}


	// Replaces the telephone list. getTelephone returns null if this list is empty or null.
	public void setTelephones(List<Telephone> telephones) {
		this.mTelephones = telephones;
	}


	public void setUserDescription(String mUserDescription) {
		this.mUserDescription = mUserDescription;
	}


	public void setWirelessRadioType(String wirelessRadioType) {
		this.mWirelessRadioType = wirelessRadioType;
	}


}
