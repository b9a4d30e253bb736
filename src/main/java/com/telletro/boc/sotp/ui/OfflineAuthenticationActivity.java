/*
 * Runs an offline authentication and returns a generated one-time code to the caller in the
 * activity result. onCreate starts SDK initialisation; onUafInitialiseComplete then checks the
 * stored token and the offline attempt counter. processAuthentication checks the requested
 * authenticator type against fingerprint state, registrations and the blacklist preference before
 * starting OfflineAuthenticationTask. The task reports through onSuccess or onError. onSuccess
 * counts the attempt, picks transaction data held statically by the task or
 * CustomAuthPasscodeFragment, generates the code, and either returns it at once or shows it in a
 * secure dialog with a 60-second countdown. onError returns the error code, and an account lock
 * also unlocks, deregisters and wipes local registration data.
 */
package com.telletro.boc.sotp.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.telletro.boc.authapp.R;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;
import com.telletro.boc.authapp.utils.FingerprintChecks;
import com.telletro.boc.authapp.utils.JsonStringUtils;
import com.telletro.boc.sotp.fragment.CustomAuthFingerprintFragment;
import com.telletro.boc.sotp.fragment.CustomAuthPasscodeFragment;
import com.telletro.boc.sotp.model.SoftTokenAuthenticationResponseResponse;
import com.telletro.boc.sotp.task.GenerateOtpTask;
import com.telletro.boc.sotp.task.OfflineAuthenticationTask;

import app.sotp.KeyFileHelper;
import app.sotp.LocaleHelper;

import java.io.UnsupportedEncodingException;

public class OfflineAuthenticationActivity extends AppCompatActivity implements OfflineAuthenticationTask.IAuthenticationRequestSuccess, IOperationErrorCallback, IUafInitialiseCallback {


    public static final String EXTRA_IN_TXN_DATA = "txnData";
    public static final String EXTRA_IN_DEVICE_TOKEN = "deviceToken";
    public static final String EXTRA_IN_AUTH_TYPE = "authType";
    public static final String EXTRA_IN_USAGE_CODE = "usageCode";
    public static final String EXTRA_IN_DISPLAY_INDICATOR = "displayIndicator";
    public static final String EXTRA_IN_IN_APP = "inAppIndicator";
    public static final String EXTRA_IN_WORDING_INDICATOR = "wordingIndicator";
    public static final String EXTRA_IN_SPECWORD_INDICATOR = "specWordIndicator";
    public static final String EXTRA_IN_DATA1 = "data1";

    private TextView timeoutView;


    /**
     * Seconds counted so far in the OTP dialog; the countdown thread increments it and the dialog
     * buttons set it to 60 to end the loop.
     */
    private int elapsedSeconds = 0;
    /**
     * Created on the thread that builds the activity, so updates posted from the countdown thread
     * run there and can touch the views.
     */
    private Handler handler = new Handler();
    private Runnable timeoutUpdater = null;
    private Runnable countdownRunnable = null;
    private Thread timerThread;

    private String authType;
    private String usageCode;
    private boolean displayIndicator;
    private boolean inAppIndicator;
    private String wordingIndicator;
    private String data1;
    private JsonStringUtils jsonStringUtils = new JsonStringUtils();
    /**
     * Static, so the current transaction data stays reachable through getmTxnData from other
     * classes; set to null when returning through onError, the dialog buttons or the no-dialog
     * path.
     */
    public static String mTxnData;
    private String otp;
    /**
     * Taken from the optional allowChangePasscode field of the data1 JSON; it decides whether the
     * reset controls appear in the OTP dialog.
     */
    private boolean allowChangePasscode;

    public static String getmTxnData() {
        return mTxnData;
    }

    /**
     * Same reenrol, Dereg and clearSession sequence as DeregistrationActivity, but it sets no
     * result of its own; onError calls it after an account-lock error.
     */
    private void deregisterAuthenticator() {
        try {
            FidoSdkManager.getFidoSdk().reenrol("D409#0302",
                    AppPreferences.getFioKey(), AppPreferences.getAppId());
        } catch (UafProcessingException e) {
            e.printStackTrace();
        }
        if (!AppPreferences.isBlank(AppPreferences.getKeyId())) {
            // UAF deregistration request for the stored authenticator key
            String dereg = "[{\"header\":{\"upv\":{\"major\":1,\"minor\":0},\"op\":\"Dereg\",\"appID\":\"" + AppPreferences
                    .getAppId() + "\"},\"authenticators\":[{\"aaid\":\"" + AppPreferences.getNativeAaid() + "\",\"keyID\":\"" + AppPreferences.getKeyId() + "\"}]}]";
            // clearSession runs on both completion and failure, so local data is wiped whatever
            // the SDK answers.
            FidoSdkManager.getFidoSdk().deregister(dereg, new IUafDeregistrationCallback() {
                @Override
                public void onUafDeregistrationComplete() {
                    clearSession();
                }

                @Override
                public void onUafDeregistrationFailed(int errorCode, String description) {
                    clearSession();
                }
            });
        } else {
            clearSession();
        }
    }

