package com.ixrelix.paladin.android.download.cloudconfig;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

	@Test
	public void landingPageURLIsSavedAndReadBack() {
		String url = "https://service.example/PaladinServlet/config?org=42";
		new DatabaseManager(RuntimeEnvironment.getApplication()).saveLandingPageURL(Uri.parse(url));

		assertEquals(url, new DatabaseManager(RuntimeEnvironment.getApplication()).getLandingPageURL());
	}
}
