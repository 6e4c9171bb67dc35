package com.ixrelix.paladin.common.dao;

import static org.junit.Assert.assertEquals;

import com.ixrelix.paladin.common.dao.policy.ApplicationsPolicy;

import java.util.Vector;

import org.junit.Test;

public class PolicyTest {

	@Test
	public void editedApplicationListsCanBeSetBack() {
		ApplicationsPolicy policy = new ApplicationsPolicy();
		policy.setValue("allowed", "org.example.mail");
		policy.setValue("denied", "org.example.game");
		Vector<String> allowed = policy.getAllowedApplications();
		allowed.add("org.example.maps");
		policy.setAllowedApplications(allowed);
		policy.setDeniedApplications(policy.getDeniedApplications());
		assertEquals(2, policy.getAllowedApplications().size());
		assertEquals(1, policy.getDeniedApplications().size());
	}

	@Test
	public void anApplicationsPolicyReadsItsResult() {
		ApplicationsPolicy policy = new ApplicationsPolicy();
		policy.setValue("completed", "true");
		policy.setValue("errorcode", "3");
		assertEquals(Boolean.TRUE, policy.getCompleted());
		assertEquals(Integer.valueOf(3), policy.getErrorCode());
	}
}
