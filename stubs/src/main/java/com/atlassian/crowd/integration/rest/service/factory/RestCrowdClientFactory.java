// Crowd client stand-in (see README).
package com.atlassian.crowd.integration.rest.service.factory;

import com.atlassian.crowd.service.client.ClientProperties;
import com.atlassian.crowd.service.client.CrowdClient;

public class RestCrowdClientFactory {

	public CrowdClient newInstance(ClientProperties clientProperties) {
		// Returns the shared in-memory server for the base URL, unlike the real factory, which
		// builds a REST client.
		return CrowdServerStandIn.at(clientProperties.getBaseURL());
	}
}
