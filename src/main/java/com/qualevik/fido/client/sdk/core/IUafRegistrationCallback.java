/*
 * Joins IChooseAuthenticator and IExternalUafRegistrationCallback into one interface that adds no
 * members of its own.
 */
package com.qualevik.fido.client.sdk.core;

public interface IUafRegistrationCallback extends IChooseAuthenticator, IExternalUafRegistrationCallback {
	
}
