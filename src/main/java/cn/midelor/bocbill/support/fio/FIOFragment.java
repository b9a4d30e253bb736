/*
 * Drives biometric soft-token flows for a hosting screen through AuthNavigator and a FioPresenter.
 * Registration runs init, pre-registration, a server registration request, the authenticator's
 * registration and a final server response, each step started from the previous step's success
 * callback or activity result, and ends by finishing the host with a "reg pio" flag.
 * Authentication checks that authenticator info exists, validates the stored FIO key with the
 * server, starts the authenticator for the returned transaction and sends its OTP for
 * verification, reporting through an AuthCallback. onActivityResult routes authenticator results
 * by request code, and the action field decides whether a validity check ends the screen or
 * continues to transaction authentication.
 */
package cn.midelor.bocbill.support.fio;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import authcallback.AuthCallback;

import cn.midelor.bocbill.model.base.BaseFragment;
import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.support.entity.FioCheckValidEntity;
import cn.midelor.bocbill.support.entity.FioInitEntity;
import cn.midelor.bocbill.support.entity.FioRegRequestEntity;
import cn.midelor.bocbill.support.entity.FioRegResponseEntity;
import cn.midelor.bocbill.support.entity.FioVerifyOtpEntity;
import cn.midelor.bocbill.support.utils.LogUtils;

import com.telletro.boc.authapp.exception.FidoAppException;
import com.telletro.boc.authapp.utils.AppPreferences;

import contract.FioPresenter;
import contract.FioView;

import auth.flow.AuthNavigator;

import presenter.FioPresenterImpl;

public class FIOFragment extends BaseFragment<FioPresenter> implements FioView {
    public static final String TAG = FIOFragment.class.getSimpleName();
    
    /**
     * Set by onFioInitSuccess and read by both AuthNavigator registration calls; it is null until
     * init succeeds.
     */
    FioInitEntity initEntity;
    
    /**
     * requestId and fioToken are kept from startFioRegistration for the two later presenter calls
     * made in onActivityResult.
     */
    String requestId;
    
    String fioToken;
    
    /**
     * Read but not assigned in this class: "CheckPolicy" or "check fio valid" makes a validity
     * check end the screen with a boolean result, while any other value, null included, continues
     * to transaction authentication.
     */
    String action;
    
    /**
     * Receives the outcome of the authentication flows only; registration, checks and
     * deregistration report through the host activity's result instead.
     */
    private AuthCallback callback;
    
    private String authCode; // auth code sent with the OTP verification
    
    /**
     * When non-null it switches tryFioAuth and the OTP step to the Alt presenter calls;
     * startFioFlow does not reset it, so it stays in effect for later flows on the same instance.
     */
    private String loginMobile; // log-in (no session yet): loginfio/* with the mobile of the login step
    
    @Override
    protected int getLayoutID() {
        return 0;
    }
    
    @Override
    protected void init(View rootView) {
    }
    
    /**
     * Needs initEntity from onFioInitSuccess; any exception ends registration as failed instead of
     * leaving the host waiting.
     */
    private void startRegistration() {
        try {
            AuthNavigator.startPreRegistration(initEntity.getAsKey(),
                initEntity.getChannel(), "", "F", this);
        } catch (Exception e) {
            onRegisterFailed();
            LogUtils.e(TAG, android.util.Log.getStackTraceString(e));
        }
    }
    
    @Override
    public FioPresenter getPresenter() {
        return new FioPresenterImpl();
    }
    
    /**
     * device token is a unique identifier to identify the user device.
     */
    private String getDeviceToken() {
        // The same value is sent as the device token both when registering and when
        // authenticating.
        return "dummyDeviceToken";
    }
    
    private void submitRegistration(String serverResponse) {
        try {
            AuthNavigator.startRegistration(initEntity.getAsKey(),
                initEntity.getChannel(), getDeviceToken(), "com.example.bill",
                serverResponse, this);
        } catch (Exception e) {
            onRegisterFailed();
            LogUtils.e(TAG, android.util.Log.getStackTraceString(e));
        }
    }
    
    /**
     * Success is reported only when processRegistrationResponse returns normally; a
     * FidoAppException fails without logging, while any other exception is also logged.
     */
    private void completeEnrollment(String uafResponse) {
        try {
            AuthNavigator.processRegistrationResponse(uafResponse);
            onRegisterSuccess();
        } catch (FidoAppException e) {
            onRegisterFailed();
        } catch (Exception e) {
            onRegisterFailed();
            LogUtils.e(TAG, android.util.Log.getStackTraceString(e));
        }
    }
    
    /**
     * success callback for registration
     */
    private void onRegisterSuccess() {
        Intent intent = new Intent();
        intent.putExtra("reg pio", true);
        finishWithResult(intent);
    }
    
