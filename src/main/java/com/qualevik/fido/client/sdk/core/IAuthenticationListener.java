package com.qualevik.fido.client.sdk.core;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * Interface implemented by an authentication callback to be notified when an attempt to authenticate has failed.
 *
 * @see IFidoSdk
 */
public interface IAuthenticationListener {
    /**
     * Method to be notified when an authentication attempt has failed
     * @param authenticator The Authenticator which attempted authentication
     * @param state Additional information about the failed attempt.
     * @see com.qualevik.fido.client.sdk.model.Authenticator
     */
    void onAuthenticationAttemptFailed(Authenticator authenticator, Bundle state);
}
