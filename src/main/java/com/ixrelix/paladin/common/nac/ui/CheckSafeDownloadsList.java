/*
 * Stores one boolean for the safe-downloads-list check on top of the inherited component state.
 * The boolean starts false, as Java defaults it, until the setter is called.
 */
package com.ixrelix.paladin.common.nac.ui;

import com.ixrelix.paladin.common.ui.ActionComponentUI;

public class CheckSafeDownloadsList extends ActionComponentUI {

	private static final long serialVersionUID = -4881753074063953863L;

	private boolean mCheckSafeDownloadListState;

    public boolean isCheckSafeDownloadListState() {
        return mCheckSafeDownloadListState;
    }

    public void setCheckSafeDownloadListState(final boolean checkSafeDownloadListState) {
        this.mCheckSafeDownloadListState = checkSafeDownloadListState;
    }
}
