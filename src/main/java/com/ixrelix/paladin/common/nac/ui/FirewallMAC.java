/*
 * Holds four independent boolean firewall settings, each false until it is set. No method ties
 * them together, so any mix can be stored, such as stealth mode on with the firewall flag off.
 * Each getter returns exactly what its matching setter last stored.
 */
package com.ixrelix.paladin.common.nac.ui;

import com.ixrelix.paladin.common.ui.ActionComponentUI;

public class FirewallMAC extends ActionComponentUI{

	private static final long serialVersionUID = 4915621706311640106L;
	
	private boolean mAutoMaticallyAllowMode;
	private boolean mBlockIncomingMode;
	private boolean mFirewallOnOff;
	private boolean mStealthMode;
	
	public boolean isAutoMaticallyAllowMode() {
		return this.mAutoMaticallyAllowMode;
	}
	
	public boolean isBlockIncomingMode() {
		return this.mBlockIncomingMode;
	}
	
	public boolean isFirewallOnOff() {
		return this.mFirewallOnOff;
	}
	
	public boolean isStealthMode() {
		return this.mStealthMode;
	}
	
	public void setAutoMaticallyAllowMode(boolean aAutoMaticallyAllowMode) {
		this.mAutoMaticallyAllowMode = aAutoMaticallyAllowMode;
	}

	public void setBlockIncomingMode(boolean aBlockIncomingMode) {
		this.mBlockIncomingMode = aBlockIncomingMode;
	}
	
	public void setFirewallOnOff(boolean aFirewallOnOff) {
		mFirewallOnOff = aFirewallOnOff;
	}
	
	public void setStealthMode(boolean aStealthMode) {
		mStealthMode = aStealthMode;
	}
}
