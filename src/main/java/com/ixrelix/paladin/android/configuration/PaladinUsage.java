/*
 * Holds a changeable pair of boxed received and sent counts, which toString prints together.
 */
package com.ixrelix.paladin.android.configuration;

public class PaladinUsage
{
	private Long mReceived;
	private Long mSent;
	
	public PaladinUsage()
	{
		// Starts both counts at zero, so this constructor never leaves them null.
		mReceived = mSent = 0l;
	}
	
	/**
	 * Takes counts as given, with no null check, so a null count is stored and printed as "null".
	 */
	public PaladinUsage(Long received, Long sent)
	{
		mReceived = received;
		mSent = sent;
	}
	
	public String toString()
	{
		return "PaladinUsage: [received: " + getReceived() + ", sent: " + getSent() + "]";
	}
	
	public Long getReceived()
	{
		return mReceived;
	}
	
	public Long getSent()
	{
		return mSent;
	}
	
	public void setReceived(Long received)
	{
		mReceived = received;
	}
	
	public void setSent(Long sent)
	{
		mSent = sent;
	}
}
