package com.qualevik.sdk.crypto;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.crypto.PasswordCipher;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;
import com.qualevik.sdk.crypto.strategy.AttestedHardwareKeystoreStrategy;
import com.qualevik.sdk.crypto.strategy.AttestedSoftwareKeystoreStrategy;
import com.qualevik.sdk.crypto.strategy.CipherKeys;
import com.qualevik.sdk.crypto.strategy.ExternalKeystoreStrategy;
import com.qualevik.sdk.crypto.strategy.HardwareKeystoreStrategy;
import com.qualevik.sdk.crypto.strategy.HardwareOsStrategy;
import com.qualevik.sdk.crypto.strategy.KeystoreStrategy;
import com.qualevik.sdk.crypto.strategy.SoftwareKeystoreStrategy;
import com.qualevik.sdk.crypto.strategy.SoftwareNoKeystoreStrategy;
import com.qualevik.sdk.crypto.strategy.SoftwareStrategy;
import keystore.LocalKeyStore;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Factory setup to produce the keystore strategies depending on support available on the device.
 */
public class SecurityFactory {

    // Initialize the security methods to check first.
    private static List<String> defaultOrder = new ArrayList<String>();

    static {
        // Order is preference: the first strategy that is available and can be built wins. A
        // configured keyStoreOrder replaces this list entirely.
        defaultOrder.add("HardwareKeystoreAttested");
        defaultOrder.add("SoftwareKeystoreAttested");
        defaultOrder.add("HardwareOS");
        defaultOrder.add("HardwareKeystore");
        defaultOrder.add("SoftwareKeystore");
        defaultOrder.add("SoftwareNoKeystore");
        defaultOrder.add("Software");
        defaultOrder.add("TEE");
    }

    // Initialize the security method implementation instances.
    private static Map<String, KeystoreStrategy> securityMethods = new HashMap<String, KeystoreStrategy>();

    static {
        // One shared strategy instance per name serves every call. Keys must match order entries
        // exactly, including case.
        securityMethods.put("HardwareKeystoreAttested", new AttestedHardwareKeystoreStrategy());
        securityMethods.put("SoftwareKeystoreAttested", new AttestedSoftwareKeystoreStrategy());
        securityMethods.put("HardwareOS", new HardwareOsStrategy());
        securityMethods.put("HardwareKeystore", new HardwareKeystoreStrategy());
        securityMethods.put("SoftwareKeystore", new SoftwareKeystoreStrategy());
        securityMethods.put("SoftwareNoKeystore", new SoftwareNoKeystoreStrategy());
        securityMethods.put("Software", new SoftwareStrategy());
        securityMethods.put("TEE", new ExternalKeystoreStrategy());
    }

    /**
     * Falls back to the default when the option is missing, empty, or parses to no entries.
     */
    private static List<String> resolveKeyStoreOrder(Bundle options) {
        List<String> order = defaultOrder;

        if (options != null) {
            List<String> configuredOrder = parseOrder(options.getString("keyStoreOrder"));

            if (configuredOrder != null && configuredOrder.size() > 0) {
                order = configuredOrder;
            }
        }

        return order;
    }

    /**
     * "Software, TEE ,Bogus" gives [Software, TEE, Bogus]; the unknown name is skipped later with
     * a warning. ",," gives an empty list because split drops trailing empty strings.
     */
    private static List<String> parseOrder(String order) {
        if (order == null) {
            return null;
        }

        List<String> result = new ArrayList<String>();

        if (order.length() > 0) {
            for (String item : order.split(",")) {
                result.add(item.trim());
            }
        }

        return result;
    }

    /**
     * Every factory method requires CryptoInitializer.initialize() to have completed without an
     * error passed into its final step.
     */
    private static void checkInitialized() throws SecurityFactoryException {
        if (! CryptoInitializer.getInstance().isInitialized()) {
            throw new SecurityFactoryException("The crypto SDK has not been initialized.");
        }
    }

    /**
     * When true, availability checks are skipped. Each listed strategy is tried in order, and only
     * an exception during creation moves on to the next.
     */
    private static boolean isSpecifiedKeyStore(Bundle options) {
        return options != null ? options.getBoolean("useSpecifiedKeyStore", false) : false;
    }

