/*
 * Contract for starting an authentication over one authenticator group. Results come back through
 * a listener that receives the signed result, requests to show paged UI, errors, completion and
 * the authenticator the user selected. BaseAuthenticatorManager implements it by handing the call
 * to a newly created operation.
 */
package com.qualevik.fido.client.sdk.manager;

import android.os.Bundle;

import app.uaf.embedded.AuthRequest;
import app.uaf.embedded.AuthenticatorList;

import com.qualevik.fido.client.sdk.auth.SignAssertionHolder;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.ui.AuthenticationPagedUIAuthenticator;

public interface AuthenticationOperation extends UafOperation {
    void startAuthentication(AuthenticatorGroup authenticatorGroup, AuthRequest authRequest, AuthenticationListener listener);

    /**
     * Callback interface for the results of an authentication operation
     */
    interface AuthenticationListener {
        void onResult(int requestId, AuthenticatorList<SignAssertionHolder> message);
        void onShowUi(int requestId, AuthenticationPagedUIAuthenticator authenticationPagedUIAuthenticator);
        void onError(com.qualevik.fido.client.sdk.core.Error error);
        void onComplete();
        void onAuthenticatorSelected(Authenticator authenticatorSelected, Bundle pagedUiParams);
    }
}
