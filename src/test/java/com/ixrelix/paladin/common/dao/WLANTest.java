package com.ixrelix.paladin.common.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixrelix.paladin.common.dao.WLAN.SSID;
import com.ixrelix.paladin.common.dao.WLAN.WLANProfile;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/** SSIDs and WLAN profiles; those that a configuration brings are not saved, so they have no id. */
public class WLANTest {

	@Test
	public void unsavedSSIDsWithTheSameSettingsAreEqual() {
		assertEquals(ssid("campus"), ssid("campus"));
	}

	@Test
	public void anUnsavedProfileEqualsOnlyItself() {
		WLANProfile profile = new WLANProfile();
		assertTrue(profile.equals(profile));
		assertFalse(profile.equals(new WLANProfile()));
	}

	@Test
	public void unsavedProfilesSortWithOrWithoutOrdering() {
		WLANProfile campus = new WLANProfile();
		campus.setName("Campus");
		WLANProfile guest = new WLANProfile();
		guest.setName("Guest");
		guest.setOrdering(null);
		Set<WLANProfile> profiles = new TreeSet<WLANProfile>();
		profiles.add(guest);
		profiles.add(campus);
		assertEquals(2, profiles.size());
	}

	@Test
	public void aProfileKeepsSSIDsOfTheSamePriority() {
		WLANProfile profile = new WLANProfile();
		profile.getSSIDs().add(ssid("campus"));
		profile.getSSIDs().add(ssid("guest"));
		assertEquals(2, profile.getSSIDs().size());
	}

	@Test
	public void securityType8021XReadsBackAs8021X() {
		SSID ssid = new SSID();
		ssid.setSecurityTypeSimple(SSID.SECURITYTYPESIMPLE._8021X);
		assertEquals(SSID.SECURITYTYPE._8021X, ssid.getSecurityType());
		assertEquals(SSID.SECURITYTYPESIMPLE._8021X, ssid.getSecurityTypeSimple());
	}

	private static SSID ssid(String name) {
		return new SSID(name, SSID.SECURITYTYPE.WPA2Enterprise, SSID.ENCRYPTIONTYPE.AES);
	}
}
