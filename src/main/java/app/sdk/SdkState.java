/*
 * Holds process-wide SDK state in one eagerly created singleton: the Android context,
 * initialisation results, stores, user, versions, configuration bundle, chosen choice UI and the
 * Play services client. Setup code writes values through the setters, and later callers read them
 * through getInstance, so most getters return null or false until the matching setter has run.
 * connectGoogleApi builds its client from the stored context, so setContext has to come first.
 */
package app.sdk;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.init.LicenseChecker;
import com.qualevik.fido.client.sdk.match.AuthenticatorSelector;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.sdk.authenticator.AuthenticatorConfig;
import com.google.android.gms.common.api.GoogleApiClient;

import app.keystore.CounterStore;
import app.keystore.AuthenticatorRegistry;

import app.playservices.PlayServicesApis;

public class SdkState {

    //Singleton implementation
    private static SdkState instance = new SdkState();

    public static SdkState getInstance() {
        return instance;
    }

    private Context context;
    private LicenseChecker initConfig;
    private AuthenticatorRegistry store;
    private String username;
    private CounterStore settings;
    /**
     * The only volatile field, so a ready flag written on one thread is visible to readers on
     * other threads.
     */
    private volatile boolean ready = false;
    private Version version;

    private Version[] versions;
    private Bundle bundle;
    private AuthenticatorConfig authenticatorContext;

    private String tag = "DaonSdk";
    private AuthenticatorSelector deregHandler;
    private boolean connected;
    private GoogleApiClient googleApiClient;
    /**
     * Stays Standard until setAuthenticatorChoiceUI is called; a null passed there is stored as it
     * is.
     */
    private IFidoSdk.AuthenticatorChoiceUI authenticatorChoiceUI = IFidoSdk.AuthenticatorChoiceUI.Standard;

    private String serverUrl;


    /**
     * Private, so the static instance is the only one.
     */
    private SdkState() {
    }


    public Version[] getVersions() {
        return versions;
    }


    public Bundle getBundle() {
        return bundle;
    }

    public AuthenticatorSelector getDeregHandler() {
        return deregHandler;
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public AuthenticatorConfig getAuthenticatorContext() {
        return authenticatorContext;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Null is replaced by an empty Bundle, so getBundle is non-null after any call here, but it
     * still returns null before the first call.
     */
    public void setBundle(Bundle bundle) {
        if (bundle == null) {
            this.bundle = new Bundle();
        } else {
            this.bundle = bundle;
        }
    }

    public void setAuthenticatorChoiceUI(IFidoSdk.AuthenticatorChoiceUI authenticatorChoiceUI) {
        this.authenticatorChoiceUI = authenticatorChoiceUI;
    }

    public void setInitConfig(LicenseChecker initConfig) {
        this.initConfig = initConfig;
    }

    public void setDeregHandler(AuthenticatorSelector deregHandler) {
        this.deregHandler = deregHandler;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public void setAuthenticatorContext(AuthenticatorConfig authenticatorContext) {
        this.authenticatorContext = authenticatorContext;
    }

    // Builds and connects the API client only once
    public void connectGoogleApi(GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                 GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // The flag is set once connect() has been called, not when the connection succeeds, so
        // later calls do nothing even after a failed connection, and their callbacks are never
        // added.
        if (!connected) {
            // Builds the client from the stored context with the Play services API; getInstance()
            // here is this same object.
            getInstance().setGoogleApiClient(new GoogleApiClient.Builder(context)
                    .addApi(PlayServicesApis.API)
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(connectionFailedListener)
                    .build());
            getInstance().getGoogleApiClient().connect();
            connected = true;
        }
    }

    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        this.googleApiClient = googleApiClient;
    }


    public void setSettings(CounterStore settings) {
        this.settings = settings;
    }

    public void setStore(AuthenticatorRegistry store) {
        this.store = store;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setVersions(Version[] versions) {
        this.versions = versions;
    }


    public IFidoSdk.AuthenticatorChoiceUI getAuthenticatorChoiceUI() {
        return authenticatorChoiceUI;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Reports whether connectGoogleApi has already built and started a client, not whether that
     * client is connected now.
     */
    public boolean isConnected() {
        return connected;
    }

    public LicenseChecker getInitConfig() {
        return initConfig;
    }

    public Context getContext() {
        return context;
    }

    public String getUsername() {
        return username;
    }

    public AuthenticatorRegistry getStore() {
        return store;
    }

    public CounterStore getSettings() {
        return settings;
    }

    // The counter store under the name the reset code uses
    public CounterStore getCounterTable() {
        return settings;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * No setter exists for tag, so it always returns its initial value.
     */
    public String getTag() {
        return tag;
    }

    public Version getVersion() {
        return version;
    }

}
