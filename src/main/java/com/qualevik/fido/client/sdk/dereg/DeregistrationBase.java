/*
 * Holds the authenticator manager passed in through onResult so that subclasses can reach it
 * through getCallback; onResult has to run before a subclass starts work, because getCallback
 * returns null until then.
 */
package com.qualevik.fido.client.sdk.dereg;

import com.qualevik.fido.client.sdk.auth.AuthenticatorResultCallback;
import com.qualevik.fido.client.sdk.manager.AuthenticatorManager;
import com.qualevik.fido.client.sdk.manager.DeregistrationOperation;

public abstract class DeregistrationBase implements AuthenticatorResultCallback,
        DeregistrationOperation {

    AuthenticatorManager callback;

    @Override
    public void onResult(AuthenticatorManager callback) {
        this.callback = callback;
    }

    public AuthenticatorManager getCallback() {
        return callback;
    }

}
