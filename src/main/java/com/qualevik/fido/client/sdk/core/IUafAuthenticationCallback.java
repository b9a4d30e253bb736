/*
 * Groups the account, authenticator and transaction choice callbacks with the authentication
 * result callbacks.
 */
package com.qualevik.fido.client.sdk.core;

public interface IUafAuthenticationCallback extends IChooseAccount, IChooseAuthenticator, IDisplayTransaction, IExternalUafAuthenticationCallback {
}
