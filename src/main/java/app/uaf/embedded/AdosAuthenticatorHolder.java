/*
 * Pairs a client model authenticator with its ADoS SDK authenticator and narrows the inherited SDK
 * getter to the ADoS type, so callers need no cast.
 */
package app.uaf.embedded;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.sdk.authenticator.AdosAuthenticator;

/**
 * Specialization of {@link SdkAuthenticatorHolder} used to hold ADoS authenticators.
 */
public class AdosAuthenticatorHolder extends SdkAuthenticatorHolder {

    public AdosAuthenticatorHolder(Authenticator authenticator, AdosAuthenticator dacAuthenticator) {
        super(authenticator, dacAuthenticator);
    }

    @Override
    public AdosAuthenticator getSdkAuthenticator() {
        // The cast holds because the only constructor takes an AdosAuthenticator for the SDK
        // field.
        return (AdosAuthenticator) super.getSdkAuthenticator();
    }
}
