// Crowd client stand-in (see README).
package com.atlassian.crowd.model.user;

import java.util.Set;

public interface UserWithAttributes extends User {

	Set<String> getKeys();

	Set<String> getValues(String key);
}
