package com.telletro.boc.sotp.task;

import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.task.IRelyingPartyTaskPostExecute;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;
import com.telletro.boc.sotp.model.SoftTokenPreRegRequestResponse;
import com.telletro.boc.sotp.model.SoftTokenRegRequest;

/**
 * Pre-registration of an already registered user: proves the existing registration by signing the
 * relying party's UAF authentication request with the silent authenticator and puts the signed response
 * into the soft token registration request.
 */
public class DefaultCreatePreRegistrationRequestPostExecute implements IRelyingPartyTaskPostExecute<SoftTokenPreRegRequestResponse> {

    public interface ICreateAuthenticationResponseSuccess {
        void onSuccess(SoftTokenRegRequest request);
    }

    private static final String[] SILENT_AAIDS = {"D409#0601", "D409#0602"};

    private IOperationErrorCallback onError;
    private ICreateAuthenticationResponseSuccess onSuccess;
    private SoftTokenRegRequest softTokenRegRequest;

    public void setOnError(IOperationErrorCallback onError) {
        this.onError = onError;
    }

    public void setOnSuccess(ICreateAuthenticationResponseSuccess onSuccess) {
        this.onSuccess = onSuccess;
    }

    public void setSoftTokenRegRequest(SoftTokenRegRequest softTokenRegRequest) {
        this.softTokenRegRequest = softTokenRegRequest;
    }

    private void reportError(Error error) {
        if (onError != null) {
            onError.onError(error);
        }
    }

    @Override
    public void onPostExecute(RelyingPartyResponse<SoftTokenPreRegRequestResponse> value) {
        if (!value.isSuccessful()) {
            reportError(value.getError());
            return;
        }
        final SoftTokenPreRegRequestResponse preRegRequest = value.getResponse();
        if (preRegRequest == null || preRegRequest.getFidoAuthenticationRequest() == null) {
            reportError(Error.SERVER_RESPONSE_NOT_FOUND);
            return;
        }

        FidoSdkManager.getFidoSdk().authenticate(preRegRequest.getFidoAuthenticationRequest(), new IUafAuthenticationCallback() {
            @Override
            public void chooseAccount(AccountInfo[] accountInfos, IChooseAccountCallback callback) {
                String fioKey = AppPreferences.getFioKey();
                if (!AppPreferences.isBlank(fioKey) && accountInfos != null) {
                    for (AccountInfo account : accountInfos) {
                        if (account != null && fioKey.equalsIgnoreCase(account.getUserName())) {
                            callback.onChooseAccountComplete(account);
                            return;
                        }
                    }
                }
                callback.onChooseAccountFailed("No Accounts Available");
            }

            @Override
            public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback callback) {
                if (authenticators != null) {
                    for (Authenticator[] set : authenticators) {
                        if (set != null && set.length == 1 && set[0] != null) {
                            for (String aaid : SILENT_AAIDS) {
                                if (aaid.equalsIgnoreCase(set[0].getAaid())) {
                                    callback.onChooseAuthenticatorComplete(set);
                                    return;
                                }
                            }
                        }
                    }
                }
                callback.onChooseAuthenticatorFailed("No Authenticators Available");
            }

            @Override
            public void displayTransaction(Transaction transaction, IDisplayTransactionCallback callback) {
            }

            @Override
            public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
            }

            @Override
            public void onUafAuthenticationComplete(String response) {
                softTokenRegRequest.setAuthenticationRequestId(preRegRequest.getAuthenticationRequestId());
                softTokenRegRequest.setFidoAuthenticationResponse(response);
                if (onSuccess != null) {
                    onSuccess.onSuccess(softTokenRegRequest);
                }
            }

            @Override
            public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                reportError(new Error(error.getCode(), error.getMessage()));
            }
        });
    }
}