    /**
     * Reports FIO_AUTH_FAILED with its resource message; without a callback the failure is
     * dropped.
     */
    private void onAuthFailed() {
        if (callback != null) {
            callback.onFailed(ErrorCode.FIO_AUTH_FAILED.code,
                getString(ErrorCode.FIO_AUTH_FAILED.messageResId));
        }
    }
    
    /**
     * failure callback for registration
     */
    private void onRegisterFailed() {
        // Both registration outcomes use the same "reg pio" key; only failure adds the message
        // from FIO_REG_FAILED.
        Intent intent = new Intent();
        intent.putExtra("reg pio", false);
        intent.putExtra("fio action msg",
            getString(ErrorCode.FIO_REG_FAILED.messageResId));
        finishWithResult(intent);
    }
    
    // entrance of authentication flow, used by the caller to start this flow
    public void startFioFlow(String authCode, AuthCallback callback) {
        // Callback and auth code are stored before the check starts, because any failure in
        // tryFioAuth reports through the callback and verifyOtp later sends authCode.
        this.callback = callback;
        this.authCode = authCode;
        // tryFioAuth returns silently without a presenter, so the presenter has to exist before it
        // runs.
        initPresenter();
        tryFioAuth();
    }
    
    // entrance of the biometric log-in: loginfio/checkValidFIOId, the soft token's authentication, loginfio/vreifyOTP
    public void startFioLogin(String mobile, AuthCallback callback) {
        loginMobile = mobile;
        startFioFlow(null, callback);
    }
    
    // entrance of registration flow: the AS key (fio/getAsKey), then pre-registration
    public void startFioRegistration(String tid, String fcToken) {
        requestId = tid;
        fioToken = fcToken;
        initPresenter();
        ((FioPresenter) mPresenter).submitInit(tid, fcToken);
    }
    
    private void tryFioAuth() {
        try {
            // Without stored authenticator info the flow fails at once, with no server call.
            if (hasFingerprint()) {
                if (mPresenter == null){
                    return;
                }
                if (loginMobile != null) {
                    ((FioPresenter) mPresenter).checkValidAlt(loginMobile, getFioToken());
                } else {
                ((FioPresenter) mPresenter).checkFioValid(
                    getFioToken());
                }
            } else {
                this.onAuthFailed();
            }
        } catch (Exception e) {
            this.onAuthFailed();
            LogUtils.e(TAG, android.util.Log.getStackTraceString(e));
        }
    }
    
    private String getFioToken() {
        return AppPreferences.getFioKey();
    }
    