    /**
     * Get encrypted storage containing an asymmetric key pair for encryption and signing.
     * 
     * @param context The global application Context.
     * @param options Bundle of options used to configure the lowest level keystore strategy used.
     * @return A class instance capable of using an asymmetric key for encryption and signing.
     * @throws SecurityFactoryException On error.
     */
    public static SecureKeyStore createKeyStore(Context context, Bundle options) throws SecurityFactoryException {
        checkInitialized();

        SecureKeyStore keyStore = null;

        // Resolve keystore order.
        List<String> order = resolveKeyStoreOrder(options);

        // Attempt to get the first supported implementation.
        for (String name : order) {
            // Find the strategy for the given type name.
            KeystoreStrategy keystoreStrategy = securityMethods.get(name);

            if (keystoreStrategy == null) {
                Log.w("DAON", "Ignoring unrecognized security method: " + name);

                // Continue searching.
                continue;
            }

            // Skip strategies that are not available, unless the key store order must be used as specified.
            if (! isSpecifiedKeyStore(options) && ! keystoreStrategy.isAvailable()) {
                Log.w("DAON", "Ignoring unavailable security method: " + name);

                // Continue searching.
                continue;
            }

            // Create the instance to be returned.
            try {
                // The first call that does not throw ends the search. A null return also ends it,
                // which then leads to the exception below.
                keyStore = keystoreStrategy.createKeystore(context, options);

                // Found it.
                break;

            } catch (Exception e) {
                // Don't error out at this point.
                Log.e("DAON", "Failed to get secure storage implementation for security method: " + name + ". " +
                        "Try next method if possible.", e);
            }
        }

        // Reached when every entry was unknown, unavailable, or failed to build.
        if (keyStore == null) {
            throw new SecurityFactoryException("No secure key store implementation could be created.");
        }

        // Pass on the instance to be returned.
        return keyStore;
    }

    /**
     * Get encrypted storage containing an aliased asymmetric key pair for encryption and signing.
     *
     * @param context The global application Context.
     * @param alias The key alias under which to store credential keys. If null, the default key store is created.
     * @param options Bundle of options used to configure the lowest level keystore strategy used.
     * @return A class instance capable of using an asymmetric key for encryption and signing.
     *
     * @throws NoSuchAlgorithmException If algorithm is not supported.
     * @throws SecurityFactoryException On error.
     */
    public static SecureKeyStore createAliasedKeyStore(Context context, String alias, Bundle options) throws SecurityFactoryException, NoSuchAlgorithmException {
        checkInitialized();

        if (alias != null) {
            // An alias bypasses the strategy order completely. The key is always fetched for
            // DEFAULT_ALGORITHM, whatever cipherAlgorithm was configured.
            return new LocalKeyStore(context, new PasswordCipher(alias), CipherKeys.getOrCreateKey(context, CryptoInitializer.DEFAULT_ALGORITHM), options);
        }

        return createKeyStore(context, options);
    }

    /**
     * Get encrypted storage for symmetric encryption, using default options.
     *
     * @param context The global application Context.
     * @return An object providing an implementation of symmetric key encryption and decryption.
     */
    public static SecureStorage getStorage(Context context) throws SecurityFactoryException {
        // An empty Bundle means the default order is used, with availability checks on.
        return createStorage(context, new Bundle());
    }

    /**
     * Get encrypted storage for symmetric encryption.
     *
     * @param context The global application Context.
     * @param options Bundle of options used to configure the lowest level storage strategy used.
     * @return An object providing an implementation of symmetric key encryption and decryption.
     * @throws SecurityFactoryException On error.
     */
    public static SecureStorage createStorage(Context context, Bundle options) throws SecurityFactoryException {
        checkInitialized();

        SecureStorage storage = null;

        // Resolve keystore order.
        List<String> order = resolveKeyStoreOrder(options);

        // Attempt to get the first supported implementation.
        for (String name : order) {
            // Find the strategy for the given type name.
            KeystoreStrategy keystoreStrategy = securityMethods.get(name);

            if (keystoreStrategy == null) {
                Log.w("DAON", "Ignoring unrecognized security method: " + name);

                // Continue searching.
                continue;
            }

            // Skip strategies that are not available, unless the key store order must be used as specified.
            if (! isSpecifiedKeyStore(options) && ! keystoreStrategy.isAvailable()) {
                Log.w("DAON", "Ignoring unavailable security method: " + name);

                // Continue searching.
                continue;
            }

            // Create the instance to be returned.
            try {
                // Same selection rules as createKeyStore, but builds symmetric storage from the
                // strategy.
                storage = keystoreStrategy.createCrypto(context, options);

                // Found it.
                break;

            } catch (Exception e) {
                // Don't error out at this point.
                Log.e("DAON", "Failed to get secure storage implementation for security method: " + name + ". " +
                        "Try next method if possible.", e);
            }
        }

        if (storage == null) {
            throw new SecurityFactoryException("No secure storage implementation could be created.");
        }

        // Pass on the instance to be returned.
        return storage;
    }
}
