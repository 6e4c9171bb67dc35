/*
 * Gathers the settings of one system check for the UI: a name, a nullable id, an offline settings
 * object, the OS types and architectures it matches, and the products and drivers enabled for it.
 * Like the product and driver entries, it equals another only by id and sorts by name, then id.
 * Getters return the live collections, so callers add or remove entries in place, while setters
 * swap in a whole new collection.
 */
package com.ixrelix.paladin.common.syscheck.ui;

import com.ixrelix.paladin.common.dao.syscheck.SysCheck.OSArchitecture;
import com.ixrelix.paladin.common.dao.syscheck.SysCheck.OSType;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

public class SysCheckUI implements Serializable, Comparable<SysCheckUI> {

	private static final long serialVersionUID = 6670044731810207682L;
	private String mName;
	private Integer mId = null;
	private OfflineUI mOfflineUI = new OfflineUI();
	/**
	 * Insertion-ordered sets. Because product and driver equality is by id, adding an entry whose
	 * id is already present leaves the set unchanged, while separate instances without an id are
	 * all kept.
	 */
	private Set<OSType> mDeviceMatches = new LinkedHashSet<OSType>();
	private Set<OSArchitecture> mDeviceArchitechtures = new LinkedHashSet<OSArchitecture>();
	private Set<ProductUI> mEnabledProductUIs = new LinkedHashSet<ProductUI>();
	private Set<DriverUI> mEnabledDriverUIs = new LinkedHashSet<DriverUI>();

	@Override
	public int compareTo(SysCheckUI pSysCheckUI) {
		if (pSysCheckUI == null) {
			return -1;
		}
		if ((getName() != null) && (pSysCheckUI.getName() != null)) {
			return getName().compareTo(pSysCheckUI.getName());
		} else if ((pSysCheckUI.getId() != null) && (getId() != null)) {
			if (getId().equals(pSysCheckUI.getId())) {
				return 0;
			}
			return getId().compareTo(pSysCheckUI.getId());
		}
		return 0;
	}

	@Override
	public boolean equals(Object pObject) {
		if ((getId() == null) || (pObject == null) || !(pObject instanceof SysCheckUI)) {
			return false;
		}

		SysCheckUI sysCheckUI = (SysCheckUI) pObject;
		if (sysCheckUI.getId() == null) {
			return false;
		}
		if (getId().equals(sysCheckUI.getId())) {
			return true;
		}
		return false;
	}

	public Set<OSArchitecture> getDeviceArchitechtures() {
		return mDeviceArchitechtures;
	}

	public Set<OSType> getDeviceMatches() {
		return mDeviceMatches;
	}

	public Set<DriverUI> getEnabledDriverUIs() {
		return mEnabledDriverUIs;
	}

	public Set<ProductUI> getEnabledProductUIs() {
		return mEnabledProductUIs;
	}

	public Integer getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public OfflineUI getOfflineUI() {
		return mOfflineUI;
	}

	@Override
	public int hashCode() {
		return 1; // Constant, since equality depends on the mutable id
	}

	public void setDeviceArchitechtures(Set<OSArchitecture> pDeviceArchitechtures) {
		mDeviceArchitechtures = pDeviceArchitechtures;
	}

	public void setDeviceMatches(Set<OSType> pDeviceMatches) {
		mDeviceMatches = pDeviceMatches;
	}

	public void setEnabledDriverUIs(Set<DriverUI> pEnabledDriverUIs) {
		mEnabledDriverUIs = pEnabledDriverUIs;
	}

	public void setEnabledProductUIs(Set<ProductUI> pEnabledProductUIs) {
		mEnabledProductUIs = pEnabledProductUIs;
	}

	public void setId(Integer pId) {
		mId = pId;
	}

	public void setName(String pName) {
		mName = pName;
	}

	public void setOfflineUI(OfflineUI pOfflineUI) {
		mOfflineUI = pOfflineUI;
	}

}
