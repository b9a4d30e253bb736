package com.telletro.boc.sotp.task;

import android.app.Activity;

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
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.task.IRelyingPartyTaskPostExecute;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;
import com.telletro.boc.sotp.task.DefaultCreateAuthenticationResponsePostExecute.ICreateAuthenticationResponseSuccess;

/**
 * Soft token transaction request result: signs the relying party's UAF request with the silent
 * authenticator, then sends the transaction response (sotp/v1/transactionResponses) whose result is
 * handled by DefaultCreateTransactionResponsePostExecute.
 */
public class DefaultCreateTransactionRequestPostExecute implements IRelyingPartyTaskPostExecute<FioTransactionRequestResponse> {

    private static final String[] SILENT_AAIDS = {"D409#0601", "D409#0602"};

    private final Activity activity;
    private IOperationErrorCallback onError;
    private ICreateAuthenticationResponseSuccess onSuccess;
    private TransactionDisplayer transactionDisplayer;
    private String deviceToken;
    private String txnData;
    private String authType;
    private String usageCode;
    private boolean displayIndicator;
    private boolean inAppIndicator;

    public DefaultCreateTransactionRequestPostExecute(Activity activity) {
        this.activity = activity;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDisplayIndicator(boolean displayIndicator) {
        this.displayIndicator = displayIndicator;
    }

    public void setmInAppIndicator(boolean inAppIndicator) {
        this.inAppIndicator = inAppIndicator;
    }

    public void setOnError(IOperationErrorCallback onError) {
        this.onError = onError;
    }

    public void setOnSuccess(ICreateAuthenticationResponseSuccess onSuccess) {
        this.onSuccess = onSuccess;
    }

    public void setTxnData(String txnData) {
        this.txnData = txnData;
    }

    public void setUsageCode(String usageCode) {
        this.usageCode = usageCode;
    }

    public void setmTransactionDisplayer(TransactionDisplayer transactionDisplayer) {
        this.transactionDisplayer = transactionDisplayer;
    }

    private void reportError(Error error) {
        if (onError != null) {
            onError.onError(error);
        }
    }

    private void submitTransactionResponse(String transactionRequestId, String fidoAuthenticationResponse) {
        FioTransactionResponse request = new FioTransactionResponse();
        request.setDeviceToken(deviceToken);
        request.setAuthenticationRequestId(transactionRequestId);
        request.setFidoAuthenticationResponse(fidoAuthenticationResponse);

        DefaultCreateTransactionResponsePostExecute callback = new DefaultCreateTransactionResponsePostExecute(activity);
        callback.setOnError(onError);
        callback.setOnSuccess(onSuccess);
        callback.setmTransactionDisplayer(transactionDisplayer);
        callback.setDeviceToken(deviceToken);
        callback.setAuthType(authType);
        callback.setUsageCode(usageCode);
        callback.setDisplayIndicator(displayIndicator);
        callback.setInAppIndicator(inAppIndicator);
        DefaultCreateTransactionResponsePostExecute.setmTxnData(txnData);

        CreateTransactionResponseTask task = new CreateTransactionResponseTask(request);
        task.setOnPostExecute(callback);
        task.execute((Void) null);
    }

    @Override
    public void onPostExecute(RelyingPartyResponse<FioTransactionRequestResponse> value) {
        if (!value.isSuccessful()) {
            reportError(value.getError());
            return;
        }
        final FioTransactionRequestResponse transactionRequest = value.getResponse();
        if (transactionRequest == null) {
            reportError(Error.SERVER_RESPONSE_NOT_FOUND);
            return;
        }
        // an empty request means there is no pending transaction
        if (transactionRequest.getFidoAuthenticationRequest() != null && transactionRequest.getFidoAuthenticationRequest().isEmpty()) {
            if (onSuccess != null) {
                onSuccess.onSuccess(null);
            }
            return;
        }

        FidoSdkManager.getFidoSdk().authenticate(transactionRequest.getFidoAuthenticationRequest(), new IUafAuthenticationCallback() {
            @Override
            public void chooseAccount(AccountInfo[] accountInfos, IChooseAccountCallback callback) {
                String fioKey = AppPreferences.getFioKey();
                if (AppPreferences.isBlank(fioKey)) {
                    callback.onChooseAccountFailed("Invalid Registration Information. Please re-register.");
                    return;
                }
                if (accountInfos != null) {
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
                submitTransactionResponse(transactionRequest.getTransactionRequestId(), response);
            }

            @Override
            public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                reportError(new Error(error.getCode(), error.getMessage()));
            }
        });
    }
}
