/*
 * Turns each registration entry into a signed registration assertion. For each entry it stores the
 * authenticator's key info under the AAID and the encoded key id, and copies the key store type
 * onto the entry. It then builds key registration data bound to the final challenge, has the SDK
 * authenticator sign that data, and puts the resulting assertion back on the entry. A signing
 * failure is rethrown as is, unless the extended error codes setting is "true", in which case it
 * becomes an AUTHENTICATOR_ACCESS_DENIED processing error.
 */
package com.qualevik.fido.client.sdk.reg;

import androidx.annotation.NonNull;

import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import app.extensions.SdkHolder;
import logging.Logger;
import app.uaf.embedded.SdkAuthenticatorHolder;

import java.util.Collection;

/**
 * AssertionSigner is a {@link SlotProcessor} that creates signed registration assertions for {@link SdkAuthenticatorHolder}s
 *
 */
public class AssertionSigner implements SlotProcessor<SdkAuthenticatorHolder> {
    /**
     * One final challenge is set at construction and bound into the key registration data of every
     * entry processed.
     */
    private String finalChallenge;

    AssertionSigner(@NonNull String finalChallenge) {
        this.finalChallenge = finalChallenge;
    }

    @Override
    public void process(Collection<RegistrationEntry<SdkAuthenticatorHolder>> slots) throws Exception {
        for (RegistrationEntry<SdkAuthenticatorHolder> slot : slots) {
            SdkAuthenticatorHolder authenticatorHolder = slot.wrapper.getItem();

            //Save the key information before creating the key registration data
            SdkHolder.getStore().storeBundle(authenticatorHolder.getAuthenticator().getAaid(), UafMessageUtils.uafEncodeKeyId(slot.keyId), authenticatorHolder.getSdkAuthenticator().getKeyInfo());
            // The key store type is kept on the entry because signing here, and later
            // deregistration and key storage, address the key by key id plus store type.
            slot.keyStoreType = authenticatorHolder.getSdkAuthenticator().getKeyInfo().getString("keyStoreType");
            byte[] keyRegistrationData = UafRegistrationAssertions.buildKeyRegistrationData(authenticatorHolder, finalChallenge, new String(slot.keyId), slot.keyStoreType);
            byte[] signature = null;
            try {
                // The key id bytes are turned back into the string form that the authenticator
                // registered the key under.
                signature = authenticatorHolder.getSdkAuthenticator().sign(new String(slot.keyId), slot.keyStoreType, keyRegistrationData);
            } catch (Exception e) {
                // The setting defaults to "false", so without it the caller receives the original
                // exception unchanged.
                if (Boolean.parseBoolean(SdkHolder.getStore().getString("com.qualevik.sdk.extendedErrorCodes",
                        "false"))) {
                    //Request to sign the assertion failed
                    Logger.error("Failed to sign assertion");
                    Logger.error(Logger.stackTrace(e));
                    throw new UafProcessingException(new com.qualevik.fido.client.sdk.core.Error(com.qualevik.fido.client.sdk.core.Error.AUTHENTICATOR_ACCESS_DENIED.getCode(), e.getMessage()));
                }
                throw e;
            }
            // The assertion combines the signed data, its signature and the extensions stored for
            // this AAID, and is left on the entry for the response builder.
            slot.assertion = UafRegistrationAssertions.buildAssertion(keyRegistrationData, signature,
                    null, SdkHolder.getStore().getExtensionsFor(authenticatorHolder.getAuthenticator().getAaid()));
        }
    }
}
