// Crowd client stand-in (see README).
package com.atlassian.crowd.service.client;

public interface ClientProperties {

	String getBaseURL();
}
