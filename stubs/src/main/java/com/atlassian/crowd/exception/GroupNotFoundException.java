// Crowd client stand-in (see README).
package com.atlassian.crowd.exception;

public class GroupNotFoundException extends Exception {

	public GroupNotFoundException(String message) {
		super(message);
	}
}
