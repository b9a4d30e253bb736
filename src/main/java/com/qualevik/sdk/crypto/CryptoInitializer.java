/*
 * Holds process-wide crypto configuration in one eagerly created singleton and sets it up through
 * an asynchronous, callback-driven initialize. Initialization resets every flag, reads the cipher
 * options, and, only when an external TEE is detected on Android M or later, first initializes the
 * external crypto manager; both branches converge on finishInit. That method probes
 * hardware-backed key support with a throwaway keystore key, marks the instance initialized,
 * re-encrypts stored files, and reports once to the caller's callback. Other code reads the
 * resulting flags through the getters, which hold their defaults until initialization finishes.
 */
package com.qualevik.sdk.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import android.util.Log;

import app.crypto2.FileReencryptor;
import app.tee.TeeDetector;
import com.qualevik.sdk.crypto.external.ExternalCryptoManager;
import com.qualevik.sdk.crypto.strategy.DeviceCapabilities;
import com.qualevik.sdk.crypto.impl.KeystoreSetup;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.spec.ECGenParameterSpec;
import java.util.UUID;

/**
 * Initializer for underlying encryption methods.
 */
public class CryptoInitializer {

    private static String CIPHER_ALGORITHM_KEY = "cipherAlgorithm";
    private static String CACHED_KEY_FLAG_KEY  = "cipherKeyCached";

    public static String DEFAULT_ALGORITHM = "AES";

    /**
     * Created at class load, so every caller shares one set of flags, and a later initialize call
     * overwrites them for everyone.
     */
    private static CryptoInitializer INSTANCE = new CryptoInitializer();

    private boolean initialized = false;
    private boolean hardwareSupported = false;
    private boolean keyAttested = false;
    private boolean teeEnabled = false;
    private boolean cacheKeys = true;
    private String cipherAlgorithm = DEFAULT_ALGORITHM;

    private CryptoInitializer() { }

    /**
     * A non-null error from the TEE path skips the probe entirely, leaving initialized and
     * hardwareSupported false. The callback gets exactly one call: either the passed error, or the
     * first Throwable thrown by the probe or the re-encryption.
     */
    private void finishInit (Context context, InitCallback callback, Throwable error) {
        if (error == null) {
            try {
                // Check and cache value for later
                hardwareSupported = checkHardwareKeySupport();
                // Set before re-encryption runs, so a failing FileReencryptor still leaves
                // isInitialized() true while the callback receives the failure.
                initialized = true;
                FileReencryptor.reencryptAll(context);
            }
            catch (Throwable t2) {
                callback.onResult(t2);
                return;
            }
        }

        callback.onResult(error);
    }

    /**
     * With null options the defaults set by initialize stay in place. Bundle.getString with a
     * default also falls back to AES when the key is absent or mapped to null.
     */
    private void readOptions(Bundle options) {
        if (options != null) {
            cipherAlgorithm = options.getString(CIPHER_ALGORITHM_KEY, DEFAULT_ALGORITHM);
            cacheKeys = options.getBoolean(CACHED_KEY_FLAG_KEY, true);
        }
    }

