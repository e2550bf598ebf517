// Crowd client stand-in (see README).
package com.atlassian.crowd.embedded.api;

public class PasswordCredential {

	/**
	 * Discards the credential, unlike Crowd, which keeps it.
	 */
	public PasswordCredential(String credential) {
	}
}
