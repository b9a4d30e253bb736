/*
 * Handles the server's reply to a transaction request and, when that reply carries a follow-up
 * biometric request, runs a FIDO UAF authentication on the device and posts the signed result back
 * to the server. onPostExecute checks the response code and which authenticators are registered.
 * It then either calls authenticate2 directly or first shows a full-screen dialog, where the user
 * can enter transaction data or pick between the two buttons. The SDK callbacks in authenticate2
 * choose an authenticator by AAID, may retry once with authType switched to "P", and on success
 * hand off to sendAuthenticationResponse. That method adds device info and a public key before
 * starting CreateAuthenticationResponseTask. mTxnData, usageCode and specWordIndicator are static,
 * so they are shared by every instance and with CustomAuthPasscodeFragment, and each terminal
 * outcome clears them. authType, usageCode and the callbacks must be set before onPostExecute
 * runs.
 */
package com.telletro.boc.sotp.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.qualevik.fido.client.sdk.ui.TransactionDisplayer;
import com.telletro.boc.authapp.R;
import com.telletro.boc.authapp.model.FioTransactionResponseResponse;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.task.IRelyingPartyTaskPostExecute;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;
import com.telletro.boc.authapp.utils.FingerprintChecks;
import com.telletro.boc.authapp.utils.FioApiClient;
import com.telletro.boc.sotp.fragment.CustomAuthPasscodeFragment;
import com.telletro.boc.sotp.model.DeviceInfo;
import com.telletro.boc.sotp.model.SoftTokenAuthenticationResponse;
import com.telletro.boc.sotp.task.DefaultCreateAuthenticationResponsePostExecute.ICreateAuthenticationResponseSuccess;

import app.sotp.ExtsJsonInjector;
import app.sotp.KeyFileHelper;

