/*
 * Handles the server's answer to a transaction-request call and drives the first UAF
 * authentication through the FIDO SDK. A failed call or a missing body goes to the error callback.
 * A body with an empty FIDO authentication request is reported as success with null. Otherwise the
 * SDK authenticates with the stored account and a single authenticator from SUPPORTED_AAIDS. On
 * completion the signed message is posted to the server by a CreateTransactionResponseTask, whose
 * handler gets this object's error, success, displayer and device-token values, so the setters
 * must be called before onPostExecute runs.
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
import com.telletro.boc.authapp.model.FioTransactionRequestResponse;
import com.telletro.boc.authapp.model.FioTransactionResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;

public class DefaultCreateTransactionV2RequestPostExecute
        implements IRelyingPartyTaskPostExecute<FioTransactionRequestResponse> {

    /**
     * AAIDs that chooseAuthenticator will accept, compared ignoring case; a set whose single
     * authenticator has any other AAID is passed over.
     */
    private static final String[] SUPPORTED_AAIDS = new String[]{"D409#0601", "D409#0602"};
    private IOperationErrorCallback onError;
    private DefaultCreateTransactionV2ResponsePostExecute.ICreateAuthenticationV2ResponseSuccess onSuccess;
    /**
     * Not used for display in this class; it is only handed on to the response handler so the
     * later bio step can show the transaction.
     */
    private TransactionDisplayer transactionDisplayer;
    private String deviceToken;

    /**
     * Chains the second network step. The request carries the device token, the server's
     * transaction request id and the SDK's signed message. The response handler is given the same
     * callbacks, so the final outcome reaches whoever configured this object.
     */
    private void submitTransactionResponse(String mTransactionRequestId, String fidoAuthenticationResponse) {
        FioTransactionResponse requestObj = new FioTransactionResponse();
        requestObj.setDeviceToken(getDeviceToken());
        requestObj.setAuthenticationRequestId(mTransactionRequestId);
        requestObj.setFidoAuthenticationResponse(fidoAuthenticationResponse);

        CreateTransactionResponseTask task = new CreateTransactionResponseTask(requestObj);
        DefaultCreateTransactionV2ResponsePostExecute result = new DefaultCreateTransactionV2ResponsePostExecute();
        result.setOnError(getOnError());
        result.setOnSuccess(getOnSuccess());
        result.setmTransactionDisplayer(getmTransactionDisplayer());
        result.setDeviceToken(getDeviceToken());
        task.setOnPostExecute(result);
        // Runs the task asynchronously; its result arrives in
        // DefaultCreateTransactionV2ResponsePostExecute.onPostExecute.
        task.execute(new Void[]{null});
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public IOperationErrorCallback getOnError() {
        return onError;
    }

    public DefaultCreateTransactionV2ResponsePostExecute.ICreateAuthenticationV2ResponseSuccess getOnSuccess() {
        return onSuccess;
    }

    public TransactionDisplayer getmTransactionDisplayer() {
        return transactionDisplayer;
    }

    @Override
    public void onPostExecute(final RelyingPartyResponse<FioTransactionRequestResponse> result) {
        // Server and communication failures are forwarded as-is; with no error callback set they
        // are dropped silently.
        if (!result.isSuccessful()) {
            if (getOnError() != null)
                getOnError().onError(result.getError());
            return;
        }
        final FioTransactionRequestResponse responseObj = result.getResponse();
        // A successful call without a body is reported as SERVER_RESPONSE_NOT_FOUND rather than
        // treated as success.
        if (responseObj == null) {
            if (getOnError() != null)
                getOnError().onError(Error.SERVER_RESPONSE_NOT_FOUND);
            return;
        }

        // Only a non-null empty request skips authentication. A null request is not treated as
        // empty and goes to the SDK in the else branch.
        if (responseObj.getFidoAuthenticationRequest() != null && responseObj.getFidoAuthenticationRequest().isEmpty()) {
            // onSuccess must already be set here, because unlike onError it is called without a
            // null check.
            getOnSuccess().onSuccess(null);
        } else {
            IUafAuthenticationCallback callback = new IUafAuthenticationCallback() {

                @Override
                public void chooseAccount(AccountInfo[] availableUsers, IChooseAccountCallback callback) {
                    // The account is chosen from the app's stored key, not by the user. A blank
                    // key fails the choice before the offered list is examined.
                    final String userName = AppPreferences.getFioKey();
                    if (AppPreferences.isBlank(userName)) {
                        callback.onChooseAccountFailed("Invalid Registration Information. Please re-register." );
                        return;
                    }
                    AccountInfo ai = null;
                    if (availableUsers != null) {
                        for (AccountInfo accountInfo : availableUsers) {
                            // Matching ignores case, skips null entries and stops at the first
                            // hit. If no user name matches, choice fails with "No Accounts
                            // Available".
                            if (accountInfo != null && userName.equalsIgnoreCase(accountInfo.getUserName())) {
                                ai = accountInfo;
                                break;
                            }
                        }
                    }

                    if (ai != null) {
                        callback.onChooseAccountComplete(ai);
                    } else {
                        callback.onChooseAccountFailed("No Accounts Available" );
                    }
                }
                @Override
                public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback callback) {
                    Authenticator[] auth = null;
                    if (authenticators != null) {
                        for (Authenticator[] authsaicsets : authenticators) {
                            // Only sets of exactly one authenticator are considered. For example,
                            // with [[A, B], [D409#0602]] the two-member set is skipped and the
                            // second set is chosen.
                            if (authsaicsets.length == 1) {
                                // one active authenticator, check to see if it is in the list of support AAIDS
                                final String aaid =authsaicsets[0].getAaid();
                                for(String supportedAaid : DefaultCreateTransactionV2RequestPostExecute.SUPPORTED_AAIDS){
                                    if(supportedAaid.equalsIgnoreCase(aaid)){
                                        auth = authsaicsets;
                                        break;
                                    }
                                }
                                // Stops at the first single-authenticator set whose AAID is
                                // supported, so earlier sets in the SDK's order win.
                                if (auth != null) {
                                    // found an authenticator we can use - break from loop
                                    break;
                                }
                            }
                        }
                    }

                    if (auth != null) {
                        callback.onChooseAuthenticatorComplete(auth);
                    } else {
                        callback.onChooseAuthenticatorFailed("No Authenticators Available" );
                    }
                }

                @Override
                public void displayTransaction(Transaction transaction, IDisplayTransactionCallback ipdtc) {
                    // transactions are not displayed here
                }

                @Override
                public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators arg0) {

                }

                @Override
                public void onUafAuthenticationComplete(final String successMsg) {
                    // pass the transaction request id & generated successMsg to the server for response validation
                    submitTransactionResponse(responseObj.getTransactionRequestId(),successMsg);
                }

                @Override
                public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error uafError) {
                    // SDK errors are converted to the app's Error type, keeping their code and
                    // message.
                    if (getOnError() != null)
                        getOnError().onError(new Error(uafError.getCode(), uafError.getMessage()));
                }
            };

            // Authentication is asynchronous; the SDK calls back into chooseAccount,
            // chooseAuthenticator and then one of the completion methods.
            FidoSdkManager.getFidoSdk().authenticate(responseObj.getFidoAuthenticationRequest(), callback);
        }
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setOnError(IOperationErrorCallback err) {
        this.onError = err;
    }

    public void setOnSuccess(DefaultCreateTransactionV2ResponsePostExecute.ICreateAuthenticationV2ResponseSuccess onSuccess) {
        this.onSuccess = onSuccess;
    }

    public void setmTransactionDisplayer(TransactionDisplayer displayer) {
        this.transactionDisplayer = displayer;
    }


}
