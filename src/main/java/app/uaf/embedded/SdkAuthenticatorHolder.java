package app.uaf.embedded;

import com.qualevik.sdk.authenticator.Authenticator;

/**
 * Specialization of {@link AuthenticatorHolder} that also holds the embedded SDK
 * {@link Authenticator} behind the client model object.
 */
public class SdkAuthenticatorHolder extends AuthenticatorHolder {

    private Authenticator sdkAuthenticator;

    /**
     * Keeps the client model object and the SDK authenticator together. Neither is checked for
     * null.
     */
    public SdkAuthenticatorHolder(com.qualevik.fido.client.sdk.model.Authenticator authenticator, Authenticator sdkAuthenticator) {
        super(authenticator);
        this.sdkAuthenticator = sdkAuthenticator;
    }

    /**
     * Subclasses override this only to narrow the return type.
     */
    public Authenticator getSdkAuthenticator() {
        return sdkAuthenticator;
    }
}
