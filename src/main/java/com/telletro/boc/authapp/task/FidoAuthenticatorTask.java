/*
 * Checks, as an AsyncTask, whether this device can satisfy any authenticator set configured by the
 * relying party. doInBackground fetches the configured sets, turning ServerError and
 * CommunicationsException into error responses. onPostExecute runs SDK discovery. If a stored
 * soft-token file exists, the device must first pass server verification. Otherwise some default
 * authenticators may be removed from the discovered list. Sets whose AAIDs are all available go to
 * onResult; if none match, AUTHENTICATOR_NOT_FOUND goes to the error callback.
 */
package com.telletro.boc.authapp.task;

import android.os.AsyncTask;

import com.qualevik.fido.client.sdk.core.IUafDiscoverCallback;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.model.FioCheckAuthenticatorAvailableResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.utils.FidoSdkManager;
import com.telletro.boc.authapp.utils.FingerprintChecks;
import com.telletro.boc.sotp.model.SoftTokenDeviceVerifyResponse;
import com.telletro.boc.sotp.task.DeviceVerifyTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FidoAuthenticatorTask
        extends AsyncTask<Void, Void, RelyingPartyResponse<FioCheckAuthenticatorAvailableResponse>> {

    private IOperationErrorCallback onError;
    private IAuthenticatorCheckResult onResult;

    /**
     * Called only on a match, so result is always true. aaids holds just the configured sets that
     * are fully available.
     */
    public interface IAuthenticatorCheckResult {
        void onResult(boolean result, List<List<String>> aaids);
    }

    public IOperationErrorCallback getOnError() {
        return onError;
    }

    public IAuthenticatorCheckResult getOnResult() {
        return onResult;
    }

    public void setOnError(IOperationErrorCallback onError) {
        this.onError = onError;
    }

    public void setOnResult(IAuthenticatorCheckResult onResult) {
        this.onResult = onResult;
    }

    @Override
    protected RelyingPartyResponse<FioCheckAuthenticatorAvailableResponse> doInBackground(Void... voids) {
        try {
            // Runs off the main thread; the two caught exception types carry their own Error,
            // which is returned instead of thrown.
            FioCheckAuthenticatorAvailableResponse response = FidoSdkManager.getFidoService().checkFioAuthenticatorAvailable();
            return new RelyingPartyResponse<>(response);
        } catch (ServerError ex) {
            return new RelyingPartyResponse<>(ex.getError());
        } catch (CommunicationsException ex1) {
            return new RelyingPartyResponse<>(ex1.getError());
        }

    }

    @Override
    protected void onPostExecute(final RelyingPartyResponse<FioCheckAuthenticatorAvailableResponse> result) {
        super.onPostExecute(result);
        // Fetch errors stop the check before discovery runs.
        if (!result.isSuccessful()) {
            if (getOnError() != null)
                getOnError().onError(result.getError());
            return;
        }
        final FioCheckAuthenticatorAvailableResponse response = result.getResponse();
        // Discovery is asynchronous; matching and both callbacks happen inside its completion
        // methods.
        FidoSdkManager.getFidoSdk().discover(new IUafDiscoverCallback() {
            @Override
            public void onUafDiscoverComplete(DiscoveryData data) {
                List<List<String>> RPAaids = new ArrayList<>();
                boolean isMatched = false;

                Authenticator[] availableAuthenticators = data.getAvailableAuthenticators();

                // a stored soft token file means the device has to be verified with the server first
                if(FidoAuthenticatorTask.this.hasStoredFile("encPreOtp")) {
                    DeviceVerifyTask dvt = new DeviceVerifyTask(FidoSdkManager.getAppContext());
                    // Verification runs synchronously inside the discovery callback. A null
                    // response gives DEVICE_CHECKING_ERROR; a false result gives the server's code
                    // and message. Either way matching is skipped.
                    SoftTokenDeviceVerifyResponse dvResp =  dvt.process();
                    if(dvResp== null){
                        if (FidoAuthenticatorTask.this.getOnError() != null)
                            FidoAuthenticatorTask.this.getOnError().onError(Error.DEVICE_CHECKING_ERROR);
                        return;
                    }else if(dvResp != null && !dvResp.getResult()){
                        if (FidoAuthenticatorTask.this.getOnError() != null)
                            FidoAuthenticatorTask.this.getOnError().onError(new Error(dvResp.getCode(), dvResp.getMessage()));
                        return;
                    }
                    // the soft token was verified with the server, carry on
                } else {

                    List<Authenticator> authList = new ArrayList<>();
                    // Filtering happens when any AAID lacks the "D409#" prefix or the device is
                    // not in FingerprintChecks' device list. For example, available [D409#0101,
                    // X#1] becomes [X#1]. On the soft-token path no filtering is applied.
                    if (FidoAuthenticatorTask.this.hasNonDefaultAuthenticator(availableAuthenticators) || !FingerprintChecks.isInDeviceList(FidoSdkManager.getAppContext()))
                    {
                        // leave out the authenticators D409#0101 and D409#0102
                        for (Authenticator am : availableAuthenticators) {
                            if (!am.getAaid().equals("D409#0101") && !am.getAaid().equals("D409#0102")) {
                                authList.add(am);
                            }
                        }
                        // The filtered array replaces the discovered one, so the matching below
                        // only sees the remaining authenticators.
                        availableAuthenticators = new Authenticator[authList.size()];
                        for (int i = 0; i < authList.size(); i++) {
                            availableAuthenticators[i] = authList.get(i);

                        }
                    }
                }
                // aaids = authenticator sets configured by the relying party
                // availableAuthenticators = authenticators available on the device
                // RPAaids = the configured sets whose authenticators are all available
                if (response != null && response.getAaids() != null
                        && availableAuthenticators != null) {

                    List<List<String>> aaids = response.getAaids();

                    // k counts, across all AAIDs in set i, how many available authenticators share
                    // that AAID. The set is accepted when k equals the set size. For example, set
                    // [A, B] with available [A, B] gives k=2 and is accepted; with available [A]
                    // it gives k=1 and is rejected.
                    for (int i = 0; i < aaids.size(); i++) {
                        int j;
                        int k = 0;
                        for (j = 0; j < aaids.get(i).size(); j++) {
                            for (Authenticator auth : availableAuthenticators) {
                                if (auth.getAaid().equals(aaids.get(i).get(j)))
                                    k++;
                            }
                        }
                        if (k == aaids.get(i).size()) {
                            RPAaids.add(aaids.get(i));
                            isMatched = true;
                        }
                    }
                }

                // isMatched becomes true if at least one set matched. With a null response, null
                // AAID list or null available array, nothing matches.
                if (!isMatched) {
                    if (getOnError() != null)
                        getOnError().onError(Error.AUTHENTICATOR_NOT_FOUND);
                } else {
                    if (FidoAuthenticatorTask.this.onResult != null)
                        FidoAuthenticatorTask.this.onResult.onResult(isMatched, RPAaids);
                }

            }

            @Override
            public void onUafDiscoverFailed(int errorCode, String message) {
                if (getOnError() != null)
                    getOnError().onError(new Error(errorCode, message));

            }

        });
    }

    /**
     * Looks in the app's private files directory.
     */
    private boolean hasStoredFile(final String fileName){
        File file = FidoSdkManager.getAppContext().getFileStreamPath(fileName);
        if (file != null && file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if any AAID lacks the "D409#" prefix. The loop does not stop early, and an
     * empty array gives false.
     */
    private boolean hasNonDefaultAuthenticator(Authenticator[] authenticators) {
        boolean isNonDefualtAuth = false;
        for (Authenticator authenticator : authenticators) {
            if (!authenticator.getAaid().startsWith("D409#")) {
                isNonDefualtAuth = true;
            }
        }
        return isNonDefualtAuth;
    }
}
