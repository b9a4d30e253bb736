/*
 * Discovers authenticators exposed by ASM apps by sending a GetInfo intent to each resolved ASM
 * activity in turn. start runs the first discoverNext on an AsyncTask; each answer comes back
 * through onResponse, which parses it with processAsmResponse and then calls discoverNext for the
 * next target. index, started and finished carry the state between these calls, and AsmIntentUtils
 * is told of each request, target and result. When every target has answered, or there is none,
 * the listener's onError gets this priority with a null message and null throwable; a thrown
 * failure is reported with a message and the Throwable instead.
 */
package com.qualevik.fido.client.sdk.manager;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import asm.AsmIntentUtils;
import asm.AsmRequestBuilder;
import app.uaf.embedded.AuthenticatorHolder;
import app.uaf.embedded.CallbackHolder;
import app.uaf.embedded.MidPreferences;
import app.uaf.embedded.MidStore;

import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.GetInfoAsmResponse;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.uaf.BaseUafActivity;
import com.google.gson.Gson;

import logging.Logger;
import app.discovery.AuthenticatorRegistry;

public class AsmDiscoveryHandler implements DiscoveryHandler {

    private ResolveInfo[] resolveInfos;
    /**
     * Position in resolveInfos of the ASM being queried, moved on by one for each processed
     * response.
     */
    private int index = 0;
    /**
     * True from start until discovery ends or its task is cancelled; while false, responses and
     * discoverNext calls are ignored.
     */
    private boolean started = false;
    private Boolean finished = Boolean.FALSE;
    private BaseUafActivity uafClient;
    private DiscoveryListener listener;
    /**
     * Gives an optional stored value per AAID that processAsmResponse matches against the manager
     * name before adding to the shared registry.
     */
    private MidStore aaidLookup = new MidPreferences();

    Gson gson = new Gson();

    public AsmDiscoveryHandler(ResolveInfo[] resolveInfos) {
        this.resolveInfos = resolveInfos;
    }

    @Override
    public void onResponse(String asmResponse, com.qualevik.fido.client.sdk.core.Error error) {
        // Parsing must run first so that index already points at the next target when discoverNext
        // sends. The error argument is not read.
        processAsmResponse(asmResponse);
        discoverNext();
    }

    @Override
    public void start(BaseUafActivity uafClient, DiscoveryListener listener) {
        this.uafClient = uafClient;
        this.listener = listener;
        // Calling start again while discovery runs only replaces the activity and listener.
        // started is set before execute so the background discoverNext sees it as true.
        if (!started) {
            AsmDiscoveryTask asmDiscoveryTask = new AsmDiscoveryTask();
            started = true;
            asmDiscoveryTask.execute();
        }
    }

    @Override
    public int getPriority() {
        // Passed in every listener report so the caller can tell this handler's reports from
        // ClientDiscoveryHandler's, which uses 1.
        return 2;
    }

    protected void processAsmResponse(String asmResponse) {
        if (started) {
            // A null response is treated like one without authenticators: recordResult gets null
            // and the index still advances.
            GetInfoAsmResponse discoveryResponse = asmResponse != null ? gson.fromJson(asmResponse, GetInfoAsmResponse.class) : null;
            if (discoveryResponse != null && discoveryResponse.responseData != null
                    && discoveryResponse.responseData.Authenticators != null) {
                AsmAuthenticatorInfo[] asmAuthenticatorInfos = discoveryResponse.responseData.Authenticators;
                // One manager is created for each ASM activity; it is named after that activity's
                // package and class and holds every authenticator the ASM reported.
                AsmIntentAuthenticatorManager asmIntentAuthenticatorManager = new AsmIntentAuthenticatorManager(
                        asmAuthenticatorInfos,
                        resolveInfos[index]
                );
                app.uaf.embedded.AuthenticatorRegistry.getInstance().register(asmIntentAuthenticatorManager);
                for (AsmAuthenticatorInfo asmAuthenticatorInfo : asmAuthenticatorInfos) {
                    CallbackHolder<AuthenticatorHolder> authenticatorHolder = new CallbackHolder(
                            asmIntentAuthenticatorManager,
                            new AuthenticatorHolder(new Authenticator(asmAuthenticatorInfo))
                    );
                    asmIntentAuthenticatorManager.addAuthenticator(authenticatorHolder);
                    String authMid = aaidLookup.getMid(asmAuthenticatorInfo.aaid);
                    // Every AAID goes into the manager's own map. It enters the shared registry
                    // only if no earlier response added it, and either no stored value exists for
                    // it or this manager's name contains that value.
                    if (AuthenticatorRegistry.getInstance().getAuthenticator(asmAuthenticatorInfo.aaid) == null && (authMid == null || asmIntentAuthenticatorManager.getName().contains(authMid))) {
                        Logger.info("Add ASM Authenticator to registry: " + asmAuthenticatorInfo.aaid);
                        AuthenticatorRegistry.getInstance().addRecord(authenticatorHolder);
                    }
                }

                AsmIntentUtils.recordResult(index, asmAuthenticatorInfos);
            } else {
                AsmIntentUtils.recordResult(index, null);
            }
            // Example with two ASMs: the first response moves index from 0 to 1 and advances; the
            // second moves it to 2, which equals the length, so finished is set and the next
            // discoverNext reports completion.
            index++;
            if (index < resolveInfos.length) {
                AsmIntentUtils.advanceTo(index);
            } else {
                AsmIntentUtils.finishDiscovery();
                finished = Boolean.TRUE;
            }
        }
    }

    protected void discoverNext() {

        if (!started) {
            return;
        }

        try {

            // Once finished, nothing is sent and control falls through to end discovery.
            if (!finished) {
                // Start a new discovery sequence
                AsmIntentUtils.startDiscovery();

                // Prepare and send the discovery request to the ASM
                Intent asmRequest = AsmRequestBuilder.forGetInfo(new Version(1, 0)).toIntent();

                // A null or empty target list ends discovery at once without sending any request.
                if (resolveInfos != null && resolveInfos.length > 0) {
                    final AsmRequest.Type asmRequestType = AsmRequest.Type.GetInfo;
                    AsmIntentUtils.recordRequest(asmRequest, asmRequestType);
                    AsmIntentUtils.recordTarget(resolveInfos[index]);
                    uafClient.sendUafAsmIntent(asmRequestType, asmRequest, resolveInfos[index]);
                    // Returning keeps started true, so the answer delivered later through
                    // onResponse is processed.
                    return;
                } else {
                    Logger.info("No acceptable FIDO ASMs found on the device");
                    AsmIntentUtils.finishDiscovery();
                    finished = Boolean.TRUE;
                }
            }
            // Completion is reported through onError with null message and throwable; started is
            // cleared so later calls do nothing.
            started = false;
            listener.onError(getPriority(), null, null);

        } catch (final Throwable t) {
            started = false;
            listener.onError(getPriority(), "Failed to retrieve available authenticators", t);
        }
    }

    /**
     * Runs only the first discoverNext off the calling thread; later steps run on whichever thread
     * delivers onResponse.
     */
    private class AsmDiscoveryTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voidParams) {
            discoverNext();
            return null;
        }

        @Override
        protected void onCancelled() {
            // A cancelled task clears started, so responses that arrive later are ignored.
            AsmDiscoveryHandler.this.started = false;
        }
    }

}
