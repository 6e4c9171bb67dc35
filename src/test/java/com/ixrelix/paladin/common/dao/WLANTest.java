package com.ixrelix.paladin.common.dao;

import static org.junit.Assert.assertEquals;

import com.ixrelix.paladin.common.dao.WLAN.SSID;

import org.junit.Test;

/** SSIDs and WLAN profiles; those that a configuration brings are not saved, so they have no id. */
public class WLANTest {

	@Test
	public void securityType8021XReadsBackAs8021X() {
		SSID ssid = new SSID();
		ssid.setSecurityTypeSimple(SSID.SECURITYTYPESIMPLE._8021X);
		assertEquals(SSID.SECURITYTYPE._8021X, ssid.getSecurityType());
		assertEquals(SSID.SECURITYTYPESIMPLE._8021X, ssid.getSecurityTypeSimple());
	}
}
