/*
 * Builds a soft-token registration payload, runs FIDO UAF registration through the SDK, and then
 * hands the filled payload to a success callback. The constructor fills in the device fields.
 * process() takes the server's registration request, copies its ids into the payload, and starts
 * either a silent registration followed by a normal one (new registration) or the normal one
 * alone. Each SDK callback picks an authenticator group by AAID and authType, stores the SDK's
 * response string in the shared payload, and then chains to the next step or reports an error. A
 * result or error is dropped when its callback is unset at the moment it fires.
 */
package com.telletro.boc.sotp.task;

import android.os.Build;

import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationCallback;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.telletro.boc.authapp.model.Platform;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.utils.FidoSdkManager;
import com.telletro.boc.sotp.model.DeviceInfo;
import com.telletro.boc.sotp.model.SoftTokenRegRequestResponse;
import com.telletro.boc.sotp.model.SoftTokenRegResponse;

public class RegistrationRequestTask {

    /**
     * Receives the completed payload and the constructor's authType once the normal registration
     * finishes.
     */
    public interface IRegistrationRequestSuccess {
        void onSuccess(SoftTokenRegResponse model, String authType);
    }

    /**
     * Selects the authenticator rule used in registerFido: "F", "B", or any other value.
     */
    private String authType;

    /**
     * Payload shared by every step: the constructor fills device fields, process() adds server
     * ids, and the SDK callbacks add the silent and normal registration responses.
     */
    private SoftTokenRegResponse response;
    /**
     * AAIDs accepted for authType "F"; it holds DEFAULT_AAIDS as initialised here.
     */
    private String[] authenticatorAaids = DEFAULT_AAIDS;
    private IOperationErrorCallback onErrorCallback;

    private IRegistrationRequestSuccess onSuccessCallback;

    /**
     * Matched only by registerSilent, ignoring case, against single-authenticator groups.
     */
    private static final String[] SILENT_AAIDS = {
            "D409#0601", "D409#0602"
    };

    private static final String[] DEFAULT_AAIDS = {
            "D409#0101", "D409#0102"
    };

    /**
     * Accepted when authType is neither "F" nor "B".
     */
    private static final String[] FALLBACK_AAIDS = {
            "D409#0301", "D409#0302"
    };

    /**
     * Fills everything that does not depend on the server; authType is stored both in DeviceInfo
     * and in a field for later selection.
     */
    public RegistrationRequestTask(String asKey, String channel, String deviceToken, String clientId, String authType) {
        this.response = new SoftTokenRegResponse();
        this.response.setAsKey(asKey);
        this.response.setChannel(channel);
        this.response.setBuildModel(Build.MODEL);
        this.response.setAppId(clientId);
        this.response.setDeviceToken(deviceToken);
        this.response.setPlatform(Platform.AOS);

        DeviceInfo deviceInfo = new DeviceInfo();
        this.response.setDeviceInfo(deviceInfo);

        // The OS string is "AOS" followed by the release, so release "13" gives "AOS13"; a null
        // release gives an empty string.
        deviceInfo.setOs(Build.VERSION.RELEASE != null ? "AOS" + Build.VERSION.RELEASE : "");
        deviceInfo.setBrand(Build.MANUFACTURER);
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setAuthType(authType);
        deviceInfo.setAppId(clientId);

        this.authType = authType;
    }