    /**
     * Returns true, meaning the fingerprint check passes, below API 23, when the service is
     * missing, when the USE_FINGERPRINT permission is not granted, or when no hardware is
     * detected. It returns false only for a device that can be queried and has no enrolled
     * fingerprints, so the passcode fallback in processAuthentication triggers only in that case.
     */
    private boolean hasFingerprintEnrolled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        if (fingerprintManager == null || ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED || !fingerprintManager.isHardwareDetected()) {
            return true;
        }
        return fingerprintManager.hasEnrolledFingerprints();
    }

    private void processAuthentication() {
        getIntent().getExtras().getString(EXTRA_IN_DEVICE_TOKEN, null);
        mTxnData = getIntent().getExtras().getString(EXTRA_IN_TXN_DATA, null);
        // authType defaults to "B" when absent. Later comparisons use "P", "F" and "B" and ignore
        // case.
        authType = getIntent().getExtras().getString(EXTRA_IN_AUTH_TYPE, "B");
        usageCode = getIntent().getExtras().getString(EXTRA_IN_USAGE_CODE, null);
        displayIndicator = getIntent().getExtras().getBoolean(EXTRA_IN_DISPLAY_INDICATOR, false);
        inAppIndicator = getIntent().getExtras().getBoolean(EXTRA_IN_IN_APP, true);
        wordingIndicator = getIntent().getExtras().getString(EXTRA_IN_WORDING_INDICATOR, null);
        String specWordIndicator = getIntent().getExtras().getString(EXTRA_IN_SPECWORD_INDICATOR, null);
        data1 = getIntent().getExtras().getString(EXTRA_IN_DATA1, null);

        // The fingerprint-change check applies to every type except "P", including the default
        // "B".
        if (!authType.equalsIgnoreCase("P") && FingerprintChecks.isFingerPrintChanged(this)) {
            onError(Error.FINGERPRINT_CHANGED);
            return;
        }

        // usageCode is required; later it selects transaction ("T") handling of the transaction
        // data and the dialog wording.
        if (AppPreferences.isBlank(usageCode)) {
            onError(Error.EMPTY_USAGE_CODE);
            return;
        }

        // Without enrolled fingerprints, fall back to passcode unless a fingerprint key exists
        if (!authType.equalsIgnoreCase("P") && !hasFingerprintEnrolled()) {
            if (!AppPreferences.isBlank(AppPreferences.getKeyId())) {
                onError(Error.FINGERPRINT_CHANGED);
                return;
            } else {
                // For example, a request "f" on a device with no enrolled fingerprints and no
                // stored key ID continues as "P".
                authType = "P";
            }
        }

        String authTypeTmp = authType;
        // Upper-casing normalises the value handed to OfflineAuthenticationTask; the checks here
        // already ignore case.
        if (authTypeTmp != null)
            authType = authTypeTmp.toUpperCase();

        boolean isTokenAuthenticatorRegistered = false;
        try {
            // If this lookup throws, the token authenticator counts as unregistered, so an "F"
            // request then fails below.
            isTokenAuthenticatorRegistered = FidoSdkManager.getFidoSdk().isRegistered(AppPreferences.getNativeAaid(),
                    AppPreferences.getFioKey(), AppPreferences.getAppId());
        } catch (UafProcessingException e) {
            e.printStackTrace();
        }

        boolean isPasscodeAuthenticatorRegistered = FidoSdkManager.getFidoSdk().isRegistered("D409#0302",
                AppPreferences.getFioKey(), AppPreferences.getAppId());


        // Only "F" and "P" need a matching registration; a "B" request passes both checks even
        // when one authenticator is missing.
        if (authType.equalsIgnoreCase("F") && !isTokenAuthenticatorRegistered){
            onError(Error.AUTHENTICATOR_NOT_FOUND);
            return;
        }

        if (authType.equalsIgnoreCase("P") && !isPasscodeAuthenticatorRegistered){
            onError(Error.AUTHENTICATOR_NOT_FOUND);
            return;
        }


        if (!AppPreferences.isBlank(AppPreferences.getBlackListAuthenticator())) {
            // A blacklist value of "B" blocks every type; any other value blocks only a request of
            // the same type. For example, blacklist "P" with request "P" reports
            // FP_AUTHENTICATOR_BLACK_LIST, because only "B" maps to BOTH_AUTHENTICATOR_BLACK_LIST.
            if (AppPreferences.getBlackListAuthenticator().equalsIgnoreCase("B") || authType.equalsIgnoreCase(AppPreferences.getBlackListAuthenticator())) {

                Error blackListError = AppPreferences.getBlackListAuthenticator().equalsIgnoreCase("B") ? Error.BOTH_AUTHENTICATOR_BLACK_LIST : Error.FP_AUTHENTICATOR_BLACK_LIST;
                onError(blackListError);
                return;
            }
        }

        if (!AppPreferences.isBlank(AppPreferences.getBlackListAuthenticator())) {
            // Reached only when the request was not blocked above: with blacklist "F", a "B"
            // request is narrowed to "P".
            if (AppPreferences.getBlackListAuthenticator().equalsIgnoreCase("F")) {
                if (authType.equalsIgnoreCase("B") || authType.equalsIgnoreCase("P"))
                    authType = "P";
            }
        }




        if (!AppPreferences.isBlank(data1)) {
            // A non-blank data1 must parse as a JSON object. Without the field,
            // allowChangePasscode stays false.
            JsonElement allowChangePasscode = new JsonParser().parse(data1).getAsJsonObject().get("allowChangePasscode");
            if (allowChangePasscode != null) this.allowChangePasscode = allowChangePasscode.getAsBoolean();
        }

        // These fragment settings are static and shared, so they are set before the task starts
        // rather than passed to an instance.
        CustomAuthPasscodeFragment.setOnlineMode(false);

        CustomAuthPasscodeFragment.setWordingIndicator(wordingIndicator);


        OfflineAuthenticationTask offlineAuthenticationTask = new OfflineAuthenticationTask();
        offlineAuthenticationTask.setmActivity(this);
        offlineAuthenticationTask.setAuthType(authType);
        offlineAuthenticationTask.setTxnData(mTxnData);
        offlineAuthenticationTask.setUsageCode(usageCode);
        offlineAuthenticationTask.setmInAppIndicator(inAppIndicator);
        // This activity receives both outcomes: onError for failures and onSuccess with the
        // response.
        offlineAuthenticationTask.setOnError(this);
        offlineAuthenticationTask.setOnSuccess(this);

        offlineAuthenticationTask.process();



        // Depends on onUafInitialiseComplete having set the tlk_empty layout first, since
        // empty_view is looked up in the current content view.
        View parentView = findViewById(R.id.empty_view);
        View rootView = parentView.getRootView();
        rootView.setBackgroundColor(getResources().getColor(R.color.white));

    }

    /**
     * Unlike the DeregistrationActivity version, this clears the token and blacklist
     * unconditionally and sets no result.
     */
    private void clearSession() {
        AppPreferences.setFioKey(null);
        AppPreferences.setKeyId(null);
        AppPreferences.setPasscodeKeyId(null);
        AppPreferences.setAppId(null);
        AppPreferences.setNativeAaid(null);
        AppPreferences.setOfflineCurrentAttempts(-1);
        AppPreferences.setBlackListAuthenticator(null);
        KeyFileHelper.deleteKey("POTP_RSA_KEY");
        KeyFileHelper.deleteKey("OT_RSA_KEY");
        FidoSdkManager.getAppContext().deleteFile("encPreOtp");
    }

    @Override
    public void attachBaseContext(Context newBase) {
        String language = AppPreferences.getLocaleFrom(newBase);
        super.attachBaseContext(LocaleHelper.withLocale(newBase, language));
    }

    public boolean ismInAppIndicator() {
        return inAppIndicator;
    }

    public void setmInAppIndicator(boolean mInAppIndicator) {
        this.inAppIndicator = mInAppIndicator;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records in a static field which activity class hosts the fingerprint fragment.
        CustomAuthFingerprintFragment.activityClass = OfflineAuthenticationActivity.this.getClass();
        FidoSdkManager.initialise(this, this);
    }

    @Override
    public void onError(Error error) {
        Intent intent = new Intent();
        intent.putExtra("error", error);
        setResult(error.getCode(), intent);
        // Only an account-lock error triggers cleanup: the "D409#0302" authenticator is unlocked
        // if locked, then deregistered, and local data is wiped. The error result set above is
        // still what the caller receives.
        if (error.getCode() == Error.USER_ACCOUNT_LOCKED.getCode()) {
            if (FidoSdkManager.getFidoSdk().getLockStatus("D409#0302") == IFidoSdk.LockStatus.Locked) {
                try {
                    FidoSdkManager.getFidoSdk().unlock("D409#0302", AppPreferences.getFioKey(), AppPreferences.getAppId());
                } catch (UafProcessingException ignored) {
                }
            }
            deregisterAuthenticator();
        }
        mTxnData = null;
        // Tells the caller not to restart authentication after an error.
        intent.putExtra("restart", false);
        finish();
    }


    @Override
    public void onBackPressed() {
        // Back navigation is disabled.
    }


    @Override
    public void onSuccess(SoftTokenAuthenticationResponseResponse response) {
        final Intent result = new Intent();
        // The response, which may be null, is serialised and Base64-encoded URL-safe without
        // wrapping, so the caller gets one line of text. hasTransaction records whether a response
        // object arrived.
        String json = jsonStringUtils.toJson3(response);
        try {
            result.putExtra("hasTransaction", response != null);
            result.putExtra("response", Base64.encodeToString(json.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Each success increments the counter checked in onUafInitialiseComplete, and clearSession
        // resets it to -1. With a maximum of 3, checks at -1, 0, 1 and 2 pass, so four offline
        // successes are allowed before 3 blocks the next one.
        AppPreferences.setOfflineCurrentAttempts(AppPreferences.getOfflineCurrentAttempts() + 1);

        if (!AppPreferences.isBlank(usageCode)) {
            // For transaction usage, the task's static data takes priority over the fragment's,
            // and whichever is used is cleared at its source.
            if (usageCode.equalsIgnoreCase("T")) {
                if (!AppPreferences.isBlank(OfflineAuthenticationTask.getTxnData())) {
                    mTxnData = OfflineAuthenticationTask.getTxnData();
                    OfflineAuthenticationTask.setTxnData(null);
                } else if (!AppPreferences.isBlank(CustomAuthPasscodeFragment.getTxnData())) {
                    mTxnData = CustomAuthPasscodeFragment.getTxnData();
                    CustomAuthPasscodeFragment.setTxnData(null);
                }
            }
        }



        GenerateOtpTask generateOtpTask = new GenerateOtpTask();

        // A second selection with the opposite priority, fragment first; if both are blank,
        // mTxnData keeps its current value, such as the one from the launching intent.
        if (!AppPreferences.isBlank(CustomAuthPasscodeFragment.getTxnData())) {
            mTxnData = CustomAuthPasscodeFragment.getTxnData();
        } else if (!AppPreferences.isBlank(OfflineAuthenticationTask.getTxnData())) {
            mTxnData = OfflineAuthenticationTask.getTxnData();
        }

        otp = generateOtpTask.generateOtp(mTxnData);

        result.putExtra("otp", otp);

        // The dialog appears only when the caller asked for display and a response exists;
        // otherwise the code is returned immediately.
        if (displayIndicator && response != null) {
            final Dialog dialog = new Dialog(OfflineAuthenticationActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            // FLAG_SECURE keeps the displayed code out of screenshots and screen recordings.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            dialog.setContentView(R.layout.tlk_display_otp);
            // Grab a handle to the Button and Resource TextView
            // inside the Dialog's View hierarchy
            final Button done = dialog.findViewById(R.id.txnConfirmBtn);

            TextView otpTextView = dialog.findViewById(R.id.otp);
            otpTextView.setText(otp);
            // Countdown label
            timeoutView = dialog.findViewById(R.id.timeout);

            timeoutUpdater = new Runnable() {
                @Override
                public void run() {
                    // Shows the remaining seconds; for example, after 15 ticks it shows 45.
                    timeoutView.setText(getResources().getString(R.string.warning_otp_time_out_1)+" " + (60 - elapsedSeconds) + " " +getResources().getString(R.string.warning_otp_time_out_2) );
                }
            };
            // Counts 60 seconds, then closes the dialog and requests a restart
            countdownRunnable = new Runnable() {
                @Override
                public void run() {
                    // Each pass adds one second and posts a label update. The loop ends when
                    // elapsedSeconds reaches 60, either by counting or because a button set it to
                    // 60.
                    while (elapsedSeconds < 60) {
                        elapsedSeconds++;
                        if (timeoutUpdater != null) {
                            handler.post(timeoutUpdater);
                        }
                        if (elapsedSeconds == 60) {
                            dialog.dismiss();
                            // On timeout the result carries restart true, so the caller can start
                            // a new authentication.
                            result.putExtra("restart", true);
                            setResult(RESULT_OK, result);
                            finish();
                        }
                        // Sleeping one second per pass paces the countdown at roughly real time.
                        if (timerThread.isAlive()) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };

            timerThread = new Thread(countdownRunnable);
            timerThread.start();

            TextView title = dialog.findViewById(R.id.toolbar_title);
            TextView desc1 = dialog.findViewById(R.id.info1);
            TextView displayOtpTitle = dialog.findViewById(R.id.display_otp_title);

            TextView tvInfo3 = dialog.findViewById(R.id.tvInfo3);
            TextView tvInfo4 = dialog.findViewById(R.id.tvInfo4);

            Button btnReset = dialog.findViewById(R.id.btnReset);
            // usageCode is non-blank here because processAuthentication rejected blank values.
            if (usageCode.equalsIgnoreCase("T")) {
                title.setText(getResources().getString(R.string.pre_auth_title_1));
                desc1.setText(getResources().getString(R.string.warning_input_pin_tran));
                displayOtpTitle.setText(getResources().getString(R.string.display_otp_txn));
            } else {
                desc1.setText(getResources().getString(R.string.warning_input_pin));
                title.setText(getResources().getString(R.string.pre_auth_title_2));
                displayOtpTitle.setText(getResources().getString(R.string.display_otp));
            }

            // The reset controls stay hidden unless data1 enabled them.
            if (allowChangePasscode) {
                tvInfo3.setVisibility(View.VISIBLE);
                tvInfo4.setVisibility(View.VISIBLE);
                btnReset.setVisibility(View.VISIBLE);
            }

            // Button that closes the dialog.
            done.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Setting 60 makes the countdown loop exit at its next check, so the
                            // timeout branch does not later return restart true.
                            elapsedSeconds = 60;
                            mTxnData=null;
                            result.putExtra("restart", false);
                            setResult(RESULT_OK, result);
                            finish();
                        }
                    }

            );

            btnReset.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                elapsedSeconds = 60;
                                                mTxnData=null;
                                                // The reset is reported as an error extra with
                                                // RESULT_OK; OfflineAuthActivity sees the error
                                                // extra and forwards the error's code instead.
                                                result.putExtra("error", Error.RESET_MOBILE_TOKEN);

                                                setResult(RESULT_OK, result);
                                                finish();
                                            }
                                        }

            );

            params.copyFrom(dialog.getWindow().getAttributes());
            // Removes FLAG_FULLSCREEN inherited from the full-screen theme, so the status bar
            // stays visible.
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            dialog.getWindow().setAttributes(params);

            // Back presses and outside taps cannot close the dialog; only its buttons or the
            // timeout do.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            // Show the dialog on the screen.
            dialog.show();
        } else {
            // Without the dialog, the code is returned at once with no restart request.
            mTxnData = null;
            result.putExtra("restart", false);
            setResult(RESULT_OK, result);
            finish();
        }
    }



    @Override
    public void onUafInitialiseFailed(int i, String s) {
        onError(Error.SDK_NOT_INITIALIZE);
    }

    @Override
    public void onUafInitialiseComplete() {
        // Both gates run before any layout is set. No stored token means the user is not
        // registered, and the attempt counter must be below the configured maximum.
        if (AppPreferences.isBlank(AppPreferences.getFioKey())) {
            onError(Error.USER_NOT_YET_REGISTER);
            return;
        }
        if (AppPreferences.getOfflineCurrentAttempts() >= AppPreferences.getOfflineMaxAttempts()){
            onError(Error.OFFLINE_MAX_ATTEMPTS);
            return;
        }
        // The empty layout must be in place before processAuthentication looks up empty_view.
        setContentView(R.layout.tlk_empty);
        processAuthentication();

    }
}
