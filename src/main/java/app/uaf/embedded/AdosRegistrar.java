/*
 * Discovers the ADoS factors that the embedded SDK reports, creates one ADoS authenticator manager
 * for them, and for each factor builds a client model that it registers only when the model's AAID
 * is licensed. addToRegistry drives the flow. It first registers the manager in this package's
 * registry, keyed by name. Then, for each factor, it fetches the SDK authenticator and passes it
 * to registerEmbedded, which wraps it in holders and adds it both to the manager and to the
 * discovery registry. Unlicensed AAIDs are logged and skipped, and buildAaid supplies the AAID
 * string for each factor.
 */
package app.uaf.embedded;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.AdosAuthenticator;
import com.qualevik.sdk.authenticator.AuthenticatorSdk;

import app.sdk.SdkState;
import logging.Logger;
import app.discovery.AuthenticatorRegistry;

import java.text.MessageFormat;
import java.util.List;

/**
 * Extension of {@link EmbeddedAuthenticatorRegistrar} that instantiates the model objects for the
 * ADoS embedded authenticators, and registers them for the authenticator manager to use.
 */
public class AdosRegistrar extends EmbeddedAuthenticatorRegistrar {

    /**
     * Build the model object for an ADoS embedded authenticator and register it if its AAID is licensed.
     */
    private void registerEmbedded(Authenticator.Factor factor, AdosAuthenticator dac, com.qualevik.fido.client.sdk.manager.AuthenticatorManager manager) {
        // The model is built before the licence check, because the check needs the model's AAID,
        // so it is built even for factors that are then rejected.
        com.qualevik.fido.client.sdk.model.Authenticator authenticator = buildModel(dac, factor);
        if (SdkState.getInstance().getInitConfig().isLicensed(authenticator.getAaid())) {
            Logger.info("Add ADoS embedded authenticator with AAID " + authenticator.getAaid() + " to the registry");
            AdosAuthenticatorHolder holder = new AdosAuthenticatorHolder(authenticator, dac);
            CallbackHolder callbackHolder = new CallbackHolder<>(manager, holder);
            // The same CallbackHolder goes to the manager and to the discovery registry named by
            // the import, which is a different registry from the one addToRegistry uses.
            manager.addAuthenticator(callbackHolder);
            AuthenticatorRegistry.getInstance().addRecord(callbackHolder);
        }
        else {
            Logger.warn("Embedded authenticator with AAID " + authenticator.getAaid() + " is NOT licensed.");
        }
    }

    @Override
    protected String buildAaid(Authenticator authenticator, Authenticator.Factor factor) {
        String factorCode;

        // Only FACE, VOICE and PASSCODE have codes; any other factor throws, so a factor newly
        // reported by the SDK needs a case here before it can be registered.
        switch (factor) {
            case FACE:
                factorCode = "82";
                break;
            case VOICE:
                factorCode = "84";
                break;
            case PASSCODE:
                factorCode = "83";
                break;
            default:
                throw new RuntimeException("Unexpected internal ADoS authenticator factor: " + factor);
        }

        // Example: FACE with version code 10 gives "D409#82" plus "%02X" of 10, which is "0A", so
        // the result is "D409#820A"; %02X only pads to a minimum of two digits, so version codes
        // above 255 give three or more hex digits.
        return MessageFormat.format("{0}#{1}{2}", "D409", factorCode, String.format("%02X", authenticator.getVersionCode()));
    }

    @Override
    public void addToRegistry() {
        Logger.info("Add ADoS Embedded Authenticators to Registry");
        List<Authenticator.Factor> factors = AuthenticatorSdk.getAdosFactors();
        // With an empty factor list, no manager is created or registered.
        if (factors.size() > 0) {
            com.qualevik.fido.client.sdk.manager.AdosAuthenticatorManager manager = new com.qualevik.fido.client.sdk.manager.AdosAuthenticatorManager();
            // Fully qualified because the import of app.discovery.AuthenticatorRegistry shadows
            // this package's class of the same name.
            app.uaf.embedded.AuthenticatorRegistry.getInstance().register(manager);
            for (Authenticator.Factor factor: factors) {
                Logger.info("Wrap ADoS embedded SDK ADoS authenticator with factor: " + factor);
                AdosAuthenticator dac = AuthenticatorSdk.getAdosAuthenticator(factor);
                registerEmbedded(factor, dac, manager);
            }
        }
    }

}
