package com.qualevik.fido.client.sdk.match;

import java.util.List;

/**
 * Provides functionality for sorting authenticators.
 */
public interface AuthenticatorSorter {

	/**
	 * Sorts authenticators.
	 * @param authenticators A list of authenticators to be sorted.
	 * @return A sorted authenticator records.
	 */
    List<AuthenticatorInfo> sortAuthenticators(List<AuthenticatorInfo> authenticators);
}
