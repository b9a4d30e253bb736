/*
 * Accepts an authenticator when the criteria give no assertion schemes, or when any listed scheme
 * equals the authenticator's scheme exactly, with case counted.
 */
package com.qualevik.fido.client.sdk.match;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class AssertionSchemeMatcher implements CriteriaMatcher {
    @Override
    public void initialize(Bundle options) {
    }

    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria matchCriteria, Bundle options) {
        // Null skips the check; an empty array leaves the loop unrun and returns false.
        if (matchCriteria.assertionSchemes == null) {
            return true;
        }

        for (String assertion : matchCriteria.assertionSchemes) {
            if (authenticator.getAssertionScheme().equals(assertion)) {
                return true;
            }
        }

        return false;
    }
}
