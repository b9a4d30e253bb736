/*
 * Encrypts the data of selected extensions with a codec set up from an RSA public key and an IV.
 * init must run first: it parses the "dek" bytes as an X.509-encoded RSA key, obtains the "CDEM1"
 * codec, and configures it with that key and the "iv" bytes. encryptExtensions then replaces each
 * matching extension's data with Base64 ciphertext and reports the key and tag of the last
 * encryption.
 */
package com.qualevik.fido.client.sdk.extensions;

import android.os.Bundle;
import android.util.Base64;

import androidx.annotation.NonNull;

import app.veldedex.CodecProvider;
import app.veldedex.KeyedMessage;
import app.veldedex.MessageCodec;
import app.veldedex.SignedNonce;

import com.qualevik.fido.client.sdk.exception.NoDekException;
import com.qualevik.fido.client.sdk.model.Extension;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.Objects;

public class PiiDataEncryptor {
    /**
     * Non-null only after init has stored its parameters; encryptExtensions checks this field to
     * detect the uninitialized state.
     */
    private Bundle initParams;
    private MessageCodec encryptor;

    public PiiDataEncryptor() {
    }

    public Bundle encryptExtensions(List<Extension> extensions, String[] noPii) throws Exception {
        if (initParams == null) {
            throw new IllegalStateException("PIIDataEncryptor not initalised");
        }

        Bundle encryptionParams = new Bundle();
        // An empty id array skips all work and returns an empty bundle, which ExtensionStore reads
        // as "nothing encrypted".
        if ((extensions != null) && (noPii != null) && (noPii.length != 0)) {
            KeyedMessage result = null;
            for (Extension extension : extensions) {
                if (matchesAnyId(extension, noPii)) {
                    if (extension.data != null) {
                        // Entries with null data are skipped and do not affect the returned
                        // parameters.
                        result = (KeyedMessage)encryptor.encode(extension.data.getBytes());
                        extension.data = Base64.encodeToString(result.getPayload(), Base64.NO_WRAP | Base64.URL_SAFE);
                    }
                }
            }
            // IV and EDEK are taken from the last encrypted value
            if (result != null) {
                // The bundle uses the keys "iv" and "edek" that appendEncryptedPii reads back.
                encryptionParams.putByteArray("iv", result.getKey());
                encryptionParams.putByteArray("edek", result.getTag());
            }
        }
        return encryptionParams;
    }

    /**
     * Exact, case-sensitive id comparison; ids are not treated as patterns.
     */
    private boolean matchesAnyId(Extension extension, String[] noPii) {
        if ((extension != null) && (noPii != null)) {
            for (String id : noPii) {
                if (extension.id.equals(id)) {
                    return true;
                }
            }
        }

        return false;
    }


    private PublicKey loadPublicKey(Bundle inputParams) throws Exception {
        // A missing "dek" raises NoDekException. ExtensionStore catches this and treats it as
        // encryption not being available.
        byte[] key = inputParams.getByteArray("dek");
        if (key == null) {
            throw new NoDekException("No DEK provided in input parameters to PIIDataEncryptor");
        } else {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            // The bytes must be an X.509 SubjectPublicKeyInfo encoding of an RSA key, or
            // generatePublic throws.
            X509EncodedKeySpec keySpect = new X509EncodedKeySpec(key);
            return factory.generatePublic(keySpect);
        }
    }

    public void init(@NonNull Bundle inputParams) throws Exception {
        Objects.requireNonNull(inputParams, "Null params send to PIIDataEncryptor");
        // Stored before the key is loaded, so it is set even if loading the key then throws.
        initParams = inputParams;
        PublicKey pk = this.loadPublicKey(inputParams);
        encryptor = CodecProvider.forAlgorithm("CDEM1");
        SignedNonce encryptorParams = new SignedNonce(pk);
        // The random IV from ExtensionStore is handed to the codec through setSignature.
        encryptorParams.setSignature(inputParams.getByteArray("iv"));
        encryptor.configure(encryptorParams);
    }
}
