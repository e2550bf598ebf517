/*
 * Wraps a Crowd REST client for user and group administration by one application. The constructor
 * stores the connection settings and then builds the client from them, so the client is only as
 * current as the settings were at that moment. Most public methods forward one call to that shared
 * client and let its checked exceptions propagate. The composite methods (adding a user with a
 * group, replacing attributes, group and batch lookups) chain those forwarding methods in a fixed
 * order.
 */
package com.zensanor.crowd.authentication.client.svc.impl;

import com.atlassian.crowd.embedded.api.PasswordCredential;
import com.atlassian.crowd.embedded.api.SearchRestriction;
import com.atlassian.crowd.exception.ApplicationPermissionException;
import com.atlassian.crowd.exception.GroupNotFoundException;
import com.atlassian.crowd.exception.InvalidAuthenticationException;
import com.atlassian.crowd.exception.InvalidCredentialException;
import com.atlassian.crowd.exception.InvalidUserException;
import com.atlassian.crowd.exception.OperationFailedException;
import com.atlassian.crowd.exception.UserNotFoundException;
import com.atlassian.crowd.integration.rest.entity.UserEntity;
import com.atlassian.crowd.integration.rest.service.factory.RestCrowdClientFactory;
import com.atlassian.crowd.model.user.User;
import com.atlassian.crowd.model.user.UserWithAttributes;
import com.atlassian.crowd.search.query.entity.restriction.MatchMode;
import com.atlassian.crowd.search.query.entity.restriction.TermRestriction;
import com.atlassian.crowd.search.query.entity.restriction.constants.GroupTermKeys;
import com.atlassian.crowd.search.query.entity.restriction.constants.UserTermKeys;
import com.atlassian.crowd.service.client.ClientProperties;
import com.atlassian.crowd.service.client.ClientPropertiesImpl;
import com.atlassian.crowd.service.client.CrowdClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class CrowdClientSvcImpl {

	private String appName;
	private String password;
	private String host;
	private Integer port;
	private String protocol;
	/**
	 * Client used by every remote call; setters for host, port, protocol or credentials do not
	 * rebuild it, so after a change a new client must be built with getCrowdClient and installed
	 * through setCrowdClient.
	 */
	private CrowdClient crowdClient;
	/**
	 * Three of these constants hold the same text as the property key they are written under in
	 * crowdClientProperties; the interval constant holds "2".
	 */
	static final String CWD_SESSION_AUTH = "session.isauthenticated";
	static final String CWD_SESSION_TOKEN_KEY = "session.tokenkey";
	static final String CWD_SESSION_VALIDATION_INTERVAL = "2";
	static final String CWD_SESSION_LAST_VALIDATION = "session.lastvalidation";

	public CrowdClientSvcImpl(String appName, String password, String host, Integer port, String protocol) {
		this.appName = appName;
		this.password = password;
		this.host = host;
		this.port = port;
		this.protocol = protocol;
		// Must stay after the field assignments, because the client properties are read from those
		// fields.
		this.crowdClient = getCrowdClient();
	}

	/**
	 * Builds a fresh client from the current field values on every call without storing it; the
	 * constructor stores the first one.
	 */
	public CrowdClient getCrowdClient() {
		RestCrowdClientFactory clientFactory = new RestCrowdClientFactory();
		ClientProperties clientProperties = ClientPropertiesImpl.newInstanceFromProperties(crowdClientProperties());
		return clientFactory.newInstance(clientProperties);
	}

	public void setCrowdClient(CrowdClient crowdClient) {
		this.crowdClient = crowdClient;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	/**
	 * Collects the application credentials, the three derived URLs and the session settings into
	 * the property set the client factory reads.
	 */
	private Properties crowdClientProperties() {
		Properties properties = new Properties();
		properties.put("application.name", getAppName());
		properties.put("application.password", getPassword());
		properties.put("application.login", getLoginUrl(host, protocol));
		properties.put("crowd.server.url", getServerUrl(host, protocol));
		properties.put("crowd.base.url", getBaseUrl(host, protocol));
		properties.put("session.isauthenticated", CWD_SESSION_AUTH);
		properties.put("session.tokenkey", CWD_SESSION_TOKEN_KEY);
		properties.put("session.validationinterval", CWD_SESSION_VALIDATION_INTERVAL);
		properties.put("session.lastvalidation", CWD_SESSION_LAST_VALIDATION);
		return properties;
	}

	private String getLoginUrl(String host, String protocol) {
		return getBaseUrl(host, protocol) + "console/";
	}

	private String getServerUrl(String host, String protocol) {
		return getBaseUrl(host, protocol) + "services/";
	}

	private String getBaseUrl(String host, String protocol) {
		return protocol + "://" + host + ":" + port + "/crowd/";
	}

	/**
	 * Creates the user with the password held in the entity, then stores the attributes, then
	 * joins the group only if a lookup returns the user; an exception from any step stops the
	 * later steps.
	 */
	public void addNewUserToGroup(UserEntity user, String groupName, Map<String, Set<String>> attributes)
			throws InvalidUserException, InvalidCredentialException,
			OperationFailedException, InvalidAuthenticationException,
			ApplicationPermissionException, UserNotFoundException,
			GroupNotFoundException {
		this.addUser(user, new PasswordCredential(user.getPassword().getValue()));
		this.storeUserAttributes(user.getName(), attributes);

		if (this.getUser(user.getName()) != null) {
			this.addUserToGroup(user.getName(), groupName);
		}
	}

	public void addUser(UserWithAttributes user, PasswordCredential passwordCredential)
			throws InvalidUserException, InvalidCredentialException, OperationFailedException,
			InvalidAuthenticationException, ApplicationPermissionException  {
		this.crowdClient.addUser(user, passwordCredential);
	}

	public void storeUserAttributes(String username, Map<String, Set<String>> attributes)
			throws UserNotFoundException, OperationFailedException, ApplicationPermissionException,
			InvalidAuthenticationException {
		this.crowdClient.storeUserAttributes(username, attributes);
	}

	public User getUser(String name)
			throws UserNotFoundException, OperationFailedException,
			ApplicationPermissionException, InvalidAuthenticationException {
		return this.crowdClient.getUser(name);
	}

	public void addUserToGroup(String username, String groupName) throws GroupNotFoundException, UserNotFoundException,
			OperationFailedException, InvalidAuthenticationException, ApplicationPermissionException {
		this.crowdClient.addUserToGroup(username, groupName);
	}

	/**
	 * Replaces the attribute set rather than merging it: after the core fields are updated, each
	 * existing attribute key is removed with its own remote call, then the given map is stored, so
	 * keys absent from the map are lost.
	 */
	public void updateUser(UserEntity user, Map<String, Set<String>> attributes)
			throws UserNotFoundException, InvalidUserException,
			OperationFailedException, ApplicationPermissionException,
			InvalidAuthenticationException, GroupNotFoundException {
		// Resolves to the one-argument overload, which sends only the user's fields, not its
		// attributes.
		this.updateUser(user);

		UserWithAttributes userWithAttributes = this.getUserWithAttributes(user.getName());
		for (String attributeName: userWithAttributes.getKeys()) {
			this.removeUserAttributes(user.getName(), attributeName);
		}
		this.storeUserAttributes(user.getName(), attributes);
	}

	/**
	 * Wraps a single value in a one-element set, the value shape expected by the attribute maps
	 * passed to storeUserAttributes and updateUser.
	 */
	public Set<String> setValueAttribute(String value)  {
		Set<String> set = new HashSet<>(1);
		set.add(value);
		return set;
	}

	public void updateUser(User user) throws InvalidUserException,
			UserNotFoundException, OperationFailedException,
			ApplicationPermissionException, InvalidAuthenticationException {
		this.crowdClient.updateUser(user);
	}

	public void removeUserAttributes(String username, String attributeName) throws UserNotFoundException,
			OperationFailedException, InvalidAuthenticationException,
			ApplicationPermissionException {
		this.crowdClient.removeUserAttributes(username, attributeName);
	}

	public UserWithAttributes getUserWithAttributes(String name)
			throws UserNotFoundException, OperationFailedException,
			ApplicationPermissionException, InvalidAuthenticationException {
		return this.crowdClient.getUserWithAttributes(name);
	}

	/**
	 * Finds the group by exact name and returns its members; an unknown group name gives an empty
	 * list rather than an exception.
	 */
	public List<User> searchUsersInGroup(String groupName)
			throws OperationFailedException, InvalidAuthenticationException,
			ApplicationPermissionException, GroupNotFoundException {
		SearchRestriction searchRestriction = new TermRestriction(GroupTermKeys.NAME, MatchMode.EXACTLY_MATCHES, groupName);
		List<User> users = new ArrayList<>();

		// A page of size 1 from index 0, so at most one group name comes back and the loop runs at
		// most once.
		List<String> groups = this.searchGroupNames(searchRestriction, 0, 1);
		if (groups != null && !groups.isEmpty()) {
			for (String group : groups) {
				// Fetches at most 9999 members starting at index 0; any beyond that are not
				// returned.
				users.addAll(this.crowdClient.getUsersOfGroup(group, 0, 9999));
			}
		}

		return users;
	}

	public List<String> searchGroupNames(SearchRestriction searchRestriction, int startIndex, int maxResults)
			throws OperationFailedException, InvalidAuthenticationException, ApplicationPermissionException {
		return this.crowdClient.searchGroupNames(searchRestriction, startIndex, maxResults);
	}

	public List<User> searchUsersInApplication()
			throws OperationFailedException, InvalidAuthenticationException,
			ApplicationPermissionException {
		// Matches users whose active flag is true, again capped at the first 9999 results.
		SearchRestriction searchRestriction = new TermRestriction(UserTermKeys.ACTIVE, true);
		return this.crowdClient.searchUsers(searchRestriction, 0, 9999);
	}

	/**
	 * Issues one lookup per name and keeps the input order; an empty list returns an empty result,
	 * and the first failing lookup throws, discarding the users already gathered.
	 */
	public List<User> getUsers(List<String> userNames)
			throws UserNotFoundException, OperationFailedException,
			ApplicationPermissionException, InvalidAuthenticationException {
		List<User> users = new ArrayList<>();
		for (String userName : userNames) {
			users.add(this.getUser(userName));
		}
		return users;
	}
}
