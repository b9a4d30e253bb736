/*
 * Factory methods that wrap an OfflineRegistrationRequest through setOfflineRequest, built from a
 * server message or from an app ID, a username and AAIDs. A null username throws
 * IllegalArgumentException from the request's constructor.
 */
package com.qualevik.fido.client.sdk.core;

public class SingleShotRegistrationRequest extends SingleShotRequest<OfflineRegistrationRequest> {

	private SingleShotRegistrationRequest(OfflineRegistrationRequest request) {
		setOfflineRequest(request);
	}

	public static SingleShotRegistrationRequest createFromServerRequest(String uafRequestMessage) {
		return new SingleShotRegistrationRequest(new OfflineRegistrationRequest(uafRequestMessage));
	}

	public static SingleShotRegistrationRequest createWithAuthenticator(String appID, String username, String aaid) {
		return new SingleShotRegistrationRequest(new OfflineRegistrationRequest(appID, username, aaid));
	}

	public static SingleShotRegistrationRequest createWithAuthenticators(String appID, String username, String[] aaids) {
		return new SingleShotRegistrationRequest(new OfflineRegistrationRequest(appID, username, aaids));
	}

	/**
	 * The empty array selects the fixed open policy. The username goes only into the request, not
	 * into the policy.
	 */
	public static SingleShotRegistrationRequest createWithOpenPolicy(String appID, String username) {

		return new SingleShotRegistrationRequest(new OfflineRegistrationRequest(appID, username, new String[] {}));
	}
}
