// Crowd client stand-in (see README).
package com.atlassian.crowd.search.query.entity.restriction.constants;

public class UserTermKeys {

	public static final String ACTIVE = "active";
}
