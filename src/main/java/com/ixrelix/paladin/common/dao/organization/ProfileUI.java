/*
 * Keeps a profile together with UI-side state that the base profile does not hold: sorted sets of
 * SSIDs and WLAN profiles, NAC settings for Mac and Windows, and a set of sys-check UI entries.
 * Every constructor builds these as empty TreeSets and new NAC objects. The Profile-taking
 * constructor then copies the base profile's values in through the setters. The overridden
 * getSSIDs hands back this class's own SSID set, so any code reading SSIDs through a ProfileUI
 * sees the UI copy. Equality rests on the id alone.
 */
package com.ixrelix.paladin.common.dao.organization;

import com.ixrelix.paladin.common.dao.WLAN.SSID;
import com.ixrelix.paladin.common.dao.WLAN.WLANProfile;
import com.ixrelix.paladin.common.nac.ui.NACMac;
import com.ixrelix.paladin.common.nac.ui.NACWindows;
import com.ixrelix.paladin.common.syscheck.ui.SysCheckUI;

import java.util.Set;
import java.util.TreeSet;

public class ProfileUI extends Profile {

	private static final long serialVersionUID = 5433820666768642072L;
	/**
	 * TreeSets order their elements by natural ordering, so SSID and WLANProfile elements must be
	 * mutually comparable or insertion throws ClassCastException.
	 */
	private Set<SSID> mUISSIDs;
	private Set<WLANProfile> mUIWlanProfiles;
	private NACMac mNacMac;
	private NACWindows mNacWindows;
	private Set<SysCheckUI> mSysCheckUIs;
	
	/**
	 * The getters return non-null objects until setNacMac, setNacWindows or setSysCheckUIs is
	 * passed null.
	 */
	public ProfileUI() {
		super();
		mUISSIDs = new TreeSet<SSID>();
		mUIWlanProfiles = new TreeSet<WLANProfile>();
		mNacMac = new NACMac();
		mNacWindows = new NACWindows();
		mSysCheckUIs = new TreeSet<SysCheckUI>();
	}
	