    /**
     * Answers by generating a real EC P-256 key under a random UUID alias in AndroidKeyStore and
     * asking KeyInfo whether it lives in secure hardware. Below Android M, or on any exception, it
     * returns false.
     */
    private boolean checkHardwareKeySupport() {
        if (DeviceCapabilities.isAndroidMOrLater()) {
            try {
                String alias = UUID.randomUUID().toString();
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
                        KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
                
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_DECRYPT)
                        .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                        .setDigests(KeyProperties.DIGEST_SHA256)
                        .setUserAuthenticationRequired(false);
                
                // On Android N and later, the first attempt requests attestation. Success there is
                // the only place keyAttested becomes true.
                if (DeviceCapabilities.isAndroidNOrLater()) {
                    Log.d("DAON", "Android N and above: Try key attestation");
                    builder.setAttestationChallenge(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
                }
                
                KeyGenParameterSpec spec = builder.build();
                keyPairGenerator.initialize(spec);
                
                KeyPair keyPair = null;
                try {
                    keyPair = keyPairGenerator.generateKeyPair();
                    
                    if (DeviceCapabilities.isAndroidNOrLater()) {
                        Log.d("DAON", "Android N and above: Key with attestation generated successfully. Attestation supported.");
                        keyAttested = true;
                    }
                }
                catch (Exception e) {
                    Log.e("DAON", "Generate key exception", e);
                    // If attested generation fails on N or later, the spec is rebuilt without a
                    // challenge on a fresh generator and tried again. Then hardware support can
                    // still be detected while keyAttested stays false. A failure of the retry
                    // propagates to the outer catch, which returns false.
                    if (DeviceCapabilities.isAndroidNOrLater()) {
                        // Retry without key attestation
                        Log.d("DAON", "Android N and above: Generate key with key attestation failed. Try without key attestation");
                        builder.setAttestationChallenge(null);
                        try {
                            keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
                            keyPairGenerator.initialize(builder.build());
                            keyPair = keyPairGenerator.generateKeyPair();
                        }
                        catch (Exception e2) {
                            Log.e("DAON", "Generate key without attestation exception", e2);
                            throw e2;
                        }
                        Log.d("DAON", "Android N and above: Key without attestation generated successfully. Attestation not supported.");
                    }
                    else {
                        Log.e("DAON", "Throw exception");
                        throw e;
                    }
                }
                
                KeyFactory factory = KeyFactory.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
                KeyInfo keyInfo = factory.getKeySpec(keyPair.getPrivate(), KeyInfo.class);
                boolean securityLevel = keyInfo.isInsideSecureHardware();
                Log.d("DAON", "Asym key in hardware: " + securityLevel);
                
                // Remove test keys
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                // The AndroidKeyStore must be loaded before deleteEntry; the null parameter is the
                // usual load for this provider. Deleting by the random alias removes only the
                // probe key.
                keyStore.load(null);
                keyStore.deleteEntry(alias);
                // Report whether the key is hardware backed
                return securityLevel;
            }
            catch (Exception e) {
                Log.e("DAON", "Failed to check for hardware OS key support.", e);
            }
        }
        
        return false;
    }

    public static CryptoInitializer getInstance() {
        return INSTANCE;
    }

    public String getCipherAlgorithm() {
        return cipherAlgorithm;
    }

    /**
     * The fields are reset first so a repeated call never keeps results from a previous run, for
     * example a stale teeEnabled. Until the callback fires, isInitialized() reports false.
     */
    public void initialize(final Context context, Bundle options, final InitCallback callback) {
        // Reset all values to their defaults so this can be called any number of times
        initialized = false;
        hardwareSupported = false;
        keyAttested = false;
        teeEnabled = false;
        cacheKeys = true;
        cipherAlgorithm = DEFAULT_ALGORITHM;

        KeystoreSetup.prepare();

        // Read configuration.
        readOptions(options);

        // Is external TEE support available?
        boolean teeAvailable = TeeDetector.isAvailable();
        Log.d("DAON", "Ext TEE? " + teeAvailable);
        // Without TEE or below Android M, initialization completes immediately on the calling
        // thread with no error.
        if (!teeAvailable || !DeviceCapabilities.isAndroidMOrLater()) {
             finishInit(context, callback, null);
        }
        else {
            // Initialize TEE support.
            ExternalCryptoManager.getInstance().initialize(context, options, new InitCallback() {
                @Override
                public void onResult(Throwable error) {
                    if( error != null ) {
                        Log.e("DAON", "TEE crypto framework failed to initialize.", error);
                    }

                    // Is external TEE class supported on this platform?
                    teeEnabled = ExternalCryptoManager.getInstance().isCompatible();
                    finishInit(context, callback, error);
                }
            });
        }
    }

    public boolean isCacheKeys() {
        return cacheKeys;
    }

    public boolean isTeeEnabled() {
        return teeEnabled;
    }

    public boolean isHardwareSupported() {
        return hardwareSupported;
    }

    public boolean isInitialized() {
        return initialized;
    }
    
    public boolean isKeyAttested() {
        return keyAttested;
    }

    /**
     * Remove data written by the crypto SDK.
     * 
     * @param appContext The application context.
     */
    public void clearStoredData(Context appContext) throws Exception {

        // Removes every app-private file ending in .public or .private, plus the three fixed data
        // files. Files with other names are kept.
        for (String name : appContext.fileList()) {
            if (name.endsWith(".public") || name.endsWith(".private")) {
                appContext.deleteFile(name);
            }

            if (name.equals("s1.dat")
             || name.equals("s2.dat")
             || name.equals("s3.dat")) {
                appContext.deleteFile(name);
            }
        }

        // Remove preferences.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.remove("daon.cipher.2");
        editor.remove("revocation.check.time");
        // commit writes synchronously, so the removed preference keys are gone when this method
        // returns.
        editor.commit();
    }

    /**
     * Provide callback during initialization to notify of external errors.
     */
    public interface InitCallback {
        /**
         * A null argument signals success; otherwise it carries the failure that stopped
         * initialization.
         */
        void onResult(Throwable t);
    }
}
