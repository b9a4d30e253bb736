/*
 * Walks a deregistration request through every authenticator of an ASM-backed manager, sending one
 * ASM request per matching entry and moving on after each asynchronous result. startDeregistration
 * stores the request and listener, then deregisterNext builds a request for the current pair of
 * indices: asmIndex picks the manager's authenticator and authenticatorIndex picks the
 * DeregisterAuthenticator entry. A built request is serialized and handed to
 * UafAsmDeregisterActivity, with this object registered on DeregistrationHandler so that
 * onUafDeregistrationComplete resumes the loop. An entry that builds no request is skipped at
 * once. The listener gets onSuccess when all manager authenticators are done, or onError at the
 * first failure, which ends the loop.
 */
package com.qualevik.fido.client.sdk.dereg;

import android.content.Intent;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.manager.AsmIntentAuthenticatorManager;
import com.qualevik.fido.client.sdk.manager.UafOperation.OperationCallback;
import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.DeregisterAsmRequest;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregisterIn;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.uaf.protocol.UafProtocolUtils;
import com.google.gson.Gson;

import asm.AsmRequestFactory;
import asm.AsmVersions;
import app.uaf.embedded.DeregistrationInfo;
import logging.Logger;
import app.sdk.SdkState;

public class AsmDeregistration extends DeregistrationBase
        implements IUafDeregistrationCallback {

    /**
     * Set by startDeregistration and read by every later step, including the version checks and
     * the loop bounds.
     */
    private DeregistrationInfo request;
    /**
     * Outer loop index into getCallback().getAuthenticators(); authenticatorIndex below is the
     * inner index into request.request.authenticators. For example, 2 manager authenticators and 3
     * entries give the visiting order (0,0),(0,1),(0,2),(1,0),(1,1),(1,2).
     */
    private int asmIndex = 0;
    private int authenticatorIndex = 0;
    private DeregistrationListener listener;

    private Gson gson = new Gson();

    /**
     * Builds a request with an empty keyID whatever the current authenticator's AAID is, so a
     * blank-AAID entry yields one request for each manager authenticator.
     */
    protected DeregisterAsmRequest buildRequestForEmptyAaid(DeregisterAuthenticator da) {

        return buildRequest("");
    }

    @Override
    public void startDeregistration(DeregistrationInfo request, DeregistrationListener callback) {

        this.request = request;
        this.listener = callback;

        deregisterNext();
    }

    /**
     * The version comes from the request header when UafProtocolUtils.isHeaderVersionUsed() is
     * true, and otherwise from the ASM info for the current AAID. A null version throws
     * UNSUPPORTED_VERSION, which deregisterNext reports to the listener. The ASM-side
     * authenticatorIndex is looked up through the current AAID.
     */
    protected DeregisterAsmRequest buildRequest(String keyID) {

        DeregisterIn deregIn = new DeregisterIn();
        Version version;

        if (UafProtocolUtils.isHeaderVersionUsed()) {
            version = request.request.header.upv;
        }
        else {
            version = AsmVersions.getVersion(getAsmInfo());
        }

        if (version == null) {
            throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
        }
        deregIn.appID = request.id;
        deregIn.keyID = keyID;

        return (DeregisterAsmRequest) AsmRequestFactory.create(
                getAsmInfo().authenticatorIndex, version, deregIn).build();
    }

    /**
     * The handler callback is set before the activity starts so that the activity's later
     * sendComplete or sendFailure reaches this object and continues the loop.
     */
    protected void sendAsmRequest(DeregisterAsmRequest deregisterAsmRequest) {

        Logger.debug("Send deregistration request message to external UAF ASM: " + getCallback().getName());
        String resultString = gson.toJson(deregisterAsmRequest);
        Logger.debug("Deregistration request message: " + resultString);

        // Register this object to receive the deregistration result
        DeregistrationHandler.getInstance().setCallback(this);

        Intent intent = new Intent(SdkState.getInstance().getContext(), UafAsmDeregisterActivity.class);
        intent.putExtra(UafAsmDeregisterActivity.EXTRA_DEREGISTER_ASM_REQUEST, resultString);
        intent.putExtra(UafAsmDeregisterActivity.EXTRA_UAF_ASM_IDENTIFIER, getCallback().getName());

        //StartActivity is used so set the new task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkState.getInstance().getContext().startActivity(intent);
    }

    @Override
    public void cancelAuthenticationUI() {

        // Do nothing
    }

    /**
     * Returns null when the entry's AAID differs from the current authenticator's AAID;
     * deregisterNext treats null as skip this entry.
     */
    protected DeregisterAsmRequest buildRequestForAaid(DeregisterAuthenticator da) {

        DeregisterAsmRequest question = null;
        if (getAaid().equals(da.aaid)) {
            question = buildRequest("");
        }
        return question;
    }

    /**
     * Runs one step of the loop. A skipped entry calls moveToNextAuthenticator, which calls back
     * into this method synchronously, so a run of non-matching entries recurses until a request is
     * sent or the loop ends. Any exception stops the loop and goes to the listener, with non-UAF
     * exceptions mapped to UNEXPECTED_ERROR.
     */
    protected void deregisterNext() {

        try {
            DeregisterAsmRequest deregisterAsmRequest = createRequestForCurrent();

            if (deregisterAsmRequest!=null) {
                sendAsmRequest(deregisterAsmRequest);
            } else {
                moveToNextAuthenticator();
            }
        } catch (UafProcessingException e) {
            Logger.error("Deregistration failed. Error: [" + e.getError() + "]");
            listener.onError(e.getError());
        } catch (Throwable e) {
            Logger.error("Exception thrown while performing deregistration");
            Logger.error(Logger.getStackTrace(e));
            listener.onError(Error.UNEXPECTED_ERROR);
        }
    }

    protected DeregisterAsmRequest createRequestForCurrent() {

        DeregisterAuthenticator da = getCurrentDeregisterAuthenticator();
        DeregisterAsmRequest deregisterAsmRequest;

        if (da.aaid.equals("")) {
            // All keys for all authenticators must be deleted by the ASM
            deregisterAsmRequest = buildRequestForEmptyAaid(da);
        }
        else if (da.keyID.equals("")) {
            // All keys for one authenticator must be deleted by the ASM.
            deregisterAsmRequest = buildRequestForAaid(da);
        }
        else {
            // Delete one key for one authenticator
            deregisterAsmRequest = buildRequestForKey(da);
        }

        // If a request was created then check that the ASM version is compatible with the protocol
        // version.
        if (deregisterAsmRequest!=null && !isVersionCompatible()) {
            // The compatibility check always uses the header's upv, even when buildRequest took
            // its version from the ASM.
            Logger.error("ASM for AAID " + getAaid() + " is not compatible with dereg version " + request.request.header.upv);
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        return deregisterAsmRequest;
    }

    /**
     * A success result moves on to the next entry, which keeps the asynchronous loop going.
     */
    @Override
    public void onUafDeregistrationComplete() {

        Logger.debug("ASM Deregistration succeeded. AAID: " + getCurrentAuthenticator().getAaid());
        moveToNextAuthenticator();
    }

    /**
     * A failure result is passed to the listener and the loop is not advanced, so the remaining
     * entries are not processed.
     */
    @Override
    public void onUafDeregistrationFailed(int errorCode, String errorMessage) {

        Logger.error("ASM Deregistration failed. AAID: " + getCurrentAuthenticator().getAaid() + ", error code: " + errorCode + ", error message: " + errorMessage);
        listener.onError(new Error(errorCode, errorMessage));
    }

    /**
     * Same AAID matching as buildRequestForAaid, but the request carries the entry's keyID so that
     * only that key is removed.
     */
    protected DeregisterAsmRequest buildRequestForKey(DeregisterAuthenticator da) {

        DeregisterAsmRequest question = null;
        if (getAaid().equals(da.aaid)) {
            question = buildRequest(da.keyID);
        }
        return question;
    }

    /**
     * A linear scan that returns true when the header's upv equals any version the ASM lists. An
     * empty asmVersions array gives false.
     */
    protected boolean isVersionCompatible() {

        boolean compatible = false;

        Version protocolVersion = request.request.header.upv;
        Version [] asmVersions = getAsmInfo().asmVersions;

        for (Version asmVersion : asmVersions) {
            if (protocolVersion.equals(asmVersion)) {
                //Found a match
                compatible = true;
                break;
            }
        }

        return compatible;
    }

    /**
     * Called once all entries have been tried for one authenticator. For example, with a single
     * manager authenticator, asmIndex becomes 1, which is not below the count of 1, so the
     * listener gets onSuccess.
     */
    protected void moveToNextAsm() {
        asmIndex++;
        // Reset the authenticator for the new ASM
        authenticatorIndex = 0;
        if (asmIndex < getAsmCount()) {
            deregisterNext();
        }
        else {
            Logger.debug("ASM Deregistration Completed.");
            listener.onSuccess();
        }
    }

    protected void moveToNextAuthenticator() {

        // Try the next authenticator
        authenticatorIndex++;
        if (authenticatorIndex < request.request.authenticators.length) {
            deregisterNext();
        }
        else {
            moveToNextAsm();
        }
    }

    protected String getAaid() {
        return getCurrentAuthenticator().getAaid();
    }

    protected Authenticator getCurrentAuthenticator() {
        return getCallback().getAuthenticators()[asmIndex].getItem().getAuthenticator();
    }

    /**
     * The cast requires the manager to be an AsmIntentAuthenticatorManager. Otherwise the
     * ClassCastException reaches the Throwable branch of deregisterNext as UNEXPECTED_ERROR.
     */
    protected AsmAuthenticatorInfo getAsmInfo() {
        return ((AsmIntentAuthenticatorManager)getCallback()).findAsmInfoByAaid(getAaid());
    }

    protected int getAsmCount() {
        return getCallback().getAuthenticators().length;
    }

    protected DeregisterAuthenticator getCurrentDeregisterAuthenticator() {
        return request.request.authenticators[authenticatorIndex];
    }

    /**
     * Left empty; results arrive through the IUafDeregistrationCallback methods instead.
     */
    @Override
    public void handleResponse(int resultCode, String errorMessage,
                               OperationCallback callback) { }
}
