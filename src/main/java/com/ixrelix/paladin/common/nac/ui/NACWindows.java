/*
 * Groups two Windows-specific settings, a FirewallWindows and a WindowsMinimumOsLevel, on top of
 * NACCommon, each behind a plain getter and setter.
 */
package com.ixrelix.paladin.common.nac.ui;

import java.io.Serializable;

public class NACWindows extends NACCommon implements Serializable {
	private static final long serialVersionUID = -5743401455985681748L;
	private FirewallWindows mFirewallWindows;
	private WindowsMinimumOsLevel mWindowsMinimumOsLevel;
	
	/**
	 * Builds both parts at once, so getters on a new instance return null only after a setter is
	 * given null.
	 */
	public NACWindows() {
		mFirewallWindows = new FirewallWindows();
		mWindowsMinimumOsLevel = new WindowsMinimumOsLevel();
	}
	
	public FirewallWindows getFirewallWindows() {
		return mFirewallWindows;
	}
	
	public WindowsMinimumOsLevel getWindowsMinimumOsLevel() {
		return mWindowsMinimumOsLevel;
	}
	
	public void setFirewallWindows(FirewallWindows pFirewallWindows) {
		mFirewallWindows = pFirewallWindows;
	}
	
	public void setWindowsMinimumOsLevel(WindowsMinimumOsLevel pWindowsMinimumOsLevel) {
		mWindowsMinimumOsLevel = pWindowsMinimumOsLevel;
	}
}
