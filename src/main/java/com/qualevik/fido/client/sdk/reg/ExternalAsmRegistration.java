/*
 * Registers a set of authenticators, one AAID at a time, through an external ASM reached by
 * launching an Android activity, and undoes the finished ones on request. startRegistration sets
 * up the shared state and calls registerCurrent, which builds a register request for the entry at
 * registerIndex and launches UafAsmRegisterActivity; RegistrationNotifier routes the outcome back
 * to onUafRegistrationComplete or onUafRegistrationFailed. A successful response is bound to the
 * current entry in a FinalizeTask, whose main-thread completion advances registerIndex and either
 * registers the next AAID or reports all entries to the listener. handleResponse starts a separate
 * abort chain that walks abortIndex from 0 up to registerIndex, sending a deregister request for
 * each entry that has a key ID.
 */
package com.qualevik.fido.client.sdk.reg;

import android.content.Intent;
import android.os.AsyncTask;

import asm.ActiveAsmRegistry;
import asm.AsmRequestFactory;
import asm.AsmVersions;
import app.uaf.embedded.AuthenticatorHolder;
import app.uaf.embedded.AuthenticatorList;
import app.uaf.embedded.RegistrationContext;
import logging.Logger2;
import app.sdk.SdkState;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.manager.AsmIntentAuthenticatorManager;
import com.qualevik.fido.client.sdk.manager.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.manager.RegistrationOperation.RegistrationListener;
import com.qualevik.fido.client.sdk.manager.UafOperation.OperationCallback;
import com.qualevik.fido.client.sdk.core.IExternalUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.dereg.DeregistrationHandler;
import com.qualevik.fido.client.sdk.dereg.UafAsmDeregisterActivity;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.DeregisterAsmRequest;
import com.qualevik.fido.client.sdk.model.DeregisterIn;
import com.qualevik.fido.client.sdk.model.RegisterAsmRequest;
import com.qualevik.fido.client.sdk.model.RegisterAsmResponse;
import com.qualevik.fido.client.sdk.model.RegisterIn;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.tlv.UafTag;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.uaf.version.ProtocolVersions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class responsible for the registration into an external ASM.
 */
