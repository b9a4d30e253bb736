/*
 * Discovers authenticators offered by external UAF clients by sending a Discover intent to each
 * resolved client activity in turn. start runs the first discoverNext on an AsyncTask; each reply
 * comes through onResponse, which parses it with processClientResponse and then calls discoverNext
 * for the next client. index, started and finished carry the state between these calls, and
 * IntentUtils is told of each request, target and result. After the last client, or with no client
 * at all, the listener's onError gets priority 1 with null message and throwable; a thrown failure
 * is reported with a message and the Throwable.
 */
package com.qualevik.fido.client.sdk.manager;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import app.uaf.embedded.AuthenticatorHolder;
import app.uaf.embedded.CallbackHolder;
import app.uaf.embedded.MidPreferences;
import app.uaf.embedded.MidStore;

import client.IntentUtils;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.uaf.BaseUafActivity;
import com.qualevik.fido.client.sdk.uaf.intent.DiscoverIntentFactory;
import com.qualevik.fido.client.sdk.uaf.intent.UafIntentType;
import com.google.gson.Gson;

import logging.Logger;
import app.discovery.AuthenticatorRegistry;

public class ClientDiscoveryHandler implements DiscoveryHandler {

    /**
     * Position in resolveInfos of the client being queried, moved on by one for each processed
     * reply.
     */
    private int index = 0;
    /**
     * True from start until discovery ends or its task is cancelled; while false, replies and
     * discoverNext calls are ignored.
     */
    private boolean started = false;
    private ResolveInfo[] resolveInfos;
    private Boolean finished = Boolean.FALSE;
    private BaseUafActivity uafClient;
    private DiscoveryListener listener;
    private Gson gson;

    /**
     * Gives an optional stored value per AAID that must equal this manager's name before another
     * manager's authenticator enters the shared registry.
     */
    private MidStore aaidLookup = new MidPreferences();

    public ClientDiscoveryHandler(ResolveInfo[] resolveInfos) {
        this.gson = new Gson();
        this.resolveInfos = resolveInfos;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    private void processClientResponse(String uafMessage) {

        if (started) {
            // Malformed JSON is logged and yields null, so it is treated like no reply:
            // recordResult gets null and the index still advances.
            DiscoveryData discoveryData = parseDiscoveryData(uafMessage);
            if (discoveryData != null) {
                // One manager is created for each responding client and registered even if it
                // lists no authenticators.
                ClientAuthenticatorManager clientAuthenticatorManager = new ClientAuthenticatorManager(discoveryData, resolveInfos[index]);
                app.uaf.embedded.AuthenticatorRegistry.getInstance().register(clientAuthenticatorManager);

                Authenticator[] clientAuthenticators = discoveryData.getAvailableAuthenticators();
                // Discovery data may omit the authenticator list; in that case recordResult
                // receives null.
                if (clientAuthenticators != null) {
                    for (Authenticator authenticator : clientAuthenticators) {
                        CallbackHolder<AuthenticatorHolder> authenticatorHolder = new CallbackHolder<AuthenticatorHolder>(clientAuthenticatorManager, new AuthenticatorHolder(authenticator));
                        clientAuthenticatorManager.addAuthenticator(authenticatorHolder);
                        String authMid = aaidLookup.getMid(authenticator.getAaid());
                        // Every AAID goes into the manager's own map. It enters the shared
                        // registry only if nothing added it earlier, and either no stored value
                        // exists for it or that value equals this manager's name exactly.
                        if (AuthenticatorRegistry.getInstance().getAuthenticator(authenticator.getAaid()) == null && (authMid == null || authMid.equals(clientAuthenticatorManager.getName()))) {
                            Logger.info("Add Client Authenticator to registry: " + authenticator.getAaid());
                            AuthenticatorRegistry.getInstance().addRecord(authenticatorHolder);
                        }
                    }
                }
                IntentUtils.recordResult(index, clientAuthenticators);
            } else {
                IntentUtils.recordResult(index, null);
            }
            // With a single client, index goes from 0 to 1, which equals the length, so discovery
            // is finished after that one reply.
            index++;
            if (index < resolveInfos.length) {
                IntentUtils.advanceTo(index);
            } else {
                IntentUtils.finishDiscovery();
                finished = Boolean.TRUE;
            }
        }
    }

    private DiscoveryData parseDiscoveryData(String uafMessage) {

        DiscoveryData discoveryData = null;

        if (uafMessage != null) {
            try {
                // Any exception from Gson is caught here and logged, leaving discoveryData null.
                discoveryData = gson.fromJson(uafMessage, DiscoveryData.class);
            } catch (Exception exception) {
                Logger.error("Invalid discovery data format returned by the client.");
            }
        }

        return discoveryData;
    }

    @Override
    public void onResponse(String asmResponse, com.qualevik.fido.client.sdk.core.Error error) {
        // Processing first moves index on, so discoverNext targets the next client or reports
        // completion.
        processClientResponse(asmResponse);
        discoverNext();
    }

    @Override
    public void start(BaseUafActivity uafClient, DiscoveryListener listener) {
        this.uafClient = uafClient;
        this.listener = listener;
        // Calling start again while discovery runs only swaps the activity and listener. started
        // is set before execute so the background discoverNext proceeds.
        if (!started) {
            ClientDiscoveryTask clientDiscoveryTask = new ClientDiscoveryTask();
            started = true;
            clientDiscoveryTask.execute();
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
                IntentUtils.startDiscovery();

                // Prepare and send the discovery request to the client
                final Intent clientRequest = DiscoverIntentFactory.create();

                // A null or empty client list ends discovery at once without sending any request.
                if (resolveInfos != null && resolveInfos.length > 0) {
                    IntentUtils.recordRequest(clientRequest);
                    IntentUtils.recordTarget(resolveInfos[index]);
                    uafClient.sendUafClientIntent(UafIntentType.Discover, clientRequest, resolveInfos[index]);
                    // Returning keeps started true so the reply, delivered through onResponse,
                    // gets processed.
                    return;
                } else {
                    Logger.info("No acceptable FIDO Clients found on the device");
                    IntentUtils.finishDiscovery();
                    finished = Boolean.TRUE;
                }
            }
            // Completion is signalled through onError with null message and throwable; clearing
            // started makes later calls no-ops.
            started = false;
            listener.onError(getPriority(), null, null);

        } catch (final Throwable t) {
            started = false;
            listener.onError(getPriority(), "Failed to retrieve available authenticators", t);
        }
    }

    /**
     * Runs only the first discoverNext in the background; later steps run on the thread that
     * delivers onResponse.
     */
    private class ClientDiscoveryTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voidParams) {
            discoverNext();
            return null;
        }

        @Override
        protected void onCancelled() {
            // A cancelled task clears started, so replies that arrive later are ignored.
            ClientDiscoveryHandler.this.started = false;
        }
    }
}
