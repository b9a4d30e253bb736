/*
 * Contract for starting a registration over one authenticator group with a registration context.
 * Results come back through a listener that receives the registration entries, requests to show
 * paged UI, and errors.
 */
package com.qualevik.fido.client.sdk.manager;

import app.uaf.embedded.AuthenticatorList;
import app.uaf.embedded.RegistrationContext;

import com.qualevik.fido.client.sdk.reg.RegistrationEntry;
import com.qualevik.fido.client.sdk.ui.RegistrationPagedUIAuthenticator;

public interface RegistrationOperation extends UafOperation {

    void startRegistration(AuthenticatorGroup authenticatorGroup, RegistrationContext registrationContext, RegistrationListener listener);

    interface RegistrationListener {
        void onResult(int requestId, AuthenticatorList<RegistrationEntry> regMessage);
        void onShowUi(int requestId, RegistrationPagedUIAuthenticator registrationPagedUIAuthenticator);
        void onError(com.qualevik.fido.client.sdk.core.Error error);
    }
}
