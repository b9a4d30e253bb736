/*
 * Registers a new key with each chosen SDK authenticator, one at a time, stepping
 * authenticatorIndex through the AAIDs. startRegistration begins with index 0. Each step generates
 * a random key id and either passes a paged UI authenticator to the listener or calls register
 * directly, with this object as the callback. Success starts a background task that signs the
 * assertion through AssertionSigner, then either moves to the next authenticator or delivers all
 * entries to the listener. handleResponse undoes a registration by deregistering the keys of
 * entries up to the current index. A lock-guarded field holds the authenticator whose UI can still
 * be cancelled.
 */
package com.qualevik.fido.client.sdk.reg;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;

import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.manager.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.manager.RegistrationOperation;
import com.qualevik.fido.client.sdk.manager.UafOperation;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.RegistrationPagedUIAuthenticator;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.exception.AdosModeNotProvidedException;

import app.security.util.CryptoUtils;
import app.extensions.SdkHolder;
import app.keystore.KeyRecord;
import logging.Logger;
import app.sysadex.OtpTimeInterval;
import app.uaf.embedded.RegistrationContext;
import app.uaf.embedded.AuthenticatorList;
import app.uaf.embedded.SdkAuthenticatorHolder;
import app.sdk.AuthenticatorError;
import app.sdk.SdkState;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * AuthenticatorRegistration extends {@link AbstractRegistration} in order to register a key with each chosen SDK authenticator.
 *
 */
public class AuthenticatorRegistration extends AbstractRegistration<SdkAuthenticatorHolder> implements Authenticator.AuthenticatorCallback {
    /**
     * Indexes getEntries() and getAaids() together. It advances only after a successful finalise,
     * and equals the AAID count once every authenticator is done.
     */
    private int authenticatorIndex = 0;
    /**
     * Set when a finalise task starts, and cleared when it is cancelled or its result is handled.
     */
    private FinaliseRegistrationTask finaliseTask;
    /**
     * Guards the authenticator field, so setAuthenticator and cancelAuthenticationUI always read
     * and write it under the same monitor.
     */
    private final Object authenticatorLock = new Object();
    private Authenticator authenticator;

    /**
     * Reads the current slot, so it must be called before authenticatorIndex moves on, or the
     * error would name the wrong authenticator.
     */
    protected com.qualevik.fido.client.sdk.core.Error attachAuthenticatorInfo(com.qualevik.fido.client.sdk.core.Error error) {
        return new com.qualevik.fido.client.sdk.core.Error(error, getCurrentAuthenticatorInfo());
    }

    /*
     * Put the calculated hash of the final challenge, which is used to check the Android key attestation.
     */
    protected void putAttestationChallenge(Bundle keyGenParms) {
        byte[] hash = null;
        try {
            // The digest uses the current authenticator's algorithm over the final challenge
            // bytes.
            hash = CryptoUtils.sha256(getCurrentAuthenticatorInfo().getAuthenticationAlgorithm(), getRegistrationContext().finalChallenge.getBytes());
        } catch (Exception e) {
            Logger.error("Error calculating final challenge hash. Android key attestation check will not be performed.");
            Logger.error(Logger.stackTrace(e));
        }
        // If hashing failed, the bundle is left without the challenge and registration continues
        // without an attestation check.
        if (hash != null) {
            keyGenParms.putString("key.attestation.challenge", Base64.encodeToString(hash, Base64.DEFAULT));
        }
    }

    /*
     Put the key store order into the supplied Bundle if it exists
     */
    protected void putKeyStoreOrder(Bundle keyGenParms) {
        // The key defaults to null, so the bundle gets no key store order unless one is
        // configured.
        String  keyStoreOrder = SdkHolder.getStore().getString("com.qualevik.sdk.keyStoreOrder", null);
        if (keyStoreOrder != null) {
            keyGenParms.putString("keyStoreOrder", keyStoreOrder);
        }
    }

    protected Bundle createRegistrationBundle() throws Exception {
        // Starts from the stored bundle for this AAID. putAll then overwrites any equal keys with
        // the extras for the request options. The challenge and key store order below are written
        // last, so they win over both.
        Bundle keyGenParms = SdkHolder.getStore().getBundle(getCurrentAaid());
        keyGenParms.putAll(SdkHolder.getStore().getExtrasBundle(getCurrentAaid(), getRegistrationContext().options));
        
        OtpTimeInterval.clearTimeInterval();
        
        putAttestationChallenge(keyGenParms);
        putKeyStoreOrder(keyGenParms);

        return keyGenParms;
    }


