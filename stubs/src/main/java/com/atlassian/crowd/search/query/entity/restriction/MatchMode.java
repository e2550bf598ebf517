// Crowd client stand-in (see README).
package com.atlassian.crowd.search.query.entity.restriction;

public enum MatchMode {
	EXACTLY_MATCHES
}
