/*
 * Processes the server's reply to a signed transaction response. It passes the server's FIDO
 * result to the SDK, and for code 1200 either completes or runs a second UAF authentication. That
 * second result is posted by submitAuthenticationResponse along with the stored device token. The
 * transaction id saved from the reply is used when the second authentication is cancelled by the
 * user or the fingerprint check fails. In those cases, after the error is reported, a
 * CreateCancelRequestTask is started for that transaction.
 */
package com.telletro.boc.authapp.task;

import android.content.Intent;

import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.qualevik.fido.client.sdk.ui.TransactionDisplayer;
import com.telletro.boc.authapp.model.FioAuthenticationResponse;
import com.telletro.boc.authapp.model.FioTransactionResponseResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.utils.FidoSdkManager;
import com.telletro.boc.authapp.utils.FingerprintChecks;

/**
 * This class is the implement of task execute callback for creating transaction response.
 *
 */
public class DefaultCreateTransactionResponsePostExecute implements IRelyingPartyTaskPostExecute<FioTransactionResponseResponse> {

    /**
     * Handed to the follow-up authentication-response callback, and called with null when no bio
     * authentication is requested.
     */
    private DefaultCreateAuthenticationResponsePostExecute.ICreateAuthenticationResponseSuccess onSuccess;
    private IOperationErrorCallback onError;
    private TransactionDisplayer transactionDisplayer;
    private String deviceToken;
    /**
     * Set from the reply in onPostExecute before authenticateWithUaf can be reached, so the SDK
     * callbacks read the id of the current reply.
     */
    private Long transactionId;


    private void submitAuthenticationResponse(final String bioAuthenticationRequestId, final String fidoBioAuthenticationResponse) {
        FioAuthenticationResponse request = new FioAuthenticationResponse();
        // Unlike the cancel-response path, the bio request here carries the stored device token.
        request.setDeviceToken(getDeviceToken());
        request.setBioAuthenticationRequestId(bioAuthenticationRequestId);
        request.setFidoBioAuthenticationResponse(fidoBioAuthenticationResponse);

        CreateAuthenticationResponseTask task = new CreateAuthenticationResponseTask(request);
        DefaultCreateAuthenticationResponsePostExecute callback = new DefaultCreateAuthenticationResponsePostExecute();
        callback.setOnError(getOnError());
        callback.setOnSuccess(getOnSuccess());


        task.setOnPostExecute(callback);
        task.execute((Void) null);
    }

