package com.qualevik.sdk.authenticator;

/**
 * Lets the app replace the capture screens of the embedded authenticators. A null answer keeps the
 * authenticator's own default.
 */
public class AuthenticatorConfig {

    /** Capture fragment used for authentication (and registration outside legacy mode). */
    public Class<?> getFragmentClass(Authenticator.Factor factor, Authenticator.Type type) {
        return null;
    }

    /** Registration capture fragment, used in legacy mode. */
    public Class<?> getAlternateFragmentClass(Authenticator.Factor factor, Authenticator.Type type) {
        return null;
    }

    /** Activity hosting the capture fragment when the SDK shows it on its own. */
    public Class<?> getActivityClass(Authenticator.Type type) {
        return null;
    }
}