import java.security.KeyPair;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class DefaultCreateTransactionResponsePostExecute implements IRelyingPartyTaskPostExecute<FioTransactionResponseResponse> {

    /**
     * Key under which the launching activity's intent extras carry the special-word text shown in
     * the transaction-data dialog tip.
     */
    public static final String EXTRA_IN_SPECWORD_INDICATOR = "specWordIndicator";
    /**
     * Static and shared by all instances. It holds the transaction data typed in the dialog and is
     * passed to CustomAuthPasscodeFragment after a completed UAF authentication. Success, lockout
     * and cancel outcomes set it to null, so the next flow starts blank.
     */
    public static String mTxnData;
    /**
     * Static copy of the intent extra read in onPostExecute. The tip is built from it only when it
     * is non-blank and not the literal text "null".
     */
    private static String specWordIndicator;
    /**
     * Static even though the instance getter and setter use this, so calling setUsageCode on one
     * instance changes the value seen by every instance. onPostExecute compares it against "T" and
     * "S".
     */
    public static String usageCode;
    /**
     * AAIDs accepted by chooseAuthenticator while authType is "F" or "B".
     */
    private static final String[] primaryAaids  = {"D409#0101", "D409#0102"};
    /**
     * AAIDs accepted for any other authType, including "P" after a fallback retry.
     */
    private static final String[] secondaryAaids = {"D409#0301", "D409#0302"};
    private String deviceToken;
    private IOperationErrorCallback onError;
    private ICreateAuthenticationResponseSuccess onSuccess;
    private FioTransactionResponseResponse transactionResponse;
    private String authType;
    private TransactionDisplayer mTransactionDisplayer;
    private boolean inAppIndicator;
    private boolean displayIndicator;
    /**
     * Only this initializer assigns aaids, so both the "F" and "B" branches of chooseAuthenticator
     * match against primaryAaids.
     */
    private String[] aaids = primaryAaids;

    private Activity activity;

    public static String getmSpecWordIndicator() {
        return specWordIndicator;
    }

    /**
     * The body is empty, so specWordIndicator is only ever written by onPostExecute from the
     * intent extra.
     */
    public static void setmSpecWordIndicator(String specWordIndicator) {
    }

    public static String getmTxnData() {
        return mTxnData;
    }

    public static void setmTxnData(String mTxnData) {
        DefaultCreateTransactionResponsePostExecute.mTxnData = mTxnData;
    }

    /**
     * Disabled state is shown by halving the opacity. The fingerprint button is disabled through
     * setEnabled, while the PIN text view only loses clickability.
     */
    private void setButtonsEnabled(Button fingerPrintBtn, TextView usePINBtn, boolean isEnable) {
        fingerPrintBtn.setEnabled(isEnable);
        usePINBtn.setClickable(isEnable);
        if (isEnable) {
            fingerPrintBtn.setAlpha(1);
            usePINBtn.setAlpha(1);
        } else {
            fingerPrintBtn.setAlpha((float) 0.5);
            usePINBtn.setAlpha((float) 0.5);
        }
    }

    public String getAuthType() {
        return this.authType;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public IOperationErrorCallback getOnError() {
        return this.onError;
    }

    public ICreateAuthenticationResponseSuccess getOnSuccess() {
        return this.onSuccess;
    }

    public String getUsageCode() {
        return this.usageCode;
    }

    public TransactionDisplayer getmTransactionDisplayer() {
        return mTransactionDisplayer;
    }

    public boolean isDisplayIndicator() {
        return displayIndicator;
    }

    public boolean isInAppIndicator() {
        return inAppIndicator;
    }

    /**
     * Builds the request sent to the server once the device has signed the biometric request. id
     * is the bio transaction request id from the server, and the second argument is the UAF
     * response string from the SDK.
     */
    private void sendAuthenticationResponse(String id, String fidoBioAuthenticationResponse)  {
        SoftTokenAuthenticationResponse authenticationResponse = new SoftTokenAuthenticationResponse();
        authenticationResponse.setDeviceToken(this.getDeviceToken());
        authenticationResponse.setBioAuthenticationRequestId(id);
        authenticationResponse.setFidoBioAuthenticationResponse(fidoBioAuthenticationResponse);

        // add Device Info
        authenticationResponse.setDeviceInfo(new DeviceInfo());
        DeviceInfo deviceInfo = authenticationResponse.getDeviceInfo();
        String osVersion =  Build.VERSION.RELEASE;
        // Reports the OS as "AOS" followed by the release, for example "AOS13" for release "13". A
        // null release gives an empty string.
        deviceInfo.setOs( osVersion != null ? "AOS" + osVersion : "");
        deviceInfo.setBrand(Build.MANUFACTURER);
        deviceInfo.setModel(Build.MODEL);
        // Normalises the auth type: "P" (in any case) is kept as given, and every other value, "B"
        // included, is reported as "F".
        deviceInfo.setAuthType(authType.equalsIgnoreCase("P") ? authType : "F");
        deviceInfo.setAppId(FioApiClient.getRelyingPartyAppId(this.activity));

        try {
            // Loads the stored key pair under this alias. If it or its public key is missing and
            // an error callback is set, the method reports AUTHENTICATOR_NOT_FOUND and returns
            // without sending. With no callback it goes on and sends without the key.
            KeyPair key = KeyFileHelper.getKeyPair("OT_RSA_KEY", true);
            if (key == null || key.getPublic() == null) {
                if (this.getOnError() != null) {
                    this.getOnError().onError(com.telletro.boc.authapp.model.Error.AUTHENTICATOR_NOT_FOUND);
                    return;
                }
            } else {
                // The encoded public key is an X.509 SubjectPublicKeyInfo.
                // parsePublicKey().getEncoded() strips the algorithm identifier and leaves the DER
                // of the bare RSA key (modulus and exponent).
                SubjectPublicKeyInfo subjectPublicKeyInfo = SubjectPublicKeyInfo.getInstance(
                        key.getPublic().getEncoded());

                byte[] rawRsaPublicKeyBytes = subjectPublicKeyInfo.parsePublicKey().getEncoded();

                // Encodes those raw key bytes as URL-safe Base64 with no line breaks, and replaces
                // the UAF response string with the result of injectExts under the name
                // "publicKey".
                authenticationResponse.setFidoBioAuthenticationResponse(ExtsJsonInjector.injectExts(authenticationResponse.getFidoBioAuthenticationResponse(), "publicKey", new String(Base64.encode(rawRsaPublicKeyBytes, Base64.URL_SAFE | Base64.NO_WRAP))));

            }
        } catch (Exception e) {
            // Any failure while loading, parsing or injecting the key is only printed. The
            // response is then still sent, carrying whatever value it held when the exception was
            // thrown.
            e.printStackTrace();
        }

        // The follow-up task inherits the same success and error callbacks and the normalised auth
        // type, so the caller learns the final outcome through those callbacks.
        CreateAuthenticationResponseTask task = new CreateAuthenticationResponseTask(authenticationResponse);
        DefaultCreateAuthenticationResponsePostExecute postExecute = new DefaultCreateAuthenticationResponsePostExecute();
        postExecute.setOnError(this.getOnError());
        postExecute.setOnSuccess(this.getOnSuccess());
        postExecute.setAuthType(authType.equalsIgnoreCase("P") ? authType : "F");
        task.setOnPostExecute(postExecute);
        task.execute((Void) null);
    }

    /**
     * Starts UAF authentication for the server's biometric request. The anonymous callback chooses
     * the authenticator, shows the transaction, and routes completion or failure. On some failures
     * it changes authType to "P" and calls this method again with the same id and request.
     */
    private void authenticate2(final String id, final String fidoBioAuthenticationRequest)  {

        FidoSdkManager.getFidoSdk().authenticate(fidoBioAuthenticationRequest, new IUafAuthenticationCallback() {
            @Override
            public void chooseAuthenticator(Authenticator[][] for_choose_list, IChooseAuthenticatorCallback chooseAuthenticatorCallback) {
                // Picks the first group that holds exactly one authenticator whose AAID matches
                // the list for the current authType (case-insensitive). Groups with several
                // authenticators are skipped. For example, with authType "B" a lone "D409#0102"
                // entry is chosen, while a lone "D409#0302" entry is not.
                if (for_choose_list != null) {
                    switch (authType) {
                        case "F":
                            for (Authenticator[] authenticators : for_choose_list) {
                                if (authenticators != null && authenticators.length == 1) {
                                    Authenticator authenticator = authenticators[0];
                                    for (String aaid : aaids) {
                                        if (aaid.equalsIgnoreCase(authenticator.getAaid())) {
                                            chooseAuthenticatorCallback.onChooseAuthenticatorComplete(authenticators);
                                            return;
                                        }
                                    }
                                }
                            }
                            // No match in the primary list falls through to the failure call
                            // below.
                            break;
                        case "B":
                            for (Authenticator[] authenticators : for_choose_list) {
                                if (authenticators != null && authenticators.length == 1) {
                                    Authenticator authenticator = authenticators[0];
                                    for (String aaid : aaids) {
                                        if (aaid.equalsIgnoreCase(authenticator.getAaid())) {
                                            chooseAuthenticatorCallback.onChooseAuthenticatorComplete(authenticators);
                                            return;
                                        }
                                    }
                                }
                            }
                            break;
                        // Any other authType, such as "P" after a fallback, matches only
                        // secondaryAaids.
                        default:
                            for (Authenticator[] authenticators : for_choose_list) {
                                if (authenticators != null && authenticators.length == 1) {
                                    Authenticator authenticator = authenticators[0];
                                    for (String aaid : secondaryAaids) {
                                        if (aaid.equalsIgnoreCase(authenticator.getAaid())) {
                                            chooseAuthenticatorCallback.onChooseAuthenticatorComplete(authenticators);
                                            return;
                                        }
                                    }
                                }
                            }
                    }
                }
                // Reached when the list is null or when no single-authenticator group matched.
                chooseAuthenticatorCallback.onChooseAuthenticatorFailed("No Authenticators Available");
            }

            @Override
            public void displayTransaction(Transaction transaction, IDisplayTransactionCallback idisplayTransactionCallback) {
                // Hands the transaction to the displayer set through setmTransactionDisplayer. It
                // must be set before authentication starts.
                getmTransactionDisplayer().displayTransaction(transaction, idisplayTransactionCallback);
            }

            @Override
            public void chooseAccount(AccountInfo[] accountInfos, IChooseAccountCallback iChooseAccountCallback) {

            }

            @Override
            public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {

            }

            @Override
            public void onUafAuthenticationComplete(String fidoAuthenticationResponse) {
                // Only non-"P" auth types get the fingerprint-change check. If the enrolled
                // fingerprints changed, the caller receives FINGERPRINT_CHANGED and nothing is
                // sent to the server. Both branches still pass on and clear the transaction data
                // and clear usageCode.
                if (!authType.equalsIgnoreCase("P") && FingerprintChecks.isFingerPrintChanged(FidoSdkManager.getAppContext())) {
                    if (getOnError() != null)
                        getOnError().onError(com.telletro.boc.authapp.model.Error.FINGERPRINT_CHANGED);
                    // Passes the typed data to the passcode fragment, then clears the static so a
                    // later transaction cannot reuse it.
                    if (!AppPreferences.isBlank(mTxnData)) {
                        CustomAuthPasscodeFragment.setTxnData(mTxnData);
                        mTxnData = null;
                    }
                    usageCode = null;
                } else {
                    if (!AppPreferences.isBlank(mTxnData)) {
                        CustomAuthPasscodeFragment.setTxnData(mTxnData);
                        mTxnData = null;
                    }
                    usageCode = null;
                    // Sends the signed response against the bio request id captured from
                    // onPostExecute.
                    sendAuthenticationResponse(id, fidoAuthenticationResponse);
                }
            }

            @Override
            public void onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error error) {
                // When no error callback is set, failures are dropped entirely: neither the static
                // state is cleared nor any retry made.
                if (getOnError() != null) {
                    // Checks whether "D409#0302" is registered for the stored key and app id. Both
                    // fallback decisions below use this result.
                    boolean isPinRegister = FidoSdkManager.getFidoSdk().isRegistered("D409#0302", AppPreferences.getFioKey(), AppPreferences.getAppId());
                    // Lockout of "D409#0302" itself ends the flow as USER_ACCOUNT_LOCKED. Lockout
                    // of another authenticator while authType is "B", with "D409#0302" registered,
                    // triggers one retry. Any other lockout is reported with the SDK's code and
                    // message.
                    if (error.getCode() == com.qualevik.fido.client.sdk.core.Error.USER_LOCKOUT.getCode()) {
                        if (error.getAuthenticator() != null && error.getAuthenticator().getAaid().equalsIgnoreCase("D409#0302")) {
                            mTxnData = null;
                            usageCode = null;
                            getOnError().onError(com.telletro.boc.authapp.model.Error.USER_ACCOUNT_LOCKED);
                        } else {
                            if (isPinRegister && authType.equalsIgnoreCase("B")) {
                                // Setting authType to "P" before the retry makes
                                // chooseAuthenticator use secondaryAaids. The field stays "P"
                                // afterwards, so sendAuthenticationResponse also reports "P". A
                                // second failure does not retry again, because authType is no
                                // longer "B".
                                authType = "P";
                                authenticate2(id, fidoBioAuthenticationRequest);
                            } else {
                                mTxnData = null;
                                usageCode = null;
                                getOnError().onError(new com.telletro.boc.authapp.model.Error(error.getCode(), error.getMessage()));
                            }
                        }
                    } else if (error.getCode() == com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getCode()) {
                        // A cancel may come from the passcode fragment's own actions. Its static
                        // flags are checked first and reset, so the next cancellation is not
                        // mistaken for the same action.
                        if (CustomAuthPasscodeFragment.isForgetPasscode) {
                            mTxnData = null;
                            usageCode = null;
                            CustomAuthPasscodeFragment.isForgetPasscode = false;
                            getOnError().onError(com.telletro.boc.authapp.model.Error.FORGET_PASSCODE);
                        } else if (CustomAuthPasscodeFragment.isSwitchSmsOtp) {
                            mTxnData = null;
                            usageCode = null;
                            CustomAuthPasscodeFragment.isSwitchSmsOtp = false;
                            getOnError().onError(com.telletro.boc.authapp.model.Error.SWITCH_SMS_OTP_AUTH);
                        } else {
                            // A plain cancel on a non-"D409#0302" authenticator while authType is
                            // "B" retries with the same switch to "P" as the lockout case. Every
                            // other cancel ends the flow with the SDK's code and message.
                            if (error.getAuthenticator() != null
                                    && isPinRegister
                                    && authType.equalsIgnoreCase("B")
                                    && !error.getAuthenticator().getAaid().equalsIgnoreCase("D409#0302")
                            ) {
                                authType = "P";
                                authenticate2(id, fidoBioAuthenticationRequest);
                            } else {
                                mTxnData = null;
                                usageCode = null;
                                getOnError().onError(new com.telletro.boc.authapp.model.Error(error.getCode(), error.getMessage()));
                            }
                        }
                    } else {
                        // Any other error code clears the shared state and is passed through
                        // unchanged.
                        mTxnData = null;
                        usageCode = null;
                        getOnError().onError(new com.telletro.boc.authapp.model.Error(error.getCode(), error.getMessage()));
                    }
                }
            }
        });
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setDeviceToken (String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDisplayIndicator(boolean displayIndicator) {
        this.displayIndicator = displayIndicator;
    }

    public void setInAppIndicator(boolean isInAppIndicator) {
        this.inAppIndicator = isInAppIndicator;
    }

    public void setOnError(IOperationErrorCallback onError) {
        this.onError = onError;
    }

    public void setOnSuccess(ICreateAuthenticationResponseSuccess onSuccess) {
        this.onSuccess = onSuccess;
    }

    public void setUsageCode(String usageCode) {
        this.usageCode = usageCode;
    }

    public void setmTransactionDisplayer(TransactionDisplayer mTransactionDisplayer) {
        this.mTransactionDisplayer = mTransactionDisplayer;
    }

    /**
     * The activity supplies the dialog context, string resources, intent extras and the
     * relying-party app id.
     */
    public DefaultCreateTransactionResponsePostExecute(Activity activity) {
        this.activity = activity;
    }

    /**
     * Forwards activity results to the transaction displayer, which must already be set.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
        mTransactionDisplayer.processActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPostExecute(final RelyingPartyResponse<FioTransactionResponseResponse> relyingPartyResponse) {
        // A failed server call still tells the SDK the outcome (status 1500) when a response body
        // exists, then reports the server's error.
        if (!relyingPartyResponse.isSuccessful()) {
            if (relyingPartyResponse.getResponse() != null) {
                FidoSdkManager.getFidoSdk()
                        .notifyUafResult(relyingPartyResponse.getResponse().getFidoAuthenticationResponse(),
                                (short) 1500);
            }
            if (this.getOnError() != null) {
                this.getOnError().onError(relyingPartyResponse.getError());
            }
            return;
        }

        this.transactionResponse = relyingPartyResponse.getResponse();

        // A successful call with no body is treated as SERVER_RESPONSE_NOT_FOUND.
        if (this.transactionResponse == null) {
            if (this.getOnError() != null) {
                this.getOnError().onError(com.telletro.boc.authapp.model.Error.SERVER_RESPONSE_NOT_FOUND);
            }
            return;
        }
        this.transactionResponse.getId();
        // Reports the server's UAF response and code to the SDK before branching.
        // getFidoResponseCode must be non-null here and on the next line, because it is unboxed.
        FidoSdkManager.getFidoSdk().notifyUafResult(transactionResponse.getFidoAuthenticationResponse(), transactionResponse.getFidoResponseCode().shortValue());

        int fidoResponseCode = transactionResponse.getFidoResponseCode().intValue();
        // Only code 1200 continues. Any other code is passed to the error callback with the
        // server's message.
        if (fidoResponseCode == 1200) {
            // With neither the bio request nor its id, the transaction is complete and onSuccess
            // receives null. With both, biometric authentication follows. With only one, the error
            // is SERVER_RESPONSE_NOT_FOUND.
            if ((this.transactionResponse.getFidoBioAuthenticationRequest() == null && this.transactionResponse.getBioTransactionRequestId() == null)) {
                if (this.getOnSuccess() != null) {
                    this.getOnSuccess().onSuccess(null);
                }
            } else {
                if ((this.transactionResponse.getFidoBioAuthenticationRequest() != null && this.transactionResponse.getBioTransactionRequestId() != null)) {
                    // Checks registration of two AAIDs. A UafProcessingException from the second
                    // check is printed and leaves isPinRegister2 false.
                    boolean isPinRegister = FidoSdkManager.getFidoSdk().isRegistered("D409#0302", AppPreferences.getFioKey(), AppPreferences.getAppId());
                    boolean isPinRegister2 = false;
                    try {
                        isPinRegister2 = FidoSdkManager.getFidoSdk().isRegistered("D409#0102", AppPreferences.getFioKey(), AppPreferences.getAppId());
                    } catch (UafProcessingException e) {
                        e.printStackTrace();
                    }

                    // With neither AAID registered there is nothing to authenticate with, so the
                    // caller receives USER_NOT_YET_REGISTER.
                    if (!isPinRegister && !isPinRegister2) {
                        if (this.getOnError() != null) {
                            this.getOnError().onError(com.telletro.boc.authapp.model.Error.USER_NOT_YET_REGISTER);
                        }
                    } else if (isPinRegister2 && (authType.equalsIgnoreCase("F") || authType.equalsIgnoreCase("B"))
                            && inAppIndicator
                            && !AppPreferences.isBlank(mTxnData)
                            && usageCode.equalsIgnoreCase("T")) {
                        // Usage "T" in-app, with transaction data already held and authType "F" or
                        // "B", skips the dialog and authenticates directly.
                        authenticate2(this.transactionResponse.getBioTransactionRequestId(), this.transactionResponse.getFidoBioAuthenticationRequest());
                    } else if (isPinRegister2 && (authType.equalsIgnoreCase("F") || authType.equalsIgnoreCase("B"))
                            && !AppPreferences.isBlank(mTxnData)
                            && usageCode.equalsIgnoreCase("S")) {
                        // Usage "S" with transaction data already held skips the dialog whatever
                        // inAppIndicator is.
                        authenticate2(this.transactionResponse.getBioTransactionRequestId(), this.transactionResponse.getFidoBioAuthenticationRequest());
                    } else {
                        // Dialog selection. Example: authType "F", usageCode "T", "D409#0102"
                        // registered and no transaction data shows the data-entry dialog below.
                        // The same inputs with usageCode "S" show the second dialog. A case such
                        // as authType "P" with "D409#0302" registered matches neither and
                        // authenticates at once.
                        if (((authType.equalsIgnoreCase("F") || authType.equalsIgnoreCase("B")) || !isPinRegister)
                                &&
                                (usageCode.equalsIgnoreCase("T") && isPinRegister2 && AppPreferences.isBlank(mTxnData))) {
                            Dialog usePinDialog = new Dialog(activity,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                            usePinDialog.setContentView(R.layout.fingerprint_txn);
                            ((TextView) usePinDialog.findViewById(R.id.toolbar_title)).setText(activity.getResources().getString(R.string.pre_auth_title_1));
                            final EditText txnData = (EditText)usePinDialog.findViewById(R.id.txnData);
                            // Input is capped at 8 characters, and the buttons enable from 4, so
                            // accepted entries are 4 to 8 characters long.
                            txnData.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                            // Existing data is shown read-only, and the click handlers then keep
                            // mTxnData as it is instead of reading the field.
                            if (mTxnData != null && mTxnData.length() > 0) {
                                txnData.setText(mTxnData);
                                txnData.setEnabled(false);
                            }
                            TextView enterTxn = (TextView) usePinDialog.findViewById(R.id.enter_spec_data);


                            String tip = ("<font color=\"black\">").concat(activity.getString(R.string.enter_txn_tip_01)).concat("</font> ");
                            // Assumes the launching intent has extras. Assigning through this
                            // writes the static field shared by all instances.
                            this.specWordIndicator = activity.getIntent().getExtras().getString(EXTRA_IN_SPECWORD_INDICATOR, null);
                            if (specWordIndicator != null && specWordIndicator.trim().length() > 0 && !specWordIndicator.trim().equalsIgnoreCase("null")) {
                                // The special word is HTML-encoded before it is placed inside the
                                // font markup, so its text is shown literally by Html.fromHtml.
                                tip = ("<font color=\"black\">").concat(activity.getString(R.string.enter_txn_tip_02)).concat("</font> <br/>").concat("<font color=\"#B51A25\">").concat(TextUtils.htmlEncode(specWordIndicator)).concat("</font>");
                            }
                            enterTxn.setText(Html.fromHtml(tip));
                            TextView usePINBtn = (TextView) usePinDialog.findViewById(R.id.choosePin);
                            // The PIN option shows only when "D409#0302" is registered and
                            // authType is not "F".
                            if (!FidoSdkManager.getFidoSdk().isRegistered("D409#0302", AppPreferences.getFioKey(), AppPreferences.getAppId())
                                    || authType.equalsIgnoreCase("F")) {
                                usePINBtn.setVisibility(View.GONE);
                            }
                            usePINBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Choosing PIN switches authType before authenticating, so the
                                    // default AAID list applies and the response is reported as
                                    // "P".
                                    authType = "P";
                                    usePinDialog.dismiss();
                                    if (txnData.isEnabled()) {
                                        mTxnData = txnData.getText().toString();
                                    }
                                    authenticate2(transactionResponse.getBioTransactionRequestId(), transactionResponse.getFidoBioAuthenticationRequest());
                                }
                            });
                            final Button fingerPrintBtn = (Button) usePinDialog.findViewById(R.id.fingerprintBtn);
                            fingerPrintBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    usePinDialog.dismiss();
                                    if (txnData.isEnabled()) {
                                        mTxnData = txnData.getText().toString();
                                    }
                                    authenticate2(transactionResponse.getBioTransactionRequestId(), transactionResponse.getFidoBioAuthenticationRequest());
                                }
                            });
                            // Buttons start dimmed and enable only after at least 4 characters are
                            // typed. Example: "123" leaves both disabled, "1234" enables them.
                            if (txnData.isEnabled()) {
                                setButtonsEnabled(fingerPrintBtn, usePINBtn, false);
                                txnData.addTextChangedListener(new TextWatcher() {

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        setButtonsEnabled(fingerPrintBtn, usePINBtn, s.length() >= 4);

                                    }

                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start,
                                                                  int count, int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start,
                                                              int before, int count) {
                                    }
                                });
                            }

                            Toolbar toolbar = (Toolbar) usePinDialog.findViewById(R.id.toolbar);
                            toolbar.setNavigationIcon(R.mipmap.ic_navigate_before_red_24dp);
                            toolbar.setNavigationOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // Back navigation dismisses the dialog and reports
                                    // USER_CANCELLED. getOnError is not null-checked here, so an
                                    // error callback must be set whenever this dialog can be
                                    // shown.
                                    usePinDialog.dismiss();
                                    com.telletro.boc.authapp.model.Error error = new com.telletro.boc.authapp.model.Error();
                                    error.setCode(com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getCode());
                                    error.setMessage(com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getMessage());
                                    getOnError().onError(error);
                                }
                            });

                            // Tapping the toolbar, the layout or the linear layout only hides the
                            // soft keyboard for the input field.
                            toolbar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(txnData.getWindowToken(), 0);

                                }
                            });
                            RelativeLayout tnxRelativeLayout = (RelativeLayout) usePinDialog.findViewById(R.id.txnRelativeLayout);
                            tnxRelativeLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(txnData.getWindowToken(), 0);

                                }
                            });

                            LinearLayout linearLayout = (LinearLayout) usePinDialog.findViewById(R.id.linearLayout);
                            linearLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(txnData.getWindowToken(), 0);
                                }
                            });

                            // Clear the fullscreen flag so the status bar stays visible
                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            lp.copyFrom(usePinDialog.getWindow().getAttributes());
                            lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                            usePinDialog.getWindow().setAttributes(lp);

                            // The dialog cannot be dismissed by back or an outside tap, so the
                            // user must press a button or the navigation icon, and each of those
                            // leads to authentication or an error callback.
                            usePinDialog.setCancelable(false);
                            usePinDialog.setCanceledOnTouchOutside(false);
                            usePinDialog.show();
                        } else if (((authType.equalsIgnoreCase("F") || authType.equalsIgnoreCase("B")) || !isPinRegister)
                                && usageCode.equalsIgnoreCase("S") && isPinRegister2) {
                            // Second dialog for usage "S": same layout with a different title and
                            // no data entry. Each button authenticates with the current mTxnData.
                            Dialog usePinDialog = new Dialog(activity,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                            usePinDialog.setContentView(R.layout.fingerprint_txn);
                            ((TextView) usePinDialog.findViewById(R.id.toolbar_title)).setText(activity.getResources().getString(R.string.pre_auth_title_2));
                            TextView usePINBtn = (TextView) usePinDialog.findViewById(R.id.choosePin);
                            if (!FidoSdkManager.getFidoSdk().isRegistered("D409#0302", AppPreferences.getFioKey(), AppPreferences.getAppId())
                                    || authType.equalsIgnoreCase("F")) {
                                usePINBtn.setVisibility(View.GONE);
                            }

                            LinearLayout linearLayout = (LinearLayout) usePinDialog.findViewById(R.id.linearLayout);
                            // INVISIBLE hides the input area while keeping its space, so the
                            // layout does not shift.
                            linearLayout.setVisibility(View.INVISIBLE);
                            usePINBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Same switch to "P" as in the first dialog, so the secondary
                                    // AAID list is used.
                                    authType = "P";
                                    usePinDialog.dismiss();
                                    authenticate2(transactionResponse.getBioTransactionRequestId(), transactionResponse.getFidoBioAuthenticationRequest());
                                }
                            });
                            Button fingerPrintBtn = (Button) usePinDialog.findViewById(R.id.fingerprintBtn);

                            fingerPrintBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    usePinDialog.dismiss();
                                    authenticate2(transactionResponse.getBioTransactionRequestId(), transactionResponse.getFidoBioAuthenticationRequest());
                                }
                            });

                            Toolbar toolbar = (Toolbar) usePinDialog.findViewById(R.id.toolbar);
                            toolbar.setNavigationIcon(R.mipmap.ic_navigate_before_red_24dp);
                            toolbar.setNavigationOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    usePinDialog.dismiss();
                                    com.telletro.boc.authapp.model.Error error = new com.telletro.boc.authapp.model.Error();
                                    error.setCode(com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getCode());
                                    error.setMessage(com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getMessage());
                                    getOnError().onError(error);
                                }
                            });

                            // Clear the fullscreen flag so the status bar stays visible
                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            lp.copyFrom(usePinDialog.getWindow().getAttributes());
                            lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                            usePinDialog.getWindow().setAttributes(lp);

                            usePinDialog.setCancelable(false);
                            usePinDialog.setCanceledOnTouchOutside(false);
                            usePinDialog.show();
                        } else {
                            // The remaining cases, for example authType "P", need no user choice
                            // and go straight to authentication.
                            authenticate2(this.transactionResponse.getBioTransactionRequestId(), this.transactionResponse.getFidoBioAuthenticationRequest());
                        }
                    }
                } else if (this.getOnError() != null) {
                    // Reached when exactly one of the bio request and its id is present.
                    this.getOnError().onError(com.telletro.boc.authapp.model.Error.SERVER_RESPONSE_NOT_FOUND);
                }
            }

        } else {
            if (this.getOnError() != null) {
                this.getOnError().onError(new com.telletro.boc.authapp.model.Error(fidoResponseCode, transactionResponse.getFidoResponseMsg()));
            }
        }
    }

}
