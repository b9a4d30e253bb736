package com.qualevik.fido.client.sdk.init;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.state.EnvironmentChecker;
import com.qualevik.fido.client.sdk.manager.AdosAuthenticatorManager;
import com.qualevik.fido.client.sdk.manager.EmbeddedAuthenticatorManager;
import com.qualevik.sdk.authenticator.AuthenticatorConfig;
import com.qualevik.sdk.authenticator.AuthenticatorSdk;
import com.qualevik.sdk.crypto.KeyProvider;
import com.qualevik.fido.client.sdk.match.DefaultPolicyEvaluator;
import com.scottyab.rootbeer.RootBeer;

import app.keystore.SqliteKeyStore;
import storage.SdkSettings;
import app.sdk.SdkState;
import app.extensions.SdkHolder;
import app.crypto3.AesKeyCipherFactory;

import app.discovery.AuthenticatorRegistry;
import logging.Logger;
import asm.AsmIntentUtils;
import client.IntentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Runs one initialisation at a time and acts as its own result callback, forwarding results to the
 * caller's callback on the main thread.
 */
public class SdkInitialiser implements IUafClientOperation, IUafInitialiseCallback, AuthenticatorInitialiser {

    /**
     * Non-null only while the background phase runs. It is cleared at the start of onPostExecute,
     * before the authenticator SDK and discovery steps finish, so a new initialise can be accepted
     * while those later steps are still running.
     */
    private InitialiseTask initialiseTask = null;

    private IUafInitialiseCallback callback;
    /**
     * Replaced with a fresh list on every accepted initialise. Entries are conditions that do not
     * stop initialisation (rooted device, emulator, debugger, no authenticators), so callers check
     * hasErrors after completion.
     */
    private List<Error> errors;


    /**
     * Constructor
     */
    public SdkInitialiser() {
    }


    /**
     * Null check.
     */

    private void requireCallback(IUafInitialiseCallback initialiseCallback) {
        // Throws before any state changes, so initialiseTask stays null and a later call can still
        // start.
        Objects.requireNonNull(initialiseCallback, "initialiseCallback is null");
    }


    /**
     * Starts the SDK initialisation unless an initialisation is already running.
     */
    @Override
    public void initialise(final Bundle options, final AuthenticatorConfig authenticatorConfig,  IUafInitialiseCallback initialiseCallback) {

        Logger.info("************************");
        Logger.info("SDK UAF INITIALISE START");
        Logger.info("************************");

        //If asynctask isn't running...
        if (initialiseTask == null) {

            Logger.info("Async task not running, go ahead...");

            //Save callback, if does not exist throw error
            requireCallback(initialiseCallback);
            // Only the accepted call's callback is stored. A rejected concurrent call gets
            // SDK_INITIALISING directly on the caller's thread and does not replace it.
            callback = initialiseCallback;

            //Initialise task
            initialiseTask = new InitialiseTask(options, authenticatorConfig);
            errors = new ArrayList<>();

            // AsyncTask.execute must be called from the main thread; onPostExecute then runs there
            // as well.
            initialiseTask.execute(new Void[0]);
        }
        else {

            Logger.info("Initialise async task running, do nothing.");

            initialiseCallback.onUafInitialiseFailed(Error.SDK_INITIALISING.getCode(), Error.SDK_INITIALISING.getMessage());
        }

    }


    /**
     * Returns whether any errors were recorded during initialisation.
     */
    public boolean hasErrors() {
        // False both before the first initialise and when nothing was recorded.
        return errors != null && errors.size() > 0;
    }


    /**
     * Returns an unmodifiable list of the errors recorded during initialisation.
     */
    public List<Error> getErrors() {
        if (errors == null) {
            return Collections.unmodifiableList(new ArrayList<Error>());
        }
        // A read-only view over the live list, so errors added later by the running initialisation
        // show through.
        return Collections.unmodifiableList(errors);
    }


