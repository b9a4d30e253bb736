package com.qualevik.sdk.device;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.UserNotAuthenticatedException;
import android.util.Log;

import androidx.annotation.RequiresApi;

import callbacks.ProgressListener;

import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecurityFactory;

import auth.AuthHandler;
import auth.AuthHandlerFactory;

import logging.DebugLogger;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.spec.InvalidKeySpecException;
import java.util.Enumeration;
import java.util.UUID;

/**
 * Manages the key pair used to sign data after fingerprint authentication.
 */
public class FingerprintKeyManager {

    private String keyName;
    Context context;
    private int flags;
    protected SecureKeyStore keyProvider;
    protected Signature cryptoSignature;
    private byte[] pendingData;
    private boolean keyCreated = false;
    
    /**
     * Needs API 24 because KeyInfo.isInvalidatedByBiometricEnrollment is not available earlier.
     * This only logs: exceptions are swallowed both per alias and for the whole scan.
     */
    private void logKeyPairs() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                KeyStore store = KeyStore.getInstance("AndroidKeyStore");
                store.load(null);
                for (Enumeration<String> all = store.aliases(); all.hasMoreElements(); ) {
                    String alias = all.nextElement();
                    try {
                        KeyInfo info = getKeyInfo(store, alias);
                        if (info != null) {
                            if (info.isUserAuthenticationRequired()) {
                                DebugLogger.log("Key pair: " + alias + ": User authentication required");
                            }
                            if (info.isInvalidatedByBiometricEnrollment()) {
                                DebugLogger.log("Key pair: " + alias + ": Biometrics");
                            }
                            if (info.isInsideSecureHardware()) {
                                DebugLogger.log("Key pair: " + alias + ": Hardware");
                            } else {
                                DebugLogger.log("Key pair: " + alias + ": Software");
                            }
                        }
                    } catch (Exception e) {
                        DebugLogger.log("Key pair: " + alias + ": Exception: " + e.getMessage());
                    }
                }
            } catch (Exception e) {
                DebugLogger.log("Key pair validation failed: " + e.getMessage());
            }
        }
    }
    
    /**
     * Returns null for entries that are not private keys, such as secret-key or certificate-only
     * entries.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private KeyInfo getKeyInfo(KeyStore store, String keyName) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, UnrecoverableKeyException, KeyStoreException {
        Key key = store.getKey(keyName, null);
        if (key instanceof PrivateKey) {
            return keyInfoOf((PrivateKey) key);
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private KeyInfo keyInfoOf(PrivateKey key) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
        return KeyFactory.getInstance(key.getAlgorithm(), "AndroidKeyStore").getKeySpec(key, KeyInfo.class);
    }

    /**
     * Constructs a new <code>FingerprintKeyManager</code>.
     *
     * @param context Application context
     * @param keyName Name used when accessing the underlying keystore
     * @param keyAlias Alias used when referencing this key pair
     * @param flags Flags representing the required behaviour of the key
     * @param keyStoreData Additional key properties, merged into the key parameters
     * @throws Exception If unable to create the key manager
     */
    public FingerprintKeyManager(Context context, String keyName, String keyAlias, int flags, Bundle keyStoreData) throws Exception {

        super();
        this.context = context;
        this.keyName = keyName;
        this.flags = flags;
        // Flag bits: 0x10 EC else RSA, 4 user authentication, 0x40 invalidated by new enrolment, 8
        // crypto object, 2 skip validation and creation. Example: 0x1C gives an EC key that
        // requires authentication and a crypto object and is not invalidated by enrolment.
        String keyType = (flags & 0x10) != 0 ? "EC" : "RSA";
        boolean userAuthenticationRequired = (flags & 4) != 0;
        boolean invalidatedByBiometricEnrollment = (flags & 0x40) != 0;
        boolean useCryptoObject = (this.flags & 8) != 0;

        Bundle params = new Bundle();
        params.putBoolean("key.property.authentication.required", userAuthenticationRequired);
        params.putBoolean("key.property.biometric.enroll.invalidate", invalidatedByBiometricEnrollment);
        params.putBoolean("key.property.use.crypto.object", useCryptoObject);
        params.putString("key.property.algorithm", keyType);

        // putAll runs last, so caller values replace the derived ones stored under the same keys.
        if (keyStoreData != null) {

            // Add any other values
            params.putAll(keyStoreData);
        }
        keyProvider = SecurityFactory.createAliasedKeyStore(context, keyAlias, params);

        // Validation runs before the existence check because it can delete entries, and the check
        // must see the result.
        if ((flags & 2) == 0) {

            validateKeys();
            if (!keyProvider.hasKey(keyName)) {
                keyCreated = true;
                // The temporary-key path is taken only when the manufacturer string matches and
                // both authentication and enrolment invalidation are requested.
                if (Build.MANUFACTURER.toLowerCase().contains("huawei") && userAuthenticationRequired && invalidatedByBiometricEnrollment) {
                    applyHuaweiPatch(keyName, params);
                } else {
                    keyProvider.createKey(keyName, params);
                }
            }
        }
    }


    /**
     * Returns <code>true</code> if the device has a protected keyguard, <code>false</code> otherwise
     *
     * @param context Application context
     * @return <code>true</code> if a protected lock screen is present, <code>false</code> otherwise
     */
    public static boolean isDeviceSecure(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service counts as not secure.
        return (keyguard != null) && keyguard.isKeyguardSecure();
    }

    /*
     * On Huawei devices a temporary key is created and handed to the authenticator
     * before the target key is created.
     */
    private void applyHuaweiPatch(String targetKeyName, Bundle params) throws Exception {

        Log.i("DAON", "HUAWEI Patch.");

        // A random UUID alias keeps the temporary key clear of existing names.
        String tempKey = UUID.randomUUID().toString();
        keyProvider.createKey(tempKey, params);
        // Failures while preparing the authenticator are only logged, so the temporary key is
        // still deleted and the target created. Failures creating the temporary key, or in the
        // delete and create below, propagate to the constructor.
        try {

            Signature signature = null;
            // The signature comes from the temporary key only on API 23+ with bit 8; otherwise
            // null is handed over.
            if (Build.VERSION.SDK_INT >= 23 && (getFlags() & 8) != 0) {
                signature = keyProvider.getSignature(tempKey);
            }
            AuthHandler authenticator = AuthHandlerFactory.create(context, flags);
            if (authenticator != null) {
                authenticator.setSignature(signature);
            }

        } catch (Exception e) {
            DebugLogger.log("Patch Exception: " + e.getMessage());
        }

        // Remove the dummy key
        keyProvider.deleteKey(tempKey);

        // Create the target key
        keyProvider.createKey(targetKeyName, params);
    }

    /**
     * Signs the stored data using the current private key.
     * <p>
     * The signed data will be presented to the <b>progressListener</b> if the operation is successful. Otherwise an error will be returned.
     *
     * @param progressListener Implementation of the {@link ProgressListener} interface.
     */
    public void decryptData(ProgressListener progressListener) {
        // Checked in order: 1004 no data, 1005 no public key, 1003 no private key. Each call
        // reports through onProgress or onData, never both; a null signing result without an
        // exception reports neither.
        if (pendingData != null && pendingData.length != 0) {

            if (!hasPublicKey()) {
                progressListener.onProgress(1005);
            } else if (!hasPrivateKey()) {
                progressListener.onProgress(1003);
            } else {
                byte[] signedData = null;
                // Exception mapping: 1007 for an invalidated key or a message containing "user not
                // authenticated", 1008 for UserNotAuthenticatedException, 1006 for anything else.
                if (Build.VERSION.SDK_INT >= 23) {
                    try {
                        signedData = signData(cryptoSignature, pendingData);
                    } catch (Exception ex) {
                        if (ex instanceof KeyPermanentlyInvalidatedException) {
                            progressListener.onProgress(1007);
                        } else if (ex instanceof UserNotAuthenticatedException) {
                            progressListener.onProgress(1008);
                        } else if (ex.getMessage() != null && ex.getMessage().contains("user not authenticated")) {
                            progressListener.onProgress(1007);
                        } else {
                            progressListener.onProgress(1006);
                        }
                    }
                } else {
                    try {
                        signedData = keyProvider.sign2(keyName, pendingData);
                    } catch (Exception ex) {
                        progressListener.onProgress(1006);
                    }
                }
                if (signedData != null) {
                    progressListener.onData(signedData);
                }
            }
        } else {
            progressListener.onProgress(1004);
        }
    }

    /**
     * Checks the integrity of the stored keys.
     * 
     * This method is invoked at keystore open before attempting to create a new key pair.
     * It can also be used to check for corruption of keystores.
     *
     */
    public void validateKeys() {
        
        // Cleared first so the debug log holds only this run.
        DebugLogger.clear();
        logKeyPairs();
        
        try {
            // Check for existing keys
            KeyStore store = KeyStore.getInstance("AndroidKeyStore");
            store.load(null);
            
            int keyCount = 0;

            // Scans every alias in the AndroidKeyStore, not only this manager's key, so entries of
            // other keys can be deleted too.
            for (Enumeration<String> all = store.aliases(); all.hasMoreElements(); ) {
                
                keyCount++;
                String alias = all.nextElement();
                
                // Deletion needs errors above 1. A failed HasKey lookup alone sets 2; otherwise
                // both a missing certificate and a failed getKey are needed (1 + 1).
                int errors = 0;                

                // Attempt to get the certificate; on failure the remaining checks are skipped
                try {
                    Certificate cert = store.getCertificate(alias);
                    if (cert != null) {
                        PublicKey publicKey = cert.getPublicKey();
                        if (publicKey != null) {
                            DebugLogger.log("Key pair: " + alias + ": Has public key (" + publicKey.getAlgorithm() + ")");
                        }                        
                    } else {
                        DebugLogger.log("Key pair: " + alias + ": No public key certificate");
                        errors++;
                    }
                } catch (Exception e) {
                    if (e.getMessage() != null && e.getMessage().contains("Key user not authenticated")) {
                        DebugLogger.log("Key pair: " + alias + ": Sign: This key requires authentication.");
                    } else {
                        DebugLogger.log("Key pair: " + alias + ": Exception: " + e.getMessage());
                    }
                    // An exception from getCertificate skips the alias, so such entries are never
                    // deleted.
                    continue;
                }
                
                // Attempt to get the private key
                try {
                    DebugLogger.log("Key pair: " + alias + ": HasKey: " + (keyProvider.hasKey(alias) ? "Yes" : "No"));
                } catch (Exception e) {
                    DebugLogger.log("Key pair: " + alias + ": HasKey: Failed");
                    // A failed lookup alone marks the key for removal
                    errors = 2;
                }
                
                // Attempt to get the key pair
                PrivateKey privateKey = null;
                try {
                    Key key = store.getKey(alias, null);
                    if (key instanceof PrivateKey) {
                        privateKey = (PrivateKey) key;
                    }
                } catch (Exception e) {
                    DebugLogger.log("Key pair: " + alias + ": Exception: " + e.getMessage());
                    errors++;
                }
                
                // Attempt to sign with the private key if it was obtained
                try {
                    if (privateKey != null) {
                        DebugLogger.log("Key pair: " + alias + ": Has private key (" + privateKey.getAlgorithm() + ")");
                        // A key that requires user authentication fails here; the failure is only
                        // logged and not counted as an error.
                        Signature signature = Signature.getInstance(privateKey.getAlgorithm().equals("EC") ? "SHA256withECDSA" : "SHA256withRSA" );
                        signature.initSign(privateKey, new SecureRandom());
                        signature.update("TEST".getBytes());
                        byte[] signedData = signature.sign();
                        if (signedData != null) {
                            DebugLogger.log("Key pair: " + alias + ": Sign OK");
                        } else {
                            DebugLogger.log("Key pair: " + alias + ": Sign failed");
                        }
                    }
                } catch (InvalidKeyException e) {
                    DebugLogger.log("Key pair: " + alias + ": Exception: " + e.getMessage());
                } catch (Exception e) {
                    if (e.getMessage() != null && e.getMessage().contains("Key user not authenticated")) {
                        DebugLogger.log("Key pair: " + alias + ": Sign: This key requires authentication.");
                    } else {
                        DebugLogger.log("Key pair: " + alias + ": Exception: " + e.getMessage());
                    }
                }

                if (errors > 1) {
                    Log.i("DAON", "Key pair: " + alias + ": Attempt to remove key...");
                    // A failure here ends the whole scan through the outer catch, leaving later
                    // aliases unchecked.
                    store.deleteEntry(alias);
                }
            }
            
            DebugLogger.log("Key count: " + keyCount);
            
        } catch (Exception e) {
            DebugLogger.log("Key pair validation failed: " + e.getMessage());
        }
    }

    /**
     * Gets a stored keystore item
     *
     * @param keyName Name to use for the item
     * @return The content of the keystore item
     * @throws Exception If unable to get the value
     */
    public String getKeyValue(String keyName) throws Exception {
        // Uses the parameter, not this manager's keyName.
        return keyProvider.getKeyData(keyName);
    }

    /**
     * Returns the keystore item name
     * @return The item name
    */
    public String getKeyName() {
        return keyName;
    }
    
    public String getKeyType() {
    	return keyProvider.getType();
    }

    /**
     * Returns the flags used to determine the required behaviour of the key
     *
     * @return Flags
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Returns the string with the supplied resource Id
     *
     * @param resId Resource Id
     * @return The requested string
     */
    protected String getStringResource(int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Returns a flag to indicate whether the keys exist in the keystore or not
     *
     * @return <code>true</code> if keys are available, <code>false</code> if keys are not available
     */
    public boolean hasKeys() {
        // A failed lookup is reported as no keys.
        try {
            return keyProvider.hasKey(keyName);
        } catch (Exception e) {
            DebugLogger.log("HasKeys Exception: " + e.getMessage());
            return false;
        }
    }

    private boolean hasPrivateKey() {
        try {
            return keyProvider.hasKey(keyName);
        } catch (Exception e) {
            DebugLogger.log("PrivateKey Exception: " + e.getMessage());
            return false;
        }
    }

    private boolean hasPublicKey() {
        try {
            return keyProvider.getPublicKey2(keyName) != null;
        } catch (Exception e) {
            DebugLogger.log("PublicKey Exception: " + e.getMessage());
            return false;
        }
    }

    /**
     * Stores the supplied data so that it can be signed using the current private key.
     *
     * @param data Signing data.
     */
    public void setData(byte[] data) {
        pendingData = data;
    }

    /**
     * Signs the supplied data, using the supplied signature or, if none is given, the key provider.
     *
     * @param crypto Optional provided crypto.
     * @param data Signing data.
     * @return The signed data
     * @throws Exception If unable to sign the data
     */
    public byte[] signData(Signature crypto, byte[] data) throws Exception {
        // A supplied Signature must already be initialised with initSign, or update throws
        // SignatureException. Null falls back to the key provider under this manager's keyName.
        if (crypto == null) {
            return keyProvider.sign2(keyName, data);
        } else {
            crypto.update(data);
            return crypto.sign();
        }
    }
    
    public String getSourceType() {
        return "OS";
    }    
}
