/*
 * A base class that applies stored extensions of one type to local key records. It scans extension
 * IDs of the form prefix.AAID.keyId.type for the subclass's type. For each ID it checks whether
 * the subclass accepts the AAID and whether a signed assertion in the request carries the same
 * AAID and key ID. On a match it looks up the key record and passes it to applyToKey. Subclasses
 * supply the type, the AAID filter and the change made to the key. provideStatus returns null, so
 * its effect comes only from the applyToKey calls.
 */
package com.qualevik.fido.client.sdk.state;

import android.os.Bundle;

import app.extensions.ExtensionStore;
import app.extensions.SdkHolder;
import app.keystore.KeyRecord;
import app.sdk.SdkState;
import app.uaf.embedded.AuthRequest;
import app.uaf.embedded.AuthenticatorList;
import com.qualevik.fido.client.sdk.auth.SignAssertionHolder;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.tlv.TlvParser;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.tlv.TlvValue;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import logging.Logger2;
import com.qualevik.fido.client.sdk.tlv.ByteReader;
import com.qualevik.fido.client.sdk.tlv.TlvMessage;

import java.io.IOException;

public abstract class ExtensionStatusProcessor implements StatusBundleProvider {

    /**
     * Taken from SdkHolder once, when the object is constructed.
     */
    private ExtensionStore extensions;

    public ExtensionStatusProcessor() {
        this.extensions = SdkHolder.getStore();
    }

    @Override
    public Bundle provideStatus(AuthRequest request) {
        Bundle result = null;

        // The prefix dots are escaped so they match literally. Example: type "T" gives
        // "^com\.qualevik\..*\..*\.T".
        String pattern = "^" + "com.qualevik".replace(".", "\\.") + "\\..*\\..*\\." + getExtensionType();
        for (String key : extensions.getExtensionBundle(pattern).keySet()) {
            String[] tokens = key.split("\\.");
            // Example: "com.qualevik.ABCD#0001.k1.T" splits into five tokens, giving AAID
            // "ABCD#0001" and key ID "k1". An AAID or key ID that contains a dot produces more
            // tokens and ends in PROTOCOL_ERROR.
            if (tokens.length == 5) {
                String aaid = tokens[2];
                String keyId = tokens[3];
                processExtension(aaid, keyId, request);
            } else {
                String message = "Invalid " + getExtensionType() + " extension ID: " + key;
                Logger2.error(message);
                // Throwing here stops the loop, so IDs after the bad one are not processed, while
                // earlier applyToKey calls have already run.
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }
        }

        return result;
    }

    protected void processExtension(String aaid, String keyId, AuthRequest request) {
        Logger2.info("Post process " + getExtensionType() + " request. AAID: " + aaid + ", Key ID: " + keyId);

        // The subclass filter runs first, so rejected AAIDs never cause assertion parsing.
        if (!matchesRecord(aaid, request)) {
            return;
        }

        boolean found = false;
        TlvParser p = new TlvParser();

        outerloop:
        for (AuthenticatorList<SignAssertionHolder> authenticatorList : request.authenticatorLists) {
            for (SignAssertionHolder h : authenticatorList.getItems()) {
                ByteReader reader = new ByteReader(UafMessageUtils.decodeBase64URL(h.assertion.assertion));
                try {
                    TlvMessage message = p.parse(reader, false);
                    String rkeyAaid = new String(((TlvValue) message.getValues().get(TlvTag.TAG_AAID.value)).tagValue);
                    // The key ID tag bytes are re-encoded into the same string form as the key ID
                    // taken from the extension ID, so the two can be compared.
                    String rkeyKeyId = UafMessageUtils.uafEncodeKeyId(((TlvValue) message.getValues().get(TlvTag.TAG_KEYID.value)).tagValue);
                    if (rkeyAaid.equals(aaid) && rkeyKeyId.equals(keyId)) {
                        found = true;
                        // The labelled break leaves both loops at the first matching assertion.
                        break outerloop;
                    }
                } catch (IOException e) {
                    // A parse failure is rethrown unchecked, which aborts the whole provideStatus
                    // call.
                    throw new RuntimeException("Unexpected error parsing assertion.", e);
                }
            }
        }

        if (found) {
            KeyRecord key = SdkState.getInstance().getStore().findByAaidKeyId(aaid, keyId);
            if (null != key) {
                applyToKey(key);
            } else {
                Logger2.error("Key corresponding to server " + getExtensionType() + " extension not found. AAID: " + aaid + ". Key ID: " + keyId);
                // A matched assertion with no stored key counts as an inconsistent state and
                // raises UNEXPECTED_ERROR.
                throw new UafProcessingException(Error.UNEXPECTED_ERROR);
            }
        }
    }

    /**
     * Last dotted part of the extension IDs this subclass handles.
     */
    abstract protected String getExtensionType();

    abstract protected void applyToKey(KeyRecord key);

    /**
     * Lets a subclass skip an AAID before any assertion is parsed.
     */
    abstract protected boolean matchesRecord(String aaid, AuthRequest request);

}
