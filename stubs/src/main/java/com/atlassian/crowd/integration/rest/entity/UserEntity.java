// Crowd client stand-in (see README).
package com.atlassian.crowd.integration.rest.entity;

import com.atlassian.crowd.model.user.UserWithAttributes;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UserEntity implements UserWithAttributes {

	private final String name;
	private final PasswordEntity password;
	private final boolean active;
	private final Map<String, Set<String>> attributes = new HashMap<>();

	public UserEntity(String name, PasswordEntity password, boolean active) {
		this.name = name;
		this.password = password;
		this.active = active;
	}

	public String getName() {
		return name;
	}

	public PasswordEntity getPassword() {
		return password;
	}

	public boolean isActive() {
		return active;
	}

	public Map<String, Set<String>> getAttributes() {
		return attributes;
	}

	public Set<String> getKeys() {
		return attributes.keySet();
	}

	public Set<String> getValues(String key) {
		return attributes.get(key);
	}
}
