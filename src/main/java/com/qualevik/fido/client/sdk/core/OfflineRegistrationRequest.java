/*
 * Builds a one-entry UAF registration request from a server message, or from an app ID, a required
 * username and AAIDs, with the policy built by the base class.
 */
package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.RegistrationRequest;

public class OfflineRegistrationRequest extends OfflineRequest<RegistrationRequest> {

	public OfflineRegistrationRequest(String uafRequestMessage) {
		super(uafRequestMessage, true);
	}

	public OfflineRegistrationRequest(String appID, String username, String aaid) {
		this(appID, username, new String[] { aaid });
	}

	public OfflineRegistrationRequest(String appID, String username, String[] aaids) {

		if (username == null) {
			throw new IllegalArgumentException("username is null.");
		}

		boolean openPolicy = (aaids == null || aaids.length == 0 || aaids[0] == null);
		RegistrationRequest[] reqs = new RegistrationRequest[1];
		reqs[0] = new RegistrationRequest();
		reqs[0].header = getOperationHeader(true, appID);
		reqs[0].username = username;
		try {
			// The open policy is asked for with a null username, so it is the fixed criteria set
			// with no key-store lookup. Checked exceptions are rethrown unchecked so the
			// constructor declares none.
			reqs[0].policy = openPolicy ? getOpenPolicy(appID, null) : getPolicy(aaids);
		} catch (Exception e) {
			throw new RuntimeException("Error generating policy " + e.getMessage(), e);
		}
		setRequest(reqs);
	}
}
