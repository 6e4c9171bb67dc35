/*
 * Groups one product check and one driver check under an optional id, as a single serializable
 * object.
 */
package com.ixrelix.paladin.common.syscheck.ui;

import java.io.Serializable;

public class OfflineUI implements Serializable {

	private static final long serialVersionUID = 8898052514881761863L;
	private Integer mId = null;
	/**
	 * Both checks are created up front, so their getters return non-null until a setter is given
	 * null.
	 */
	private ProductCheckUI mProductCheckUI = new ProductCheckUI();
	private DriverCheckUI mDriverCheckUI = new DriverCheckUI();

	public DriverCheckUI getDriverCheckUI() {
		return mDriverCheckUI;
	}

	public Integer getId() {
		return mId;
	}

	public ProductCheckUI getProductCheckUI() {
		return mProductCheckUI;
	}

	public void setDriverCheckUI(DriverCheckUI pDriverCheckUI) {
		mDriverCheckUI = pDriverCheckUI;
	}

	public void setId(Integer pId) {
		mId = pId;
	}

	public void setProductCheckUI(ProductCheckUI pProductCheckUI) {
		mProductCheckUI = pProductCheckUI;
	}

}