    /**
     * Wraps the callback into a Runnable and posts it to the main thread.
     * @see com.qualevik.fido.client.sdk.core.IUafInitialiseCallback#onUafInitialiseComplete()
     */
    @Override
    public void onUafInitialiseComplete() {

        // Set before posting, so isInitialised is already true when the caller's callback runs.
        SdkState.getInstance().setReady(true);

        Logger.info("***************************");
        Logger.info("SDK UAF INITIALISE COMPLETE");
        Logger.info("***************************");

        // This can be called from the worker thread, so the caller's callback is posted to the
        // main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable callbackRunnable = new Runnable() {

            @Override
            public void run() {
                callback.onUafInitialiseComplete();
            }
        };

        mainHandler.post(callbackRunnable);

    }


    /**
     * Wraps the callback into a Runnable and posts it to the main thread.
     * @see com.qualevik.fido.client.sdk.core.IUafInitialiseCallback#onUafInitialiseFailed(int,String)
     */
    @Override
    public void onUafInitialiseFailed(final int errorCode, final String errorMessage) {

        // Failure leaves the ready flag false, as set at the start of doInBackground.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable callbackRunnable = new Runnable() {

            @Override
            public void run() {
                callback.onUafInitialiseFailed(errorCode, errorMessage);
            }
        };

        mainHandler.post(callbackRunnable);

    }


    /**
     * Returns whether the SDK has been initialised.
     */
    @Override
    public boolean isInitialised() {
        return SdkState.getInstance().isReady();
    }


    /**
     * Asynctask to initialise SDK, running on non-UI thread.
     */
    protected class InitialiseTask extends AsyncTask<Void, Void, Error> {

        private final Bundle options;
        private final AuthenticatorConfig authenticatorConfig;

        /**
         * Constructor
         *
         * @param options - Initialisation options
         * @param authenticatorConfig - Authenticator context config
         */
        public InitialiseTask( Bundle options, AuthenticatorConfig authenticatorConfig) {
            this.options = options;
            this.authenticatorConfig = authenticatorConfig;
        }


        /**
         * Reports that the SDK failed to initalise.
         *
         * @param throwable - the cause of the failure
         */
        private void reportFailure( Throwable throwable ) {
            Logger.error("FIDO SDK failed to initalise");
            Logger.error(Logger.getStackTrace(throwable));
            // Reports a generic code; the cause goes only to the log. This can run on the worker
            // thread or from the authenticator SDK listener.
            SdkInitialiser.this.onUafInitialiseFailed(Error.UNEXPECTED_ERROR.getCode(), "FIDO SDK failed to initalise");
        }


        /**
         * Allow ADOS to be enabled or disabled.
         */
        private boolean isAdosEnabled() {
            // The option must be supplied as a string; "true" in any letter case enables it, while
            // any other string or a missing key disables it.
            String value = SdkState.getInstance().getBundle().getString("com.qualevik.sdk.ados.enabled", null);

            // If initialiser value supplied explicitly, use that
            // Otheriwse return false
            if (value != null) {
                return Boolean.parseBoolean(value);
            } else {
                return false;
            }
        }


        /**
         * Return a list of accepted / filtered ASMs.
         * If we have a list of accepted ASMs return only them from the list of available ASMs.
         * @return list of accepted / filtered ASMs.
         */
        private ResolveInfo[] discoverAsms() {

            Intent queryIntent = new Intent();
            queryIntent.setAction("org.fidoalliance.intent.FIDO_OPERATION");
            queryIntent.setType("application/fido.uaf_asm+json");

            List<ResolveInfo> asmResolveInfoList =  SdkState.getInstance().getContext().getPackageManager().queryIntentActivities(queryIntent, 0);

            // Null means no filtering. An empty string keeps nothing. Otherwise entries are
            // comma-separated, trimmed and compared exactly with package names, e.g. "a.b, c.d"
            // keeps activities from packages a.b and c.d.
            String acceptedAsmsString = SdkHolder.getStore().getString("com.qualevik.sdk.acceptedAsms", null);

            // If we have a list of accepted ASMs return only them from the list of available ASMs
            if (acceptedAsmsString != null) {
                Logger.info("Filter accepted ASMs.");
                List<ResolveInfo> asmResolveInfoListFiltered = new ArrayList<>();
                if (acceptedAsmsString.length() > 0) {
                    String acceptedAsms[] = acceptedAsmsString.split(",");
                    if (acceptedAsms.length > 0 && asmResolveInfoList != null) {
                        for (ResolveInfo ai : asmResolveInfoList) {
                            for (String asm : acceptedAsms) {
                                if (asm.trim().equals(ai.activityInfo.packageName)) {
                                    Logger.info("Accept ASM activity with package: " + ai.activityInfo.packageName);
                                    asmResolveInfoListFiltered.add(ai);
                                    // Stops at the first matching entry, so a package listed twice
                                    // still adds each activity once. A package with several
                                    // matching activities keeps all of them, in PackageManager
                                    // order.
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    Logger.warn("Empty accepted ASMs list supplied. Native ASMs will be ignored.");
                }
                asmResolveInfoList = asmResolveInfoListFiltered;
            }

            AsmIntentUtils.logResolveInfos(asmResolveInfoList);

            // The result is never null; when nothing matches it is an empty array.
            return asmResolveInfoList.toArray(new ResolveInfo[asmResolveInfoList.size()]);
        }


        /**
         * Return a list of accepted / filtered clients.
         * If we have a list of accepted clients return only them from the list of available clients.
         * @return list of accepted / filtered clients.
         */
        private ResolveInfo[] discoverClients() {

            Intent queryIntent = new Intent();
            queryIntent.setAction("org.fidoalliance.intent.FIDO_OPERATION");
            queryIntent.setType("application/fido.uaf_client+json");

            List<ResolveInfo> clientResolveInfoList =  SdkState.getInstance().getContext().getPackageManager().queryIntentActivities(queryIntent, 0);

            String acceptedClientsString = SdkHolder.getStore().getString("com.qualevik.sdk.acceptedClients", null);

            // If we have a list of accepted clients return only them from the list of available clients
            if (acceptedClientsString != null) {
                Logger.info("Filter accepted clients.");
                List<ResolveInfo> clientResolveInfoListFiltered = new ArrayList<>();
                if (acceptedClientsString.length() > 0) {
                    String acceptedClients[] = acceptedClientsString.split(",");
                    if (acceptedClients.length > 0 && clientResolveInfoList != null) {
                        for (ResolveInfo ai : clientResolveInfoList) {
                            for (String client : acceptedClients) {
                                if (client.trim().equals(ai.activityInfo.packageName)) {
                                    Logger.info("Accept client activity with package: " + ai.activityInfo.packageName);
                                    clientResolveInfoListFiltered.add(ai);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    Logger.warn("Empty accepted clients list supplied. Native clients will be ignored.");
                }
                clientResolveInfoList = clientResolveInfoListFiltered;
            }

            IntentUtils.logResolveInfos(clientResolveInfoList);

            return clientResolveInfoList.toArray(new ResolveInfo[clientResolveInfoList.size()]);
        }


        /**
         * Performs initialisation.
         *
         * @param params - initialisation parameters.
         * @return SDK Error (if any) or "no error".
         */
        @Override
        protected Error doInBackground(Void... params) {

            try {

                // Cleared first so isInitialised reports false during a re-initialisation.
                SdkState.getInstance().setReady(false);

                //Initialise SDK
                SdkState.getInstance().setStore(new SqliteKeyStore(SdkState.getInstance().getContext()));
                SdkState.getInstance().setSettings(new SdkSettings(SdkState.getInstance().getContext()));

                //Initialise dereg handler
                DefaultPolicyEvaluator evaluator = new DefaultPolicyEvaluator();
                // The store must be set above before the evaluator is given it.
                evaluator.setRegistry(SdkState.getInstance().getStore());

                SdkState.getInstance().setDeregHandler(evaluator);

                //Other init...
                Version[] versions = new Version[] {
                        new Version(1, 1),
                        new Version(1, 0)
                };

                SdkState.getInstance().setVersions(versions);
                SdkState.getInstance().setVersion(new Version(2,5));
                // The bundle is read later by isAdosEnabled and passed to the authenticator SDK,
                // so it must be set here.
                SdkState.getInstance().setBundle(options);
                SdkState.getInstance().setAuthenticatorContext(authenticatorConfig);

                // Create a unique App ID if one does not already exist
                ensureUniqueAppId();

                // Configure the settings store
                SdkHolder.configure(null);

                // Configure Logger
                Logger.setEnabled(Boolean.parseBoolean(SdkHolder.getStore().getString("com.qualevik.sdk.log", "false")));

                String licenseString = SdkHolder.getStore().getString("com.qualevik.sdk.license", null);
                LicenseChecker licenseChecker = new LicenseChecker(SdkState.getInstance().getContext(), licenseString);

                //Validate license
                Error licenseError = licenseChecker.validate();

                // Any non-success licence result becomes AUTHENTICATOR_ACCESS_DENIED and the
                // checker's own error is dropped. Returning here also skips setInitConfig and the
                // environment checks.
                if (licenseError.getCode() != Error.NO_ERROR.getCode()) {
                    return new Error(Error.AUTHENTICATOR_ACCESS_DENIED.getCode(), "The supplied Acme authenticator license is not valid.");
                }

                SdkState.getInstance().setInitConfig(licenseChecker);

                RootBeer rootBeer = new RootBeer(SdkState.getInstance().getContext());
                // Recorded only; initialisation continues.
                if (rootBeer.isRooted()) {
                    errors.add(Error.DEVICE_ROOTED);
                }

                // Switching on a String throws NullPointerException for null, which the catch
                // below turns into UNEXPECTED_ERROR. Any value other than these two adds nothing.
                switch (EnvironmentChecker.getEnvironment()) {
                    case "Emulator":
                        errors.add(Error.APP_RUNNING_IN_AN_EMULATOR);
                        break;
                    case "Debugger":
                        errors.add(Error.APP_CAN_BE_DEBUGGED);
                        break;
                }
            }
            catch (Throwable t) {

                Logger.error("Exception thrown during initialisation");
                Logger.error(Logger.getStackTrace(t));

                // Catches Throwable, so Errors also become an UNEXPECTED_ERROR result instead of
                // crashing the task.
                return Error.UNEXPECTED_ERROR;
            }

            return Error.NO_ERROR;
        }

        protected void ensureUniqueAppId() {

            // Create a unique App ID if one does not already exist
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SdkState.getInstance().getContext());

            // If no ID has ever been set genetate a unique ID for the application
            String appId = preferences.getString("UNIQUE_APP_ID", null);
            // The ID is generated once and persisted. apply writes asynchronously, but the value
            // is used for this run either way.
            if (appId == null) {
                appId = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("UNIQUE_APP_ID", appId);
                editor.apply();
            }

            //Set App ID in SDK state
            SdkState.getInstance().setServerUrl(appId);
        }

        /**
         * Invokes either the provided callback for successful initialisation or the callback for failed initialisation.
         *
         * Starts discovery of native clients in seperate thread on initialisation success.
         *
         * @param error - SDK Error (if any) or "no error".
         */
        @Override
        protected void onPostExecute(Error error) {

            //Clear local initialisation task
            initialiseTask = null;

            //If initialised successfully...
            if (error.getCode() == 0) {

                //Initialise Authenticator SDK
                AuthenticatorSdk.getInstance().initialise(SdkState.getInstance().getContext(), SdkState.getInstance().getBundle(),
                        SdkState.getInstance().getAuthenticatorContext(), new AuthenticatorSdk.AuthenticatorInitListener() {

                            @Override
                            public void onInitialised() {

                                Logger.info("Authenticator SDK initialized successfully");

                                // Settings save, store migration and package queries run on this
                                // worker thread. Completion goes through onUafInitialiseComplete,
                                // which posts to the main thread.
                                Thread processThread = new Thread(new Runnable() {

                                    @Override
                                    public void run() {

                                        try {

                                            //Save settings
                                            ((SdkSettings) SdkState.getInstance().getSettings()).save();

                                            //Migrate store
                                            SdkState.getInstance().getStore().migrate();

                                            //Release the key provider if it is available
                                            KeyProvider keyProvider = AesKeyCipherFactory.createKeyCipher(SdkState.getInstance().getContext());
                                            // Released only when available.
                                            if (keyProvider.isAvailable()) {
                                                keyProvider.release();
                                            }

                                            //Detect suitable authenticators
                                            AuthenticatorRegistry.getInstance().clear();

                                            //Clear the authenticator registry
                                            EmbeddedAuthenticatorManager.clearRegistry();
                                            if (isAdosEnabled()) {
                                                // The ADOS registry is touched only when the option
                                                // is enabled.
                                                AdosAuthenticatorManager.clearRegistry();
                                            }

                                            //If no authenticators are available indicate this via error event
                                            if (AuthenticatorRegistry.getInstance().getAuthenticators() == null || AuthenticatorRegistry.getInstance().getAuthenticators().length == 0) {
                                                // No authenticators does not fail initialisation; it
                                                // is only recorded for hasErrors.
                                                errors.add(Error.LICENSE_NO_AUTHENTICATORS);
                                            }

                                            //If enabled ignore discovery of native clients and ASMs
                                            if (Boolean.parseBoolean(SdkHolder.getStore().getString("com.qualevik.sdk.ignoreNativeClients", "false"))) {
                                                Logger.info("Ignore native clients");
                                                // Skips both ASM and client discovery and completes
                                                // directly.
                                                onUafInitialiseComplete();
                                            }
                                            else {

                                                Logger.info("Discover native clients");

                                                final ResolveInfo[] asms = discoverAsms();
                                                final ResolveInfo[] clients = discoverClients();

                                                // The activity is started only when something was
                                                // found. In that case completion is reported later
                                                // through InitialiseResultDispatcher, with this
                                                // object as its callback.
                                                if (asms.length > 0 || clients.length > 0) {

                                                    Handler mainHandler = new Handler(Looper.getMainLooper());

                                                    Runnable discoverClientsRunnable = new Runnable() {

                                                        @Override
                                                        public void run() {

                                                            //Set initialise result dispatcher
                                                            InitialiseResultDispatcher.getInstance().setCallback(SdkInitialiser.this);

                                                            //Start the initialisation activity
                                                            Intent initIntent = new Intent(SdkState.getInstance().getContext(), InitialiseSdkActivity.class);
                                                            // Needed because the stored context is not assumed
                                                            // to be an Activity.
                                                            initIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                                            // Extras are added only when non-empty, so the
                                                            // activity sees a missing extra rather than an empty
                                                            // array.
                                                            if (asms.length > 0) {
                                                                initIntent.putExtra("asmList", asms);
                                                            }
                                                            if (clients.length > 0) {
                                                                initIntent.putExtra("clientList", clients);
                                                            }

                                                            SdkState.getInstance().getContext().startActivity(initIntent);
                                                        }
                                                    };

                                                    //Switch back to the main thread
                                                    mainHandler.post(discoverClientsRunnable);
                                                }
                                                else {
                                                    onUafInitialiseComplete();
                                                }
                                            }
                                        }
                                        catch (Throwable t) {
                                            // Any failure in this thread is reported as
                                            // UNEXPECTED_ERROR and the ready flag stays false.
                                            reportFailure(t);
                                        }
                                    }
                                });

                                processThread.start();
                            }

                            @Override
                            public void onInitialiseFailed(Throwable throwable) {
                                reportFailure(throwable);
                            }
                        }
                );


            }
            else {
                // onPostExecute runs on the main thread, so the callback is called directly. The
                // specific code and message from doInBackground, such as a licence denial, are
                // kept.
                callback.onUafInitialiseFailed(error.getCode(), error.getMessage());
            }
        }


        /**
         * Occurs if task cancelled, just clears local initialisation task.
         */
        @Override
        protected void onCancelled() {
            // On cancellation neither callback is invoked.
            initialiseTask = null;
        }


    }

}
