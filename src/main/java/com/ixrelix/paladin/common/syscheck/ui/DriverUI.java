/*
 * Holds one driver entry for the UI: provider name, description, manufacturer, minimum driver date
 * and version, an enable flag and a nullable integer id. Equality rests on the id alone. Ordering
 * compares the descriptive fields in turn and then falls back to the id, then to object identity.
 */
package com.ixrelix.paladin.common.syscheck.ui;

import com.ixrelix.paladin.common.ui.ActionComponentUI;

import java.util.Date;

public class DriverUI extends ActionComponentUI implements Comparable<DriverUI> {

	private static final long serialVersionUID = -1515363351255900856L;

	private Integer mId = null;
	private String mProviderName;
	private String mDescription;
	private String mManufacturer;
	private Date mMinimumDriverDate;
	private String mMinimumDriverVersion;
	private boolean mEnableDriver;

	@Override
	public boolean equals(Object pObject) {
		if (pObject == null) {
			return false;
		}
		if (pObject instanceof DriverUI) {
			DriverUI driverUI = (DriverUI) pObject;
			if ((getId() != null) && (driverUI.getId() != null)) {
				if (getId().equals(driverUI.getId())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public int compareTo(DriverUI pDriverUI) {
		// Starts at -1 so that when only the argument has a provider name, this driver sorts
		// first.
		int compareTo = -1;
		if (pDriverUI == null) {
			return compareTo;
		}
		// Two drivers without a provider name start tied, and if their ids are both set and equal
		// they compare as 0 without checking any other field.
		if ((getProviderName() == null) && (pDriverUI.getProviderName() == null)) {
			compareTo = 0;
			if ((pDriverUI.getId() != null) && (getId() != null)) {
				if (getId().compareTo(pDriverUI.getId()) == 0) {
					return 0;
				}
			}
		}
		// Example: "A" against "B" gives a negative value, "B" against no name gives 1, and no
		// name against "B" keeps the starting -1.
		if ((getProviderName() != null) && (pDriverUI.getProviderName() != null)) {
			compareTo = getProviderName().compareTo(pDriverUI.getProviderName());
		} else if (getProviderName() != null) {
			compareTo = 1;
		}
		// This and each tie breaker below run only while the result is still 0 and both sides have
		// the field; a value present on one side only leaves the tie for the next field.
		if ((compareTo == 0) && (pDriverUI.getDescription() != null) && (getDescription() != null)) {
			compareTo = getDescription().compareTo(pDriverUI.getDescription());
		}
		if ((compareTo == 0) && (pDriverUI.getManufacturer() != null) && (getManufacturer() != null)) {
			compareTo = getManufacturer().compareTo(pDriverUI.getManufacturer());
		}
		if ((compareTo == 0) && (pDriverUI.getMinimumDriverDate() != null) && (getMinimumDriverDate() != null)) {
			compareTo = getMinimumDriverDate().compareTo(pDriverUI.getMinimumDriverDate());
		}
		if ((compareTo == 0) && (pDriverUI.getMinimumDriverVersion() != null) && (getMinimumDriverVersion() != null)) {
			compareTo = getMinimumDriverVersion().compareTo(pDriverUI.getMinimumDriverVersion());
		}
		// When both ids are set they decide numerically, e.g. 3 against 7 gives -1; the same
		// instance with no id keeps 0.
		if ((compareTo == 0) && (pDriverUI.getId() != null) && (getId() != null)) {
			compareTo = getId().compareTo(pDriverUI.getId());
		} else if ((compareTo == 0) && (pDriverUI != this)) {
			// a driver without id after those with one, and apart from any other driver without id
			compareTo = (getId() != null) ? -1 : (pDriverUI.getId() != null) ? 1
					: Integer.compare(System.identityHashCode(this), System.identityHashCode(pDriverUI));
		}
		return compareTo;
	}

	public String getDescription() {
		return mDescription;
	}

	public Integer getId() {
		return mId;
	}

	public String getManufacturer() {
		return mManufacturer;
	}

	public Date getMinimumDriverDate() {
		return mMinimumDriverDate;
	}

	public String getMinimumDriverVersion() {
		return mMinimumDriverVersion;
	}

	public String getProviderName() {
		return mProviderName;
	}

	@Override
	public int hashCode() {
		return 1; // Constant, since equality depends on the mutable id
	}

	public boolean isEnableDriver() {
		return mEnableDriver;
	}

	public void setDescription(String pDescription) {
		mDescription = pDescription;
	}

	public void setEnableDriver(boolean pEnableDriver) {
		mEnableDriver = pEnableDriver;
	}

	public void setId(Integer pId) {
		mId = pId;
	}

	public void setManufacturer(String pManufacturer) {
		mManufacturer = pManufacturer;
	}

	public void setMinimumDriverDate(Date pMinimumDriverDate) {
		mMinimumDriverDate = pMinimumDriverDate;
	}

	public void setMinimumDriverVersion(String pMinimumDriverVersion) {
		mMinimumDriverVersion = pMinimumDriverVersion;
	}

	public void setProviderName(String pProviderName) {
		mProviderName = pProviderName;
	}

}
