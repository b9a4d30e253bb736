package com.qualevik.sdk.authenticator;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.authenticator.authenticator.FingerprintAuthenticator;
import com.qualevik.sdk.authenticator.authenticator.OtpAuthenticator;
import com.qualevik.sdk.authenticator.authenticator.PasscodeAuthenticator;
import com.qualevik.sdk.authenticator.authenticator.SharedFlags;
import com.qualevik.sdk.authenticator.authenticator.SilentAuthenticator;
import com.qualevik.sdk.crypto.CryptoInitializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Entry point of the embedded authenticator library: initialised by the FIDO SDK, it holds the embedded
 * authenticators (standard and ADoS) available on this device, one per factor.
 */
public class AuthenticatorSdk {

    public interface AuthenticatorInitListener {
        void onInitialised();

        void onInitialiseFailed(Throwable throwable);
    }

    private static final AuthenticatorSdk instance = new AuthenticatorSdk();

    private final Map<Authenticator.Factor, Authenticator> authenticators = new EnumMap<>(Authenticator.Factor.class);
    private final Map<Authenticator.Factor, AdosAuthenticator> adosAuthenticators = new EnumMap<>(Authenticator.Factor.class);

    private AuthenticatorSdk() {
    }

    public static AuthenticatorSdk getInstance() {
        return instance;
    }

    /**
     * Initialises the SDK's key stores (crypto), reads the capture settings of the SDK parameters and adds the
     * embedded authenticators (passcode, fingerprint, offline OTP, silent).
     */
    public void initialise(final Context context, final Bundle parameters, final AuthenticatorConfig config, final AuthenticatorInitListener listener) {
        CryptoInitializer.getInstance().initialize(context, parameters, new CryptoInitializer.InitCallback() {
            @Override
            public void onResult(Throwable error) {
                if (error != null) {
                    listener.onInitialiseFailed(error);
                    return;
                }
                try {
                    SharedFlags flags = SharedFlags.getInstance();
                    flags.setFlagA(readBoolean(parameters, "com.qualevik.sdk.obscuredTouchCheck"));
                    flags.setFlagB(readBoolean(parameters, "com.qualevik.sdk.allowScreenCapture"));
                    flags.setFlagC(readBoolean(parameters, "com.qualevik.sdk.allowCustomUI"));
                    // the embedded authenticators, with the app's capture screens when it gives them
                    AuthenticatorConfig authenticatorConfig = config != null ? config : new AuthenticatorConfig();
                    addAuthenticator(new PasscodeAuthenticator(context, authenticatorConfig));
                    addAuthenticator(new FingerprintAuthenticator(context, authenticatorConfig));
                    addAuthenticator(new OtpAuthenticator(context, authenticatorConfig));
                    addAuthenticator(new SilentAuthenticator(context, authenticatorConfig));
                    listener.onInitialised();
                } catch (Throwable t) {
                    listener.onInitialiseFailed(t);
                }
            }
        });
    }

    private static boolean readBoolean(Bundle parameters, String key) {
        return parameters != null && Boolean.parseBoolean(String.valueOf(parameters.get(key)));
    }

    /** Makes an embedded authenticator available; ADoS authenticators are kept apart. */
    public synchronized void addAuthenticator(Authenticator authenticator) {
        if (authenticator instanceof AdosAuthenticator && authenticator.getType() == Authenticator.Type.ADOS) {
            adosAuthenticators.put(authenticator.getFactor(), (AdosAuthenticator) authenticator);
        } else if (authenticator.isSupported()) {
            authenticators.put(authenticator.getFactor(), authenticator);
        }
    }

    /** Factors of the standard embedded authenticators. */
    public static synchronized List<Authenticator.Factor> getFactors() {
        return Collections.unmodifiableList(new ArrayList<>(instance.authenticators.keySet()));
    }

    public static synchronized Authenticator getAuthenticator(Authenticator.Factor factor) {
        return instance.authenticators.get(factor);
    }

    /** Factors of the ADoS authenticators. */
    public static synchronized List<Authenticator.Factor> getAdosFactors() {
        return Collections.unmodifiableList(new ArrayList<>(instance.adosAuthenticators.keySet()));
    }

    public static synchronized AdosAuthenticator getAdosAuthenticator(Authenticator.Factor factor) {
        return instance.adosAuthenticators.get(factor);
    }

    /** All embedded authenticators, standard and ADoS. */
    public static synchronized List<Authenticator> getAuthenticators() {
        List<Authenticator> all = new ArrayList<Authenticator>(instance.authenticators.values());
        all.addAll(instance.adosAuthenticators.values());
        return all;
    }
}
