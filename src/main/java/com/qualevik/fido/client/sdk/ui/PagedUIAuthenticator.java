package com.qualevik.fido.client.sdk.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.qualevik.fido.client.sdk.manager.AuthenticatorGroup;
import com.qualevik.sdk.authenticator.Authenticator;

/**
 * One page of the paged authenticator UI: an embedded authenticator whose capture fragment
 * the app shows in its own pager.
 */
public abstract class PagedUIAuthenticator {

    /** Creates the capture fragment of an embedded authenticator. */
    protected class FragmentFactory {
        public Fragment createFragment(Authenticator.AuthenticatorOption[] options, Authenticator authenticator,
                                       Bundle extensions) throws Exception {
            return authenticator.createAuthenticationFragment(options, extensions, callback);
        }

        public Fragment createRegistrationFragment(String keyId, Authenticator authenticator, Bundle extensions)
                throws Exception {
            return authenticator.createRegistration(keyId, extensions, callback);
        }
    }

    protected final com.qualevik.fido.client.sdk.model.Authenticator metadata;
    protected final Authenticator authenticator;
    protected final Bundle bundle;
    protected final Authenticator.AuthenticatorCallback callback;
    protected final AuthenticatorGroup group;
    protected final FragmentFactory fragmentFactory = new FragmentFactory();

    protected PagedUIAuthenticator(com.qualevik.fido.client.sdk.model.Authenticator metadata, Authenticator authenticator,
                                   Bundle bundle, Authenticator.AuthenticatorCallback callback, AuthenticatorGroup group) {
        this.metadata = metadata;
        this.authenticator = authenticator;
        this.bundle = bundle;
        this.callback = callback;
        this.group = group;
    }

    /** The capture fragment of this page. */
    public abstract Fragment getFragment() throws Exception;

    public com.qualevik.fido.client.sdk.model.Authenticator getMetadata() {
        return metadata;
    }

    public String getAaid() {
        return metadata.getAaid();
    }

    public AuthenticatorGroup getGroup() {
        return group;
    }
}
