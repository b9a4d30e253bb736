package com.qualevik.fido.client.sdk.match;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

/**
 * Match authenticators using the user verification property.
 */
public class UserVerificationCriteriaMatcher implements CriteriaMatcher {

    @Override
    public void initialize(Bundle extras) {
        //NA
    }

    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria matchCriteria, Bundle extras) {

        boolean matches = true;
        if(matchCriteria.userVerification != null) {
            if(authenticator.getUserVerification() != matchCriteria.userVerification) {
                //Not exactly the same verification methods.
                matches = false;
                // When either side has flag 0x400, only an exact value matches. Otherwise criteria
                // 0x6 accepts an authenticator with 0x2 through the shared bit.
                if((authenticator.getUserVerification() & 0x400L) == 0 && (matchCriteria.userVerification & 0x400L) == 0) {
                    //Neither side has flag 0x400 set; any shared method matches.
                    matches = (matchCriteria.userVerification & authenticator.getUserVerification()) != 0;
                }
            }
        }
        return matches;
    }


}
