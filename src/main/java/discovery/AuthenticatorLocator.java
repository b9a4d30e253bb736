package discovery;

import com.qualevik.fido.client.sdk.model.Authenticator;

import app.discovery.AuthenticatorRegistry;

/**
 * Tells native authenticators (reached through an external UAF client or ASM) from the ones embedded
 * in the app, using the authenticators found by discovery.
 */
public class AuthenticatorLocator {

    private static final AuthenticatorLocator INSTANCE = new AuthenticatorLocator();

    private AuthenticatorLocator() {
    }

    public static AuthenticatorLocator getInstance() {
        return INSTANCE;
    }

    /** All discovered authenticators, native and embedded (null before discovery). */
    public Authenticator[] getAuthenticators() {
        return AuthenticatorRegistry.getInstance().getAuthenticators();
    }

    /** True if the authenticator is neither embedded nor an ADoS authenticator. */
    public boolean isNative(Authenticator authenticator) {
        return !AuthenticatorRegistry.getInstance().isEmbedded(authenticator);
    }
}
