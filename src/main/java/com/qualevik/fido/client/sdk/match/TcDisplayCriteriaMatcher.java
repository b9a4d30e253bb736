/*
 * Decides whether an authenticator's tcDisplay bits satisfy a match criteria's tcDisplay field, as
 * one of the matchers the policy evaluator chains.
 */
package com.qualevik.fido.client.sdk.match;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

/**
 * Match authenticators using the tcDisplay property.
 */
public class TcDisplayCriteriaMatcher implements CriteriaMatcher {

    @Override
    public void initialize(Bundle extras) {
        //NA
    }

    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria matchCriteria, Bundle extras) {

        if(matchCriteria.tcDisplay == null) {
            return true;
        }
        // A zero criteria value matches only an authenticator whose tcDisplay is also zero, since
        // the bit test below is false against zero.
        if(matchCriteria.tcDisplay == 0 && authenticator.getTcDisplay() == 0) {
            return true;
        }
        return (authenticator.getTcDisplay() & matchCriteria.tcDisplay) != 0;
    }
}
