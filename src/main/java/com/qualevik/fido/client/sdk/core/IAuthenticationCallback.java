package com.qualevik.fido.client.sdk.core;

/**
 * Interface implemented by callback.
 */
public interface IAuthenticationCallback extends IChooseAccount, IChooseAuthenticator, IChooseBackupAuthenticator,
        IDisplayTransaction, IAuthenticationListener, IUserLockWarningListener, IExternalUafAuthenticationCallback,
        IServerDataAuthenticate {
}
