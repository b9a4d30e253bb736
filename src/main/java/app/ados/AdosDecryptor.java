/*
 * Reads a DEC certificate chain from the extension store, checks it against an optional root
 * certificate taken from the SDK bundle, and saves the chain, its DEK id and the chain's public
 * key through DekPreferences. generate is the entry point. Before validating, it installs a fresh
 * validator keyed to the ADoS DEC id. A validation or key-extraction failure surfaces as an
 * ExtensionException. When no root certificate is configured, validation is skipped with a warning
 * and the chain is still stored.
 */
package app.ados;

import android.os.Bundle;
import android.util.Base64;

import com.qualevik.fido.client.sdk.extensions.ExtensionException;

import logging.Logger2;
import app.security.util.CryptoUtils;
import app.sdk.SdkState;

import certificate.validation.CertChainValidator;
import certificate.validation.ChainValidator;

import app.extensions.ExtensionProvider;
import app.extensions.ExtensionStore;
import app.extensions.SdkHolder;

import app.uaf.embedded.AuthRequestBase;

public class AdosDecryptor implements ExtensionProvider {
    private ExtensionStore settings = SdkHolder.getStore();
    private ChainValidator dataEncryptor = new CertChainValidator();

    /**
     * Validate the given certificate chain.
     *
     * @param chain the DEC certificate chain
     */
    private void validateDecChain(String chain) {

        // Every failure here, including a bad Base64 chain or a rejection by the validator, is
        // rethrown as ExtensionException, so generate stops before anything is saved.
        try {

            // Get the chain
            byte[][] certs = CryptoUtils.decodeBase64Chain(chain);

            byte[][] rootCerts = getRootCert();

            if (rootCerts != null) {
                dataEncryptor.validateChain(certs, rootCerts, SdkState.getInstance().getBundle());
            } else {
                Logger2.warn("No ADoS root certificate supplied.");
            }

        } catch (Exception e) {
            String errorMsg = "Failed to validate data encryption certificate. " + e.getMessage();
            Logger2.error(errorMsg);
            throw new ExtensionException(errorMsg, e);
        }
    }

    /**
     * Returns a one-element array holding the decoded root certificate, or null when the bundle
     * has no ADoS root entry; validateDecChain treats null as "skip validation".
     */
    private byte[][] getRootCert() {
        byte[][] rootCerts = null;

        String rootCert = SdkState.getInstance().getBundle().getString("com.qualevik.sdk.ados.rootCert", null);

        if (rootCert != null) {
            rootCerts = new byte[1][];
            rootCerts[0] = Base64.decode(rootCert, Base64.DEFAULT);
        }

        return rootCerts;
    }

    @Override
    public Bundle generate(AuthRequestBase recorder) {
        // The field starts non-null, so each call replaces the validator with a new one carrying
        // the DEC identity key before validateDecChain uses it.
        if (dataEncryptor != null) {
            CertChainValidator c = new CertChainValidator();
            c.setIdentityKey("com.qualevik.sdk.ados.decId");
            dataEncryptor = c;
        }
        // Check settings to see if we have a DEC chain, if we do then store it.
        String decChain = settings.getString("com.qualevik.sdk.ados.decChain", null);
        if (decChain != null) {
            // Validate
            validateDecChain(decChain);
            // Runs only after validateDecChain returns, so a rejected chain throws first and
            // nothing is written.
            DekPreferences.setDecChain(decChain);
            DekPreferences.setDekId(settings.getString("com.qualevik.sdk.ados.dekId", null));

            try {
                DekPreferences.setDek(CryptoUtils.getPublicKeyFromChain(decChain).getEncoded());
            } catch (Exception e) {
                String errorMsg = "Failed to get DEK from DEC chain. " + e.getMessage();
                Logger2.error(errorMsg);
                throw new ExtensionException(errorMsg, e);
            }
        }
        // The provider adds nothing to the request; its effect is the DEK data it stores.
        return null;
    }
}
