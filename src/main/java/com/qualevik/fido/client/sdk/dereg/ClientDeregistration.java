/*
 * Forwards a deregistration request to an external UAF client as one message instead of one
 * message per authenticator. startDeregistration first narrows the entries to AAIDs the manager
 * knows. If none remain it succeeds without contacting the client. Otherwise sendClientRequest
 * stamps a protocol version taken from the client's discovery data and launches
 * UafClientDeregisterActivity. The result comes back through DeregistrationHandler to
 * onUafDeregistrationComplete or onUafDeregistrationFailed, which relay it to the stored listener.
 */
package com.qualevik.fido.client.sdk.dereg;

import android.content.Intent;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.manager.ClientAuthenticatorManager;
import com.qualevik.fido.client.sdk.manager.UafOperation.OperationCallback;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.uaf.protocol.UafProtocolUtils;
import com.google.gson.Gson;

import app.uaf.embedded.DeregistrationInfo;
import logging.Logger;
import app.sdk.SdkState;

import java.util.ArrayList;
import java.util.List;

public class ClientDeregistration extends DeregistrationBase implements IUafDeregistrationCallback {

    private DeregistrationListener listener;

    /**
     * The message is built from request.request, but its upv is replaced by the version taken from
     * the client's discovery data. A null version throws UNSUPPORTED_VERSION, which
     * startDeregistration catches and reports.
     */
    protected void sendClientRequest(DeregistrationInfo request) {

        Logger.debug("Send deregistration request message to external UAF client with ID: " + getCallback().getName());

        UafProtocolMessageBase message  = new DeregistrationRequest(request.request);

        message.header.upv = UafProtocolUtils.getVersionFor(((ClientAuthenticatorManager) getCallback()).getDiscoveryData());

        if(message.header.upv == null) {
            throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
        }

        // The brackets turn the single serialized message into a one-element JSON array.
        String resultString = "[" + (new Gson()).toJson(message) + "]";
        Logger.debug("Deregistration request message: " + resultString);

        // Register this object to receive the deregistration result
        DeregistrationHandler.getInstance().setCallback(this);

        Intent intent = new Intent(SdkState.getInstance().getContext(), UafClientDeregisterActivity.class);
        intent.putExtra(UafClientDeregisterActivity.EXTRA_DEREGISTRATION_REQUEST, resultString);
        // The activity accepts a list of clients; here the list always holds just this manager's
        // client name.
        String[] clients = new String[1];
        clients[0] = getCallback().getName();
        intent.putExtra(UafClientDeregisterActivity.EXTRA_UAF_CLIENT_IDENTIFIERS, clients);
        //StartActivity is used so set the new task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkState.getInstance().getContext().startActivity(intent);
    }

    @Override
    public void cancelAuthenticationUI() {}

    @Override
    public void startDeregistration(DeregistrationInfo request, DeregistrationListener callback) {

        // Stored before filtering so that the asynchronous completion callbacks can reach the
        // listener later.
        listener = callback;

        try {
            if (filterSupportedAuthenticators(request)) {
                sendClientRequest(request);
            } else {
                // There are no authenticators to deregister so the operation is a no-op.
                callback.onSuccess();
            }
        } catch (UafProcessingException e) {
            Logger.error("Deregistration failed. Error: [" + e.getError() + "]");
            callback.onError(e.getError());
        } catch (Throwable e) {
            Logger.error("Exception thrown while performing deregistration");
            Logger.error(Logger.getStackTrace(e));
            callback.onError(Error.UNEXPECTED_ERROR);
        }
    }

    /**
     * Returns true at the first blank AAID and leaves the entry array untouched, even if earlier
     * entries were unknown. Otherwise it keeps only entries whose AAID the manager knows and
     * writes them back into the caller's request. For example, entries for A, B and C with only B
     * known become [B] and the method returns true. If none are known it returns false and leaves
     * the request unchanged.
     */
    protected boolean filterSupportedAuthenticators(DeregistrationInfo request) {

        boolean result = true;
        List<DeregisterAuthenticator> supportedList = new ArrayList();

        for (DeregisterAuthenticator da : request.request.authenticators) {
            if (da.aaid.equals("")) {
                // Support all AAIDs for this ASM if a blank aaid sent by caller
                return true;
            }
            else {
                if (getCallback().getAuthenticator(da.aaid) != null) {
                    supportedList.add(da);
                }
            }
        }
        if (supportedList.size() == 0) {
            result = false;
        } else {
            request.request.authenticators = supportedList.toArray(new DeregisterAuthenticator[supportedList.size()]);
        }

        return result;
    }

    /**
     * Relays the client's success straight to the listener; no further requests follow.
     */
    @Override
    public void onUafDeregistrationComplete() {

        Logger.debug("UAF deregistration on external UAF client succeeded.");
        listener.onSuccess();
    }

    /**
     * The client's code and message are wrapped in a new Error unchanged.
     */
    @Override
    public void onUafDeregistrationFailed(int errorCode, String errorMessage) {

        Logger.error("UAF deregistration on external UAF client failed. Code: " + errorCode + ", Message: " + errorMessage);
        listener.onError(new Error(errorCode, errorMessage));
    }

    @Override
    public void handleResponse(int resultCode, String errorMessage,
                               OperationCallback callback) { }
}
