/*
 * Builds Intents that carry the caller's values as extras and starts the registration,
 * authentication, deregistration and policy screens with startActivityForResult, so each result
 * returns to the calling activity's onActivityResult under a fixed request code (61, 11, 21, 31 or
 * 40). Authentication takes two paths. A request marked offline opens the offline screen at once.
 * An online request first asks the FIDO service in the background whether to go online, then opens
 * the online or offline screen on the main thread. FidoSdkManager's app context is filled from the
 * given activity where it is still unset.
 */
package app.sotp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;
import com.telletro.boc.sotp.task.RegistrationResponseTask;
import com.telletro.boc.sotp.ui.AuthActivity;
import com.telletro.boc.sotp.ui.CheckPolicyActivity;
import com.telletro.boc.sotp.ui.DeregistrationActivity;
import com.telletro.boc.sotp.ui.OfflineAuthActivity;
import com.telletro.boc.sotp.ui.PreRegistrationActivity;
import com.telletro.boc.sotp.ui.RegistrationActivity;

/**
 * 该工具类封装了多个页面跳转，同时使用 Activity.startActivityForResult 方式启动，从而允许接收返回结果。
 */
public final class ActivityLauncher {

    /**
     * Request code 61 identifies this result. The extra keys are the contract with
     * PreRegistrationActivity, so renaming one breaks what that screen reads.
     */
    public static void startPreRegistration(String cin, String channel, String fioId,
                                      String authType, Activity activity) {
        Intent intent = new Intent(activity, PreRegistrationActivity.class);
        intent.putExtra("channel", channel);
        intent.putExtra("cin", cin);
        intent.putExtra("fioId", fioId);
        intent.putExtra("authType", authType);
        activity.startActivityForResult(intent, 61);
    }

    /**
     * Always uses request code 11. fioRequest travels under the key "fioRequestResponse", not
     * under its parameter name.
     */
    public static void startRegistration(String cin, String channel, String deviceToken, String appId,
                                 String fioRequest, Activity activity) {
        launchRegistration(cin, channel, deviceToken, appId, fioRequest, activity, 11);
    }

    /**
     * Starts no screen. The response is handed straight to RegistrationResponseTask.process.
     */
    public static void processRegistrationResponse(String response) {
        new RegistrationResponseTask(response).process();
    }

