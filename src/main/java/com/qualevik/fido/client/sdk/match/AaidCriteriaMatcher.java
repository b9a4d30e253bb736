/*
 * Accepts an authenticator when the criteria list no AAIDs, or when one listed AAID equals the
 * authenticator's own with case ignored.
 */
package com.qualevik.fido.client.sdk.match;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class AaidCriteriaMatcher implements CriteriaMatcher {
    @Override
    public void initialize(Bundle options) {
    }

    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria matchCriteria, Bundle options) {
        // A null list means the criterion is absent, so every authenticator passes; an empty list
        // rejects all.
        if (matchCriteria.aaid == null) {
            return true;
        }

        for (String aaid : matchCriteria.aaid) {
            if (authenticator.getAaid().equalsIgnoreCase(aaid)) {
                return true;
            }
        }

        return false;
    }
}