    protected Authenticator getInternalAuthenticator() {
        return getCurrentSlot().wrapper.getItem().getSdkAuthenticator();
    }

    protected RegistrationEntry<SdkAuthenticatorHolder> getCurrentSlot() {
        return getEntries().get(authenticatorIndex);
    }

    protected String getCurrentAaid() {
        return getAaids()[authenticatorIndex];
    }

    protected com.qualevik.fido.client.sdk.model.Authenticator getCurrentAuthenticatorInfo() {
        return getCurrentSlot().wrapper.getItem().getAuthenticator();
    }

    /**
     * Exceptions are never thrown from here; they are reported through the listener.
     * AdosModeNotProvidedException maps to AUTHENTICATOR_NOT_SUPPORTED_ON_SERVER and every other
     * exception to UNEXPECTED_ERROR.
     */
    private void registerCurrentAuthenticator() {
        try {
            performRegistration();
        } catch (AdosModeNotProvidedException e) {
            Logger.error("Exception thrown while attempting to perform registration of AAID: " + getCurrentAaid() + " as part of registration: " + getRegistration().toString());
            Logger.error(Logger.stackTrace(e));
            getRegistrationListener().onError(attachAuthenticatorInfo(com.qualevik.fido.client.sdk.core.Error.AUTHENTICATOR_NOT_SUPPORTED_ON_SERVER));
        } catch (Exception e) {
            Logger.error("Exception thrown while attempting to perform registration of AAID: " + getCurrentAaid() + " as part of registration: " + getRegistration().toString());
            Logger.error(Logger.stackTrace(e));
            getRegistrationListener().onError(attachAuthenticatorInfo(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR));
        }
    }

    protected void performRegistration() throws Exception {
        //Generate a random keyId
        String keyId = UUID.randomUUID().toString().replaceAll("-", "");
        // Removing the dashes leaves 32 hex characters. Their bytes become the entry's key id, and
        // AssertionSigner and deregisterSlot rebuild the same string with new String(keyId).
        getCurrentSlot().keyId = keyId.getBytes();

        Logger.info("Attempt to register user using authenticator with AAID: " + getCurrentAaid());

        //Keep the authenticator so its UI can be cancelled, unless it is silent or OTP
        if ((getInternalAuthenticator().getFactor() != Authenticator.Factor.SILENT)
                && (getInternalAuthenticator().getFactor() != Authenticator.Factor.OTP)) {
            // Silent and OTP authenticators are not stored, so cancelAuthenticationUI finds null
            // and does nothing for them.
            setAuthenticator(getInternalAuthenticator());
        }

        //If the client has chosen a paged UI, then use paged authenticators UI
        if (SdkState.getInstance().getAuthenticatorChoiceUI() != IFidoSdk.AuthenticatorChoiceUI.Standard) {
            // Instead of registering here, the listener receives a paged UI authenticator carrying
            // the same key id, bundle and this callback, tagged with the context's slot index.
            RegistrationPagedUIAuthenticator pagedUIAuthenticator = new RegistrationPagedUIAuthenticator(getCurrentAuthenticatorInfo(),
                    getInternalAuthenticator(), createRegistrationBundle(), this, getRegistration(), keyId);
            getRegistrationListener().onShowUi(getRegistrationContext().index, pagedUIAuthenticator);
        }
        else {
            getInternalAuthenticator().register(keyId, createRegistrationBundle(), this);
        }
    }

    /**
     * doInBackground runs the signing off the main thread, and onPostExecute hands the resulting
     * error code back on the main thread.
     */
    protected class FinaliseRegistrationTask extends AsyncTask<Void, Void, com.qualevik.fido.client.sdk.core.Error> {
        /**
         * Sign the registration assertion for the current authenticator and map failures to an error
         */
        protected com.qualevik.fido.client.sdk.core.Error finaliseRegistration(Void... voidArray) {
            // onFinaliseResult treats code 0 as success. Any failure, including a Throwable that
            // is not an Exception, is turned into a returned error instead of escaping the task.
            try {
                runFinalisation();
            } catch (UafProcessingException e) {
                Logger.error("Finalise registration failed. Error: [" + e.getError() + "]");
                return e.getError();
            } catch (Throwable e) {
                Logger.error("Exception thrown during finalise registration.");
                Logger.error(Logger.stackTrace(e));
                return com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR;
            }
            return com.qualevik.fido.client.sdk.core.Error.NO_ERROR;
        }

