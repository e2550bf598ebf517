// Crowd client stand-in (see README).
package com.atlassian.crowd.exception;

public class UserNotFoundException extends Exception {

	public UserNotFoundException(String message) {
		super(message);
	}
}