	/**
	 * Base values are passed through the setters exactly as p's getters return them. Only the WLAN
	 * profile and SSID sets are wrapped in new TreeSets. The NAC and sys-check UI state stays at
	 * fresh defaults.
	 */
	public ProfileUI(Profile p) {
		super();
		mUISSIDs = new TreeSet<SSID>();
		mUIWlanProfiles = new TreeSet<WLANProfile>();
		mNacMac = new NACMac();
		mNacWindows = new NACWindows();
		mSysCheckUIs = new TreeSet<SysCheckUI>();
		
		this.setAndroidURL(p.getAndroidURL());
		this.setBlackBerryURL(p.getBlackBerryURL());
		this.setConfigurationURL(p.getConfigurationURL());
		this.setConfigureAndroid(p.getConfigureAndroid());
		this.setConfigureIOS(p.getConfigureIOS());
		this.setConfigureKindleFire(p.getConfigureKindleFire());
		this.setConfigureMacOSXLeopard(p.getConfigureMacOSXLeopard());
		this.setConfigureMacOSXLion(p.getConfigureMacOSXLion());
		this.setConfigureMacOSXMountainLion(p.getConfigureMacOSXMountainLion());
		this.setConfigureMacOSXSnowLeopard(p.getConfigureMacOSXSnowLeopard());
		this.setConfigureWindows(p.getConfigureWindows());
		this.setConnectedURL(p.getConnectedURL());
		this.setCredentials(p.getCredentials());
		this.setCustomEnterpriseClientDownloadable(p.getCustomEnterpriseClientDownloadable());
		this.setCustomEnterpriseInfDownloadable(p.getCustomEnterpriseInfDownloadable());
		this.setDeployedMessage(p.getDeployedMessage());
		this.setDescription(p.getDescription());
		this.setDeviceConfiguration(p.getDeviceConfiguration());
		this.setDisableWirelessOnWired(p.getDisableWirelessOnWired());		
		this.setDownloadables(p.getDownloadables());
		this.setEnableNAC(p.getEnableNAC());
		this.setEnableProxyAndroidConfiguration(p.getEnableProxyAndroidConfiguration());
		this.setEnableProxyGlobalConfiguration(p.getEnableProxyGlobalConfiguration());
		this.setEnableProxyIOSConfiguration(p.getEnableProxyIOSConfiguration());
		this.setEnableProxyMacOSXConfiguration(p.getEnableProxyMacOSXConfiguration());
		this.setEnableProxyWindowsConfiguration(p.getEnableProxyWindowsConfiguration());
		this.setEnableReporting(p.getEnableReporting());
		this.setEnableSignMobileConfiguration(p.getEnableSignMobileConfiguration());
		this.setEnterpriseClientDownloadable(p.getEnterpriseClientDownloadable());
		this.setErrorMessage(p.getErrorMessage());
		this.setFailedURL(p.getFailedURL());
		this.setHelpURL(p.getHelpURL());
		this.setHideTrayIcon(p.getHideTrayIcon());
		this.setId(p.getId());
		this.setIOSURL(p.getIOSURL());
		this.setKindleFireURL(p.getKindleFireURL());
		this.setLastPublished(p.getLastPublished());
		this.setLastUpdate(p.getLastUpdate());
		this.setLaunchingMessage(p.getLaunchingMessage());
		this.setLinuxURL(p.getLinuxURL());
		this.setMac_OS_X_10_7(p.getMac_OS_X_10_7());
		this.setMac_OSX_10_5_10_6(p.getMac_OSX_10_5_10_6());
		this.setMacOSXLeopardURL(p.getMacOSXLeopardURL());
		this.setMacOSXLionURL(p.getMacOSXLionURL());
		this.setMacOSXMountainLionURL(p.getMacOSXMountainLionURL());
		this.setMacOSXSnowLeopardURL(p.getMacOSXSnowLeopardURL());
		this.setMacOSXTigerURL(p.getMacOSXTigerURL());
		this.setNacs(p.getNacs());
		this.setName(p.getName());
		this.setOrganization(p.getOrganization());
		this.setProxyAndroidConfiguration(p.getProxyAndroidConfiguration());
		this.setProxyGlobalConfiguration(p.getProxyGlobalConfiguration());
		this.setProxyIOSConfiguration(p.getProxyIOSConfiguration());
		this.setProxyMacOSXConfiguration(p.getProxyMacOSXConfiguration());
		this.setProxyWindowsConfiguration(p.getProxyWindowsConfiguration());
		this.setPublished(p.getPublished());
		this.setRemoveSSIDs(p.getRemoveSSIDs());
		this.setReportingURL(p.getReportingURL());
		this.setReportUserIdentity(p.getReportUserIdentity());
		this.setRequestIOSUserIdentity(p.getRequestIOSUserIdentity());
		this.setRequestIOSUserPassword(p.getRequestIOSUserPassword());
		this.setSearchable(p.getSearchable());
		this.setShowWelcomeScreen(p.getShowWelcomeScreen());
		this.setSigningCertificate(p.getSigningCertificate());
		this.setSigningCertificateChain(p.getSigningCertificateChain());
		this.setSigningPrivateKey(p.getSigningPrivateKey());
		this.setSigningPrivateKeyPassword(p.getSigningPrivateKeyPassword());
		this.setSoftwares(p.getSoftwares());
		this.setSysCheckLabel(p.getSysCheckLabel());
		this.setSysCheckOffline(p.getSysCheckOffline());
		this.setSysCheckOnline(p.getSysCheckOnline());
		this.setSysLogEnableReporting(p.getSysLogEnableReporting());
		this.setSysLogReportingURL(p.getSysLogReportingURL());
		this.setSysLogReportUserIdentity(p.getSysLogReportUserIdentity());
		this.setUnknownOSURL(p.getUnknownOSURL());
		this.setUseLocalAPK(p.getUseLocalAPK());
		this.setWindowsPhoneURL(p.getWindowsPhoneURL());
		this.setWindowsURL(p.getWindowsURL());
		// p's WLAN profile and SSID sets must be non-null, or the TreeSet constructor throws
		// NullPointerException. Elements equal by compareTo collapse into one. The setters copy
		// again, so this profile keeps no reference to p's sets.
		this.setWLANProfiles(new TreeSet<WLANProfile>(p.getWLANProfiles()));
		this.setSSIDs(new TreeSet<SSID>(p.getSSIDs()));
		this.setSysChecks(p.getSysChecks());
		this.setEnableSysCheck(p.getEnableSysCheck());
	}

