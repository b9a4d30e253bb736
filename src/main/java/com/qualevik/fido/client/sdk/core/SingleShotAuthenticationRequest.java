/*
 * Factory methods that each build an OfflineAuthenticationRequest and wrap it through
 * setOfflineRequest. The login variants carry no username and rethrow failures as
 * RuntimeException. The user variants pass a username, so key IDs come from the key store, and
 * they let checked exceptions through.
 */
package com.qualevik.fido.client.sdk.core;

public class SingleShotAuthenticationRequest extends SingleShotRequest<OfflineAuthenticationRequest> {

	/**
	 * Private, so instances come only from the factories.
	 */
	private SingleShotAuthenticationRequest(OfflineAuthenticationRequest request) {
		setOfflineRequest(request);
	}

	public static SingleShotAuthenticationRequest createFromServerRequest(String uafRequestMessage) {
		return new SingleShotAuthenticationRequest(new OfflineAuthenticationRequest(uafRequestMessage));
	}

	/**
	 * A null aaid becomes {null}, which selects the open policy instead of failing.
	 */
	public static SingleShotAuthenticationRequest createLoginWithAuthenticator(String appID, String aaid) {
		try {
			return new SingleShotAuthenticationRequest(new OfflineAuthenticationRequest(appID, aaid));
		} catch (Exception e) {
			throw new RuntimeException("Failed to create single-shot login with authenticator: " + e.getMessage(), e);
		}
	}

	public static SingleShotAuthenticationRequest createLoginWithAuthenticators(String appID, String[] aaids) {
		try {
			return new SingleShotAuthenticationRequest(new OfflineAuthenticationRequest(appID, aaids));
		} catch (Exception e) {
			throw new RuntimeException("Failed to create single-shot login with authenticators: " + e.getMessage(), e);
		}
	}

    /**
     * The empty array selects the fixed open policy, with no key-store lookup.
     */
    public static SingleShotAuthenticationRequest createLoginWithOpenPolicy(String appID) {
        try {
            return new SingleShotAuthenticationRequest(new OfflineAuthenticationRequest(appID, new String[] {}));
        } catch (Exception e) {
            throw new RuntimeException("Failed to create single-shot login with open policy: " + e.getMessage(), e);
        }
    }

    /**
     * An empty array plus a username gives one row for every AAID the user registered under the
     * app ID. Each row is then narrowed to the first matching key ID. If nothing is registered,
     * UafException is thrown.
     */
    public static SingleShotAuthenticationRequest createUserAuthWithAllRegisteredAuthenticators(String appID, String username) throws Exception {
        return new SingleShotAuthenticationRequest (new OfflineAuthenticationRequest(appID, username, new String[] {}));
    }

	public static SingleShotAuthenticationRequest createUserAuthWithAuthenticator(String appID, String username, String aaid) throws Exception {
		return new SingleShotAuthenticationRequest (new OfflineAuthenticationRequest(appID, username, aaid));
	}

    public static SingleShotAuthenticationRequest createUserAuthWithAuthenticators(String appID, String username, String[] aaids) throws Exception {
        return new SingleShotAuthenticationRequest (new OfflineAuthenticationRequest(appID, username, aaids));
    }
}
