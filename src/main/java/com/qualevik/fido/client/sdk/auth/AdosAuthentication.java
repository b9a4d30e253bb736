/*
 * Runs authentication through an ADoS SDK authenticator and turns the signed result into a UAF
 * authentication response message. After key selection, the operation callback is asked to pick an
 * account when the candidate key count is not exactly one. Otherwise a CaptureDataTask signs in
 * the background, builds the JSON response on the main thread and passes it to the operation
 * callback with onServerData. The server's verdict comes back through
 * onServerAuthenticateComplete. On success it terminates the authenticator and then calls
 * chooseAccountIfNeeded. User-auth failures may retry or recapture, and other codes terminate and
 * report an error.
 */
package com.qualevik.fido.client.sdk.auth;

import android.os.AsyncTask;
import android.os.Bundle;

import app.ados.DekPreferences;
import app.extensions.SdkHolder;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.authenticator.AdosAuthenticator;
import com.qualevik.sdk.authenticator.Authenticator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class AdosAuthentication extends AuthenticatorAuthenticationHandler implements IServerDataAuthenticateCallback {

    /**
     * Holds the CaptureDataTask in flight; it is set back to null when the task finishes
     * (handleSendResult) or is cancelled (onCancelled).
     */
    private CaptureDataTask captureTask;
    private Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Builds recapture parameters from the server response, keyed by the current AAID, and asks
     * the ADoS authenticator to capture again. Any failure is logged and reported to the listener
     * as a wrapped UNEXPECTED_ERROR rather than rethrown.
     */
    protected void recaptureUserData(String response) {
        try {
            Logger.info("Attempt to recapture user data using ADoS authenticator with AAID: " + getCurrentAuthenticatorModel().getAaid());
            Bundle adosRecaptureParams = SdkHolder.getStore().getBundleFor(response, getCurrentAuthenticatorModel().getAaid());
            getAdosAuthenticator().recapture(adosRecaptureParams);
        } catch (Exception e) {
            Logger.error("Exception thrown while attempting to perform recapture with AAID: " + getCurrentAuthenticatorModel().getAaid());
            Logger.error(Logger.stackTraceOf(e));
            getListener().onError(wrapError(Error.UNEXPECTED_ERROR));
        }
    }

    @Override
    protected Bundle buildAuthenticatorParams() throws Exception {
        // The base bundle is built first so putDek can add the DEK to it.
        Bundle params = super.buildAuthenticatorParams();
        putDek(params);
        return params;
    }

    @Override
    protected void proceedAfterKeySelection() {
        Logger.info("Authentication complete. ADoS capture data available.");
        // Zero or several matching keys hand the choice to the operation callback, which resumes
        // in onChooseAccountComplete. Exactly one key goes straight to signing.
        if (candidateKeys.size() != 1) {
            getOperation().callback.chooseAccount(getOperation().authenticatorPolicy.getAccountInfos(candidateKeys), this);
        }
        else {
            captureTask = new CaptureDataTask();
            captureTask.execute();
        }
    }

    @Override
    public void onChooseAccountComplete(AccountInfo account) {
        // A null account means the user cancelled; reportError notifies the listener and then
        // terminates the authenticator.
        if (account == null) {
            Logger.error("User cancelled account selection");
            reportError(Error.USER_CANCELLED);
        }
        else {
            try {
                Logger.info("User selected account: " + account.getUserName());
                // candidateKeys must be narrowed to the chosen account because sendCaptureData
                // signs with candidateKeys.get(0).
                candidateKeys = getOperation().authenticatorPolicy.selectAccount(candidateKeys, account);
                captureTask = new CaptureDataTask();
                captureTask.execute();
            } catch (UafProcessingException e) {
                Logger.error("Choose account complete failed. Error: [" + e.getError() + "]");
                getListener().onError(wrapError(e.getError()));
            } catch (Exception e) {
                Logger.error("Choose account complete exception.");
                Logger.error(Logger.stackTraceOf(e));
                getListener().onError(wrapError(Error.UNEXPECTED_ERROR));
            }
        }
    }

    @Override
    public void onServerAuthenticateComplete(final String response, short errorCode) {
        // 1200: success, 1501: user auth failure, 1493: authenticator locked
        if (errorCode != 1200) {
            switch (errorCode) {
                case 1501:
                    Logger.info("ADoS authentication failed with a user auth failure.");
                    Logger.info("ADoS response: " + response);
                    // The failed attempt is recorded before the retry decision. When
                    // shouldRetryAuthentication returns true the method returns here and no
                    // recapture happens.
                    recordAttempt(getAdosAuthenticator(), null);
                    if (shouldRetryAuthentication())
                        return;
                    recaptureUserData(response);
                    break;
                case 1493:
                    Logger.error("ADoS authentication failed because the authenticator is locked");
                    // The lockout error reaches the listener only after the authenticator reports
                    // that termination completed.
                    terminateAuthenticator(null, false, new Authenticator.CompletionListener() {

                        @Override
                        public void onComplete() {
                            getListener().onError(wrapError(Error.USER_LOCKOUT));
                        }

                    });
                    break;
                default:
                    Logger.error("ADoS authentication failed with error code: " + errorCode);
                    terminateAuthenticator(null, false, new Authenticator.CompletionListener(){

                        @Override
                        public void onComplete() {
                            getListener().onError(wrapError(Error.UNEXPECTED_ERROR));
                        }

                    });
            }
        }
        else {
            Logger.info("ADoS authentication completed successfully.");
            // The server response is handed to termination with success set to true, and account
            // selection runs only once the authenticator signals completion.
            terminateAuthenticator(response, true, new Authenticator.CompletionListener() {

                @Override
                public void onComplete() {
                    chooseAccountIfNeeded();
                }

            });
        }
    }

    protected void putDek(Bundle bundle) throws Exception {
        // The DEK is added under "dek" only when the decChain preference holds a value; otherwise
        // the bundle has no such key. Exceptions from DekPreferences propagate to
        // buildAuthenticatorParams' caller.
        if (SdkHolder.getStore().getString("com.qualevik.sdk.ados.decChain", null) != null)
            bundle.putByteArray("dek", DekPreferences.getDek());
    }

    @Override
    protected Authenticator getAuthenticator() {
        return getAdosAuthenticator();
    }

    protected AdosAuthenticator getAdosAuthenticator() {
        // Casts the current handle's SDK authenticator, so a handle holding any other
        // authenticator type throws ClassCastException.
        return (AdosAuthenticator) getCurrentHandle().wrapper.getItem().getSdkAuthenticator();
    }

    @Override
    protected void reportError(Error error) {
        // The error goes to the listener exactly as given, so callers wrap it first. Termination
        // uses an empty completion listener, so the listener hears of the error before termination
        // finishes.
        getListener().onError(error);
        terminateAuthenticator(null, false, new Authenticator.CompletionListener(){

            @Override
            public void onComplete() {
            }

        });
    }

    /**
     * Signing runs in doInBackground off the main thread. Its Error result is handed to
     * onPostExecute on the main thread, which sends the message or reports the failure.
     */
    protected class CaptureDataTask extends AsyncTask<Void, Void, Error> {

        @Override
        protected Error doInBackground(Void... params) {
            return sendCaptureData(params);
        }

        @Override
        protected void onPostExecute(final Error result) {
            handleSendResult(result);
        }

        @Override
        protected void onCancelled() {
            captureTask = null;
        }

        protected Error sendCaptureData(Void... params) {
            try {
                // Signs with the first candidate key, which is the only one left once
                // proceedAfterKeySelection or onChooseAccountComplete has run.
                CandidateKeysAction sendAction = new AssertionSigner(getOperation().finalChallenge, UafMessageUtils.uafDecodeKeyId(candidateKeys.get(0).getKeyId()), candidateKeys.get(0).getUserName());
                List<SignAssertionHolder> resultList = new ArrayList<SignAssertionHolder>(1);
                // The current handle is passed in a one-element list because the signer's accept
                // takes a list of holders.
                resultList.add(getCurrentHandle());
                sendAction.accept(resultList);
            } catch (UafProcessingException e) {
                Logger.error("Send capture data task failed. Error: [" + e.getError() + "]");
                // Failures are returned, not thrown, so onPostExecute can report them on the main
                // thread.
                return e.getError();
            } catch (Throwable e) {
                Logger.error("Exception thrown during send capture data task.");
                Logger.error(Logger.stackTraceOf(e));
                return Error.UNEXPECTED_ERROR;
            }
            return Error.NO_ERROR;
        }

        protected void sendCaptureMessage() {
            try {
                String response = createCaptureMessage();
                Logger.info("**** CAPTURE DATA MESSAGE ****");
                Logger.info(response);
                // Passing this as the callback makes the server's verdict arrive in
                // onServerAuthenticateComplete.
                getOperation().callback.onServerData(response, AdosAuthentication.this);
            }
            catch (Exception e) {
                Logger.error("Exception thrown while attempting to create capture data.");
                Logger.error(Logger.stackTraceOf(e));
                reportError(wrapError(Error.UNEXPECTED_ERROR));
            }
        }

        protected void handleSendResult(final Error result) {
            captureTask = null;

            Logger.info("Send Capture Data post execute");

            // A code of 0 is treated as success; any other code is wrapped with the current
            // authenticator and reported.
            if (result.getCode() == 0) {
                sendCaptureMessage();
            } else {
                Logger.error("Send capture data error. Code: " + result.getCode() + ". Message: " + result.getMessage());
                reportError(wrapError(result));
            }
        }

        protected String createCaptureMessage() throws Exception {
            Logger.info("Create capture data message");

            // Create the authentication response
            AuthenticationResponse[] responses = {AuthenticationResponses.createResponse(getOperation().getRequest(), getOperation().finalChallenge, getCurrentHandle().assertion)};

            // Convert response objects into JSON formatted message
            return gson.toJson(responses);
        }

    }

}
