/*
 * Accepts an authenticator whose single authentication algorithm appears in the criteria's
 * algorithm list; a null list accepts every authenticator and an empty one rejects all.
 */
package com.qualevik.fido.client.sdk.match;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class AuthenticationAlgorithmMatcher implements CriteriaMatcher {
    @Override
    public void initialize(Bundle options) {
    }

    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria matchCriteria, Bundle options) {
        if (matchCriteria.authenticationAlgorithms == null) {
            return true;
        }

        for (Integer aa : matchCriteria.authenticationAlgorithms) {
            // Each Integer is unboxed for a numeric comparison, and the first equal value returns
            // true.
            if (authenticator.getAuthenticationAlgorithm() == aa.intValue()) {
                return true;
            }
        }

        return false;
    }
}
