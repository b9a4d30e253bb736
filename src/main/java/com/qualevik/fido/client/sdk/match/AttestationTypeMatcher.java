/*
 * Accepts an authenticator when any attestation type in the criteria equals any of the
 * authenticator's attestation types; null criteria accept every authenticator.
 */
package com.qualevik.fido.client.sdk.match;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class AttestationTypeMatcher implements CriteriaMatcher {
    @Override
    public void initialize(Bundle options) {
    }

    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria matchCriteria, Bundle options) {
        if (matchCriteria.attestationTypes == null) {
            return true;
        }

        for (Integer at : matchCriteria.attestationTypes) {
            for (short atMd : authenticator.getAttestationTypes()) {
                // The short widens to int before the comparison, so a short 7 matches an Integer
                // 7; the first common value ends both loops.
                if (atMd == at.intValue()) {
                    return true;
                }
            }
        }

        return false;
    }
}
