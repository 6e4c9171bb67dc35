/*
 * Serializable base for check settings: the enforce, allow-skipping and report-to-cloud flags,
 * plus a url and a message or caption, each read and written through a plain getter and setter.
 */
package com.ixrelix.paladin.common.ui;

import java.io.Serializable;

public class RemediationActionUI implements Serializable {

	/**
	 * Changing this value stops previously serialized instances from being read back.
	 */
	private static final long serialVersionUID = 6291506135044423542L;

	/**
	 * Booleans start false and strings start null until their setters run.
	 */
	private boolean mEnforce;
	private boolean mAllowSkipping;
	private String mUrl;
	private String mMessageOrUrlCaption;
	private boolean mReportToCloud;

	public String getMessageOrUrlCaption() {
		return mMessageOrUrlCaption;
	}

	public String getUrl() {
		return mUrl;
	}

	public boolean isAllowSkipping() {
		return mAllowSkipping;
	}

	public boolean isEnforce() {
		return mEnforce;
	}

	public boolean isReportToCloud() {
		return mReportToCloud;
	}

	public void setAllowSkipping(boolean pAllowSkipping) {
		mAllowSkipping = pAllowSkipping;
	}

	public void setEnforce(boolean pEnforceCheckBox) {
		mEnforce = pEnforceCheckBox;
	}

	public void setMessageOrUrlCaption(String pMessageOrUrlCaption) {
		mMessageOrUrlCaption = pMessageOrUrlCaption;
	}

	public void setReportToCloud(boolean pReportToCloud) {
		mReportToCloud = pReportToCloud;
	}

	public void setUrl(String pUrlLink) {
		mUrl = pUrlLink;
	}

}
