package com.qualevik.fido.client.sdk.match;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;

/**
 * Provides functionality for filtering authenticators during registration and authentication. In addition, it provides utility methods for converting authenticators to registrations.
 */
public interface AuthenticatorSelector {

	/**
	 * Converts an array of authenticators to an array of registrations.
	 * @param authenticators An array of authenticators.
	 * @return Array of authenticator registrations.
	 */
    AuthenticatorReg[] toRegistrations(Authenticator[] authenticators);

	/**
	 * Converts an array of authenticator sets to an array of registration sets.
	 * @param registrationSets Authenticator sets.
	 * @param username Username.
	 * @param appId Application ID.
	 * @return Authenticator sets transformed to an array of authenticator registration sets.
	 */
    AuthenticatorReg[][] toRegistrationSets(Authenticator[][] registrationSets, String username, String appId);

	/**
	 * Filters out authenticators based on policy requirement.
	 * @param authenticators An array of authenticators to operate against.
	 * @param policy Policy to apply.
	 * @param appId Application ID.
	 * @param filter Optional authenticator filter.
	 * @param options Optional parameters.
	 * @throws UafProcessingException
	 * @return Filtered authenticator matches.
	 */
    FilteredAuthenticators filterByPolicy(Authenticator[] authenticators, Policy policy, String appId, IFidoSdk.AuthenticatorFilter filter, Bundle options) throws UafProcessingException;

	/**
	 * Filters out authenticators further based on criteria specified in a UAF protocol message.
	 * @param filteredAuthenticators Authenticators to filter further.
	 * @param messageBase UAF protocol message containing additional filter criteria.
	 * @return Filtered authenticators.
	 */
    FilteredAuthenticators filterByMessage(FilteredAuthenticators filteredAuthenticators, UafProtocolMessageBase messageBase);
}
