/*
 * Handles the result of a transaction request made for a cancellation. A failed or empty result
 * goes to onError. Otherwise the FIDO SDK authenticate flow runs, with its callbacks choosing the
 * enrolled account and a single authenticator. When the SDK returns an authentication response, a
 * FioCancelResponse is built and a CreateCancelResponseTask is launched. That task gets a
 * DefaultCreateCancelResponsePostExecute that carries this object's listeners, transaction
 * displayer and device token. The setters must run before those callbacks fire, since every value
 * is read through the getters at that moment.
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
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.model.FioCancelResponse;
import com.telletro.boc.authapp.model.FioTransactionRequestResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.task.DefaultCreateAuthenticationResponsePostExecute.ICreateAuthenticationResponseSuccess;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;

public class DefaultCreateCancelRequestPostExecute implements IRelyingPartyTaskPostExecute<FioTransactionRequestResponse> {

    /**
     * Passed on to the cancel-response handler; it is not placed in the FioCancelResponse payload.
     */
    private String deviceToken;
    /**
     * Copied into the cancel payload when the SDK callback fires, not when this handler is
     * created.
     */
    private Long txnId;

    /**
     * @return Return the deviceToken to calling class.
     */
    public String getDeviceToken() {
        return deviceToken;
    }

    /**
     * @return Return the onError listener to calling class.
     */
    public IOperationErrorCallback getOnError() {
        return onError;
    }

    /**
     * @return Return the onSuccess listener to calling class.
     */
    public ICreateAuthenticationResponseSuccess getOnSuccess() {
        return onSuccess;
    }

    /**
     * @return Return the transaction id to calling class.
     */
    public Long getTxnId() {
        return txnId;
    }

    /**
     * @return Return the TransactionDisplayer object to calling class.
     */
    public TransactionDisplayer getmTransactionDisplayer() {
        return transactionDisplayer;
    }

    /**
     * Never called here; it is handed on to the cancel-response handler, which produces the final
     * outcome.
     */
    private ICreateAuthenticationResponseSuccess onSuccess;
    private IOperationErrorCallback onError;
    /**
     * Only forwarded to the next handler; nothing in this class displays a transaction.
     */
    private TransactionDisplayer transactionDisplayer;

    /**
     * Runs from the SDK completion callback, so it chains a second network task after the
     * authentication step instead of returning a result.
     */
    private void sendCancelResponse(String authenticationRequestId, String fidoAuthenticationResponse, Long txnId) {
        FioCancelResponse cancelResponse = new FioCancelResponse();

        cancelResponse.setTransactionId(txnId);
        // The payload goes without a device token; the token reaches the response handler
        // separately through setDeviceToken below.
        cancelResponse.setDeviceToken(null);
        cancelResponse.setAuthenticationRequestId(authenticationRequestId);
        cancelResponse.setFidoAuthenticationResponse(fidoAuthenticationResponse);

        CreateCancelResponseTask cancelResponseTask = new CreateCancelResponseTask(cancelResponse);

        DefaultCreateCancelResponsePostExecute postExecuteListener = new DefaultCreateCancelResponsePostExecute();
        postExecuteListener.setOnError(getOnError());
        postExecuteListener.setOnSuccess(getOnSuccess());
        postExecuteListener.setmTransactionDisplayer(getmTransactionDisplayer());
        postExecuteListener.setDeviceToken(getDeviceToken());

        // No cancelled listener is attached, so cancelling this follow-up task notifies nothing
        // set up here.
        cancelResponseTask.setOnPostExecute(postExecuteListener);

        //execute task
        cancelResponseTask.execute((Void)null);

    }


    @Override
    public void onPostExecute(RelyingPartyResponse<FioTransactionRequestResponse> response) {
        // Errors are forwarded unchanged, and the SDK is not started.
        if (!response.isSuccessful()) {

            if (getOnError() != null) {
                getOnError().onError(response.getError());
            }
            return;
        }

        final FioTransactionRequestResponse transactionRequestResponse = response.getResponse();
        // A successful wrapper can still hold a null payload; that case is reported as
        // SERVER_RESPONSE_NOT_FOUND.
        if (transactionRequestResponse == null) {
            if (getOnError() != null) {
                getOnError().onError(Error.SERVER_RESPONSE_NOT_FOUND);
            }
            return;
        }

        // start the UAF SDK to proceed with FioTransactionRequestResponse
        FidoSdkManager.getFidoSdk().authenticate(
                transactionRequestResponse.getFidoAuthenticationRequest(),
                new IUafAuthenticationCallback() {

                    // Picks the account whose user name equals the stored FIO key, ignoring case,
                    // so a stored "abc" matches "ABC"; the first match wins.
                    @Override
                    public void chooseAccount(AccountInfo[] accountInfos, IChooseAccountCallback callback) {

                        //search for the account that is enrolled
                        String fioId = AppPreferences.getFioKey();
                        // A blank stored key fails at once with a prompt to re-register, before
                        // any account is examined.
                        if (AppPreferences.isBlank(fioId)) {
                            callback.onChooseAccountFailed("Invalid Registration Information. Please re-register.");
                            return;
                        }
                        if (accountInfos != null) {
                            for (AccountInfo accountInfo : accountInfos) {
                                // Null entries are skipped; reaching the end without a match, or
                                // getting a null array, fails with "No Accounts Available".
                                if ((accountInfo != null) && fioId.equalsIgnoreCase(accountInfo.getUserName())) {
                                    callback.onChooseAccountComplete(accountInfo);
                                    return;
                                }
                            }
                        }
                        callback.onChooseAccountFailed("No Accounts Available");
                    }

                    // Accepts the first alternative set that has exactly one authenticator whose
                    // AAID equals "D409#0601", ignoring case.
                    @Override
                    public void chooseAuthenticator(Authenticator[][] authenticators,
                            IChooseAuthenticatorCallback callback) {
                        if (authenticators != null) {
                            for (Authenticator[] availableAuthenticators : authenticators) {
                                //make sure we have only one alternative authenticator to work with.
                                if ((availableAuthenticators.length == 1)
                                        && "D409#0601".equalsIgnoreCase(availableAuthenticators[0].getAaid())) {
                                    callback.onChooseAuthenticatorComplete(availableAuthenticators);
                                    return;
                                }
                            }
                        }
                        callback.onChooseAuthenticatorFailed("No Authenticators Available");
                    }

                    @Override
                    public void onUafAuthenticationComplete(String authenticationResponse) {
                        // Joins the server's transaction request id with the SDK's signed response
                        // and the current txnId.
                        sendCancelResponse(
                                transactionRequestResponse.getTransactionRequestId(),
                                authenticationResponse, txnId
                        );
                    }

                    // Converts the SDK's error to the app's Error type, keeping its code and
                    // message.
                    @Override
                    public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                        if (getOnError() != null) {
                            getOnError().onError(new Error(error.getCode(), error.getMessage()));
                        }
                    }

                    // Shows nothing and does not invoke the callback in this flow.
                    @Override
                    public void displayTransaction(Transaction transaction, IDisplayTransactionCallback callback) {
                    }

                    @Override
                    public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {

                    }
                }
        );
    }

    /**
     * Must be set before the SDK completes, because sendCancelResponse reads it at that moment.
     */
    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * Attaches a onError listener to the post execute task
     *
     * @param onError the onError listener to attach to the task
     */
    public void setOnError(IOperationErrorCallback onError) {
        this.onError = onError;
    }

    /**
     * Attaches a onSuccess listener to the post execute task
     *
     * @param onSuccess the onSuccess listener to attach to the task
     */
    public void setOnSuccess(ICreateAuthenticationResponseSuccess onSuccess) {
        this.onSuccess = onSuccess;
    }

    /**
     * Assigns the transaction id that is sent with the cancel response.
     * @param txnId the transaction id
     */
    public void setTxnId(Long txnId) {
        // Read by the completion callback, so a later value set before authentication ends is the
        // one that is sent.
        this.txnId = txnId;
    }

    /**
     * Assigns the transactionDisplayer passed on to the cancel response handler.
     * @param transactionDisplayer the transaction displayer
     */
    public void setmTransactionDisplayer(TransactionDisplayer transactionDisplayer) {
        // Only forwarded to the cancel-response handler.
        this.transactionDisplayer = transactionDisplayer;
    }
}