        protected void runFinalisation() throws Exception {
            // Only the current slot is signed, wrapped in a one-element list to fit the
            // SlotProcessor contract.
            SlotProcessor<SdkAuthenticatorHolder> processor = new AssertionSigner(getRegistrationContext().finalChallenge);
            List<RegistrationEntry<SdkAuthenticatorHolder>> slots = new ArrayList<RegistrationEntry<SdkAuthenticatorHolder>>(1);
            slots.add(getCurrentSlot());
            processor.process(slots);
        }

        @Override
        protected com.qualevik.fido.client.sdk.core.Error doInBackground(Void... voids) {
            return finaliseRegistration(voids);
        }

        @Override
        protected void onCancelled() {
            // AsyncTask skips onPostExecute after cancellation, so clearing the task here is the
            // only cleanup on that path.
            finaliseTask = null;
        }

        protected void onFinaliseResult(com.qualevik.fido.client.sdk.core.Error result) {
            finaliseTask = null;
            Logger.info("Finalise Registration post execute");

            // On success the index moves on. For example, with 3 AAIDs, index 2 becomes 3 and all
            // entries are delivered, while index 0 becomes 1 and the second authenticator is
            // registered.
            if (0 == result.getCode()) {
                //See if another authenticator needs to be registered
                authenticatorIndex++;
                if (authenticatorIndex < getAaids().length) {
                    registerCurrentAuthenticator();
                } else {
                    // The whole entry list, one entry per AAID, is delivered with the slot index
                    // from the context.
                    getRegistrationListener().onResult(getRegistrationContext().index, new AuthenticatorList<>((java.util.List) getEntries()));
                }
            } else {
                // The index is not advanced on error, so the log and the attached info name the
                // authenticator that failed.
                Logger.error("Finalise registration error. Code: " + result.getCode() + ". Message: " + result.getMessage() + ", AAID: " + getCurrentAaid());
                getRegistrationListener().onError(attachAuthenticatorInfo(result));
            }
        }

        @Override
        protected void onPostExecute(com.qualevik.fido.client.sdk.core.Error result) {
            onFinaliseResult(result);
        }
    }

    protected void startFinaliseTask() {
        // A new task is created each time, since an AsyncTask instance can be executed only once.
        finaliseTask = new FinaliseRegistrationTask();
        finaliseTask.execute();
    }

    @Override
    public void startRegistration(AuthenticatorGroup group, RegistrationContext context,
                                  RegistrationOperation.RegistrationListener registrationListener) {
        super.startRegistration(group, context, registrationListener);

        // The base setup runs first, then the authenticator at index 0 is registered. Later ones
        // follow from onFinaliseResult.
        registerCurrentAuthenticator();
    }

    protected void reportError(com.qualevik.fido.client.sdk.core.Error error) {
        getRegistrationListener().onError(error);
    }

    protected void deregisterSlot(RegistrationEntry<SdkAuthenticatorHolder> slot) throws Exception {
        //Deregister the key with the authenticator
        if ((slot.keyId != null) && (slot.keyStoreType != null)) {
            boolean deleteEnrollment = false;
            
            //Delete the enrollment data only if these are the credentials of the current user alone
            KeyRecord[] keyRecords = SdkState.getInstance().getStore()
                    .getKeyRecords((slot.wrapper.getItem().getAuthenticator().getAaid()), getRegistrationContext().appId);
            // Enrollment data may be deleted only if every key record for this AAID and app id
            // belongs to the requesting username.
            boolean onlyUserCredential = isOnlyCurrentUserCredentials(((RegistrationRequest) getRegistrationContext().getRequest()).username, keyRecords);
            if (onlyUserCredential) {
                // This setting defaults to "true", so a sole-user deregistration deletes
                // enrollment data unless it is configured off.
                String deleteMe  = SdkHolder.getStore().getString("com.qualevik.sdk.deleteEnrollmentData", "true");
                Logger.info("Delete enrolment data extension value: " + deleteMe);
                deleteEnrollment = Boolean.parseBoolean(deleteMe);
            }
            
            Logger.info("Deregister with internal authenticator. Authenticator keyId: " + UafMessageUtils.uafEncodeKeyId(slot.keyId));
            slot.wrapper.getItem().getSdkAuthenticator().deregister(new String(slot.keyId), slot.keyStoreType, deleteEnrollment);
        }
    }

