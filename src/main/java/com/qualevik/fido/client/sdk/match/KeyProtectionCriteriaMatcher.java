/*
 * Decides whether an authenticator passes a MatchCriteria filter by comparing its AAID, with any
 * text after the first '#' dropped, case-insensitively against each vendorID entry. A null
 * vendorID array matches everything, an empty one matches nothing, and neither method uses its
 * Bundle.
 */
package com.qualevik.fido.client.sdk.match;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class KeyProtectionCriteriaMatcher implements CriteriaMatcher {

    @Override
    public void initialize(Bundle data) {
    }

    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria matchCriteria, Bundle data) {
        if (matchCriteria.vendorID == null) {
            return true;
        }else {
            for (String aaid: matchCriteria.vendorID) {
                if (stripFragment(authenticator.getAaid()).equalsIgnoreCase(aaid)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Keeps the text before the first '#', so "ABCD#0001" becomes "ABCD" and a string without '#'
     * comes back whole; the AAID must be non-null.
     */
    private String stripFragment(String aaid) {
        String[] parts = aaid.split("#");
        return parts[0];
    }
}
