// Crowd client stand-in (see README).
package com.atlassian.crowd.embedded.api;

public interface SearchRestriction {
}
