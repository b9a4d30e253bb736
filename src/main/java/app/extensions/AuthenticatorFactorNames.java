/*
 * Maps an authenticator AAID to a short lowercase factor name by looking it up in the shared
 * AuthenticatorRegistry, requiring an embedded SDK authenticator, asking UIHelper for its factor
 * and converting that factor with factorName.
 */
package app.extensions;

import com.qualevik.fido.client.sdk.ui.UIHelper;
import com.qualevik.sdk.authenticator.Authenticator;

import app.discovery.AuthenticatorRegistry;
import app.uaf.embedded.AuthenticatorHolder;

public class AuthenticatorFactorNames implements FactorNameResolver {

    @Override
    public String getFactorName(String aaid) {
        AuthenticatorHolder embeddedAuthenticator = AuthenticatorRegistry.getInstance().getInfo(aaid);
        // Unknown AAIDs are rejected before the embedded check, so they get the "not found"
        // message.
        if (embeddedAuthenticator == null) {
            throw new IllegalArgumentException("Trying to get factor name for authenticator with AAID: " + aaid + ". Authenticator was not found.");
        }
        if (!AuthenticatorRegistry.getInstance().isEmbeddedByAaid(aaid)) {
            throw new IllegalArgumentException("Trying to get factor name for authenticator with AAID: " + aaid + ". Authenticator is not an SDK authenticator.");
        }
        // The holder's authenticator is the model type, distinct from the imported Authenticator
        // whose Factor enum is used below.
        com.qualevik.fido.client.sdk.model.Authenticator authenticator = embeddedAuthenticator.getAuthenticator();
        Authenticator.Factor factor = UIHelper.getFactor(authenticator);
        return factorName(factor);
    }

    /**
     * Overridable mapping: FINGERPRINT becomes "finger", and any factor not listed returns null
     * rather than throwing.
     */
    protected String factorName(Authenticator.Factor factor) {
        switch (factor) {
            case PASSCODE: return "passcode";
            case FACE: return "face";
            case EYE: return "eye";
            case FINGERPRINT: return "finger";
            case VOICE: return "voice";
            case PATTERN: return "pattern";
            case SILENT: return "silent";
            case OTP: return "otp";
            case HAND: return "hand";
            default: return null;
        }
    }

}