	/**
	 * The UI sets are assigned only after the superclass constructor returns, so they start empty.
	 * None of p's UI SSIDs, WLAN profiles, NAC settings or sys-check UIs are carried over here.
	 */
	public ProfileUI(ProfileUI p, Organization organization, String systemURL, String uid, String clientID) throws Exception {
		super(p,organization,systemURL,uid,clientID);
		mUISSIDs = new TreeSet<SSID>();
		mUIWlanProfiles = new TreeSet<WLANProfile>();
		mNacMac = new NACMac();
		mNacWindows = new NACWindows();
		mSysCheckUIs = new TreeSet<SysCheckUI>();
	}
	
	public ProfileUI(String name, String description){
		super(name, description);
		mUISSIDs = new TreeSet<SSID>();
		mUIWlanProfiles = new TreeSet<WLANProfile>();
		mNacMac = new NACMac();
		mNacWindows = new NACWindows();
		mSysCheckUIs = new TreeSet<SysCheckUI>();
	}
	
	/**
	 * Two profiles are equal only when both ids are non-null and equal. A profile with a null id
	 * equals nothing, itself included. Because a ProfileUI is also a Profile, the first instanceof
	 * branch handles both kinds.
	 */
	@Override
	public boolean equals(Object object) {
		if (object==null) { 
			return false;
		} else if (object instanceof Profile) {
			if (this.getId()!=null && ((Profile)object).getId()!=null) { 
				if (this.getId().equals(((Profile)object).getId())) { 
					return true;
				}
			}
		} else if (object instanceof ProfileUI) {
			if (this.getId()!=null && ((ProfileUI)object).getId()!=null) { 
				if (this.getId().equals(((ProfileUI)object).getId())) { 
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Copies the given set into a new TreeSet, so later changes to the caller's set do not reach
	 * this profile. Passing null throws NullPointerException.
	 */
	public void setSSIDs(Set<SSID> ssids){
		this.mUISSIDs = new TreeSet<SSID>(ssids);
	}
	
	public void setWLANProfiles(Set<WLANProfile> wlanProfiles){
		this.mUIWlanProfiles = new TreeSet<WLANProfile>(wlanProfiles);
	}

	public NACMac getNacMac() {
		return mNacMac;
	}

	public NACWindows getNacWindows() {
		return mNacWindows;
	}

	/**
	 * Returns the live set, not a copy, so callers that add or remove elements change this profile
	 * directly.
	 */
	@Override
	public Set<SSID> getSSIDs() {
		return mUISSIDs;
	}

	public Set<SysCheckUI> getSysCheckUIs() {
		return mSysCheckUIs;
	}
	
	public Set<WLANProfile> getWLANProfiles() {
		return mUIWlanProfiles;
	}
	
	
	/**
	 * Returns the same value for every instance. This stays consistent with the id-based equals
	 * whatever the id, but it puts all profiles in one hash bucket.
	 */
	@Override
	public int hashCode() {
		return 1;
	}

	public void setNacMac(NACMac nacMac) {
		this.mNacMac = nacMac;
	}

	public void setNacWindows(NACWindows nacWindows) {
		this.mNacWindows = nacWindows;
	}

	/**
	 * Unlike setSSIDs, this stores the given set itself, so the caller and this profile share it
	 * afterwards.
	 */
	public void setSysCheckUIs(Set<SysCheckUI> sysCheckUIs) {
		this.mSysCheckUIs = sysCheckUIs;
	}

}