    /**
     * Runs the normal registration from the server's request. The group chosen depends on
     * authType, and on success the payload's registration response is filled before the success
     * callback is called.
     */
    private void registerFido(final SoftTokenRegRequestResponse response) {
        FidoSdkManager.getFidoSdk().register(response.getFidoRegistrationRequest(), new IUafRegistrationCallback() {
            @Override
            public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback chooseAuthenticatorCallback) {
                // A null array skips selection and falls through to the failure report below.
                if (authenticators != null) {
                    Authenticator[] authenticatorsToUse = null;
                    boolean registered = false;
                    switch (authType) {
                        case "F":
                            // Takes the first single-authenticator group whose AAID equals one in
                            // authenticatorAaids, ignoring case. For example, groups [[D409#0301],
                            // [d409#0102]] pick the second. The labelled break stops the outer
                            // loop at the first hit.
                            outerloop:
                            for (Authenticator[] authenticatorList : authenticators) {
                                if (authenticatorList != null && authenticatorList.length == 1) {
                                    Authenticator curr = authenticatorList[0];
                                    for (String aaid : authenticatorAaids) {
                                        if (aaid.equalsIgnoreCase(curr.getAaid())) {
                                            authenticatorsToUse = authenticatorList;
                                            registered = true;
                                            break outerloop;
                                        }
                                    }
                                }
                            }
                            break;

                        case "B":
                            // Prefer a pair that contains an authenticator whose AAID does not start with "D409#"
                            outerloop:
                            for (Authenticator[] authenticatorList : authenticators) {
                                // Only two-member groups count here; a group is taken as soon as
                                // either member's AAID lacks the prefix.
                                if (authenticatorList != null && authenticatorList.length == 2) {
                                    for (Authenticator curr : authenticatorList) {
                                        if (!curr.getAaid().startsWith("D409#")) {
                                            authenticatorsToUse = authenticatorList;
                                            registered = true;
                                            break outerloop;
                                        }
                                    }
                                }
                            }

                            // Example: groups [[D409#0101, D409#0301]] have no unprefixed AAID, so
                            // the first loop finds nothing and this loop takes that first
                            // two-member group.
                            if (!registered) {
                                // Otherwise take the first pair
                                for (Authenticator[] authenticatorList : authenticators) {
                                    if (authenticatorList != null && authenticatorList.length == 2) {
                                        authenticatorsToUse = authenticatorList;
                                        registered = true;
                                        break;
                                    }
                                }
                            }
                            break;

                        default:
                            // Same single-group match as "F", but against FALLBACK_AAIDS.
                            outerloop:
                            for (Authenticator[] authenticatorList : authenticators) {
                                if (authenticatorList != null && authenticatorList.length == 1) {
                                    Authenticator curr = authenticatorList[0];
                                    for (String aaid : FALLBACK_AAIDS) {
                                        if (aaid.equalsIgnoreCase(curr.getAaid())) {
                                            authenticatorsToUse = authenticatorList;
                                            registered = true;
                                            break outerloop;
                                        }
                                    }
                                }
                            }
                            break;
                    }
                    // The return keeps the failure call below from running after a successful
                    // choice.
                    if (registered) {
                        chooseAuthenticatorCallback.onChooseAuthenticatorComplete(authenticatorsToUse);
                        return;
                    }

                }
                // Reached when authenticators is null or no group matched the rule for authType.
                chooseAuthenticatorCallback.onChooseAuthenticatorFailed("No available authenticators");
            }

            @Override
            public void onUafRegistrationComplete(String fidoRegistrationResponse) {
                // The outer-instance qualifier reaches the shared payload field, not the method's
                // request parameter of the same name.
                RegistrationRequestTask.this.response.setFidoRegistrationResponse(fidoRegistrationResponse);
                if (getOnSuccess() != null)
                    getOnSuccess().onSuccess(RegistrationRequestTask.this.response, authType);
            }

            @Override
            public void onUafRegistrationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                if (getOnError() != null) {
                    // SDK error code 5 maps to the app's AUTHENTICATOR_NOT_FOUND; any other code
                    // is passed on with its message.
                    if (error.getCode() == 5) {
                        getOnError().onError(com.telletro.boc.authapp.model.Error.AUTHENTICATOR_NOT_FOUND);
                    } else {
                        getOnError().onError(new com.telletro.boc.authapp.model.Error(error.getCode(), error.getMessage()));
                    }
                }
            }

            @Override
            public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {

            }
        });
    }

    /**
     * First step of a new registration: registers one authenticator from SILENT_AAIDS, then chains
     * into registerFido with the same server request.
     */
    private void registerSilent(final SoftTokenRegRequestResponse response) {
        FidoSdkManager.getFidoSdk().register(response.getFidoSilentRegistrationRequest(), new IUafRegistrationCallback() {
            @Override
            public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback chooseAuthenticatorCallback) {
                boolean registered = false;
                if (authenticators != null) {
                    outerloop:
                    for (Authenticator[] authenticatorList : authenticators) {
                        if (authenticatorList != null && authenticatorList.length == 1) {
                            Authenticator curr = authenticatorList[0];
                            for (String aaid : SILENT_AAIDS) {
                                if (aaid.equalsIgnoreCase(curr.getAaid())) {
                                    registered = true;
                                    // Completion is reported inside the loop, so the labelled
                                    // break ensures at most one group is reported.
                                    chooseAuthenticatorCallback.onChooseAuthenticatorComplete(authenticatorList);
                                    break outerloop;
                                }
                            }
                        }
                    }
                }
                if (!registered) {
                    chooseAuthenticatorCallback.onChooseAuthenticatorFailed("No Silent Authenticators found");
                }
            }

            @Override
            public void onUafRegistrationComplete(String fidoSilentRegistrationResponse) {

                // The silent response must be stored before registerFido, because the success
                // callback later hands over the whole payload.
                RegistrationRequestTask.this.response.setFidoSilentRegistrationResponse(fidoSilentRegistrationResponse);
                // Here response is the method parameter, the server request, so registerFido reads
                // its normal registration request from it.
                registerFido(response);
            }

            @Override
            public void onUafRegistrationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                // Unlike registerFido, no code is remapped here, and a failed silent step ends the
                // flow without the normal registration.
                if (getOnError() != null)
                    getOnError().onError(new com.telletro.boc.authapp.model.Error(error.getCode(), error.getMessage()));
            }

            @Override
            public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {

            }
        });
    }


    public IOperationErrorCallback getOnError() {
        return onErrorCallback;
    }


    public IRegistrationRequestSuccess getOnSuccess() {
        return onSuccessCallback;
    }

    /**
     * Entry point. A null model reports error 901 instead of starting any registration.
     */
    public void process(SoftTokenRegRequestResponse model) {

        if (model == null) {
            if (getOnError() != null) {
                getOnError().onError(new com.telletro.boc.authapp.model.Error(901, "Unable to connect to the server.  Is the server running?"));
            }
        } else {

            // For an existing registration, the server's authentication response and code are
            // passed to the SDK before registering again.
            if (!model.isNewRegInd()) {
                FidoSdkManager.getFidoSdk().notifyUafResult(model.getFidoAuthenticationResponse(), model.getFidoResponseCode().shortValue());
            }

            // Ids are copied into the payload before either SDK call, so they are present when the
            // success callback receives it.
            response.setFioId(model.getFioId());
            response.setNewRegInd(model.isNewRegInd());

            response.setSilentRegistrationChallengeId(model.getSilentRegistrationRequestId());
            response.setRegistrationChallengeId(model.getRegistrationRequestId());

            // A new registration runs the silent step and then the normal one; otherwise only the
            // normal one runs.
            if (model.isNewRegInd()) {
                registerSilent(model);
            } else {
                registerFido(model);
            }
        }
    }

    public void setOnError(IOperationErrorCallback onError) {
        this.onErrorCallback = onError;
    }

    public void setOnSuccess(IRegistrationRequestSuccess onSuccess) {
        this.onSuccessCallback = onSuccess;
    }
}