    private static void launchRegistration(String cin, String channel, String deviceToken, String appId, String fioRequest, Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RegistrationActivity.class);
        intent.putExtra("channel", channel);
        intent.putExtra("cin", cin);
        intent.putExtra("deviceToken", deviceToken);
        intent.putExtra("appId", appId);
        intent.putExtra("fioRequestResponse", fioRequest);
        activity.startActivityForResult(intent, requestCode);
    }
    /**
     * Fixes inAppIndicator to true and the request code to 21. Callers that need other values use
     * launchAuthChecked.
     */
    public static void startAuth(String deviceToken, String txnData, String authType, String usageCode,
                                boolean displayIndicator, boolean isOnline, boolean allowSmsOtpAuthSwitching,
                                String wordingIndicator, String specWordIndicator, String data1, Activity activity) {
        launchAuthChecked(deviceToken, txnData, authType, usageCode, displayIndicator, isOnline,
                allowSmsOtpAuthSwitching, wordingIndicator, specWordIndicator, true, data1, activity, 21);
    }
    
    /**
     * Public entry for authentication with caller-chosen inAppIndicator and request code. The
     * chosen transaction data flows unchanged into either auth screen.
     */
    public static void launchAuthChecked(String deviceToken, String txnData, String authType, String usageCode,
                                   boolean displayIndicator, boolean isOnline, boolean allowSmsOtpAuthSwitching,
                                   String wordingIndicator, String specWordIndicator, boolean inAppIndicator,
                                   String data1, Activity activity, int requestCode) {
        String authTxnData;
        // 使用代码为"S"且没有交易数据时，使用默认交易数据
        if (AppPreferences.isBlank(txnData) && !AppPreferences.isBlank(usageCode) && usageCode.equalsIgnoreCase("S")) {
            // The default applies only when txnData is blank and usageCode is "S" in any case. For
            // example, "" with "s" gives "999999", while "" with a null usageCode keeps "". The
            // isBlank check runs first, so equalsIgnoreCase is never called on null.
            authTxnData = "999999";
        } else {
            authTxnData = txnData;
        }
        // An offline request never consults the service or the policy, and
        // allowSmsOtpAuthSwitching is dropped because the offline screen takes no such extra.
        if (!isOnline) {
            launchOfflineAuth(deviceToken, authTxnData, authType, usageCode, displayIndicator, wordingIndicator,
                    specWordIndicator, inAppIndicator, data1, activity, requestCode);
        } else {
            checkPolicyThenAuth(deviceToken, authTxnData, authType, usageCode, displayIndicator, allowSmsOtpAuthSwitching,
                    wordingIndicator, specWordIndicator, inAppIndicator, data1, activity, requestCode);
        }
    }

    private static void checkPolicyThenAuth(String deviceToken, String txnData, String authType, String usageCode,
                                            boolean displayIndicator, boolean allowSmsOtpAuthSwitching,
                                            String wordingIndicator, String specWordIndicator,
                                            boolean inAppIndicator, String data1,
                                            Activity activity, int requestCode) {
        // doInBackground runs off the main thread for the service call, and onPostExecute runs on
        // the main thread, where startActivityForResult is called. The parameters are captured by
        // the anonymous class.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Sets the shared app context only when none is held yet, so an earlier context is
                // kept.
                if (FidoSdkManager.getAppContext() == null) {
                    FidoSdkManager.setAppContext(activity);
                }
                // The service is created only when absent. The next line dereferences
                // getFidoService(), so ensureFidoService must leave one in place.
                if (FidoSdkManager.getFidoService() == null) {
                    FidoSdkManager.ensureFidoService(activity);
                }
                // The value of isOfflineAttemptAllowed decides the screen: true leads to
                // AuthActivity, and false or null leads to OfflineAuthActivity.
                Boolean online = FidoSdkManager.getFidoService().isOfflineAttemptAllowed(AppPreferences.getOnlineConnTimeout());
                if (online != null) {
                    return online;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Boolean online) {
                // A null answer is treated like false, so any missing answer falls back to offline
                // authentication.
                if (online == null|| !online) {
                    launchOfflineAuth(deviceToken, txnData, authType, usageCode, displayIndicator,
                            wordingIndicator, specWordIndicator, inAppIndicator, data1, activity, requestCode);
                } else {
                    launchAuthActivity(deviceToken, txnData, authType, usageCode, displayIndicator, allowSmsOtpAuthSwitching,
                            wordingIndicator, specWordIndicator, inAppIndicator, data1, activity, requestCode);
                }
            }
        }.execute(new Void[0]);
    }


    /**
     * Request code 31, with no extras.
     */
    public static void startDeregistration( Activity activity) {
        launchDeregistration(activity, 31);
    }

    private static void launchDeregistration(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, DeregistrationActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
    /**
     * Request code 40, with no extras.
     */
    public static void startCheckPolicy(Activity activity) {
        launchCheckPolicy(activity, 40);
    }
    private static void launchCheckPolicy(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CheckPolicyActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
    /**
     * Returns true only when the stored fio key and app id are both non-blank and at least one of
     * keyId or passcodeKeyId is non-blank. The app context is set first when absent, as in the
     * background check.
     */
    public static boolean hasAuthData(Activity activity) {
        if (FidoSdkManager.getAppContext() == null) {
            FidoSdkManager.setAppContext(activity);
        }
        return !AppPreferences.isBlank(AppPreferences.getFioKey())
                && !AppPreferences.isBlank(AppPreferences.getAppId())
                && (!AppPreferences.isBlank(AppPreferences.getKeyId())
                || !AppPreferences.isBlank(AppPreferences.getPasscodeKeyId()));
    }
    private static void launchOfflineAuth(String deviceToken, String txnData, String authType, String usageCode,
                                    boolean displayIndicator, String wordingIndicator, String specWordIndicator,
                                    boolean inAppIndicator, String data1, Activity activity, int requestCode) {
        Intent intent = new Intent(activity, OfflineAuthActivity.class);
        intent.putExtra("deviceToken", deviceToken);
        intent.putExtra("txnData", txnData);
        // A blank authType is sent as "B", the same default the online screen uses.
        intent.putExtra("authType", AppPreferences.isBlank(authType) ? "B" : authType);
        intent.putExtra("usageCode", usageCode);
        intent.putExtra("displayIndicator", displayIndicator);
        intent.putExtra("inAppIndicator", inAppIndicator);
        intent.putExtra("wordingIndicator", wordingIndicator);
        intent.putExtra("specWordIndicator", specWordIndicator);
        intent.putExtra("data1", data1);
        activity.startActivityForResult(intent, requestCode);
    }
    private static void launchAuthActivity(String deviceToken, String txnData, String authType, String usageCode,
                                    boolean displayIndicator, boolean allowSmsOtpAuthSwitching,
                                    String wordingIndicator, String specWordIndicator,
                                    boolean inAppIndicator, String data1, Activity activity, int requestCode) {
        // Carries the same extras as the offline screen, plus allowSmsOtpAuthSwitching.
        Intent intent = new Intent(activity, AuthActivity.class);
        intent.putExtra("deviceToken", deviceToken);
        intent.putExtra("txnData", txnData);
        intent.putExtra("authType", AppPreferences.isBlank(authType) ? "B" : authType);
        intent.putExtra("usageCode", usageCode);
        intent.putExtra("displayIndicator", displayIndicator);
        intent.putExtra("allowSmsOtpAuthSwitching", allowSmsOtpAuthSwitching);
        intent.putExtra("inAppIndicator", inAppIndicator);
        intent.putExtra("wordingIndicator", wordingIndicator);
        intent.putExtra("specWordIndicator", specWordIndicator);
        intent.putExtra("data1", data1);
        activity.startActivityForResult(intent, requestCode);
    }
}
