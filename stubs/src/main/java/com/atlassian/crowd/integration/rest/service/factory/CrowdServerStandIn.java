// Stand-in for the Crowd server: an in-memory directory for each base URL, checking no application credentials.
package com.atlassian.crowd.integration.rest.service.factory;

import com.atlassian.crowd.embedded.api.PasswordCredential;
import com.atlassian.crowd.embedded.api.SearchRestriction;
import com.atlassian.crowd.exception.GroupNotFoundException;
import com.atlassian.crowd.exception.InvalidUserException;
import com.atlassian.crowd.exception.UserNotFoundException;
import com.atlassian.crowd.integration.rest.entity.UserEntity;
import com.atlassian.crowd.model.user.User;
import com.atlassian.crowd.model.user.UserWithAttributes;
import com.atlassian.crowd.search.query.entity.restriction.TermRestriction;
import com.atlassian.crowd.service.client.CrowdClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class CrowdServerStandIn implements CrowdClient {

	private static final Map<String, CrowdServerStandIn> SERVERS = new HashMap<>();
	private final Map<String, UserEntity> users = new TreeMap<>();
	private final Map<String, Set<String>> groups = new TreeMap<>();

	public static CrowdServerStandIn at(String baseUrl) {
		return SERVERS.computeIfAbsent(baseUrl, url -> new CrowdServerStandIn());
	}

	public void addGroup(String name) {
		groups.putIfAbsent(name, new TreeSet<>());
	}

	public void addUser(User user, PasswordCredential passwordCredential) throws InvalidUserException {
		if (users.containsKey(user.getName())) {
			throw new InvalidUserException("User already exists: " + user.getName());
		}
		// The password credential is ignored and the stored user gets a null password, whereas the
		// real Crowd client sends the credential to the server.
		users.put(user.getName(), new UserEntity(user.getName(), null, user.isActive()));
	}

	public void storeUserAttributes(String username, Map<String, Set<String>> attributes) throws UserNotFoundException {
		find(username).getAttributes().putAll(attributes);
	}

	public User getUser(String name) throws UserNotFoundException {
		return getUserWithAttributes(name);
	}

	public UserWithAttributes getUserWithAttributes(String name) throws UserNotFoundException {
		UserEntity user = find(name);
		return copy(user, user.isActive());
	}

	public void updateUser(User user) throws UserNotFoundException {
		users.put(user.getName(), copy(find(user.getName()), user.isActive()));
	}

	public void removeUserAttributes(String username, String attributeName) throws UserNotFoundException {
		find(username).getAttributes().remove(attributeName);
	}

	public void addUserToGroup(String username, String groupName) throws GroupNotFoundException, UserNotFoundException {
		find(username);
		group(groupName).add(username);
	}

	public List<User> getUsersOfGroup(String groupName, int startIndex, int maxResults) throws GroupNotFoundException {
		return page(group(groupName).stream().map(users::get), startIndex, maxResults);
	}

	public List<String> searchGroupNames(SearchRestriction searchRestriction, int startIndex, int maxResults) {
		Object name = ((TermRestriction) searchRestriction).getValue();
		// Only the restriction's value is compared with group names; its property key and match
		// mode are not looked at, unlike a real server search.
		return page(groups.keySet().stream().filter(name::equals), startIndex, maxResults);
	}

	public List<User> searchUsers(SearchRestriction searchRestriction, int startIndex, int maxResults) {
		Object active = ((TermRestriction) searchRestriction).getValue();
		// Users are matched only on their active flag against the value, whatever property the
		// restriction names.
		return page(users.values().stream().filter(user -> active.equals(user.isActive())), startIndex, maxResults);
	}

	private UserEntity find(String name) throws UserNotFoundException {
		UserEntity user = users.get(name);
		if (user == null) {
			throw new UserNotFoundException("User not found: " + name);
		}
		return user;
	}

	private Set<String> group(String name) throws GroupNotFoundException {
		Set<String> members = groups.get(name);
		if (members == null) {
			throw new GroupNotFoundException("Group not found: " + name);
		}
		return members;
	}

	private static UserEntity copy(UserEntity user, boolean active) {
		UserEntity copy = new UserEntity(user.getName(), user.getPassword(), active);
		copy.getAttributes().putAll(user.getAttributes());
		return copy;
	}

	private static <T> List<T> page(Stream<? extends T> results, int startIndex, int maxResults) {
		return results.skip(startIndex).limit(maxResults).collect(Collectors.toList());
	}
}
