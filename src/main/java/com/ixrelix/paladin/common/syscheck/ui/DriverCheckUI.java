/*
 * Holds serializable settings for a driver check: inherited remediation settings plus an id, a
 * details-visibility flag and a sorted set of driver entries, all kept through plain getters and
 * setters.
 */
package com.ixrelix.paladin.common.syscheck.ui;

import com.ixrelix.paladin.common.ui.RemediationActionUI;

import java.util.Set;
import java.util.TreeSet;

public class DriverCheckUI extends RemediationActionUI {

	private static final long serialVersionUID = 1589689966916443228L;

	private boolean mShowDriverCheckDetails;
	private Integer mId = null;
	/**
	 * Starts empty rather than null. The TreeSet has no comparator, so the entries added to it
	 * must be mutually comparable.
	 */
	private Set<DriverUI> mDriverUIs = new TreeSet<DriverUI>();

	public Set<DriverUI> getDriverUIs() {
		return mDriverUIs;
	}

	public Integer getId() {
		return mId;
	}

	public boolean isShowDriverCheckDetails() {
		return mShowDriverCheckDetails;
	}

	public void setDriverUIs(Set<DriverUI> pDriverUIs) {
		mDriverUIs = pDriverUIs;
	}

	public void setId(Integer pId) {
		mId = pId;
	}

	public void setShowDriverCheckDetails(boolean pShowDriverCheckDetails) {
		mShowDriverCheckDetails = pShowDriverCheckDetails;
	}

}
