package com.qualevik.fido.client.sdk.match;

import com.qualevik.fido.client.sdk.core.IUafCheckForRegistrationsCallback;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;

/**
 * Interface for FIDO SDK registration methods.
 */
public interface RegistrationOperations {

	/**
	 * Checks whether the authenticator has any registrations.
	 * @param aaid Authenticator ID.
	 * @return true if there is registration to the authenticator.
	 */
	boolean hasRegistrations(final String aaid);

	/**
	 * Returns the registrations matching the policy.
	 * @param registrationPolicy Policy to operate against.
	 * @param username Username.
	 * @param appId Application ID.
	 * @return An array of {@link AuthenticatorReg} authenticators matching the policy.
	 */
	AuthenticatorReg[] getRegistrations(final String registrationPolicy, final String username, final String appId);

	/**
	 * Starts an asynchronous check for registrations matching the policy.
	 * @param registrationPolicy Policy to operate against.
	 * @param username Username.
	 * @param appId Application ID.
	 * @param checkForRegistrationsCallback Callback.
	 */
	void checkForRegistrations(final String registrationPolicy, final String username, final String appId, IUafCheckForRegistrationsCallback checkForRegistrationsCallback);

	/**
	 * Checks whether the specified authenticator is registered.
	 * @param aaid Authenticator ID.
	 * @param username Username.
	 * @param appId Application ID.
	 * @return Returns true if there is a registration for the specified authenticator.
	 */
	boolean isRegistered2(final String aaid, final String username, String appId);

	/**
	 * Returns the registration sets matching the policy.
	 * @param registrationPolicy Policy to operate against.
	 * @param username Username.
	 * @param appId Application ID.
	 * @return A merged sets of authenticator registrations.
	 */
	AuthenticatorReg[][] getRegistrationSets(final String registrationPolicy, final String username, final String appId);

}
