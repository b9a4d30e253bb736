package com.qualevik.fido.client.sdk.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.qualevik.fido.client.sdk.manager.AuthenticatorGroup;
import com.qualevik.sdk.authenticator.Authenticator;

/** Page of the paged UI that registers a new key with an embedded authenticator. */
public class RegistrationPagedUIAuthenticator extends PagedUIAuthenticator {

    private final String keyId;

    public RegistrationPagedUIAuthenticator(com.qualevik.fido.client.sdk.model.Authenticator metadata, Authenticator authenticator,
                                            Bundle bundle, Authenticator.AuthenticatorCallback callback,
                                            AuthenticatorGroup group, String keyId) {
        super(metadata, authenticator, bundle, callback, group);
        this.keyId = keyId;
    }

    @Override
    public Fragment getFragment() throws Exception {
        return fragmentFactory.createRegistrationFragment(keyId, authenticator, bundle);
    }
}
