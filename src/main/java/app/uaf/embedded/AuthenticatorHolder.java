package app.uaf.embedded;

import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * Holds the client model object of an authenticator.
 */
public class AuthenticatorHolder {

    Authenticator authenticator;

    /**
     * The model object is stored as given. Null is not rejected.
     */
    public AuthenticatorHolder(Authenticator authenticator) {
        this.authenticator = authenticator;
    }

    public Authenticator getAuthenticator() {
        return authenticator;
    }

}
