package app.discovery;

import app.keystore.KeyRecord;
import app.sdk.SdkState;
import app.uaf.embedded.AuthenticatorHolder;
import app.uaf.embedded.CallbackHolder;

import com.qualevik.fido.client.sdk.manager.AuthenticatorManager;
import com.qualevik.fido.client.sdk.model.Authenticator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This singleton class manages a registry of all the authenticators on the device.
 * <p/>
 */
public class AuthenticatorRegistry {
    /**
     * Created when the class loads, so every call to getInstance returns this same object.
     */
    private static AuthenticatorRegistry instance = new AuthenticatorRegistry();
    /**
     * Keyed by AAID. It stays null until the first addRecord and again after clear, and readers
     * treat null as an empty registry.
     */
    private Map<String, CallbackHolder> authenticators;

    private AuthenticatorRegistry() {
        authenticators = null;
    }

    public static AuthenticatorRegistry getInstance() {
        if (instance == null) {
            synchronized (AuthenticatorRegistry.class) {
                if (instance == null) {
                    instance = new AuthenticatorRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Get a CallbackHolder for a particular authenticator.  This is used to get the callback.
     * 
     * @param authenticator the authenticator
     * @return the CallbackHolder for the specified authenticator
     */
    public CallbackHolder getRecord(Authenticator authenticator) {
        // A null authenticator throws NullPointerException here rather than returning null.
        return getRecordByAaid(authenticator.getAaid());
    }

    /**
     * Get an Authenticator for a particular AAID.
     * 
     * @param aaid the AAID of the authenticator
     * @return the authenticator that matches the AAID
     */
    public Authenticator getAuthenticator(String aaid) {
        Authenticator authenticator = null;
        CallbackHolder record = getRecordByAaid(aaid);
        if (record != null) {
            authenticator = record.getItem().getAuthenticator();
        }
        return authenticator;
    }

    /**
     * Add a CallbackHolder record to the registry.
     * 
     * @param record the CallbackHolder record to add
     */
    public void addRecord(CallbackHolder record) {
        if (authenticators == null) {
            authenticators = new HashMap<>();
        }
        // A later record with the same AAID replaces the earlier one, so each AAID maps to at most
        // one holder.
        authenticators.put(record.getItem().getAuthenticator().getAaid(), record);
    }

    /**
     * Get all the registered authenticators
     * 
     * @param type the type of authenticator to return or null for all types
     * @return An array of CallbackHolder objects for all registered authenticators of the
     *         specified type
     */
    public CallbackHolder[] getRecords(AuthenticatorManager.ManagerType type) {
        // Returns null, not an empty array, when nothing has been added. With a type filter and no
        // matches, it returns an empty array.
        CallbackHolder[] records = null;
        if (authenticators != null) {
            Collection<CallbackHolder> holders = authenticators.values();
            if (type == null) {
                records = new CallbackHolder[holders.size()];
                records = holders.toArray(records);
            } else {
                List<CallbackHolder> list = new ArrayList<>();
                for (CallbackHolder holder : holders) {
                    // Holders whose callback reports a different manager type are skipped. A null
                    // type returns every holder.
                    if (holder.getCallback().getType() == type) {
                        list.add(holder);
                    }
                }
                records = new CallbackHolder[list.size()];
                records = list.toArray(records);
            }
        }
        return records;
    }

    /**
     * Get the CallbackHolder for a particular authenticator.  This is used to get the callback.
     * 
     * @param aaid the AAID
     * @return the CallbackHolder for the specified AAID
     */
    public CallbackHolder getRecordByAaid(String aaid) {
        CallbackHolder record = null;
        if (authenticators != null) {
            record = authenticators.get(aaid);
        }
        return record;
    }

    /**
     * Get the type for a particular authenticator.
     * 
     * @param authenticator the authenticator
     * @return the authenticator type
     */
    public AuthenticatorManager.ManagerType getType(Authenticator authenticator) {
        return getTypeByAaid(authenticator.getAaid());
    }

    /**
     * Whether keys are registered on this device for the given AAID.
     *
     * @param aaid the AAID
     * @return true if the key store holds at least one key of the AAID
     */
    public boolean hasRegistrations(String aaid) {
        // Reads the SDK key store, not this registry, so an AAID can have registrations without
        // having a record here. A null aaid throws.
        for (KeyRecord record : SdkState.getInstance().getStore().getAll()) {
            if (aaid.equals(record.getAaid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clear the registry.
     */
    public void clear() {
        // After this, getAuthenticators and getRecords return null until a record is added again.
        authenticators = null;
    }

    /**
     * Get the AuthenticatorHolder for a given AAID
     * 
     * @param aaid the AAID
     * @return the AuthenticatorHolder or null if not found.
     */
    public AuthenticatorHolder getInfo(String aaid) {
        AuthenticatorHolder info = null;
        CallbackHolder record = getRecordByAaid(aaid);
        if (record != null) {
            info = record.getItem();
        }
        return info;
    }

    /**
     * Check if an authentaciator is embedded.
     * 
     * @param authenticator The authenticator
     * @return true if the authenticator is embedded in the app, false otherwise
     */
    public boolean isEmbedded(Authenticator authenticator) {
        return isEmbeddedByAaid(authenticator.getAaid());
    }

    /**
     * Get all the registered authenticators as an array.
     * 
     * @return an array of the registered authenticators
     */
    public Authenticator[] getAuthenticators() {
        // Null when the registry is empty. The order follows HashMap iteration, not the order in
        // which records were added.
        Authenticator[] auths = null;
        if (authenticators != null) {
            Collection<CallbackHolder> holders = authenticators.values();
            auths = new Authenticator[holders.size()];
            int i = 0;
            for (CallbackHolder holder : holders) {
                auths[i] = holder.getItem().getAuthenticator();
                i++;
            }
        }
        return auths;
    }

    /**
     * Get the type for a particular authenticator.
     * 
     * @param aaid the AAID of the authenticator
     * @return the authenticator type
     */
    public AuthenticatorManager.ManagerType getTypeByAaid(String aaid) {
        AuthenticatorManager.ManagerType type = null;
        CallbackHolder record = getRecordByAaid(aaid);
        if (record != null) {
            type = record.getCallback().getType();
        }
        return type;
    }

    /**
     * Get all the registered authenticators
     * 
     * @return An array of CallbackHolder objects for all registered authenticators.
     */
    public CallbackHolder[] getAllRecords() {
        return getRecords(null);
    }

    /**
     * Check if an authentaciator is embedded.
     * 
     * @param aaid The AAID of the authenticator
     * @return true if the authenticator is embedded in the app, false otherwise
     */
    public boolean isEmbeddedByAaid(String aaid) {
        AuthenticatorManager.ManagerType type = getTypeByAaid(aaid);
        // Both Embedded and ADoS count as embedded. An unknown AAID has a null type and gives
        // false.
        return type == AuthenticatorManager.ManagerType.Embedded || type == AuthenticatorManager.ManagerType.ADoS;
    }
}
