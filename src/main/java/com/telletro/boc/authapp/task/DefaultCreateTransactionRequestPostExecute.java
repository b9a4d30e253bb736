/*
 * Processes the server's reply to a transaction request. It runs a FIDO UAF authentication over
 * the returned request, picking the account that matches the stored key and one of the allowed
 * authenticators. submitTransactionResponse then posts the signed result through a
 * CreateTransactionResponseTask. The follow-up DefaultCreateTransactionResponsePostExecute
 * receives this object's success and error handlers, displayer and device token, so the next step
 * keeps the same callbacks. An empty authentication request ends the flow at once with success.
 */
package com.telletro.boc.authapp.task;

import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.qualevik.fido.client.sdk.ui.TransactionDisplayer;
import com.telletro.boc.authapp.model.FioTransactionRequestResponse;
import com.telletro.boc.authapp.model.FioTransactionResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;

/**
 * This class is the implement of task execute callback for creating transaction request.
 *
 */
public class DefaultCreateTransactionRequestPostExecute implements IRelyingPartyTaskPostExecute<FioTransactionRequestResponse> {

    /**
     * AAIDs that chooseAuthenticator accepts, compared ignoring case.
     */
    private static final String[] supportedAaids = new String[]{"D409#0601", "D409#0602"};

    private DefaultCreateAuthenticationResponsePostExecute.ICreateAuthenticationResponseSuccess onSuccess;
    private IOperationErrorCallback onError;

    private TransactionDisplayer transactionDisplayer;
    private String deviceToken;

    /**
     * The id is the server's transaction request id, and the response carries this object's device
     * token.
     */
    private void submitTransactionResponse(String id, String fidoAuthenticationResponse) {
        FioTransactionResponse request = new FioTransactionResponse();
        request.setDeviceToken(this.getDeviceToken());
        request.setAuthenticationRequestId(id);
        request.setFidoAuthenticationResponse(fidoAuthenticationResponse);

        CreateTransactionResponseTask task = new CreateTransactionResponseTask(request);
        DefaultCreateTransactionResponsePostExecute callback = new DefaultCreateTransactionResponsePostExecute();
        callback.setOnError(getOnError());
        callback.setOnSuccess(getOnSuccess());
        // The displayer and token are passed on so the next step can show a transaction and
        // include the token in any bio authentication request.
        callback.setmTransactionDisplayer(getmTransactionDisplayer());
        callback.setDeviceToken(this.getDeviceToken());


        task.setOnPostExecute(callback);
        task.execute((Void) null);
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public IOperationErrorCallback getOnError() {
        return onError;
    }

    public DefaultCreateAuthenticationResponsePostExecute.ICreateAuthenticationResponseSuccess getOnSuccess() {
        return onSuccess;
    }

    public TransactionDisplayer getmTransactionDisplayer() {
        return transactionDisplayer;
    }

    @Override
    public void onPostExecute(RelyingPartyResponse<FioTransactionRequestResponse> value) {
        // Failures here go only to the error handler; no SDK notification is sent at this step.
        if (!value.isSuccessful()) {
            if (getOnError() != null) {
                getOnError().onError(value.getError());
            }
            return;
        }
        final FioTransactionRequestResponse transactionResponse = value.getResponse();
        if (transactionResponse == null) {
            if (getOnError() != null) {
                getOnError().onError(com.telletro.boc.authapp.model.Error.SERVER_RESPONSE_NOT_FOUND);
            }
            return;
        }

        // an empty fidoAuthenticationRequest needs no authentication
       if (transactionResponse.getFidoAuthenticationRequest() != null && transactionResponse.getFidoAuthenticationRequest().isEmpty()) {
           // The success handler is called without a null check here, so it must be set before
           // this runs.
           getOnSuccess().onSuccess(null);
           return;
       }

        FidoSdkManager.getFidoSdk().authenticate(transactionResponse.getFidoAuthenticationRequest(), new IUafAuthenticationCallback() {
            @Override
            public void chooseAccount(AccountInfo[] accountInfos, IChooseAccountCallback iChooseAccountCallback) {
                // chooseAccount needs a stored key; a blank key fails at once with a
                // re-registration message.
                String fioKey = AppPreferences.getFioKey();
                if (AppPreferences.isBlank(fioKey)) {
                    iChooseAccountCallback.onChooseAccountFailed("Invalid Registration Information. Please re-register.");
                    return;
                }
                if (accountInfos!=null) {
                    // The first account whose user name equals the key, ignoring case, is chosen,
                    // so key "ABC" matches user name "abc".
                    for (AccountInfo account : accountInfos) {
                        if (account!=null && fioKey.equalsIgnoreCase(account.getUserName())) {
                            iChooseAccountCallback.onChooseAccountComplete(account);
                            return;
                        }
                    }
                }
                iChooseAccountCallback.onChooseAccountFailed("No Accounts Available");
            }

            @Override
            public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback iChooseAuthenticatorCallback) {
                if (authenticators!=null) {
                    for (Authenticator[] authenticatorSet : authenticators) {
                        // Only sets of exactly one authenticator are considered. The first whose
                        // AAID matches a supported one is chosen; a null AAID never matches, since
                        // equalsIgnoreCase returns false for null.
                        if (authenticatorSet.length == 1) {
                            Authenticator authenticator = authenticatorSet[0];
                            String aaid = authenticator.getAaid();
                            for (String supportedAaid: supportedAaids) {
                                if (supportedAaid.equalsIgnoreCase(aaid)) {

                                    iChooseAuthenticatorCallback.onChooseAuthenticatorComplete(authenticatorSet);
                                    return;
                                }
                            }
                        }
                    }
                }
                iChooseAuthenticatorCallback.onChooseAuthenticatorFailed("No Authenticators Available");
            }

            @Override
            public void displayTransaction(Transaction transaction, IDisplayTransactionCallback iDisplayTransactionCallback) {

            }

            @Override
            public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {

            }

            @Override
            public void onUafAuthenticationComplete(String s) {
                // transactionResponse is final so this callback can read its transaction request
                // id when the signature arrives.
                submitTransactionResponse(transactionResponse.getTransactionRequestId(), s);
            }

            @Override
            public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                if (getOnError() != null) {
                    // Converts the SDK error into the app's error type, keeping its code and
                    // message.
                    getOnError().onError(new com.telletro.boc.authapp.model.Error(error.getCode(), error.getMessage()));
                }
            }
        });
    }


    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setOnError(IOperationErrorCallback onError) {
        this.onError = onError;
    }

    public void setOnSuccess(DefaultCreateAuthenticationResponsePostExecute.ICreateAuthenticationResponseSuccess onSuccess) {
        this.onSuccess = onSuccess;
    }

    public void setmTransactionDisplayer(TransactionDisplayer transactionDisplayer) {
        this.transactionDisplayer = transactionDisplayer;
    }
}
