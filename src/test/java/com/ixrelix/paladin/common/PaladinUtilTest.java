package com.ixrelix.paladin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PaladinUtilTest {

	@Test
	public void versionsOrderAsReleased() {
		String[] ordered = { "1.0.0", "1.0.3", "1.0.4", "1.0.5", "1.2.0", "1.10.0", "2.0.0" };
		for (int i = 1; i < ordered.length; i++) {
			assertTrue(ordered[i - 1] + " < " + ordered[i],
					PaladinUtil.normalisedVersion(ordered[i - 1]) < PaladinUtil.normalisedVersion(ordered[i]));
		}
		assertEquals(PaladinUtil.normalisedVersion("1.2.0"), PaladinUtil.normalisedVersion("1.2"));
	}

	@Test
	public void oddVersionsCountAsZero() {
		for (String odd : new String[] { null, "", "Install VPN client", "x.y.z" }) {
			assertEquals(odd, Integer.valueOf(0), PaladinUtil.normalisedVersion(odd));
		}
		// a name in minimumVersion (GroupAction) keeps the action for every client
		assertTrue(PaladinUtil.normalisedVersion("Install VPN client") <= PaladinUtil.normalisedVersion("1.0.0"));
		// only the leading digits of a part count
		assertEquals(PaladinUtil.normalisedVersion("1.2.0"), PaladinUtil.normalisedVersion("1.2.0-beta"));
	}
}
