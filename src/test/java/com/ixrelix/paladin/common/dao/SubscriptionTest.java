package com.ixrelix.paladin.common.dao;

import static org.junit.Assert.assertSame;

import com.ixrelix.paladin.common.dao.organization.Profile;
import com.ixrelix.paladin.common.dao.subscription.Downloadable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SubscriptionTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void aCopiedDownloadableBelongsToTheProfileItIsCopiedFor() throws Exception {
		Downloadable source = new Downloadable();
		source.setPath(mFolder.getRoot().getPath());
		source.setFile("client.inf");
		source.setBytes(new byte[] { 1 });
		source.save();
		source.setProfile(new Profile());
		Profile profile = new Profile();
		assertSame(profile, new Downloadable(source, mFolder.newFolder().getPath(), profile).getProfile());
	}
}
