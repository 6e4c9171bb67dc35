/*
 * Holds the same settings for products as the driver check holds for drivers: inherited
 * remediation settings plus an id, a details flag and a sorted set of product entries.
 */
package com.ixrelix.paladin.common.syscheck.ui;

import com.ixrelix.paladin.common.ui.RemediationActionUI;

import java.util.Set;
import java.util.TreeSet;

public class ProductCheckUI extends RemediationActionUI {

	private static final long serialVersionUID = 8190591976195956217L;

	private boolean mShowProductCheckDetails;
	private Integer mId = null;
	private Set<ProductUI> mProductUIs = new TreeSet<ProductUI>();

	public Integer getId() {
		return mId;
	}

	public Set<ProductUI> getProductUIs() {
		return mProductUIs;
	}

	public boolean isShowProductCheckDetails() {
		return mShowProductCheckDetails;
	}

	public void setId(Integer pId) {
		mId = pId;
	}

	/**
	 * Stores the caller's set itself, not a copy, so later changes to it show through
	 * getProductUIs.
	 */
	public void setProductUIs(Set<ProductUI> pProductUIs) {
		mProductUIs = pProductUIs;
	}

	public void setShowProductCheckDetails(boolean pShowProductCheckDetails) {
		mShowProductCheckDetails = pShowProductCheckDetails;
	}

}