    private boolean hasFingerprint() {
        return AuthNavigator.hasAuthInfo(this);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 61: // pre-registration
                    LogUtils.i(TAG, "Registration response returned. Please wait...");
                    String serverResponse1 = data.getStringExtra("response");
                    if (mPresenter == null){
                        return;
                    }
                    ((FioPresenter)mPresenter).requestRegistration(
                        requestId, serverResponse1, fioToken);
                    
                    break;
                case 11: // registration
                    String fidoResponse = data.getStringExtra("response");
                    if (mPresenter == null){
                        return;
                    }
                    ((FioPresenter)mPresenter).sendRegistrationResponse(
                        requestId, fidoResponse, fioToken);
                    
                    break;
                
                case 21: // authentication
                    
                    // A transaction must be pending and carry a non-empty otp; missing extras
                    // default to false and an empty string, and either one ends in onAuthFailed.
                    boolean hasTransaction = data.getBooleanExtra("hasTransaction", false);
                    if (!hasTransaction) {
                        LogUtils.i(TAG, "No Pending Transaction");
                        onAuthFailed();
                    } else {
                        String otp = data.getExtras().getString("otp", "");
                        if (TextUtils.isEmpty(otp)) {
                            onAuthFailed();
                        } else {
                            if (mPresenter == null){
                                return;
                            }
                            // Login mode verifies the OTP against the mobile; the ordinary flow
                            // sends it with the auth code given to startFioFlow.
                            if (loginMobile != null) {
                                ((FioPresenter) mPresenter).verifyOtpAlt(loginMobile, otp);
                            } else {
                            ((FioPresenter) mPresenter).verifyOtp(
                                otp, authCode);
                            }
                        }
                    }
                    break;
                
                case 40: // fingerprint check
                    handleCheckResult(data);
                    break;
                // Deregistration is reported as successful whatever its result code; the non-OK
                // branch below does the same.
                case 31: // deregistration
                    returnDeRegSuccess();
                    break;
                default:
                    break;
            }
        } else {
            switch (requestCode) {
                case 11:
                    onRegisterFailed();
                    break;
                case 61:
                    onRegisterFailed();
                    break;
                
                case 40:
                    // A missing Intent is replaced with an empty one, so both flags read false:
                    // with action "check fio valid" the host gets false, otherwise both
                    // fingerprint flags false plus CheckPolicy true.
                    handleCheckResult(data != null ? data : new Intent());
                    break;
                case 31:
                    returnDeRegSuccess();
                    break;
                case 21:
                    onAuthFailed();
                    break;
                default:
                    // Unlisted request codes are ignored in both branches, since handleOtherResult
                    // has an empty body.
                    handleOtherResult(data);
                    break;
            }
        }
    }
    
    @Override
    public void onFioInitSuccess(FioInitEntity response) {
        initEntity = response;
        startRegistration();
    }
    
    @Override
    public void onFioInitFailed(String resultCode, String mResult_msg) {
        onRegisterFailed();
        
    }
    
    @Override
    public void onRegRequestSuccess(FioRegRequestEntity response) {
        submitRegistration(
            response.getFioServerResponse());
    }
    
    @Override
    public void onRegRequestFailed(String resultCode, String mResult_msg) {
        onRegisterFailed();
    }
    
    @Override
    public void onRegResponseSuccess(FioRegResponseEntity response) {
        completeEnrollment(
            response.getFioServerResponse());
    }
    
    @Override
    public void onRegResponseFailed(String resultCode, String mResult_msg) {
        onRegisterFailed();
    }
    
    @Override
    public void onCheckFioValidSuccess(FioCheckValidEntity response) {
        // TextUtils.equals treats null as equal only to null, so a null action always takes the
        // transaction branch.
        if (TextUtils.equals(action, "CheckPolicy") || TextUtils.equals(
            action, "check fio valid")) {
            // verify policy
            returnCheckResult(true);
        } else {
            // verify transaction
            verifyTxn(response.getTxnData());
        }
    }
    
    @Override
    public void onVerifyOtpSuccess(FioVerifyOtpEntity response) {
        dismissDialog();
    }
    
    private void dismissDialog() {
        if (callback != null) {
            callback.onSuccess();
        }
    }
    
    @Override
    public void onCheckFioValidFailed(String resultCode, String mResult_msg) {
        // Same action test as on success: a failed policy check finishes the host with false, a
        // failed transaction check goes to the auth callback.
        if (TextUtils.equals(action, "CheckPolicy") || TextUtils.equals(
            action, "check fio valid")) {
            // verify policy
            returnCheckResult(false);
        } else {
            // verify transaction
            onAuthFailed();
        }
        
    }
    
    @Override
    public void onVerifyOtpFailed(String resultCode, String mResult_msg) {
        onAuthFailed();
        
    }
    
    private void verifyTxn(String txData) {
        try {
            // The transaction data from the validity check is handed to the authenticator; if
            // starting it throws, authentication fails through the callback.
            AuthNavigator.startAuth(getDeviceToken(), txData, "F", "S", false, true, false, "01", "", this);
        } catch (Exception e) {
            onAuthFailed();
            LogUtils.e(TAG, android.util.Log.getStackTraceString(e));
        }
    }
    
    // other request codes are not handled
    private void handleOtherResult(Intent data) {
    }
    
    private void handleCheckResult(Intent data) {
        boolean hasEnrolled = data.getBooleanExtra("response", false);
        boolean hasFio = data.getBooleanExtra("hasFingerprint", false);
        // With action "check fio valid" both the enrolled flag and the fingerprint flag must be
        // true, so true and false gives false; any other action passes both flags back unchanged.
        if (TextUtils.equals(action, "check fio valid")) {
            // requires both an enrolled fingerprint and fingerprint support
            if (hasEnrolled && hasFio) {
                handleFingerprintResult(true);
            } else {
                handleFingerprintResult(false);
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("hasFingerprintEnrolled", hasEnrolled);
            intent.putExtra("hasFingerprint", hasFio);
            intent.putExtra("CheckPolicy", true);
            finishWithResult(intent);
        }
        
    }
    
    /**
     * A local true is not final: the stored FIO key is checked with the server, and
     * onCheckFioValidSuccess or onCheckFioValidFailed turn that answer into the host's true or
     * false under the same action.
     */
    private void handleFingerprintResult(boolean hasFingerprint) {
        if (hasFingerprint) {
            if (mPresenter == null){
                return;
            }
            ((FioPresenter)mPresenter).checkFioValid(AppPreferences.getFioKey());
        } else {
            returnCheckResult(false);
        }
    }
    
    private void returnCheckResult(boolean isSuccess) {
        Intent intent = new Intent();
        intent.putExtra("check fio valid", isSuccess);
        finishWithResult(intent);
    }
    
    private void returnDeRegSuccess() {
        Intent intent = new Intent();
        intent.putExtra("de reg pio", true);
        finishWithResult(intent);
    }
    
    // the result goes back to the starter of the hosting screen (FIODispatcher)
    private void finishWithResult(Intent data) {
        // Every result, failure included, is sent with RESULT_OK, so the starter must read the
        // boolean extras; when the fragment has no activity nothing is sent and nothing finishes.
        Activity host = getActivity();
        if (host != null) {
            host.setResult(Activity.RESULT_OK, data);
            host.finish();
        }
    }
}
