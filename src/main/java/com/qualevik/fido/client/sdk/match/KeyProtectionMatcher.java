/*
 * Accepts an authenticator whose key-protection bits overlap those in the criteria, or any
 * authenticator when the criteria give none.
 */
package com.qualevik.fido.client.sdk.match;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class KeyProtectionMatcher implements CriteriaMatcher {
    @Override
    public void initialize(Bundle options) {
    }

    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria matchCriteria, Bundle options) {
        if (matchCriteria.keyProtection == null) {
            return true;
        }

        // For example, criteria 0x6 and authenticator 0x2 overlap in 0x2, so the authenticator
        // matches.
        return ((authenticator.getKeyProtection() & matchCriteria.keyProtection) != 0);
    }
}
