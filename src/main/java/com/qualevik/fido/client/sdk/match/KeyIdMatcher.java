/*
 * Accepts an authenticator when one of the key IDs in the criteria belongs to a stored key record
 * with the same AAID. initialize loads the records for one app ID from the shared SDK store, so it
 * must run before matches reaches the key loop. An option can also let authenticators with no
 * registrations pass.
 */
package com.qualevik.fido.client.sdk.match;

import android.os.Bundle;

import app.keystore.KeyRecord;
import app.discovery.AuthenticatorRegistry;
import app.sdk.SdkState;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class KeyIdMatcher implements CriteriaMatcher {

    /**
     * Key records for the app ID passed to initialize; null until initialize runs.
     */
    private KeyRecord[] registeredKeys;

    @Override
    public void initialize(Bundle params) {

        String appId = null;

        if (params != null) {
            appId = params.getString("appId", null);
        }

        // A missing Bundle and a missing appId both end here.
        if (appId == null) {
            throw new RuntimeException("appId parameter not supplied.");
        }

        this.registeredKeys = SdkState.getInstance().getStore().findByAppId(appId);
    }

    public void registerListener(app.keystore.AuthenticatorRegistry listener) {
        // Not required for this matcher
    }

    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria matchCriteria, Bundle options) {

        if (matchCriteria.keyIDs == null) {
            return true;
        }

        boolean includeNonRegisteredKeys = false;
        if (options != null) {
            includeNonRegisteredKeys = options.getBoolean(
                    "AllowUnregisteredNativeAuthenticators",
                        false);
        }

        // Only authenticators whose AAID has no registrations in the registry are let through; a
        // registered one must still match a key.
        if (includeNonRegisteredKeys) {
            if (!AuthenticatorRegistry.getInstance().hasRegistrations(authenticator.getAaid())) {
                return true;
            }
        }

        for (String keyId : matchCriteria.keyIDs) {

            for (KeyRecord record : registeredKeys) {
                // Both comparisons are case-sensitive, unlike the AAID comparison in
                // AaidCriteriaMatcher.
                if (record.getAaid().equals(authenticator.getAaid()) &&
                        record.getKeyId().equals(keyId)) {
                    return true;
                }
            }
        }

        return false;
    }
}
