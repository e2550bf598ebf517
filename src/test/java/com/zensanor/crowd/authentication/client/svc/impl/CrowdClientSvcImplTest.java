/*
 * Tests the service against the in-memory server that the factory hands out for the service's base
 * URL, checking that server's state after each call. Servers live in a static map keyed by URL, so
 * users and groups persist across tests, and each test registers names no other test uses.
 */
package com.zensanor.crowd.authentication.client.svc.impl;

import com.atlassian.crowd.exception.GroupNotFoundException;
import com.atlassian.crowd.exception.InvalidUserException;
import com.atlassian.crowd.exception.UserNotFoundException;
import com.atlassian.crowd.integration.rest.entity.PasswordEntity;
import com.atlassian.crowd.integration.rest.entity.UserEntity;
import com.atlassian.crowd.integration.rest.service.factory.CrowdServerStandIn;
import com.atlassian.crowd.model.user.User;
import com.atlassian.crowd.model.user.UserWithAttributes;
import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

public class CrowdClientSvcImplTest {

	private final CrowdClientSvcImpl crowdClientSvc = new CrowdClientSvcImpl("app", "secret", "localhost", 8095, "http");
	private final CrowdServerStandIn server = CrowdServerStandIn.at("http://localhost:8095/crowd/");

	/**
	 * Adds "none", the group several tests use, before registering the user with password pw and
	 * attribute team=blue; any other group passed in must already exist.
	 */
	private void register(String name, String groupName, boolean active) throws Exception {
		server.addGroup("none");
		crowdClientSvc.addNewUserToGroup(new UserEntity(name, new PasswordEntity("pw"), active), groupName,
				Map.of("team", crowdClientSvc.setValueAttribute("blue")));
	}

	private static List<String> names(List<User> users) {
		return users.stream().map(User::getName).collect(Collectors.toList());
	}

	@Test
	public void connectsToTheServerItsProtocolHostAndPortName() throws Exception {
		register("connect1", "none", true);
		assertEquals("connect1", server.getUser("connect1").getName());

		// After the host and port change and the service's client is passed back through the
		// setter, the test expects later calls to reach the server for the new URL, not the old
		// one.
		crowdClientSvc.setHost("crowd.example");
		crowdClientSvc.setPort(9443);
		crowdClientSvc.setCrowdClient(crowdClientSvc.getCrowdClient());
		CrowdServerStandIn other = CrowdServerStandIn.at("http://crowd.example:9443/crowd/");
		other.addGroup("none");
		register("connect2", "none", true);
		assertEquals("connect2", other.getUser("connect2").getName());
		assertThrows(UserNotFoundException.class, () -> server.getUser("connect2"));
	}

	@Test
	public void addsNewUserToGroupWithAttributes() throws Exception {
		server.addGroup("staff");
		register("ann", "staff", true);
		assertEquals(Set.of("blue"), server.getUserWithAttributes("ann").getValues("team"));
		assertEquals(List.of("ann"), names(server.getUsersOfGroup("staff", 0, 10)));
		// Registering an existing name again must fail, as the server rejects duplicates.
		assertThrows(InvalidUserException.class, () -> register("ann", "staff", true));

		assertThrows(GroupNotFoundException.class, () -> register("bob", "no-such-group", true));
	}

	@Test
	public void updateUserReplacesAttributesAndTakesActiveFlag() throws Exception {
		register("cat", "none", true);
		// The test expects the old team attribute to be gone, leaving only role, and the active
		// flag to come from the entity.
		crowdClientSvc.updateUser(new UserEntity("cat", null, false), Map.of("role", crowdClientSvc.setValueAttribute("admin")));

		UserWithAttributes user = server.getUserWithAttributes("cat");
		assertEquals(Set.of("role"), user.getKeys());
		assertFalse(user.isActive());
	}

	@Test
	public void looksUsersUp() throws Exception {
		register("dan", "none", true);
		assertEquals(List.of("dan"), names(crowdClientSvc.getUsers(List.of("dan"))));
		assertEquals(Set.of("blue"), crowdClientSvc.getUserWithAttributes("dan").getValues("team"));
		assertThrows(UserNotFoundException.class, () -> crowdClientSvc.getUser("nobody"));
	}

	@Test
	public void listsUsersOfGroup() throws Exception {
		server.addGroup("ops");
		register("gus", "ops", true);
		register("fay", "ops", false);
		// Sorted by name because the server keeps members in a TreeSet; the inactive member is
		// listed too, and an unknown group gives an empty list instead of the server's
		// GroupNotFoundException.
		assertEquals(List.of("fay", "gus"), names(crowdClientSvc.searchUsersInGroup("ops")));
		assertEquals(List.of(), crowdClientSvc.searchUsersInGroup("no-such-group"));
	}

	@Test
	public void listsActiveUsersOfApplication() throws Exception {
		register("hal", "none", true);
		register("ivy", "none", false);
		// Only membership is checked, since users from other tests share this server.
		List<String> names = names(crowdClientSvc.searchUsersInApplication());
		assertTrue(names.contains("hal"));
		assertFalse(names.contains("ivy"));
	}
}
