package com.qualevik.fido.client.sdk.core;

/**
 * Interface implemented to process UAF Authentication.
 */
public interface IUafAuthenticationExCallback extends IChooseAccount, IChooseAuthenticator, IChooseBackupAuthenticator, IDisplayTransaction, IExternalUafAuthenticationCallback, IServerDataAuthenticate {

}
