/*
 * Locks a user's soft-token FIDO identity, then removes it from the device. process() fetches a
 * UAF authentication request from the server on a background thread, saves it with its request ID
 * in fidoResponse, and starts SDK authentication. The callback picks the account whose user name
 * equals the stored fio key and an allowed single-authenticator group, then posts the signed
 * result to the server and passes the server's reply to notifyUafResult. Nearly every path after
 * authentication starts ends in deregisterAuthenticators, which re-enrols, deregisters the stored
 * key ID if there is one, and wipes the local token data.
 */
package com.telletro.boc.sotp.task;

import android.os.AsyncTask;

import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.authapp.model.fidoid;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;
import com.telletro.boc.sotp.model.SoftTokenLockFioIdRequestResponse;
import com.telletro.boc.sotp.model.SoftTokenLockFioIdResponse;
import com.telletro.boc.sotp.model.SoftTokenLockFioIdResponseResponse;

import app.sotp.KeyFileHelper;

public class LockFioIdTask {
    /**
     * A group is chosen in chooseAuthenticator only if it holds exactly one authenticator and that
     * AAID equals one of these, ignoring case.
     */
    private static final String allowedAaids[] = {"D409#0601", "D409#0602"};

    /**
     * Built from the user ID in the constructor; it is the only input process() sends to the
     * server.
     */
    private fidoid fidoId;
    /**
     * Shared by process() and the authentication callbacks: null until process() gets a complete
     * request, and set back to null on authentication failure.
     */
    private SoftTokenLockFioIdResponse fidoResponse;

    public LockFioIdTask(String userId) {
        this.fidoId = new fidoid(userId);
    }

    /**
     * The re-enrol runs before the key ID is read; if it throws, the error is only logged and
     * deregistration still goes ahead.
     */
    private void deregisterAuthenticators() {
        // re-enrol first, then deregister the stored authenticator
        try {
            String arrData = AppPreferences.getFioKey();
            String unloaded = AppPreferences.getAppId();
            FidoSdkManager.getFidoSdk().reenrol("D409#0302", arrData, unloaded);
        } catch (UafProcessingException e) {
            e.printStackTrace();
        }

        // A blank key ID becomes "", so no Dereg message is ever built with a blank keyID and
        // local data is cleared directly.
        String returnString = AppPreferences.isBlank(AppPreferences.getKeyId()) ? "" : AppPreferences.getKeyId();
        if (AppPreferences.isBlank(returnString)) {
            clearLocalData();
        } else {
            // Builds a UAF Dereg message: a one-element JSON array whose header carries version
            // 1.0 and the stored app ID, with a single authenticator entry for the stored native
            // AAID and key ID.
            String deregisterAuthenticatorsRequest = "[{\"header\":{\"upv\":{\"major\":1,\"minor\":0},\"op\":\"Dereg\",\"appID\":\"" + AppPreferences.getAppId() + "\"},\"authenticators\":[{\"aaid\":\"" + AppPreferences.getNativeAaid() + "\",\"keyID\":\"" + returnString + "\"}]}]";
            // Completion and failure both clear local data, so the local wipe happens whatever the
            // deregistration outcome.
            FidoSdkManager.getFidoSdk().deregister(deregisterAuthenticatorsRequest, new IUafDeregistrationCallback() {
                @Override
                public void onUafDeregistrationComplete() {
                    clearLocalData();
                }

                @Override
                public void onUafDeregistrationFailed(int i, String s) {
                    clearLocalData();
                }
            });
        }
    }

    /**
     * Resets every stored token value; the counter is set to -1 rather than null, and both key
     * entries and the encPreOtp file are deleted.
     */
    private void clearLocalData() {
        AppPreferences.setFioKey(null);
        AppPreferences.setKeyId(null);
        AppPreferences.setNativeAaid(null);
        AppPreferences.setDeviceId(null);
        AppPreferences.setTokenSerial(null);
        AppPreferences.setTokenCounter(-1);
        AppPreferences.setTokenSeed(null);

        KeyFileHelper.deleteKey("POTP_RSA_KEY");
        KeyFileHelper.deleteKey("OT_RSA_KEY");

        FidoSdkManager.getAppContext().deleteFile("encPreOtp");
    }

