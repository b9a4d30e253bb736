package com.qualevik.fido.client.sdk.reg;

import android.os.Bundle;

import app.ados.DekPreferences;
import app.extensions.SdkHolder;

/**
 * Registration with an ADoS authenticator: an embedded-authenticator registration whose parameters
 * also carry the data-encryption key once the ADoS certificate chain has been supplied.
 */
public class AdosRegistration extends AuthenticatorRegistration {

    @Override
    protected Bundle createRegistrationBundle() throws Exception {
        Bundle params = super.createRegistrationBundle();
        if (SdkHolder.getStore().getString("com.qualevik.sdk.ados.decChain", null) != null) {
            params.putByteArray("dek", DekPreferences.getDek());
        }
        return params;
    }
}
