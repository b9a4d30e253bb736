/*
 * Returns the authenticators held in AuthenticatorRegistry whose AAID is absent from a given
 * array, after checking that SdkState reports ready; containsAaid decides for each authenticator
 * whether it is dropped.
 */
package app.discovery;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Authenticator;

import app.sdk.SdkState;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns all the registered authenticators whose AAID is not in a given list.
 */
public class KeyStoreImpl implements AuthenticatorFilter {

    /**
     * Linear scan using equals on the authenticator's AAID, so a null entry in aaids never
     * matches.
     */
    private boolean containsAaid(Authenticator authenticator, String[] aaids) {
        for (String aaid : aaids) {
            if (authenticator.getAaid().equals(aaid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Authenticator[] filter(String[] aaids) {

        if (!SdkState.getInstance().isReady()) {
            throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
        }

        // A null list excludes nothing, so every registered authenticator is returned.
        if (aaids == null) {
            aaids = new String[0];
        }

        List<Authenticator> list = new ArrayList<>();
        // The registry yields null while empty, which leaves an empty result array; with registry
        // A, B, C and aaids {B}, A and C are kept.
        if (AuthenticatorRegistry.getInstance().getAuthenticators() != null) {
            for (Authenticator authenticator : AuthenticatorRegistry.getInstance().getAuthenticators()) {
                if (! containsAaid(authenticator, aaids)) {
                    list.add(authenticator);
                }
            }
        }

        Authenticator[] matching = new Authenticator[list.size()];
        matching = list.toArray(matching);

        return matching;
    }
}
