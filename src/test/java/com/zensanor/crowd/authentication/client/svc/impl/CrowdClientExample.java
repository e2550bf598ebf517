/*
 * Runs the service against the in-memory server at the URL it is built for: it creates a "staff"
 * group, adds each command-line name to it with a department attribute, then prints each member's
 * name and department as read back through the service.
 */
package com.zensanor.crowd.authentication.client.svc.impl;

import com.atlassian.crowd.integration.rest.entity.PasswordEntity;
import com.atlassian.crowd.integration.rest.entity.UserEntity;
import com.atlassian.crowd.integration.rest.service.factory.CrowdServerStandIn;
import com.atlassian.crowd.model.user.User;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CrowdClientExample {

	public static void main(String[] args) throws Exception {
		// The group must exist first, or adding users to it fails.
		CrowdServerStandIn.at("http://localhost:8095/crowd/").addGroup("staff");
		CrowdClientSvcImpl crowdClientSvc = new CrowdClientSvcImpl("app", "secret", "localhost", 8095, "http");

		for (String userName : args) {
			Map<String, Set<String>> attributes = new HashMap<>();
			attributes.put("department", crowdClientSvc.setValueAttribute("engineering"));
			crowdClientSvc.addNewUserToGroup(new UserEntity(userName, new PasswordEntity("secret"), true), "staff", attributes);
		}

		for (User user : crowdClientSvc.searchUsersInGroup("staff")) {
			System.out.println(user.getName() + " department=" + crowdClientSvc.getUserWithAttributes(user.getName()).getValues("department"));
		}
	}
}
