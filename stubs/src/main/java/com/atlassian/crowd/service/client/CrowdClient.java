// Crowd client stand-in (see README).
package com.atlassian.crowd.service.client;

import com.atlassian.crowd.embedded.api.PasswordCredential;
import com.atlassian.crowd.embedded.api.SearchRestriction;
import com.atlassian.crowd.exception.GroupNotFoundException;
import com.atlassian.crowd.exception.InvalidUserException;
import com.atlassian.crowd.exception.UserNotFoundException;
import com.atlassian.crowd.model.user.User;
import com.atlassian.crowd.model.user.UserWithAttributes;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Declares only a few of the real interface's methods, and none throw OperationFailedException,
 * InvalidAuthenticationException or ApplicationPermissionException as the real ones do.
 */
public interface CrowdClient {

	void addUser(User user, PasswordCredential passwordCredential) throws InvalidUserException;

	void storeUserAttributes(String username, Map<String, Set<String>> attributes) throws UserNotFoundException;

	User getUser(String name) throws UserNotFoundException;

	UserWithAttributes getUserWithAttributes(String name) throws UserNotFoundException;

	void updateUser(User user) throws UserNotFoundException;

	void removeUserAttributes(String username, String attributeName) throws UserNotFoundException;

	void addUserToGroup(String username, String groupName) throws GroupNotFoundException, UserNotFoundException;

	List<User> getUsersOfGroup(String groupName, int startIndex, int maxResults) throws GroupNotFoundException;

	List<String> searchGroupNames(SearchRestriction searchRestriction, int startIndex, int maxResults);

	List<User> searchUsers(SearchRestriction searchRestriction, int startIndex, int maxResults);
}
