// Crowd client stand-in (see README).
package com.atlassian.crowd.integration.rest.entity;

public class PasswordEntity {

	private final String value;

	public PasswordEntity(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
