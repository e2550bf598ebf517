// Crowd client stand-in (see README).
package com.atlassian.crowd.model.user;

public interface User {

	String getName();

	boolean isActive();
}
