// Crowd client stand-in (see README).
package com.atlassian.crowd.service.client;

import java.util.Properties;

public class ClientPropertiesImpl implements ClientProperties {

	private final String baseURL;

	private ClientPropertiesImpl(String baseURL) {
		this.baseURL = baseURL;
	}

	public static ClientPropertiesImpl newInstanceFromProperties(Properties properties) {
		// Only crowd.base.url is read; the real class also reads the application name, password
		// and other settings.
		return new ClientPropertiesImpl(properties.getProperty("crowd.base.url"));
	}

	public String getBaseURL() {
		return baseURL;
	}
}
