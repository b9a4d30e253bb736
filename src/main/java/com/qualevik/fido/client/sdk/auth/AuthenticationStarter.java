package com.qualevik.fido.client.sdk.auth;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.AuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationExCallback;

/** Interface defining the different forms of the authentication call */
public interface AuthenticationStarter {

    /** Initiates authentication of the user.
     *
     * @param username is the identifier for the user that is trying to authenticate.
     * @param inputs are key-value pairs to be passed with the request.
     * @param authenticatorFilter filters the authenticators that participate in the flow.
     * @param callback to be notified of authentication events.
     */
    void authenticate(String username, Bundle inputs,
                      IFidoSdk.AuthenticatorFilter authenticatorFilter,
                      AuthenticationCallback callback);

    /** Initiates the authentication of the user.
     *
     * @param username is the identifier for the user that is trying to authenticate.
     * @param inputs are key-value pairs to be passed with the request.
     * @param authenticatorFilter filters the authenticators that participate in the flow.
     * @param callback to be notified of authentication events.
     */
    void authenticateEx(String username, Bundle inputs,
                        IFidoSdk.AuthenticatorFilter authenticatorFilter,
                        IUafAuthenticationExCallback callback);

    /** Initiates the authentication of the user.
     *
     * @param username is the identifier for the user that is trying to authenticate.
     * @param inputs are key-value pairs to be passed with the request.
     * @param authenticatorFilter filters the authenticators that participate in the flow.
     * @param callback to be notified of authentication events.
     */
    void authenticateUaf(String username, Bundle inputs,
                         IFidoSdk.AuthenticatorFilter authenticatorFilter,
                         IUafAuthenticationCallback callback);

}
