/*
 * Builds UAFV1TLV authentication assertions in software. createSignedData produces the signed-data
 * TLV: AAID, assertion info, nonce, final challenge hash, transaction hash, key ID and sign
 * counter, followed by any stored extension bytes. Callers sign those bytes. buildAssertion then
 * appends a signature TLV, wraps both in an outer assertion tag and base64url-encodes the result.
 * Each createSignedData call increments and saves the authenticator's sign counter in the counter
 * store. Every TLV is written as a 2-byte tag, a 2-byte length and the value.
 */
package com.qualevik.fido.client.sdk.auth;

import app.security.util.CryptoUtils;
import app.uaf.embedded.SdkAuthenticatorHolder;
import app.extensions.SdkHolder;
import app.keystore.CounterRecord;
import app.keystore.CounterStore;
import app.sdk.SdkState;
import com.qualevik.fido.client.sdk.tlv.TlvEncoder;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.io.ByteArrayOutputStream;

public class AssertionBuilder {
    /**
     * The outer length goes through encodeUInt16, so the signed data plus the signature TLV must
     * fit in 16 bits.
     */
    public static AuthenticatorSignAssertion buildAssertion(byte[] signedData, byte[] signature, Extension[] extensions) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(TlvEncoder.encodeUInt16(TlvTag.TAG_UAFV1_AUTH_ASSERTION.code));
        byte[] signatureData = createSignatureTlv(signedData, signature);
        bos.write(TlvEncoder.encodeUInt16(signatureData.length));
        bos.write(signatureData);
        AuthenticatorSignAssertion assertion = new AuthenticatorSignAssertion();
        assertion.assertion = UafMessageUtils.encodeBase64URLSafeString(bos.toByteArray());
        assertion.assertionScheme = "UAFV1TLV";
        assertion.exts = extensions;
        return assertion;
    }

    private static byte[] createNonce() throws Exception {
        // Eight random bytes per assertion, so two assertions built from the same challenge still
        // differ.
        return CryptoUtils.generateRandomBytes(8);
    }

    /**
     * The new counter is the stored value plus one; for example, a stored 41 gives 42, encoded in
     * 4 bytes and saved before return. A missing counter record throws a RuntimeException and
     * nothing is saved.
     */
    private static byte[] createSignCounter(SdkAuthenticatorHolder authenticator) {
        byte[] counter = new byte[4];
        CounterStore settings = SdkState.getInstance().getSettings();
        CounterRecord adosMetadata = settings.findByAaid(authenticator.getAuthenticator().getAaid());

        if (adosMetadata == null)
            throw new RuntimeException("No counters entry for authenticator with AAID: " + authenticator.getAuthenticator().getAaid() + " was found in the DB.");

        int v = adosMetadata.getSignCounter() + 1;
        System.arraycopy(TlvEncoder.encodeUInt32(v),0, counter,0,4);
        adosMetadata.setSignCounter(v);
        settings.save(adosMetadata);
        return counter;
    }

    /**
     * Five bytes: bytes 0 and 1 hold the version code, byte 2 holds 1 without a transaction or 2
     * with one, and bytes 3 and 4 hold the authentication algorithm.
     */
    private static byte[] createAssertionInfo(SdkAuthenticatorHolder authenticator, Transaction transaction) {
        byte[] infoBytes = new byte[5];
        System.arraycopy(TlvEncoder.encodeUInt16(authenticator.getSdkAuthenticator().getVersionCode()), 0, infoBytes, 0, 2);
        if (transaction == null) {
            infoBytes[2] = 1;
        } else {
            infoBytes[2] = 2;
        }
        System.arraycopy(TlvEncoder.encodeUInt16(authenticator.getAuthenticator().getAuthenticationAlgorithm()), 0, infoBytes, 3, 2);
        return infoBytes;
    }

    private static byte[] createFinalChallengeHash(SdkAuthenticatorHolder authenticator, String finalChallenge) throws Exception {
        // Hashes the challenge's bytes in the platform default charset, passing the
        // authenticator's algorithm code to the hash helper.
        return CryptoUtils.sha256(authenticator.getAuthenticator().getAuthenticationAlgorithm(), finalChallenge.getBytes());
    }

    public static byte[] createSignedData(SdkAuthenticatorHolder authenticator, String finalChallenge, String keyId, Transaction transaction) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(TlvEncoder.encodeUInt16(TlvTag.TAG_UAFV1_SIGNED_DATA.code));
        byte[] data = createAuthenticatorData(authenticator, finalChallenge, keyId, transaction);
        bos.write(TlvEncoder.encodeUInt16(data.length));
        bos.write(data);
        return bos.toByteArray();
    }

    /**
     * Forms the value of the outer assertion tag: the complete signed-data TLV followed by the
     * signature TLV.
     */
    private static byte[] createSignatureTlv(byte[] signedData, byte[] signature) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(signedData);
        bos.write(TlvEncoder.encodeUInt16(TlvTag.TAG_SIGNATURE.code));
        bos.write(TlvEncoder.encodeUInt16(signature.length));
        bos.write(signature);
        return bos.toByteArray();
    }

    private static byte[] createTransactionHash(SdkAuthenticatorHolder authenticator, Transaction transaction) throws Exception {
        if (null != transaction) {
            // The transaction content is base64url-decoded before hashing, so the hash covers the
            // raw content bytes.
            byte[] transactionContent = UafMessageUtils.decodeBase64URL(transaction.content);
            return CryptoUtils.sha256(authenticator.getAuthenticator().getAuthenticationAlgorithm(), transactionContent);
        }
        // With no transaction the tag is still written, with length 0 and no value.
        return new byte[] {};
    }

    private static byte[] createAuthenticatorData(SdkAuthenticatorHolder authenticator, String finalChallenge, String keyId, Transaction transaction)throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        //write a TLV tag for the AAID
        bos.write(TlvEncoder.encodeUInt16(TlvTag.TAG_AAID.code));
        byte[] aaidBytes = authenticator.getAuthenticator().getAaid().getBytes();
        bos.write(TlvEncoder.encodeUInt16(aaidBytes.length));
        bos.write(aaidBytes);

        //write a TLV tag for the AssertionInfo (value = authenticator version code, type of assertion, signature algorithm)
        bos.write(TlvEncoder.encodeUInt16(TlvTag.TAG_ASSERTION_INFO.code));
        byte[] assertionInfo = createAssertionInfo(authenticator, transaction);
        bos.write(TlvEncoder.encodeUInt16(assertionInfo.length));
        bos.write(assertionInfo);

        //write a TLV tag for the nonce (length = 8)
        bos.write(TlvEncoder.encodeUInt16(TlvTag.TAG_AUTHENTICATOR_NONCE.code));
        byte[] nonce = createNonce();
        bos.write(TlvEncoder.encodeUInt16(nonce.length));
        bos.write(nonce);

        //write a TLV tag for the final challenge hash
        bos.write(TlvEncoder.encodeUInt16(TlvTag.TAG_FINAL_CHALLENGE_HASH.code));
        byte[] finalChallengeHash = createFinalChallengeHash(authenticator, finalChallenge);
        bos.write(TlvEncoder.encodeUInt16(finalChallengeHash.length));
        bos.write(finalChallengeHash);

        //write a TLV tag for the transaction hash (empty when there is no transaction)
        bos.write(TlvEncoder.encodeUInt16(TlvTag.TAG_TRANSACTION_CONTENT_HASH.code));
        byte[] transactionContentHash = createTransactionHash(authenticator, transaction);
        bos.write(TlvEncoder.encodeUInt16(transactionContentHash.length));
        bos.write(transactionContentHash);

        //write a TLV tag for the key id
        bos.write(TlvEncoder.encodeUInt16(TlvTag.TAG_KEYID.code));
        byte[] keyIdBytes = keyId.getBytes();
        bos.write(TlvEncoder.encodeUInt16(keyIdBytes.length));
        bos.write(keyIdBytes);

        //write a TLV tag for the sign counter
        bos.write(TlvEncoder.encodeUInt16(TlvTag.TAG_COUNTERS.code));
        byte[] signCounter = createSignCounter(authenticator);
        bos.write(TlvEncoder.encodeUInt16(signCounter.length));
        bos.write(signCounter);

        //append the extension TLVs, if any
        byte[] extensionStore = SdkHolder.getStore().getAuthenticatorKey(authenticator.getAuthenticator());
        if (null != extensionStore)
            bos.write(extensionStore);

        return bos.toByteArray();
    }

}
