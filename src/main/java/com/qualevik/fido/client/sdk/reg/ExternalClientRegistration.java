/*
 * Registers a group of authenticators in one round trip with an external UAF client app, and can
 * deregister them again if the overall operation is aborted. startRegistration rebuilds the
 * server's registration requests with a policy naming this group's AAIDs, serializes them and
 * launches UafClientRegisterActivity; RegistrationNotifier routes the client's answer back here. A
 * successful response is parsed in FinalizeTask, which binds the first response's assertion data
 * to the entries, sets deregistered and checks the final challenge against the shared context
 * before the listener is told. handleResponse then uses deregistered to decide whether a
 * deregistration request must be sent to the same client.
 */
package com.qualevik.fido.client.sdk.reg;

import android.content.Intent;
import android.os.AsyncTask;

import confirmation.ConfirmationStore;
import app.uaf.embedded.AuthenticatorHolder;
import app.uaf.embedded.AuthenticatorList;
import app.uaf.embedded.RegistrationContext;
import app.extensions.SdkRegistry;
import logging.Logger2;
import app.discovery.AuthenticatorRegistry;
import app.sdk.SdkState;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.manager.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.manager.ClientAuthenticatorManager;
import com.qualevik.fido.client.sdk.manager.RegistrationOperation.RegistrationListener;
import com.qualevik.fido.client.sdk.manager.UafOperation.OperationCallback;
import com.qualevik.fido.client.sdk.core.IExternalUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.dereg.DeregistrationHandler;
import com.qualevik.fido.client.sdk.dereg.UafClientDeregisterActivity;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.match.PolicyFactory;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.uaf.version.ProtocolVersions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Class responsible for the registration with external UAF clients.
 */