    private void authenticateWithUaf(final String bioTransactionRequestId, final String fidoBioAuthenticationRequest) {
        // The authentication outcome is delivered only through the callback methods below.
        FidoSdkManager.getFidoSdk().authenticate(fidoBioAuthenticationRequest, new IUafAuthenticationCallback() {
            @Override
            public void chooseAccount(AccountInfo[] accountInfos, IChooseAccountCallback iChooseAccountCallback) {

            }

            @Override
            public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback iChooseAuthenticatorCallback) {
                // Picks the first set holding exactly one authenticator with a non-null AAID; a
                // null array or no qualifying set fails below.
                if (authenticators!=null) {
                    for (Authenticator[] authenticatorSet : authenticators) {
                        if (authenticatorSet!=null&&authenticatorSet.length == 1) {
                            Authenticator authenticator = authenticatorSet[0];
                            if (authenticator!=null&&authenticator.getAaid()!=null) {

                                iChooseAuthenticatorCallback.onChooseAuthenticatorComplete(authenticatorSet);
                                return;
                            }
                        }
                    }
                }
                iChooseAuthenticatorCallback.onChooseAuthenticatorFailed("No Authenticators Available");
            }


            @Override
            public void displayTransaction(Transaction transaction, IDisplayTransactionCallback iDisplayTransactionCallback) {
                // Throws if no displayer was set.
                transactionDisplayer.displayTransaction(transaction, iDisplayTransactionCallback);
            }

            @Override
            public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {

            }

            @Override
            public void onUafAuthenticationComplete(String s) {
                // When FingerprintChecks reports a change, the signed result is not submitted.
                // FINGERPRINT_CHANGED is reported, and a cancel request is sent for transactionId
                // instead.
                if (FingerprintChecks.isFingerPrintChanged(FidoSdkManager.getAppContext())){
                    if (getOnError() != null) {
                        getOnError().onError(com.telletro.boc.authapp.model.Error.FINGERPRINT_CHANGED);
                    }

                    // The cancel callback gets only the transaction id and displayer; its outcome
                    // does not reach this object's handlers.
                    CreateCancelRequestTask task = new CreateCancelRequestTask();
                    DefaultCreateCancelRequestPostExecute callback = new DefaultCreateCancelRequestPostExecute();
                    callback.setTxnId(transactionId);
                    callback.setmTransactionDisplayer(transactionDisplayer);
                    task.setOnPostExecute(callback);
                    task.execute((Void) null);


                    // Returning here keeps the bio response from being submitted after a cancel.
                    return;
                }
                submitAuthenticationResponse(bioTransactionRequestId, s);
            }

            @Override
            public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                // The cancel request for a user cancellation sits inside this check, so it is sent
                // only when an error handler is set.
                if (getOnError() != null) {
                    getOnError().onError(new com.telletro.boc.authapp.model.Error(error.getCode(), error.getMessage()));

                    // Only a user cancellation, matched by code, triggers a cancel request; other
                    // failures are only reported.
                    if (error.getCode() == com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getCode()){

                        CreateCancelRequestTask task = new CreateCancelRequestTask();
                        DefaultCreateCancelRequestPostExecute callback = new DefaultCreateCancelRequestPostExecute();
                        callback.setTxnId(transactionId);
                        callback.setmTransactionDisplayer(transactionDisplayer);


                        task.setOnPostExecute(callback);
                        task.execute((Void) null);
                    }
                }
            }
        });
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

    /**
     * Forwards an activity result to the displayer; this throws if none was set.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        transactionDisplayer.processActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onPostExecute(RelyingPartyResponse<FioTransactionResponseResponse> value) {
        // On failure, the SDK is still given the response with fixed status 1500, if a body
        // exists, before the error handler runs.
        if (!value.isSuccessful()) {

            if (value.getResponse() != null) {
                FidoSdkManager.getFidoSdk().notifyUafResult(value.getResponse().getFidoAuthenticationResponse(), (short)1500);
            }

            if (getOnError() != null) {
                getOnError().onError(value.getError());
            }
            return;
        }
        FioTransactionResponseResponse response = value.getResponse();
        // A successful call with no body is reported as SERVER_RESPONSE_NOT_FOUND.
        if (response == null) {
            if (getOnError() != null)
                getOnError().onError(com.telletro.boc.authapp.model.Error.SERVER_RESPONSE_NOT_FOUND);
            return;
        }
        // Saved before branching so a later cancel request can name this transaction.
        transactionId = response.getId();

        // The SDK is notified with the server's code for every code, before the branch below.
        FidoSdkManager.getFidoSdk().notifyUafResult(response.getFidoAuthenticationResponse(),response.getFidoResponseCode().shortValue());

        int code = response.getFidoResponseCode();
        // Only 1200 leads on; any other code, say 1300 with message m, becomes Error(1300, m).
        switch (code) {
            case 1200 :

                // The bio request and its id must be both null or both present; a mixed pair ends
                // in SERVER_RESPONSE_NOT_FOUND.
                if ((response.getFidoBioAuthenticationRequest() == null) && (response.getBioTransactionRequestId() == null)) {

                    // no further bio authentication requested
                    if (getOnSuccess() != null) {
                        getOnSuccess().onSuccess(null);
                    }
                } else if (response.getFidoBioAuthenticationRequest() != null && response.getBioTransactionRequestId() != null){
                    // the server asks for a further bio authentication
                    authenticateWithUaf(response.getBioTransactionRequestId(), response.getFidoBioAuthenticationRequest());
                } else {
                    // only one of request and id present: report an error
                    if (getOnError() != null) {
                        getOnError().onError(com.telletro.boc.authapp.model.Error.SERVER_RESPONSE_NOT_FOUND);
                    }
                }
                break;

            default:
                if (getOnError() != null) {
                    getOnError().onError(new com.telletro.boc.authapp.model.Error(code, response.getFidoResponseMsg()));
                }
        }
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
