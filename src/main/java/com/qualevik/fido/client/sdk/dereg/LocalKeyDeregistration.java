/*
 * Deletes locally stored keys for a deregistration request on an AsyncTask and reports to the
 * listener from onPostExecute. Each entry is handled by its shape: a blank AAID removes every key
 * for the request's app ID, and a known AAID with a blank keyID removes all of that AAID's keys
 * for the app. Otherwise only the named key is removed. Entries whose AAID is not in
 * AuthenticatorRegistry are skipped without error. The first exception stops the remaining entries
 * and becomes the reported error; deletions already made stay done.
 */
package com.qualevik.fido.client.sdk.dereg;

import android.os.AsyncTask;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.manager.UafOperation.OperationCallback;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;

import app.uaf.embedded.DeregistrationInfo;
import app.keystore.KeyRecord;
import logging.Logger;
import app.discovery.AuthenticatorRegistry;
import app.sdk.SdkState;

public class LocalKeyDeregistration extends DeregistrationBase {

    /**
     * Holds the running task; it is set to null on completion or cancellation.
     */
    private KeyDeletionTask task;

    /**
     * Does nothing, and reports no error, when the keyID is not among the records for this AAID
     * and app ID. The retention policy depends on the record count: with two records the result is
     * KEEP, and with one it is COULD_DELETE.
     */
    private void deregisterKey(DeregistrationInfo request, DeregisterAuthenticator da) throws Exception {

        KeyRecord[] krs = SdkState.getInstance().getStore().findByAaidAppId(da.aaid, request.id);

        if (containsKeyId(da, krs)) {

            KeyRetentionPolicy krp = KeyRetentionPolicy.KEEP;
            if (krs.length <= 1) {
                // The last key for this AAID and app may be deleted.
                krp = KeyRetentionPolicy.COULD_DELETE;
            }
            KeyDeleter.deleteKey(da.aaid, da.keyID, findKeyProtection(krs, da.keyID), krp);
        }
    }

    private boolean containsKeyId(DeregisterAuthenticator da, KeyRecord[] krs) {

        boolean result = false;
        for (KeyRecord kr : krs) {
            if (kr.getKeyId().equals(da.keyID)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Every matching record is deleted with COULD_DELETE; an empty result is a no-op.
     */
    private void deleteAllKeysForAaid(DeregistrationInfo request, DeregisterAuthenticator da) throws Exception {

        Logger.debug("Attempt to delete all keys associated with AAID: " + da.aaid + " and App ID: " + request.id);

        KeyRecord[] krs = SdkState.getInstance().getStore().findByAaidAppId(da.aaid, request.id);
        for(KeyRecord kr: krs) {
            KeyDeleter.deleteKey(da.aaid, kr.getKeyId(), kr.getProtection(), KeyRetentionPolicy.COULD_DELETE);
        }
    }

    /**
     * Unlike the AAID variant, each record supplies its own AAID, so keys on every authenticator
     * for the app are removed.
     */
    private void deleteAllKeysForApp(DeregistrationInfo request, DeregisterAuthenticator da) throws Exception {

        Logger.debug("Attempt to delete all keys on all authenticators mapped to appID: " + request.id);

        KeyRecord[] krs = SdkState.getInstance().getStore().findByAppId(request.id);
        for(KeyRecord kr: krs) {
            KeyDeleter.deleteKey(kr.getAaid(), kr.getKeyId(), kr.getProtection(), KeyRetentionPolicy.COULD_DELETE);
        }
    }

    @Override
    public void startDeregistration(DeregistrationInfo request, DeregistrationListener callback) {

        // Returns at once; the listener is called later, once the background deletion ends.
        task = new KeyDeletionTask(request, callback);
        task.execute();
    }

    @Override
    public void cancelAuthenticationUI() {

        // Do nothing
    }

    @Override
    public void handleResponse(int resultCode, String errorMessage,
                               OperationCallback callback) { }

    /**
     * Returns "Software" when no record matches. deregisterKey only calls it after containsKeyId
     * has found the key, so there a real protection value is returned.
     */
    protected String findKeyProtection(KeyRecord[] krs, String keyId) {

        String keyProtection = "Software";
        for (KeyRecord kr : krs) {
            if (kr.getKeyId().equals(keyId)) {
                keyProtection = kr.getProtection();
                break;
            }
        }
        return keyProtection;
    }

    private class KeyDeletionTask extends AsyncTask<Void, Void, Error> {

        private DeregistrationInfo request;
        private DeregistrationListener callback;

        KeyDeletionTask(DeregistrationInfo request, DeregistrationListener callback) {

            this.request = request;
            this.callback = callback;
        }

        protected void handleResult(Error result) {

            task = null;

            // A code of 0 is treated as success; any other code is passed to the listener as the
            // error.
            if (result.getCode() == 0) {
                callback.onSuccess();
            } else {
                callback.onError(result);
            }

        }

        protected Error deleteKeys(Void... params) {

            try {
                // Entries are processed in order, and an exception in one skips every later entry.
                for (DeregisterAuthenticator da : request.request.authenticators) {

                    if (da.aaid.equals("")) {
                        // Empty AAID so use the App ID from the request
                        deleteAllKeysForApp(request, da);
                    } else if (AuthenticatorRegistry.getInstance().getAuthenticator(da.aaid) != null) {
                        // Non-empty AAID so check authenticator is recognised by the client
                        if (da.keyID.equals("")) {
                            deleteAllKeysForAaid(request, da);
                        } else {
                            deregisterKey(request, da);
                        }
                    }
                }

            } catch (UafProcessingException e) {
                Logger.error("Deregistration failed. Error: [" + e.getError() + "]");
                return e.getError();
            } catch (Throwable e) {
                Logger.error("Exception thrown while performing deregistration");
                Logger.error(Logger.getStackTrace(e));
                return Error.UNEXPECTED_ERROR;
            }
            return Error.NO_ERROR;
        }

        @Override
        protected Error doInBackground(Void... params) {

            return deleteKeys(params);
        }

        /**
         * Cancellation only clears the task reference; the listener is never called.
         */
        @Override
        protected void onCancelled() {

            task = null;
        }

        @Override
        protected void onPostExecute(final Error result) {

            handleResult(result);
        }
    }
}
