// Crowd client stand-in (see README).
package com.atlassian.crowd.exception;

public class InvalidUserException extends Exception {

	public InvalidUserException(String message) {
		super(message);
	}
}