public class ExternalClientRegistration extends AbstractRegistration<AuthenticatorHolder>
        implements IExternalUafRegistrationCallback, IUafDeregistrationCallback {

    /**
     * Reference to the running finalize task; cleared when it finishes or is cancelled.
     */
    protected FinalizeTask finalizeTask;
    /**
     * Receives the outcome of an abort; set by handleResponse before deregistration starts.
     */
    private OperationCallback callback;
    /**
     * Becomes true once finalizeRegistration has bound the client's response to the entries, so an
     * abort contacts the client only when keys may exist.
     */
    private boolean deregistered = false;

    /**
     * HTML escaping is off so characters such as '<', '>', '&' and '=' are written literally in
     * the JSON sent to the client, rather than as unicode escapes.
     */
    private Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .create();

    /**
     * Any failure while building or launching, including an unsupported version, is logged and
     * reported as UNEXPECTED_ERROR, wrapped by wrapError.
     */
    private void performRegistration() {
        try {
            startRegistrationActivity(buildRegistrationRequests());
        } catch (Exception e) {
            Logger2.error("Exception thrown while attempting to perform registration: " + getAuthenticators().toString());
            Logger2.error(Logger2.getStackTrace(e));
            getListener().onError(wrapError(Error.UNEXPECTED_ERROR));
        }
    }

    /**
     * Creates one request per server request, keeping header, challenge and username but replacing
     * the policy with one built from this group's AAIDs.
     */
    protected RegistrationRequest[] buildRegistrationRequests() {

        RegistrationRequest src[] = getContext().requests;
        RegistrationRequest dest[] = new RegistrationRequest[src.length];

        for (int i = 0; i < src.length; i++) {

            dest[i] = new RegistrationRequest();
            // The header object is shared with the source request, so the upv and exts set below
            // also change the requests held by the context.
            dest[i].header = src[i].header;

            // Unless the request's own version is used, the version is chosen from the client's
            // discovery data; no usable version fails the whole build with UNSUPPORTED_VERSION.
            if (!ProtocolVersions.useRequestVersion()) {
                dest[i].header.upv = ProtocolVersions.selectVersion(((ClientAuthenticatorManager) getManager())
                        .getDiscoveryData());
                if (dest[i].header.upv == null) {
                    throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
                }
            }
            // Extensions are filtered through the SDK registry before being passed on.
            dest[i].header.exts = SdkRegistry.getSdk().filterExtensions(src[i].header.exts);

            dest[i].challenge = src[i].challenge;
            dest[i].username = src[i].username;
            dest[i].policy = PolicyFactory.policyFromAaids(getAuthenticators());
        }
        return dest;
    }

    /**
     * Lists one deregister item per entry, using the entry's authenticator AAID and its key ID
     * encoded in UAF form.
     */
    protected List<DeregisterAuthenticator> buildDeregisterAuthenticators() {
        List<DeregisterAuthenticator> dereg = new ArrayList<DeregisterAuthenticator>();
        for (RegistrationEntry entry : getEntries()) {
            DeregisterAuthenticator dentry = new DeregisterAuthenticator();

            dentry.aaid = entry.wrapper.getItem().getAuthenticator().getAaid();
            dentry.keyID = UafMessageUtils.uafEncodeKeyId(entry.keyId);
            dereg.add(dentry);
        }
        return dereg;
    }

    @Override
    public void handleResponse(int result, String error, OperationCallback callback) {

        // When nothing was bound yet there are no keys to remove, so the abort finishes at once
        // with onError(null); otherwise a deregistration covering every entry is sent and its
        // outcome arrives through onUafDeregistrationComplete or onUafDeregistrationFailed.
        if (deregistered) {
            this.callback = callback;
            try {
                startDeregistration(buildDeregisterAuthenticators());
            } catch (Exception e) {
                Logger2.error("Failed to abort registration with client: " + e.getMessage());
                Logger2.error(Logger2.getStackTrace(e));
                callback.onError(Error.UNEXPECTED_ERROR);
            }
        } else {
            callback.onError(null);
        }
    }

    @Override
    public void startRegistration(AuthenticatorGroup authenticators, RegistrationContext registrationContext, RegistrationListener listener) {
        // The superclass call comes first so performRegistration can read the group, context and
        // listener passed in.
        super.startRegistration(authenticators, registrationContext, listener);
        performRegistration();
    }

    @Override
    public void onUafDeregistrationComplete() {
        // A successful deregistration completes the abort, reported as onError with no error.
        callback.onError(null);
    }

    @Override
    public void onUafDeregistrationFailed(int code, String message) {
        Logger2.error("UAF deregistration on external UAF clients failed. Code: "
                + code + ", Message: " + message);
        callback.onError(new Error(code, message));
    }

    @Override
    public void onUafRegistrationComplete(String finalResponse) {
        Logger2.info("UAF registration on external UAF client succeeded.");
        // The raw response is stored under the client's name before the background finalize
        // starts.
        ConfirmationStore.getInstance().store(getManager().getName(), finalResponse);
        startFinalize(finalResponse);
    }

    @Override
    public void onUafRegistrationFailed(Error error) {
        Logger2.error("UAF registration on external UAF client failed. Code: " + error.getCode()
                + ", Message: " + error.getMessage());
        getListener().onError(wrapError(error));
    }

    /**
     * The authenticator, looked up in AuthenticatorRegistry by AAID, is attached only when the
     * group holds a single AAID; with several AAIDs the error is returned unchanged.
     */
    protected Error wrapError(Error error) {
        if (getAaids().length == 1) {
            return new Error(error, AuthenticatorRegistry.getInstance().getAuthenticator(getAaids()[0]));
        } else {
            return error;
        }
    }

    protected void startFinalize(String dataItem) {
        finalizeTask = new FinalizeTask(dataItem);
        finalizeTask.execute();
    }

    /**
     * Sends one deregistration request addressed to this manager's client only, as a one-element
     * identifier array, with DeregistrationHandler pointed at this object first so the outcome
     * comes back here.
     */
    protected void startDeregistration(List<DeregisterAuthenticator> dereg) {
        String json = buildDeregistrationJson(dereg);

        Logger2.info("Send deregistration request message to external UAF client with ID: " + getManager().getName());
        Logger2.info("Deregistration request message: " + json);

        DeregistrationHandler.getInstance().setCallback(this);

        Intent intent = new Intent(SdkState.getInstance().getContext(), UafClientDeregisterActivity.class);
        intent.putExtra(UafClientDeregisterActivity.EXTRA_DEREGISTRATION_REQUEST, json);
        String[] clients = new String[1];
        clients[0] = getManager().getName();
        intent.putExtra(UafClientDeregisterActivity.EXTRA_UAF_CLIENT_IDENTIFIERS, clients);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkState.getInstance().getContext().startActivity(intent);
    }

    protected void startRegistrationActivity(RegistrationRequest[] registrationRequests) {

        Logger2.info("Send registration request message to external UAF client: " + getManager().getName());
        String request = gson.toJson(registrationRequests);
        Logger2.info("Registration request message: " + request);

        RegistrationNotifier.getInstance().setCallback(this);

        Intent intent = new Intent(SdkState.getInstance().getContext(), UafClientRegisterActivity.class);
        intent.putExtra(UafClientRegisterActivity.EXTRA_REGISTRATION_REQUEST, request);
        intent.putExtra(UafClientRegisterActivity.EXTRA_UAF_CLIENT_IDENTIFIER, getManager().getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkState.getInstance().getContext().startActivity(intent);
    }

    /**
     * Builds a one-element message array: appID and serverData come from the original registration
     * request, the version follows the same rule as buildRegistrationRequests, and op is set to
     * Dereg.
     */
    protected String buildDeregistrationJson(List<DeregisterAuthenticator> dereg) {
        DeregistrationRequest[] json = new DeregistrationRequest[1];
        json[0] = new DeregistrationRequest();

        RegistrationRequest req = (RegistrationRequest) getContext().getRequest();
        json[0].header = new OperationHeader();
        json[0].header.appID = req.header.appID;
        json[0].header.serverData = req.header.serverData;
        if (ProtocolVersions.useRequestVersion()) {
            json[0].header.upv = req.header.upv;
        } else {
            json[0].header.upv = ProtocolVersions.selectVersion(((ClientAuthenticatorManager) getManager())
                    .getDiscoveryData());
        }
        json[0].header.op = Operation.Dereg;
        json[0].authenticators = dereg.toArray(new DeregisterAuthenticator[dereg.size()]);

        return gson.toJson(json);
    }

    /**
     * Parses and checks the client's answer on a background thread, then reports on the main
     * thread through onPostExecute.
     */
    protected class FinalizeTask extends AsyncTask<Void, Integer, Error> {

        private String json;

        FinalizeTask(String dataItem) {
            json = dataItem;
        }

        protected void finalizeRegistration() throws Exception {

            // Only the first response in the array is used; its assertions are bound across all
            // entries of this group.
            RegistrationResponse[] registrationResponses = gson.fromJson(json, RegistrationResponse[].class);

            //Assertions
            AssertionBinder assertionBinder = new AssertionBinder(registrationResponses[0]);
            assertionBinder.process(getEntries());

            // Set before the final challenge check, so even a PROTOCOL_ERROR below leaves the
            // bound keys marked for deregistration on abort.
            deregistered = true;

            // The context's final challenge may be replaced once. Example: the context holds A and
            // the client returns B, so A becomes B and finalChallengeChanged is set; a later
            // client returning B passes, while one returning C fails with PROTOCOL_ERROR.
            if (!getContext().finalChallenge.equals(registrationResponses[0].fcParams)) {
                // The final challenge needs to be consistent.
                if (getContext().finalChallengeChanged) {
                    Logger2.error("External clients returned different final challenges. FC1: " + getContext().finalChallenge
                            + ", FC2: " + registrationResponses[0].fcParams);
                    Logger2.info("External clients use different fcParams");
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                } else {
                    getContext().finalChallenge = registrationResponses[0].fcParams;
                    getContext().finalChallengeChanged = true;
                }
            }
        }

        /**
         * Failures become Error values so onPostExecute receives one; NO_ERROR means success.
         */
        protected Error runFinalize(Void... arg0) {
            try {
                finalizeRegistration();
            } catch (UafProcessingException e) {
                Logger2.error("Finalise registration failed. Error: [" + e.getError() + "]");
                return e.getError();
            } catch (Throwable e) {
                Logger2.error("Exception thrown during finalise registration.");
                Logger2.error(Logger2.getStackTrace(e));
                return Error.UNEXPECTED_ERROR;
            }
            return Error.NO_ERROR;
        }

        protected void onFinalized(final Error error) {
            finalizeTask = null;
            Logger2.info("Finalise Registration post execute");
            // Code 0 hands all entries to the listener under the context's index; any other code
            // is wrapped and reported as an error.
            if (error.getCode() == 0) {
                // Pass
                getListener().onResult(getContext().index,
                        new AuthenticatorList<RegistrationEntry>((java.util.List) getEntries()));
            } else {
                // Fail
                Logger2.error("Finalise registration error. Code: " + error.getCode()
                        + ". Message: " + error.getMessage());
                getListener().onError(wrapError(error));
            }
        }

        @Override
        protected Error doInBackground(Void... arg0) {
            return runFinalize(arg0);
        }

        @Override
        protected void onCancelled() {
            // Clears the reference so a cancelled task is not kept.
            finalizeTask = null;
        }

        @Override
        protected void onPostExecute(final Error result) {
            onFinalized(result);
        }
    }

}
