/*
 * Filters authenticators by a stored setting instead of by the match criteria. When the setting is
 * true, only authenticators with one key-protection bit set pass; otherwise all pass.
 */
package com.qualevik.fido.client.sdk.match;

import android.os.Bundle;

import app.extensions.SdkHolder;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class KeystoreHardwareMatcher implements CriteriaMatcher {

    boolean hardwareOnly;

    @Override
    public void initialize(Bundle params) {
        // The setting is read on each initialize. A missing key defaults to "false", and any text
        // other than "true" in any letter case parses to false.
        hardwareOnly = Boolean.parseBoolean(
                SdkHolder.getStore().getString(
                        "com.qualevik.sdk.keystore.hardware.only",
                            "false"));
    }

    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria matchCriteria, Bundle options) {

        if (!hardwareOnly) {
            // No hardware restriction configured
            return true;
        }

        // 2 is the hardware key protection flag
        return ((authenticator.getKeyProtection() & 2) != 0);
    }
}
