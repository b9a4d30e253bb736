/*
 * Runs a reset of the SDK's UAF state as a chain of AsyncTasks and reports through the caller's
 * IUafDeregistrationCallback. Both public entry points go through startReset, which checks SDK
 * readiness, blocks overlapping resets with resetInProgress and launches ResetTask. ResetTask
 * clears stored preferences and, unless the reset is hard, builds a deregistration request and
 * collects matching authenticators. finishReset then either sends that request through
 * DeregistrationOperation and runs UnlockTask, or runs HardResetTask to wipe keys, counters and
 * crypto data. The collected authenticators and the request are shared across these tasks and
 * cleared at the start of each run.
 */
package com.qualevik.fido.client.sdk.dereg;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import app.ados.DekPreferences;
import app.uaf.embedded.CallbackHolder;
import app.uaf.embedded.MidPreferences;
import app.uaf.embedded.SdkAuthenticatorHolder;
import app.keystore.KeyRecord;
import logging.Logger2;
import app.sysadex.OtpPolicyStore;
import app.sysadex.OtpTimeInterval;
import app.discovery.AuthenticatorRegistry;
import app.sdk.SdkState;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.AuthenticatorStorage;
import com.qualevik.sdk.crypto.CryptoInitializer;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecurityFactory;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class DeregistrationManager implements DeregistrationService
{
    /**
     * Authenticators gathered by collectAuthenticator while a non-hard request is built; null when
     * none matched, which lets the reset finish without running UnlockTask.
     */
    private List<Authenticator> authenticators;
    /**
     * Set by startReset; the task chain clears it before its last callback or on cancellation, and
     * while it is true further startReset calls fail with "Reset already in progress".
     */
    private boolean resetInProgress = false;
    /**
     * Deregistration JSON built by buildDeregistrationRequest, or null for a hard reset or when no
     * key matched, in which case finishReset skips DeregistrationOperation.
     */
    private String deregistrationRequest;

    @Override
    public void deregisterKey( String facetId, String keyId, @NonNull IUafDeregistrationCallback deregistrationCallback ) {
        startReset( facetId, keyId, false, deregistrationCallback );
    }

    @Override
    public void deregisterAll( @NonNull IUafDeregistrationCallback deregistrationCallback ) {
        startReset( null, null, true, deregistrationCallback );
    }

    /**
     * Called from UnlockTask's background thread after deregistration succeeded. Only
     * STANDARD-type authenticators are unlocked, each with a fresh random long written as a
     * decimal string, so a nextLong of -42 gives "-42".
     */
    protected void unlockAuthenticators() throws Exception {
        if( authenticators != null ) {
            SecureRandom sr = new SecureRandom();

            for( Authenticator authenticator : authenticators ) {
                if( authenticator.getType() == Authenticator.Type.STANDARD ) {
                    authenticator.unlock( new Long( sr.nextLong() ).toString() );
                }
            }
        }
    }

    protected void collectAuthenticator( String aaid ) {
        // AAIDs with no registry record are skipped, so authenticators stays null if none of the
        // selected keys has one.
        if( AuthenticatorRegistry.getInstance().getRecordByAaid( aaid ) != null ) {
            CallbackHolder h = AuthenticatorRegistry.getInstance().getRecordByAaid( aaid );

            if( h != null ) {
                // The cast throws ClassCastException for any other item type, which ResetTask
                // reports as UNEXPECTED_ERROR.
                SdkAuthenticatorHolder a = ( SdkAuthenticatorHolder )h.getItem();

                // Created lazily so that a run with no matching authenticator leaves the field
                // null.
                if( authenticators == null ) {
                    authenticators = new ArrayList<>();
                }

                authenticators.add( a.getSdkAuthenticator() );
            }
        }
    }

    /**
     * Selects keys in one of three ways: every stored key when hardReset is true, keys matching
     * both facetId and keyId when keyId is non-empty, otherwise every key for facetId. Only the
     * last two branches also collect authenticators for unlocking.
     */
    protected void buildDeregistrationRequest( String facetId, String keyId, boolean hardReset ) {
        List<DeregisterAuthenticator> list = new ArrayList<>();
        app.keystore.AuthenticatorRegistry keyStore = SdkState.getInstance().getStore();

        if( hardReset ) {
            KeyRecord[] keys = keyStore.getAllKeys();

            for( KeyRecord key : keys ) {
                DeregistrationRequests.addAuthenticator( list, key.getAaid(), key.getKeyId() );
            }
        }
        else if( keyId != null && !keyId.isEmpty() ) {
        	// With keyId "abc" and facet F, only records matching both are selected; a null or
        	// empty keyId takes the facet-wide branch below instead.
        	KeyRecord[] keys = keyStore.getKeysForKeyId( facetId, keyId );

            for( KeyRecord key : keys ) {
                DeregistrationRequests.addAuthenticator( list, key.getAaid(), key.getKeyId() );

                collectAuthenticator( key.getAaid() );
            }
        }
        else {
        	KeyRecord[] keys = keyStore.getKeysForFacet( facetId );

            for( KeyRecord key : keys ) {
                DeregistrationRequests.addAuthenticator( list, key.getAaid(), key.getKeyId() );

                collectAuthenticator( key.getAaid() );
            }
        }

        // A null request tells finishReset that there is nothing to send to
        // DeregistrationOperation.
        if( list.size() == 0 ) {
            deregistrationRequest = null;
        }
        else {
            // The request is addressed to facetId, which ResetTask has already replaced with this
            // app's facet ID when the caller gave none.
            deregistrationRequest = DeregistrationRequests.buildRequestForAppId( list, facetId );
        }
    }

    /**
     * Readiness and single-run checks fail synchronously through the callback; otherwise the
     * result arrives later from the task chain.
     */
    public void startReset( String facetId, String keyId, boolean hardReset,
                            @NonNull IUafDeregistrationCallback deregistrationCallback ) {

        if( !SdkState.getInstance().isReady() ) {
            deregistrationCallback.onUafDeregistrationFailed(
                    Error.SDK_NOT_INITIALISED.getCode(), Error.SDK_NOT_INITIALISED.getMessage() );
            return;
        }

        try {
            // Only one reset runs at a time per manager instance; a second call while one is
            // active fails at once and leaves the running reset alone.
            if( !resetInProgress ) {
                resetInProgress = true;
                // Discards the previous run's results so the new run starts with no request and no
                // collected authenticators.
                deregistrationRequest = null;
                authenticators = null;

                new ResetTask( facetId, keyId, hardReset, deregistrationCallback ).execute();
            }
            else {
                deregistrationCallback.onUafDeregistrationFailed(
                        Error.UNEXPECTED_ERROR.getCode(), "Reset already in progress" );
            }
        }
        catch( UafProcessingException error ) {
            // Clears the flag so that a failed start does not block later resets.
            resetInProgress = false;

            Logger2.error( "Deregistration failed. Error: [" + error.getError() + "]" );

            deregistrationCallback.onUafDeregistrationFailed(
                    error.getError().getCode(), error.getError().getMessage() );
        }
        catch( Exception e ) {
            resetInProgress = false;

            Logger2.error( "Exception thrown during deregistration" );
            Logger2.error( Logger2.getStackTraceString( e ) );

            deregistrationCallback.onUafDeregistrationFailed(
                    Error.UNEXPECTED_ERROR.getCode(), e.getLocalizedMessage() );
        }
    }

    /**
     * Clears local SDK data in the background, then picks the next step in onPostExecute;
     * hardReset decides both whether a request is built and what happens after an error.
     */
    private class ResetTask extends AsyncTask<Void, Void, Error> {
        private final String facetId;
        private final String keyId;
        private boolean hardReset;
        private final IUafDeregistrationCallback callback;

        ResetTask( String facetId, String keyId, boolean hardReset,
                   IUafDeregistrationCallback callback ) {

            // A null or empty facetId is replaced with this app's facet ID, so deregisterAll,
            // which passes null, still has a facet to work with.
            if( ( facetId == null ) || ( facetId.length() == 0 ) ) {
                this.facetId = UafMessageUtils.getFacetId( SdkState.getInstance().getContext() );
            }
            else {
                this.facetId = facetId;
            }

            this.keyId = keyId;
            this.hardReset = hardReset;
            this.callback = callback;
        }

        @Override
        protected Error doInBackground( Void... params ) {
            Logger2.info( "Process reset" );

            try {
                // These clears run for hard and soft resets alike and before any request is built,
                // so a later failure does not undo them.
                DekPreferences.clear();

                clearPreferences();

                MidPreferences.clearMids();

                OtpPolicyStore.clearPolicy();

                // A hard reset builds no request, so deregistrationRequest stays null from
                // startReset and finishReset goes on to HardResetTask.
                if( !hardReset ) {
                    buildDeregistrationRequest( facetId, keyId, hardReset );
                }

                return null;
            }
            catch( UafProcessingException error ) {
                Logger2.error( "Get dereg request failed. Error: [" + error.getError() + "]" );

                return error.getError();
            }
            catch( Exception e ) {
                Logger2.error( "Exception thrown during get dereg request" );
                Logger2.error( Logger2.getStackTraceString( e ) );
                return Error.UNEXPECTED_ERROR;
            }
        }

        /**
         * Removes only these four SDK keys from the default SharedPreferences and leaves the app's
         * other entries in place; apply() commits in memory at once and writes to disk
         * asynchronously.
         */
        protected void clearPreferences() {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                    SdkState.getInstance().getContext() );

            SharedPreferences.Editor prefsEd = sharedPreferences.edit();

            prefsEd.remove( "com.qualevik.sdk.friendlyName" );
            prefsEd.remove( "com.qualevik.sdk.deleteEnrollmentData" );
            prefsEd.remove( "com.qualevik.sdk.location.updateTime" );
            prefsEd.remove( "com.qualevik.sdk.supportNativeAuthenticators" );

            prefsEd.apply();
        }

        /**
         * Runs on the main thread through onPostExecute. An error on a hard reset still runs
         * HardResetTask, while on a soft reset it fails; a built request goes to a new
         * DeregistrationOperation; with no request, a hard reset runs HardResetTask and a soft
         * reset completes at once.
         */
        protected void finishReset( Error error ) {
            if( error != null ) {
                if( hardReset ) {
                    Logger2.warn( "Hard Reset clear SDK parameters error: " + error + ". Continue anyway." );

                    new HardResetTask( callback ).execute();
                }
                else {
                    resetInProgress = false;
                    callback.onUafDeregistrationFailed( error.getCode(), error.getMessage() );
                }
            }
            else if( deregistrationRequest != null ) {
                // A new DeregistrationOperation is made for each reset, so its own running guard
                // cannot refuse this call.
                new DeregistrationOperation().deregisterAaid( deregistrationRequest,
                    new IUafDeregistrationCallback() {
                        @Override
                        public void onUafDeregistrationComplete() {
                            // With no collected authenticators there is nothing to unlock and the
                            // reset ends here; otherwise UnlockTask ends it and reports.
                            if( authenticators == null ) {
                                resetInProgress = false;
                                Logger2.info( "Reset completed successfully" );
                                callback.onUafDeregistrationComplete();
                            }
                            else {
                                new UnlockTask( callback ).execute();
                            }
                        }
                        @Override
                        public void onUafDeregistrationFailed( int errorCode, String message ) {
                            resetInProgress = false;
                            Logger2.info( "Reset failed" );
                            callback.onUafDeregistrationFailed( errorCode, message );
                        }
                });
            }
            else {
                if( hardReset ) {
                    new HardResetTask( callback ).execute();
                }
                else {
                    resetInProgress = false;
                    callback.onUafDeregistrationComplete();
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Cancellation ends the reset and reports a failure so that later resets are not
            // refused.
            resetInProgress = false;

            Logger2.error( "Unexpected cancellation of ResetTask" );

            callback.onUafDeregistrationFailed(
                    Error.UNEXPECTED_ERROR.getCode(), "Unexpected reset cancellation" );
        }

        @Override
        protected void onPostExecute( final Error error ) {
            finishReset( error );
        }
    }

    /**
     * Last step of a soft reset after the deregistration request succeeded; unlocks the collected
     * authenticators off the main thread.
     */
    private class UnlockTask extends AsyncTask<Void, Void, Error> {
        private final IUafDeregistrationCallback callback;

        UnlockTask( IUafDeregistrationCallback callback ) {
            this.callback = callback;
        }

        @Override
        protected Error doInBackground( Void... params ) {
            Logger2.info( "Process unlock" );

            try {
                // An exception from any one authenticator stops the loop and is reported as
                // UNEXPECTED_ERROR; unlock calls made before it are not reversed.
                unlockAuthenticators();

                return null;
            }
            catch( Exception e ) {
                Logger2.error( "Exception thrown while unlocking authenticators" );
                Logger2.error( Logger2.getStackTraceString( e ) );
                return Error.UNEXPECTED_ERROR;
            }
        }

        protected void finishUnlock( Error error ) {
            // Cleared before the callback so that a client starting another reset from inside the
            // callback is not refused.
            resetInProgress = false;
            if( error != null ) {
                callback.onUafDeregistrationFailed( error.getCode(), error.getMessage() );
            }
            else {
                Logger2.info( "Reset completed successfully" );
                callback.onUafDeregistrationComplete();
            }
        }

        @Override
        protected void onCancelled() {
            resetInProgress = false;

            Logger2.error( "Unexpected cancellation of UnlockTask" );

            callback.onUafDeregistrationFailed(
                    Error.UNEXPECTED_ERROR.getCode(), "Unexpected reset cancellation" );
        }

        @Override
        protected void onPostExecute( final Error error ) {
            finishUnlock( error );
        }
    }

    /**
     * Wipes local key material and SDK state; runs for every hard reset, including one whose
     * ResetTask step returned an error.
     */
    private class HardResetTask extends AsyncTask<Void, Void, Error> {
        private final IUafDeregistrationCallback callback;

        HardResetTask( IUafDeregistrationCallback callback ) {
            this.callback = callback;
        }

        @Override
        protected Error doInBackground( Void... params ) {
            Logger2.info( "Process hard reset" );

            try {
                OtpTimeInterval.clearTimeInterval();

                app.keystore.AuthenticatorRegistry registry = SdkState.getInstance().getStore();

                KeyRecord[] keys = registry.getAllKeys();

                // Each key is deleted from its own key store; a failure on one key is logged and
                // the loop moves on, so one bad entry does not stop the wipe.
                for( int i = 0; i < keys.length; i++ ) {
                    KeyRecord key = keys[ i ];

                    // The registry holds the UAF-encoded key ID, while the key store is addressed
                    // by the decoded form.
                    String uafKeyId = UafMessageUtils.uafDecodeKeyId( key.getKeyId() );

                    try {
                        Logger2.info(
                                "Remove key with ID: " + key.getKeyId() + ", AAID: " + key.getAaid() );

                        SecureKeyStore keyStorage = getKeyStore( key.getKeyStoreType() );
                        keyStorage.deleteKey( uafKeyId );
                    }
                    catch( Exception e ) {
                        Logger2.warn(
                                "Failed to remove key: " + uafKeyId + " Error: " + e.getMessage() );
                    }
                }

                Logger2.info( "Clear keys table" );

                // Registry rows are cleared even when some key-store deletions above failed.
                registry.clearAll();

                Logger2.info( "Clear counters table" );

                SdkState.getInstance().getCounterTable().clear();

                Logger2.info( "Remove authenticator data" );

                AuthenticatorStorage.removeAll( SdkState.getInstance().getContext() );
            }
            catch( Exception e ) {
                Logger2.error( "Exception thrown while performing hard reset" );
                Logger2.error( Logger2.getStackTraceString( e ) );
                return Error.UNEXPECTED_ERROR;
            }
            finally {
                // Runs whether or not the main block threw; a failure here is only logged, so the
                // result is decided by the try block alone.
                try {
                    Logger2.info( "Remove crypto data" );

                    CryptoInitializer.getInstance().clearStoredData(
                            SdkState.getInstance().getContext() );
                }
                catch( Exception e ) {
                    Logger2.warn( "Failed to remove crypto data: " + e.getMessage() );
                }
            }

            return null;
        }

        protected SecureKeyStore getKeyStore( String storeOrder ) throws SecurityFactoryException {

            // Keys with no recorded store type are looked up in the Software store.
            if( storeOrder == null ) {
                storeOrder = "Software";
            }

            Bundle storeConfiguration = new Bundle();
            storeConfiguration.putString( "key.property.algorithm", "EC" );
            storeConfiguration.putString( "keyStoreOrder", storeOrder );
            storeConfiguration.putBoolean( "useSpecifiedKeyStore", true );

            return SecurityFactory.createKeyStore(
                    SdkState.getInstance().getContext(), storeConfiguration );
        }

        /**
         * Final step of a hard reset on the main thread; the flag is cleared before reporting.
         */
        protected void finishHardReset( Error error ) {
            resetInProgress = false;

            if( error != null ) {
                Logger2.info( "Hard Reset failed: " + error );

                callback.onUafDeregistrationFailed( error.getCode(), error.getMessage() );
            }
            else {
                Logger2.info( "Hard Reset completed successfully" );

                callback.onUafDeregistrationComplete();
            }
        }

        @Override
        protected void onCancelled() {
            resetInProgress = false;

            Logger2.error( "Unexpected cancellation of HardResetTask" );

            callback.onUafDeregistrationFailed(
                    Error.UNEXPECTED_ERROR.getCode(), "Unexpected reset cancellation" );
        }

        @Override
        protected void onPostExecute( final Error error ) {
            finishHardReset( error );
        }
    }
}