    /**
     * A null or empty array counts as only the current user. Any record with another username
     * returns false; for example, records for user1 and user2 checked against user1 give false.
     */
    protected boolean isOnlyCurrentUserCredentials(String username, KeyRecord[] currentUserCredentials) {
        //Check there are no other user credentials
        if ((currentUserCredentials != null) && (currentUserCredentials.length != 0)) {
            for (KeyRecord key : currentUserCredentials) {
                if (!key.getUsername().equals(username)) {
                    return false;
                }
            }
        }
        return true;
    }

    protected void setAuthenticator(Authenticator authenticator) {
        // Writes happen under the lock so that a concurrent cancel sees either the old or the new
        // authenticator.
        synchronized (authenticatorLock) {
            this.authenticator = authenticator;
        }
    }

    private Authenticator getAuthenticator() {
        synchronized (authenticatorLock) {
            return authenticator;
        }
    }

    /*-------------------------------------------------------------------------------------
    AuthenticatorCallback methods
    -------------------------------------------------------------------------------------*/
    @Override
    public void onSelect(Authenticator authenticator, String[] selectTexts) {
    }

    @Override
    public void onProgress(Authenticator authenticator, Bundle progress) {
        //Unsupported
    }

    /**
     * The authenticator is cleared before finalising, so a late cancel cannot reach an
     * authenticator that has already registered.
     */
    @Override
    public void onRegistrationSuccess(Authenticator authenticator, String aaid) {
        //The authentication UI can no longer be cancelled
        setAuthenticator(null);

        startFinaliseTask();
    }

    @Override
    public void onAuthenticatorError(Authenticator source, int code, String subCode) {
        //The authentication UI can no longer be cancelled
        setAuthenticator(null);

        // Maps the authenticator's code and sub code to an error code and message, which are
        // reported with the current authenticator's info. The index is not advanced.
        AuthenticatorError authenticatorError = new AuthenticatorError(code, subCode);
        int adosError =  authenticatorError.getCode();
        String message = authenticatorError.getMessage();
        Logger.error(adosError + ": " + message + ", AAID: " + getCurrentAaid());
        reportError(attachAuthenticatorInfo(new com.qualevik.fido.client.sdk.core.Error(adosError, message)));
    }

    /*-------------------------------------------------------------------------------------
    Uaf Callback methods
    -------------------------------------------------------------------------------------*/
    @Override
    public void handleResponse(int errorCode, String responseBody, UafOperation.OperationCallback operationCallback) {
        try {
            // After full success the index equals the AAID count, so it is clamped to the last
            // entry. For example, 3 AAIDs at index 3 deregister entries 0 to 2, while index 1
            // deregisters entries 0 and 1.
            int partialNumberOfAuthenticators = (authenticatorIndex == getAaids().length) ? getAaids().length - 1 : authenticatorIndex;
            for (int index = 0; index <= partialNumberOfAuthenticators; index++) {
                deregisterSlot(getEntries().get(index));
            }
        } catch (Exception e) {
            Logger.error("Failed to abort registration: " + e.getMessage());
            Logger.error(Logger.stackTrace(e));
            // The first deregistration failure stops the loop, so later entries are not
            // deregistered and the caller gets UNEXPECTED_ERROR.
            operationCallback.onError(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
            return;
        }

        //Report success with a null error
        operationCallback.onError(null);
    }

    /*
     Cancels authentication UI
     */
    @Override
    public void cancelAuthenticationUI() {
        // The field is copied under the lock, and cancel is called outside it.
        Authenticator authenticator = getAuthenticator();
        if (authenticator != null) {
            authenticator.cancel();
        }
    }
}
