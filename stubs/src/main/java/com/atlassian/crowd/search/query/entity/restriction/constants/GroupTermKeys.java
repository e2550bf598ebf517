// Crowd client stand-in (see README).
package com.atlassian.crowd.search.query.entity.restriction.constants;

public class GroupTermKeys {

	public static final String NAME = "name";
}
