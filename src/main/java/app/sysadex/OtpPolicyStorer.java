/*
 * Extension provider that copies the OTP policy from the SDK configuration into OtpPolicyStore and
 * contributes no bundle, always returning null.
 */
package app.sysadex;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.extensions.ExtensionException;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.google.gson.Gson;

import app.extensions.ExtensionProvider;
import app.extensions.ExtensionStore;
import app.extensions.SdkHolder;
import logging.Logger2;
import app.uaf.embedded.AuthRequestBase;

public class OtpPolicyStorer implements ExtensionProvider {

    private ExtensionStore configProvider = SdkHolder.getStore();

    @Override
    public Bundle generate(AuthRequestBase request) {

        String ootpPolicyString = "undefined";

        try {
            ootpPolicyString = configProvider.getString("com.qualevik.sdk.ootpPolicy", null);
            // A missing setting stores nothing and keeps any earlier stored policy.
            if (ootpPolicyString != null) {

                //Parse the OOTP Policy to validate it before storing
                MatchCriteria[][] ootpPolicy = new Gson().fromJson(ootpPolicyString, MatchCriteria[][].class);

                // Reached only when the JSON parsed as a criteria array, since a parse error jumps
                // to the catch.
                OtpPolicyStore.storePolicy(ootpPolicyString);
            }
        } catch (Exception e) {
            // Every failure is logged with the policy text and rethrown as ExtensionException. The
            // text stays "undefined" if reading the setting itself failed.
            String error = "Failed to store OOTP policy: " + e.getMessage();
            error += ". Policy: " + ootpPolicyString;
            Logger2.error(error);
            Logger2.error(Logger2.getStackTraceString(e));
            throw new ExtensionException(error, e);
        }

        return null;
    }
}
