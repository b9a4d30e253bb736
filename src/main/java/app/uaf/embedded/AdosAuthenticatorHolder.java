package app.uaf.embedded;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.sdk.authenticator.a_2;

/**
 * Specialization of {@link SdkAuthenticatorHolder} used to hold ADoS authenticators.
 */
public class AdosAuthenticatorHolder extends SdkAuthenticatorHolder {

    public AdosAuthenticatorHolder(Authenticator authenticator, a_2 dacAuthenticator) {
        super(authenticator, dacAuthenticator);
    }

    @Override
    public a_2 getSdkAuthenticator() {
        return (a_2) super.getSdkAuthenticator();
    }
}
