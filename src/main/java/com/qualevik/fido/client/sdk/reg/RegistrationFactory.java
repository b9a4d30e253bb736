package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.core.IFidoSdk;

import app.sdk.SdkState;

/**
 * Factory class which creates Registration objects
 */
public class RegistrationFactory {

    /**
     * Creates either {@link RegistrationOperation} or {@link PagedRegistration}, depending on the
     * authenticator choice UI value in {@link SdkState}
     * @return the registration operation
     */
    public static CancellableRegistration create() {
        // The Standard choice UI gets RegistrationOperation. Every other choice UI gets
        // PagedRegistration.
        if (SdkState.getInstance().getAuthenticatorChoiceUI() ==
                IFidoSdk.AuthenticatorChoiceUI.Standard) {
            return new RegistrationOperation();
        }
        else {
            return new PagedRegistration();
        }
    }
}
