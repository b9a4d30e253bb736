package com.telletro.boc.authapp.task;

import android.os.Build;

import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationCallback;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.model.FioRegRequestResponse;
import com.telletro.boc.authapp.model.FioRegResponse;
import com.telletro.boc.authapp.model.Platform;
import com.telletro.boc.authapp.utils.FidoSdkManager;

/**
 * Registers the fingerprint authenticator for FIO login against the UAF registration request of the
 * relying party and builds the registration response the caller sends back.
 */
public class RegistrationRequestTask {

    public interface IRegistrationRequestSuccess {
        void onSuccess(FioRegResponse response);
    }

    private static final String[] FINGERPRINT_AAIDS = {"D409#0101", "D409#0102"};

    private final FioRegResponse response;
    private IOperationErrorCallback onError;
    private IRegistrationRequestSuccess onSuccess;

    public RegistrationRequestTask(String cin, String channel, String deviceToken, String appId) {
        response = new FioRegResponse();
        response.setCin(cin);
        response.setChannel(channel);
        response.setDeviceToken(deviceToken);
        response.setAppId(appId);
        response.setBuildModel(Build.MODEL);
        response.setPlatform(Platform.AOS);
    }

    public void setOnError(IOperationErrorCallback onError) {
        this.onError = onError;
    }

    public void setOnSuccess(IRegistrationRequestSuccess onSuccess) {
        this.onSuccess = onSuccess;
    }

    public void process(FioRegRequestResponse request) {
        if (request == null || request.getFidoRegistrationRequest() == null) {
            reportError(Error.SERVER_RESPONSE_NOT_FOUND);
            return;
        }
        response.setFioId(request.getFioId());
        response.setRegistrationChallengeId(request.getRegistrationRequestId());

        FidoSdkManager.getFidoSdk().register(request.getFidoRegistrationRequest(), new IUafRegistrationCallback() {
            @Override
            public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback callback) {
                if (authenticators != null) {
                    for (Authenticator[] set : authenticators) {
                        if (set != null && set.length == 1 && set[0] != null) {
                            for (String aaid : FINGERPRINT_AAIDS) {
                                if (aaid.equalsIgnoreCase(set[0].getAaid())) {
                                    callback.onChooseAuthenticatorComplete(set);
                                    return;
                                }
                            }
                        }
                    }
                }
                callback.onChooseAuthenticatorFailed("No available authenticators");
            }

            @Override
            public void onUafRegistrationComplete(String fidoRegistrationResponse) {
                response.setFidoRegistrationResponse(fidoRegistrationResponse);
                if (onSuccess != null) {
                    onSuccess.onSuccess(response);
                }
            }

            @Override
            public void onUafRegistrationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                if (error.getCode() == com.qualevik.fido.client.sdk.core.Error.NO_SUITABLE_AUTHENTICATOR.getCode()) {
                    reportError(Error.AUTHENTICATOR_NOT_FOUND);
                } else {
                    reportError(new Error(error.getCode(), error.getMessage()));
                }
            }

            @Override
            public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
            }
        });
    }

    private void reportError(Error error) {
        if (onError != null) {
            onError.onError(error);
        }
    }
}
