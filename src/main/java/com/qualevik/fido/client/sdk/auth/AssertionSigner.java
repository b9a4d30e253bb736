/*
 * For each candidate holder, this action stores the authenticator's key data in the shared
 * SdkHolder store under the encoded key ID. It then builds the data to sign, has the SDK
 * authenticator sign it with the key ID and challenge, and writes the assertion, along with that
 * authenticator's stored extensions, back into the holder. The same appId, keyId, challenge and
 * optional transaction are used for every holder.
 */
package com.qualevik.fido.client.sdk.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.uaf.embedded.SdkAuthenticatorHolder;
import app.extensions.SdkHolder;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import logging.Logger;

import java.util.Collection;

public class AssertionSigner implements CandidateKeysAction<SdkAuthenticatorHolder> {

    private String appId;
    private Transaction transaction;
    private String keyId;
    private String challenge;

    // Construct action.
    AssertionSigner(@NonNull String appId, @NonNull String keyId, @NonNull String challenge) {
        // Passes a null transaction, so AssertionBuilder.createSignedData receives no transaction
        // content.
        this(appId, keyId, challenge, null);
    }

    /**
     * The transaction may be null; the other three values are required by annotation.
     */
    AssertionSigner(@NonNull String appId, @NonNull String keyId, @NonNull String challenge, @Nullable Transaction transaction) {
        this.appId = appId;
        this.keyId = keyId;
        this.challenge = challenge;
        this.transaction = transaction;
    }

    // Processes the set of signing holders and generates assertions for each.
    @Override
    public void accept(Collection<SignAssertionHolder<SdkAuthenticatorHolder>> holders) throws Exception {
        // Assertions are written in place into each holder, so callers read holder.assertion after
        // accept returns.
        for (SignAssertionHolder<SdkAuthenticatorHolder> holder : holders) {
            SdkAuthenticatorHolder sdkHolder = holder.wrapper.getItem();

            // Store the authenticator's key data under the encoded key ID.
            SdkHolder.getStore().storeBundle(sdkHolder.getAuthenticator().getAaid(), UafMessageUtils.uafEncodeKeyId(keyId), sdkHolder.getSdkAuthenticator().getKeyData());

            // Build the data to be signed.
            byte[] signedData = AssertionBuilder.createSignedData(sdkHolder, appId, keyId, transaction);

            // Pass the keyId, challenge and signedData to the authenticator for signing.
            byte[] signatureData;
            // A signing failure stops the loop, so holders processed earlier keep their assertions
            // and later ones get none.
            try {
                signatureData = sdkHolder.getSdkAuthenticator().sign(keyId, challenge, signedData);
            } catch (Exception e) {
                Logger.error("Failed to sign assertion");
                Logger.error(Logger.getStackTrace(e));
                // Whatever the cause, the code is AUTHENTICATOR_ACCESS_DENIED; only the message
                // comes from the caught exception.
                com.qualevik.fido.client.sdk.core.Error error = new com.qualevik.fido.client.sdk.core.Error(Error.AUTHENTICATOR_ACCESS_DENIED.getCode(), e.getLocalizedMessage());
                throw new UafProcessingException(error);
            }

            // Generate a UAF Assertion.
            holder.assertion = AssertionBuilder.buildAssertion(
                    signedData,
                    signatureData,
                    SdkHolder.getStore().getExtensionsFor(sdkHolder.getAuthenticator().getAaid()));
        }
    }
}
