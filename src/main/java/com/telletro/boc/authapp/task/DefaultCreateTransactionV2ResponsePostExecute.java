/*
 * Handles the server's verdict on a submitted transaction authentication. It first reports the
 * server's FIDO result back to the SDK through notifyUafResult. Then it either finishes, starts a
 * second bio UAF authentication, or reports an error. When the second authentication completes, a
 * fingerprint-change check runs before a FioAuthenticationResponse is built for onSuccess. A user
 * cancel also posts a cancel request carrying the transaction id taken from this server response.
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
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.model.FioAuthenticationResponse;
import com.telletro.boc.authapp.model.FioTransactionResponseResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.utils.FidoSdkManager;
import com.telletro.boc.authapp.utils.FingerprintChecks;

public class DefaultCreateTransactionV2ResponsePostExecute
        implements IRelyingPartyTaskPostExecute<FioTransactionResponseResponse> {
    private IOperationErrorCallback onError;
    private ICreateAuthenticationV2ResponseSuccess onSuccess;
    private TransactionDisplayer transactionDisplayer;
    private String deviceToken;
    /**
     * Set in onPostExecute and read later by the cancel path inside the bio callback. It therefore
     * holds the id from the most recent server response.
     */
    private Long txnId;


    /**
     * Nothing is sent to the server here. The bio request id and signed message are packaged with
     * the device token and handed to onSuccess for the caller to submit.
     */
    private void deliverSuccess(final String mTransactionRequestId, final String fidoAuthenticationResponse) {
        FioAuthenticationResponse resp = new FioAuthenticationResponse();
        resp.setDeviceToken(getDeviceToken());
        resp.setBioAuthenticationRequestId(mTransactionRequestId);
        resp.setFidoBioAuthenticationResponse(fidoAuthenticationResponse);
        if (getOnSuccess() != null)
            getOnSuccess().onSuccess(resp);
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public IOperationErrorCallback getOnError() {
        return onError;
    }

    public ICreateAuthenticationV2ResponseSuccess getOnSuccess() {
        return onSuccess;
    }

    public TransactionDisplayer getmTransactionDisplayer() {
        return transactionDisplayer;
    }

    /**
     * Forwards activity results to the displayer so it can finish a transaction confirmation
     * screen. transactionDisplayer must be set before this is called.
     */
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        transactionDisplayer.processActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onPostExecute(final RelyingPartyResponse<FioTransactionResponseResponse> result) {
        if (!result.isSuccessful()) {
            if (result.getResponse() != null) {
                // When a failed call still carries a body, the SDK is told the outcome with the
                // fixed status 1500 before the error callback runs.
                FidoSdkManager.getFidoSdk().notifyUafResult(result.getResponse().getFidoAuthenticationResponse(), (short) 1500);
            }
            if (getOnError() != null)
                getOnError().onError(result.getError());
            return;
        }

        final FioTransactionResponseResponse responseObj = result.getResponse();
        if (responseObj == null) {
            if (getOnError() != null)
                getOnError().onError(Error.SERVER_RESPONSE_NOT_FOUND);
            return;
        }
        txnId=responseObj.getId();
        // The SDK is notified with the server's own code before that code is examined, so it hears
        // every result, including non-1200 ones. A null response code would fail at shortValue.
        FidoSdkManager.getFidoSdk().notifyUafResult(responseObj.getFidoAuthenticationResponse(), responseObj.getFidoResponseCode().shortValue());
        int responseCode = responseObj.getFidoResponseCode();

        // Only code 1200 continues. Any other code is reported with the server's message, e.g.
        // code 1401 becomes Error(1401, msg).
        if (responseCode == 1200) {
            // The bio id and bio request must be both absent (plain success, null result) or both
            // present (bio step). Exactly one present is reported as SERVER_RESPONSE_NOT_FOUND.
            if (responseObj.getFidoBioAuthenticationRequest() == null && responseObj.getBioTransactionRequestId() == null) {
                if (getOnSuccess() != null)
                    getOnSuccess().onSuccess(null);
            } else if (responseObj.getFidoBioAuthenticationRequest() != null && responseObj.getBioTransactionRequestId() != null) {
                final String mBioTransactionRequestId = responseObj.getBioTransactionRequestId();
                final String mFidoBioAuthenticationRequest = responseObj.getFidoBioAuthenticationRequest();
                startBioAuthentication(mBioTransactionRequestId, mFidoBioAuthenticationRequest);

            } else {
                if (getOnError() != null)
                    getOnError().onError(Error.SERVER_RESPONSE_NOT_FOUND);
            }
        } else {
            if (getOnError() != null)
                getOnError().onError(new Error(responseCode, responseObj.getFidoResponseMsg()));
        }
    }

    private void startBioAuthentication(final String bioRequestId, String fidoBioAuthRequest) {
        IUafAuthenticationCallback callback = new IUafAuthenticationCallback() {

            @Override
            public void chooseAccount(AccountInfo[] availableUsers, IChooseAccountCallback callback) {

            }

            @Override
            public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback callback) {
                Authenticator[] auth = null;
                if (authenticators != null) {
                    for (Authenticator[] authsaicsets : authenticators) {
                        // Picks the first set with exactly one non-null authenticator that has an
                        // AAID. Unlike the request handler, no AAID list restricts the choice.
                        if (authsaicsets != null && authsaicsets.length == 1 && authsaicsets[0] != null) {
                            if (authsaicsets[0].getAaid() != null) {
                                auth = authsaicsets;
                                break;
                            }
                        }
                    }
                }

                if (auth != null) {
                    callback.onChooseAuthenticatorComplete(auth);
                } else {
                    callback.onChooseAuthenticatorFailed("No Authenticators Available");
                }
            }

            @Override
            public void displayTransaction(Transaction transaction, IDisplayTransactionCallback ipdtc) {
                // Transaction confirmation is delegated to the displayer, so transactionDisplayer
                // must be set before the bio step starts.
                transactionDisplayer.displayTransaction(transaction, ipdtc);
            }

            @Override
            public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {

            }

            @Override
            public void onUafAuthenticationComplete(String msg) {
                // A completed authentication is still rejected if the enrolled fingerprints
                // changed; then FINGERPRINT_CHANGED is reported instead of success.
                if (FingerprintChecks.isFingerPrintChanged(FidoSdkManager.getAppContext())) {
                    if (getOnError() != null)
                        getOnError().onError(Error.FINGERPRINT_CHANGED);
                } else {
                    deliverSuccess(bioRequestId, msg);
                }
            }

            @Override
            public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error uafError) {
                // The cancel request sits inside this null check, so it is only sent when an error
                // callback is registered.
                if (getOnError() != null) {
                    getOnError().onError(new Error(uafError.getCode(), uafError.getMessage()));

                    // Only a user cancellation triggers the cancel request; other SDK errors are
                    // just reported.
                    if (uafError.getCode() == com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getCode()) {

                        CreateCancelRequestTask task = new CreateCancelRequestTask();
                        DefaultCreateCancelRequestPostExecute result = new DefaultCreateCancelRequestPostExecute();
                        // Cancels the transaction whose id came from the last server response, and
                        // passes the displayer to the cancel handler.
                        result.setTxnId(txnId);
                        result.setmTransactionDisplayer(transactionDisplayer);

                        task.setOnPostExecute(result);
                        task.execute(new Void[]{null});

                    }
                }
            }

        };
        FidoSdkManager.getFidoSdk().authenticate(fidoBioAuthRequest, callback);
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setOnError(IOperationErrorCallback err) {
        this.onError = err;
    }

    public void setOnSuccess(ICreateAuthenticationV2ResponseSuccess onSuccess) {
        this.onSuccess = onSuccess;
    }

    public void setmTransactionDisplayer(TransactionDisplayer displayer) {
        this.transactionDisplayer = displayer;
    }

    public interface ICreateAuthenticationV2ResponseSuccess {
        /**
         * result is null when the server needed no bio step.
         */
        void onSuccess(FioAuthenticationResponse result);
    }




}