public class ExternalAsmRegistration extends AbstractRegistration<AuthenticatorHolder>
        implements IExternalUafRegistrationCallback, IUafDeregistrationCallback {

    private Gson gson = new Gson();
    /**
     * Ranks attestation tag values; selectBestAttestationType keeps the type with the largest
     * rank, so basic full (3) beats basic surrogate (2), which beats ECDAA (1).
     */
    private static final Map<Integer, Integer> ASM_ATTESTATION_PRIORITY = new HashMap<>(3);

    static {
        ASM_ATTESTATION_PRIORITY.put(UafTag.TAG_ATTESTATION_ECDAA.value, 1); // ecdaa
        ASM_ATTESTATION_PRIORITY.put(UafTag.TAG_ATTESTATION_BASIC_SURROGATE.value, 2); // basic surrogate
        ASM_ATTESTATION_PRIORITY.put(UafTag.TAG_ATTESTATION_BASIC_FULL.value, 3); // basic full
    }

    /**
     * Position of the entry being deregistered during an abort; reset to 0 by handleResponse and
     * moved forward by advanceAbort.
     */
    private int abortIndex = 0;
    /**
     * Position in getAaids() and getEntries() of the authenticator being registered; only
     * FinalizeTask moves it forward, after a successful bind.
     */
    private int registerIndex = 0;
    private FinalizeTask finalizeTask;

    /**
     * Receives the outcome of an abort chain; set in handleResponse before the first abortCurrent
     * call, since every abort path reports here rather than to the registration listener.
     */
    private OperationCallback callback;

    /**
     * Linear scan that starts with the first advertised type and replaces it whenever a later one
     * ranks higher. Example: types [ECDAA, BASIC_FULL, BASIC_SURROGATE] give ranks 1, 3, 2, so
     * BASIC_FULL is returned.
     */
    private short selectBestAttestationType(AsmAuthenticatorInfo asmAuthenticatorInfo) {
        short result = asmAuthenticatorInfo.attestationTypes[0];
        for (int i = 1; i < asmAuthenticatorInfo.attestationTypes.length; i++) {
            if (ASM_ATTESTATION_PRIORITY.get((int) asmAuthenticatorInfo.attestationTypes[i])
                    > ASM_ATTESTATION_PRIORITY.get((int) result)) {
                result = asmAuthenticatorInfo.attestationTypes[i];
            }
        }
        return result;
    }

    /**
     * Deregisters the entry at abortIndex through the same ASM that registered it; the chain
     * continues only when the deregister activity calls back onUafDeregistrationComplete, or
     * directly through advanceAbort when there is nothing to remove.
     */
    protected void abortCurrent() {
        try {
            RegistrationEntry entry = getEntries().get(abortIndex);
            // Entries with no key ID were never bound by a successful registration, so they are
            // skipped without contacting the ASM.
            if (entry.keyId != null) {
                AsmAuthenticatorInfo info = ((AsmIntentAuthenticatorManager) getManager())
                        .findAsmInfoByAaid(getAaids()[abortIndex]);
                Version version;
                // The protocol version comes either from the server request header or from what
                // the ASM advertises, matching the choice made in registerCurrent.
                if (ProtocolVersions.useRequestVersion()) {
                    version = ((RegistrationRequest) getContext().getRequest()).header.upv;
                } else {
                    version = AsmVersions.getVersion(info);
                }
                DeregisterIn deregisterIn = new DeregisterIn();
                deregisterIn.keyID = UafMessageUtils.uafEncodeKeyId(entry.keyId);
                deregisterIn.appID = getContext().appId;
                DeregisterAsmRequest request = (DeregisterAsmRequest) AsmRequestFactory
                        .createDeregisterRequest(info.authenticatorIndex, version, deregisterIn)
                        .getRequest();
                startDeregisterActivity(request);
            } else {
                advanceAbort();
            }
        } catch (UafProcessingException e) {
            // A failure ends the abort chain and goes to the abort callback; entries after
            // abortIndex are not deregistered.
            Logger2.error("Abort failed. Error: [" + e.getError() + "]");
            callback.onError(e.getError());
        } catch (Throwable e) {
            Logger2.error("Exception thrown while aborting registration");
            Logger2.error(Logger2.getStackTrace(e));
            callback.onError(Error.UNEXPECTED_ERROR);
        }
    }

    /**
     * Inclusive bound: entries 0 through registerIndex are visited. Example: with registerIndex 1,
     * abortIndex moves to 1 (entry 1 is aborted), then to 2, which ends the chain. Completion is
     * reported as onError(null), an error call carrying no error.
     */
    protected void advanceAbort() {
        abortIndex++;
        if (abortIndex <= registerIndex) {
            abortCurrent();
        } else {
            Logger2.info("ASM Abort Completed.");
            callback.onError(null);
        }
    }

    /**
     * Builds and sends the register request for the AAID at registerIndex. A missing version fails
     * with UNSUPPORTED_VERSION; any failure here goes to the registration listener, unlike abort
     * failures, which go to callback.
     */
    protected void registerCurrent() {
        try {
            AsmAuthenticatorInfo asmAuthenticatorInfo = currentAuthenticatorInfo();
            Version version;
            if (ProtocolVersions.useRequestVersion()) {
                version = ((RegistrationRequest) getContext().getRequest()).header.upv;
            } else {
                version = AsmVersions.getVersion(asmAuthenticatorInfo);
            }
            if (version == null) {
                throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
            }
            RegisterIn registerIn = new RegisterIn();
            registerIn.appID = getContext().appId;
            registerIn.username = ((RegistrationRequest) getContext().getRequest()).username;
            registerIn.finalChallenge = getContext().finalChallenge;
            registerIn.attestationType = selectBestAttestationType(asmAuthenticatorInfo);
            RegisterAsmRequest request = (RegisterAsmRequest) AsmRequestFactory.createRegisterRequest(asmAuthenticatorInfo.authenticatorIndex, version, registerIn).getRequest();
            startRegisterActivity(request);
        } catch (UafProcessingException e) {
            Logger2.error("ASM register failed. Error: [" + e.getError() + "]");
            getListener().onError(e.getError());
        } catch (Throwable e) {
            Logger2.error("Exception thrown while performing ASM registration");
            Logger2.error(Logger2.getStackTrace(e));
            getListener().onError(Error.UNEXPECTED_ERROR);
        }
    }

    protected RegistrationEntry<AuthenticatorHolder> currentEntry() {
        return getEntries().get(registerIndex);
    }

    protected String currentAaid() {
        return getAaids()[registerIndex];
    }

    protected AsmAuthenticatorInfo currentAuthenticatorInfo() {
        return ((AsmIntentAuthenticatorManager) getManager()).findAsmInfoByAaid(currentAaid());
    }

    protected Authenticator currentAuthenticator() {
        return currentEntry().wrapper.getItem().getAuthenticator();
    }

    /**
     * Starts the abort chain from the first entry whatever result and error hold; callback must be
     * stored before abortCurrent runs because that method may report to it synchronously.
     */
    @Override
    public void handleResponse(int result, String error, OperationCallback callback) {
        abortIndex = 0;
        this.callback = callback;
        abortCurrent();
    }

    @Override
    public void startRegistration(AuthenticatorGroup authenticators, RegistrationContext registrationContext, RegistrationListener listener) {
        // The superclass call runs before registerCurrent, which reads the group, context and
        // listener passed here through the superclass getters.
        super.startRegistration(authenticators, registrationContext, listener);
        registerCurrent();
    }

    @Override
    public void onUafDeregistrationComplete() {
        Logger2.info("ASM Deregistration succeeded.");
        // Each successful deregister moves the abort chain to the next entry.
        advanceAbort();
    }

    @Override
    public void onUafDeregistrationFailed(int code, String reason) {
        Logger2.error("UAF deregistration on external UAF ASMs failed. Code: "
                + code + ", Message: " + reason);
        // A failed deregister stops the abort chain at this entry and passes the ASM's code and
        // reason to the abort callback.
        callback.onError(new Error(code, reason));
    }

    @Override
    public void onUafRegistrationComplete(String finalResponse) {
        Logger2.info("UAF registration with external UAF ASM succeeded.");
        // The raw response is stored under the ASM's name before finalizing; binding runs off the
        // main thread in FinalizeTask, and finalizeTask keeps a reference until it completes or is
        // cancelled.
        ActiveAsmRegistry.getInstance().store(getManager().getName(), finalResponse);
        finalizeTask = new FinalizeTask(finalResponse);
        finalizeTask.execute();
    }

    @Override
    public void onUafRegistrationFailed(Error e) {
        Logger2.error("ASM registration failed. AAID: "
                + currentAaid() + ", Error: [" + e + "]");
        // The error is tagged with the authenticator at registerIndex, the one whose registration
        // failed.
        getListener().onError(wrapError(e));
    }

    protected Error wrapError(Error error) {
        return new Error(error, currentAuthenticator());
    }

    /**
     * Serializes the request to JSON and hands it to UafAsmDeregisterActivity with the ASM name.
     * DeregistrationHandler is pointed at this object before the launch so the activity's outcome
     * reaches onUafDeregistrationComplete or onUafDeregistrationFailed.
     */
    protected void startDeregisterActivity(DeregisterAsmRequest deregisterAsmRequest) {

        Logger2.info("Send deregistration request message to external UAF ASM: " + getManager().getName());
        String request = gson.toJson(deregisterAsmRequest);
        Logger2.info("Deregistration request message: " + request);

        DeregistrationHandler.getInstance().setCallback(this);

        Intent intent = new Intent(SdkState.getInstance().getContext(), UafAsmDeregisterActivity.class);
        intent.putExtra(UafAsmDeregisterActivity.EXTRA_DEREGISTER_ASM_REQUEST, request);
        intent.putExtra(UafAsmDeregisterActivity.EXTRA_UAF_ASM_IDENTIFIER, getManager().getName());
        // The new-task flag lets the launch work from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkState.getInstance().getContext().startActivity(intent);
    }

    /**
     * Counterpart of startDeregisterActivity for registration: RegistrationNotifier is pointed at
     * this object so the register activity's outcome arrives at onUafRegistrationComplete or
     * onUafRegistrationFailed.
     */
    protected void startRegisterActivity(RegisterAsmRequest registerAsmRequest) {

        Logger2.info("Send registration request message to external UAF ASM: " + getManager().getName());
        String request = gson.toJson(registerAsmRequest);
        Logger2.info("Registration request message: " + request);

        RegistrationNotifier.getInstance().setCallback(this);

        Intent intent = new Intent(SdkState.getInstance().getContext(), UafAsmRegisterActivity.class);
        intent.putExtra(UafAsmRegisterActivity.EXTRA_REGISTER_ASM_REQUEST, request);
        intent.putExtra(UafAsmRegisterActivity.EXTRA_UAF_ASM_IDENTIFIER, getManager().getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkState.getInstance().getContext().startActivity(intent);
    }


    /**
     * Parses the ASM's register response and binds it to the current entry on a background thread,
     * then continues the sequence on the main thread in onPostExecute.
     */
    protected class FinalizeTask extends AsyncTask<Void, Integer, Error> {

        private String json;

        FinalizeTask(String json) {
            this.json = json;
        }

        protected void finalizeRegistration() throws Exception {
            //Attestation Response
            RegisterAsmResponse registerAsmResponse = gson.fromJson(json, RegisterAsmResponse.class);
            SlotProcessor processor = new AsmAuthenticatorBinder(registerAsmResponse);
            // Only the entry at registerIndex is passed to the binder, wrapped in a one-element
            // list, so each ASM response is applied to the one entry being registered.
            List<RegistrationEntry> entries = new ArrayList<RegistrationEntry>(1);
            entries.add(currentEntry());
            processor.process(entries);
        }

        /**
         * Turns every failure into an Error value instead of throwing, so onPostExecute receives a
         * result; NO_ERROR signals success.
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

        protected void onFinalized(Error error) {
            finalizeTask = null;
            Logger2.info("Finalise Registration post execute");
            // Code 0 means success. Example: with three AAIDs, finalizing index 0 and then 1 each
            // starts the next registration; after index 2 registerIndex becomes 3, equal to the
            // AAID count, so all entries go to the listener under the context's index.
            if (error.getCode() == 0) {
                registerIndex++;
                if (registerIndex < getAaids().length) {
                    registerCurrent();
                } else {
                    getListener().onResult(getContext().index,
                            new AuthenticatorList<RegistrationEntry>((java.util.List) getEntries()));
                }
            } else {
                Logger2.error("Finalise registration error. AAID: " + currentAaid() + "Error: [" + error + "]");
                getListener().onError(wrapError(error));
            }
        }

        @Override
        protected Error doInBackground(Void... arg0) {
            return runFinalize(arg0);
        }

        @Override
        protected void onCancelled() {
            // Clears the reference the same way onFinalized does, so a cancelled task is not kept.
            finalizeTask = null;
        }

        @Override
        protected void onPostExecute(final Error result) {
            onFinalized(result);
        }
    }
}