    /**
     * Needs fidoResponse set by process(); at this point its authentication-response field still
     * holds the server's UAF request, which is what authenticate receives.
     */
    private void authenticateLockRequest() {
        FidoSdkManager.getFidoSdk().authenticate(fidoResponse.getFidoAuthenticationResponse(), new IUafAuthenticationCallback() {

            @Override
            public void chooseAccount(AccountInfo[] accounts, IChooseAccountCallback callback) {
                String fioKey = AppPreferences.getFioKey();
                if(AppPreferences.isBlank(fioKey)) {

                    // This early failure returns without deregistering, unlike the no-match case
                    // below.
                    callback.onChooseAccountFailed("Invalid Registration Information. Please re-register.");
                    return;
                }

                if(accounts != null) {
                    for (AccountInfo acct : accounts) {
                        // Matching ignores case and skips null entries, so a fio key of "abc"
                        // selects an account named "ABC"; the first match in array order wins.
                        if(acct != null && fioKey.equalsIgnoreCase(acct.getUserName())) {
                            callback.onChooseAccountComplete(acct);
                            return;
                        }
                    }
                }

                // No account matched, so local registration is torn down before the SDK is told of
                // the failure.
                deregisterAuthenticators();
                callback.onChooseAccountFailed("No Accounts Available");

            }

            @Override
            public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback callback) {
                if(authenticators != null) {
                    for(Authenticator[] a : authenticators) {
                        // Groups of two or more authenticators are skipped even if one of them has
                        // an allowed AAID.
                        if(a.length == 1) {
                            String aaid = a[0].getAaid();
                            for (String allowed : allowedAaids) {
                                if (allowed.equalsIgnoreCase(aaid)) {
                                    callback.onChooseAuthenticatorComplete(a);
                                    return;
                                }
                            }

                        }
                    }
                }

                // No allowed authenticator was found, so the registration is removed before
                // reporting failure.
                deregisterAuthenticators();
                callback.onChooseAuthenticatorFailed("No Authenticators Available");

            }

            // Left empty, so no transaction text is ever shown.
            @Override
            public void displayTransaction(Transaction transaction, IDisplayTransactionCallback callback) {

            }

            // Left empty; no paged authenticator UI is handled.
            @Override
            public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {

            }

            @Override
            public void onUafAuthenticationComplete(final String uafAuthenticationResult) {
                // The field that carried the server request now carries the client's signed
                // result, so the lock call sends it together with the request ID set in process().
                fidoResponse.setFidoAuthenticationResponse(uafAuthenticationResult);
                if (fidoResponse != null) {

                    // The network call runs off the main thread; onPostExecute then runs on the UI
                    // thread.
                    new AsyncTask<Void, Void, SoftTokenLockFioIdResponseResponse>() {
                        @Override
                        protected SoftTokenLockFioIdResponseResponse doInBackground(Void... params) {
                            SoftTokenLockFioIdResponseResponse response = null;
                            try {
                                response = FidoSdkManager.getFidoService().lockSoftTokenFioId(fidoResponse);
                            } catch (CommunicationsException e) {
                                e.printStackTrace();
                            } catch (ServerError serverError) {
                                serverError.printStackTrace();
                            }
                            return response;
                        }

                        @Override
                        protected void onPostExecute(SoftTokenLockFioIdResponseResponse lockFioIdResponse) {
                            // A null reply (communications or server error) skips notifyUafResult
                            // but still deregisters below.
                            if (lockFioIdResponse != null) {
                                // The server's response code is narrowed to a short for the SDK.
                                FidoSdkManager.getFidoSdk().notifyUafResult(lockFioIdResponse.getFidoAuthenticationResponse(), lockFioIdResponse.getFidoResponseCode().shortValue());
                            }
                            deregisterAuthenticators();
                        }
                    }.execute();
                } else {
                    deregisterAuthenticators();
                }
            }

            @Override
            public void onUafAuthenticationFailed(final com.qualevik.fido.client.sdk.core.Error uafError) {
                // Drops the pending request before the registration is removed.
                fidoResponse = null;
                deregisterAuthenticators();
            }
        });
    }

    /**
     * Returns at once; all work happens in the background task and the SDK callbacks.
     */
    public void process() {
        if (fidoId != null) {
            new AsyncTask<Void, Void, SoftTokenLockFioIdRequestResponse>() {
                @Override
                protected SoftTokenLockFioIdRequestResponse doInBackground(Void... params) {
                    SoftTokenLockFioIdRequestResponse response = null;
                    try {
                        response =  FidoSdkManager.getFidoService().requestSoftTokenLockFioId(fidoId);
                    } catch (CommunicationsException e) {
                        e.printStackTrace();
                    } catch (ServerError serverError) {
                        serverError.printStackTrace();
                    }
                    return response;
                }

                @Override
                protected void onPostExecute(SoftTokenLockFioIdRequestResponse lockFioIdRequest) {
                    // Continues only if the reply is non-null and both the UAF request and the
                    // request ID are non-empty; otherwise nothing further happens, with no
                    // authentication and no deregistration.
                    if (lockFioIdRequest != null && lockFioIdRequest.getFidoAuthenticationRequest() != null && lockFioIdRequest.getFidoAuthenticationRequest().length() > 0 && lockFioIdRequest.getAuthenticationRequestId() != null && lockFioIdRequest.getAuthenticationRequestId().length() > 0) {
                        fidoResponse = new SoftTokenLockFioIdResponse();
                        fidoResponse.setFidoAuthenticationResponse(lockFioIdRequest.getFidoAuthenticationRequest());
                        fidoResponse.setAuthenticationRequestId(lockFioIdRequest.getAuthenticationRequestId());
                        authenticateLockRequest();
                    }
                }
            }.execute();
        }
    }
}
