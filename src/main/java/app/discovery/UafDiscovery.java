/*
 * Builds UAF DiscoveryData from the authenticators in AuthenticatorRegistry, turned into
 * registrations by the SdkState selector and stamped with the SDK tag, version and supported UAF
 * versions. discover does this on the calling thread and throws if SdkState is not ready, while
 * startDiscovery runs the same steps in a DiscoveryTask and answers through the stored callback.
 * The task field blocks a second start while set and is cleared when the task finishes or is
 * cancelled.
 */
package app.discovery;

import android.os.AsyncTask;

import app.extensions.SdkHolder;
import logging.Logger2;
import app.sdk.SdkState;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.core.IUafDiscoverCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.match.AuthenticatorSelector;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;
import com.qualevik.fido.client.sdk.model.DiscoveryData;

import java.util.Objects;

/**
 * This class performs UAF Discovery.
 * <p/>
 */
public class UafDiscovery implements IUafClientOperation, DiscoveryOperation {
    /**
     * Non-null only while a DiscoveryTask is pending, which limits startDiscovery to one run at a
     * time.
     */
    private DiscoveryTask task;
    private IUafDiscoverCallback callback;

    /**
     * Fails fast with a NullPointerException carrying this message instead of failing later inside
     * the task.
     */
    private void requireCallback(IUafDiscoverCallback callback) {
        Objects.requireNonNull(callback, "discoverCallback is null");
    }

    @Override
    public void startDiscovery(final IUafDiscoverCallback callback) {
        Logger2.info("**********************");
        Logger2.info("SDK UAF DISCOVER START");
        Logger2.info("**********************");

        // A call made while a task is pending is ignored, callback and null check included, so
        // only the first caller receives the result.
        if (task == null) {
            Logger2.info("Async task not running, go ahead...");
            requireCallback(callback);
            // Not-ready is reported synchronously through the callback and no task is created, so
            // task stays null.
            if (!SdkState.getInstance().isReady()) {
                callback.onUafDiscoverFailed(Error.SDK_NOT_INITIALISED.getCode(),
                        Error.SDK_NOT_INITIALISED.getMessage());
                return;
            }
            // Stored before execute so it is set by the time onPostExecute reads it.
            this.callback = callback;
            task = new DiscoveryTask();
            task.execute();
        } else {
            Logger2.info("Async task running, do nothing.");
        }
    }

    /**
     * Joins AAIDs with a trailing space, e.g. AAIDs A and B log "AAIDs: A B ".
     */
    protected void logAuthenticators(Authenticator[] auths) {
        StringBuilder sb = new StringBuilder();
        sb.append("AAIDs: ");
        for (Authenticator auth : auths) {
            sb.append(auth.getAaid());
            sb.append(" ");
        }

        Logger2.info(sb.toString());
    }


    protected DiscoveryData buildDiscoveryData() {
        Authenticator[] authenticators = AuthenticatorRegistry.getInstance().getAuthenticators();
    
        AuthenticatorSelector selector = SdkState.getInstance().getDeregHandler();
        AuthenticatorReg[] authenticatorRegs = null;
        // An empty registry gives an empty registration array rather than passing null to the
        // selector.
        if (authenticators == null) {
            authenticatorRegs = new AuthenticatorReg[0];
        } else {
            authenticatorRegs = selector.toRegistrations(authenticators);
        }
    
        DiscoveryData data = new DiscoveryData();
        data.setAvailableAuthenticators(authenticatorRegs);
        data.setClientVendor(SdkState.getInstance().getTag());
        data.setClientVersion(SdkState.getInstance().getVersion());
        data.setSupportedUAFVersions(SdkState.getInstance().getVersions());
        return data;
    }

    @Override
    public DiscoveryData discover() throws UafProcessingException {

        Logger2.info("**********************");
        Logger2.info("SDK UAF DISCOVER START");
        Logger2.info("**********************");

        if (!SdkState.getInstance().isReady()) {
            throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
        }
        
        SdkHolder.configure(null);

        Logger2.info("Perform UAF discovery.");

        DiscoveryData data = buildDiscoveryData();

        Logger2.info("Discovered the following available authenticators:");
        logAuthenticators(data.getAvailableAuthenticators());

        Logger2.info("*************************");
        Logger2.info("SDK UAF DISCOVER COMPLETE");
        Logger2.info("*************************");

        return data;
    }

    /**
     * Inner class so it can clear the enclosing task field and reach callback; doInBackground runs
     * off the main thread, onPostExecute and onCancelled run on it.
     */
    protected class DiscoveryTask extends AsyncTask<Void, Void, Error> {

        private DiscoveryData discoveryData;

        DiscoveryTask() {}

        @Override
        protected Error doInBackground(Void... unused) {
            Logger2.info("Perform UAF discovery.");
            try {
                SdkHolder.configure(null);

                discoveryData = buildDiscoveryData();

                Logger2.info("Discovered the following available authenticators:");
                logAuthenticators(discoveryData.getAvailableAuthenticators());
            } catch (Throwable e) {
                Logger2.error("Exception thrown during discovery");
                Logger2.error(Logger2.getStackTrace(e));

                return Error.UNEXPECTED_ERROR;
            }

            return Error.NO_ERROR;
        }

        @Override
        protected void onCancelled() {
            // Clearing task lets a later startDiscovery run; no callback is invoked on cancel.
            task = null;
        }

        @Override
        protected void onPostExecute(final Error error) {
            // Cleared before the callback so the callback itself can start a new discovery.
            task = null;

            Logger2.info("Discovery post execute");

            // Code 0 counts as success; any other code goes to onUafDiscoverFailed with its
            // message.
            if (error.getCode() == 0) {

                Logger2.info("*************************");
                Logger2.info("SDK UAF DISCOVER COMPLETE");
                Logger2.info("*************************");

                callback.onUafDiscoverComplete(discoveryData);
            } else {
                Logger2.error("Discovery error. Code: " + error.getCode() +
                        ". Message: " + error.getMessage());
                callback.onUafDiscoverFailed(error.getCode(), error.getMessage());
            }
        }
    }
}
