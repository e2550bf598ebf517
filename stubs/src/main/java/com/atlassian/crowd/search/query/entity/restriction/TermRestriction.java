// Crowd client stand-in (see README).
package com.atlassian.crowd.search.query.entity.restriction;

import com.atlassian.crowd.embedded.api.SearchRestriction;

public class TermRestriction implements SearchRestriction {

	private final Object value;

	/**
	 * The property key and match mode are discarded here, unlike the real class, which keeps them.
	 */
	public TermRestriction(String propertyKey, MatchMode matchMode, Object value) {
		this.value = value;
	}

	public TermRestriction(String propertyKey, Object value) {
		this(propertyKey, MatchMode.EXACTLY_MATCHES, value);
	}

	public Object getValue() {
		return value;
	}
}
