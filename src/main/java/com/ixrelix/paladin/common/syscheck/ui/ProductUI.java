/*
 * Holds one product entry for the UI with a name, an enable flag and a nullable integer id.
 * Equality uses the id only, while ordering uses the name, then the id, then object identity.
 */
package com.ixrelix.paladin.common.syscheck.ui;

import com.ixrelix.paladin.common.ui.ActionComponentUI;

public class ProductUI extends ActionComponentUI implements Comparable<ProductUI> {

	private static final long serialVersionUID = -6009219636292532042L;

	private Integer mId = null;
	private String mName;
	private boolean mEnableProduct;

	@Override
	public boolean equals(Object pObject) {
		if (pObject == null) {
			return false;
		}
		if (pObject instanceof ProductUI) {
			ProductUI productUI = (ProductUI) pObject;
			if ((getId() != null) && (productUI.getId() != null)) {
				if (getId().equals(productUI.getId())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public int compareTo(ProductUI pProductUI) {
		if (pProductUI == null) {
			return -1;
		}
		if ((getName() != null) && (pProductUI.getName() != null)) {
			return getName().compareTo(pProductUI.getName());
		} else if ((pProductUI.getId() != null) && (getId() != null)) {
			if (getId().equals(pProductUI.getId())) {
				return 0;
			}
			return getId().compareTo(pProductUI.getId());
		} else if (pProductUI != this) {
			// a product without id after those with one, and apart from any other product without id
			return (getId() != null) ? -1 : (pProductUI.getId() != null) ? 1
					: Integer.compare(System.identityHashCode(this), System.identityHashCode(pProductUI));
		}
		return 0;
	}

	public Integer getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	@Override
	public int hashCode() {
		return 1; // Constant, since equality depends on the mutable id
	}

	public boolean isEnableProduct() {
		return mEnableProduct;
	}

	public void setEnableProduct(boolean pEnableProduct) {
		mEnableProduct = pEnableProduct;
	}

	public void setId(Integer aId) {
		mId = aId;
	}

	public void setName(String pName) {
		mName = pName;
	}

}
