/*
 * Launches the authentication, offline authentication, registration and pre-registration
 * activities from a Fragment with startActivityForResult, so each result comes back to that
 * fragment's onActivityResult under its request code: 21 by default for authentication, 11 for
 * registration, 61 for pre-registration. startAuth routes a request in one of two ways. If
 * showConfirmButton is false it goes straight to OfflineAuthActivity. Otherwise checkAndStartAuth
 * asks the FIDO service in the background and then picks AuthActivity or OfflineAuthActivity.
 * hasAuthInfo only reads stored preferences and launches nothing.
 */
package auth.flow;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;
import com.telletro.boc.sotp.task.RegistrationResponseTask;
import com.telletro.boc.sotp.ui.AuthActivity;
import com.telletro.boc.sotp.ui.OfflineAuthActivity;
import com.telletro.boc.sotp.ui.PreRegistrationActivity;
import com.telletro.boc.sotp.ui.RegistrationActivity;

/**
 * Auth页面导航工具类
 * 职责：负责处理页面跳转逻辑
 */
public final class AuthNavigator {

    /**
     * 启动认证Activity（内部方法）
     */
    private static void startAuthActivity(String requestId, String transactionContent, String dataIndicator, String purpose, boolean showConfirmDialog, boolean showConfirmButton, String fidoType, boolean flag, String recallDisplay, Fragment fragment, int requestCode) {
        // Arguments go into extras under keys that differ from the parameter names; for example
        // requestId becomes "deviceToken" and transactionContent becomes "txnData".
        Intent intent = new Intent(fragment.getContext(), AuthActivity.class);
        intent.putExtra("deviceToken", requestId);
        intent.putExtra("txnData", transactionContent);
        // A blank indicator falls back to "B": null or "" gives "B", while "A" is kept as is.
        String type = AppPreferences.isBlank(dataIndicator) ? "B" : dataIndicator;
        intent.putExtra("authType", type);
        intent.putExtra("usageCode", purpose);
        intent.putExtra("displayIndicator", showConfirmDialog);
        // When called from checkAndStartAuth, this parameter holds the caller's
        // allowSmsOtpAuthSwitching value, which explains the key used here.
        intent.putExtra("allowSmsOtpAuthSwitching", showConfirmButton);
        intent.putExtra("inAppIndicator", flag);
        intent.putExtra("wordingIndicator", fidoType);
        // The fragment, not its activity, starts the intent, so the result is delivered to the
        // fragment's onActivityResult with requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动认证流程
     */
    public static void startAuth(String requestId, String transactionContent, String dataIndicator, String purpose, boolean showConfirmDialog,
                                    boolean showConfirmButton, boolean allowSmsOtpAuthSwitching, String fidoType, String ringSlot,
                                    Fragment fragment) {
        // This overload sets flag to true (the "inAppIndicator" extra) and uses request code 21.
        startAuth(requestId, transactionContent, dataIndicator, purpose, showConfirmDialog, showConfirmButton, allowSmsOtpAuthSwitching, fidoType, true, ringSlot, fragment, 21);
    }

    public static void startAuth(String requestId, String transactionContent, String dataIndicator, String purpose, boolean showConfirmDialog,
                                    boolean showConfirmButton, boolean allowSmsOtpAuthSwitching, String fidoType, boolean flag, String ringSlot,
                                    Fragment fragment, int requestCode) {
        // 交易数据为空且用途为"S"时，使用"999999"作为交易数据
        String transactionNo = transactionContent;
        // For example, a blank transactionContent with purpose "s" or "S" becomes "999999", while
        // purpose "P" keeps the blank value.
        if (AppPreferences.isBlank(transactionNo) && !AppPreferences.isBlank(purpose) && "S".equalsIgnoreCase(purpose)) {
            transactionNo = "999999";
        }
        // On the offline path no connectivity check runs, and allowSmsOtpAuthSwitching is not
        // passed on.
        if (!showConfirmButton) {
            // 离线认证
            startOfflineAuth(requestId, transactionNo, dataIndicator, purpose, showConfirmDialog, fidoType, flag, ringSlot, fragment, requestCode);
        } else {
            // 检查联机状态后认证
            checkAndStartAuth(requestId, transactionNo, dataIndicator, purpose, showConfirmDialog, allowSmsOtpAuthSwitching, fidoType, flag, ringSlot, fragment, requestCode);
        }
    }

    /**
     * 检查认证信息并启动认证流程
     */
    private static void checkAndStartAuth(String requestId, String transactionContent, String dataIndicator, String purpose, boolean showConfirmDialog,
                                          boolean showConfirmButton, String fidoType, boolean flag, String recallDisplay,
                                          Fragment fragment, int requestCode) {
        // 在后台线程执行网络检查
        final Context context = fragment.getContext();
        // doInBackground runs off the main thread so the service call cannot block the UI;
        // onPostExecute runs on the main thread, where the activity is started.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // The SDK's context and service are set up on demand, because getFidoService() is
                // dereferenced on the next call.
                if (FidoSdkManager.getAppContext() == null) {
                    FidoSdkManager.setAppContext(context);
                }
                if (FidoSdkManager.getFidoService() == null) {
                    FidoSdkManager.ensureFidoService(context);
                }
                // The timeout comes from stored preferences.
                Boolean isOnlineConnected = FidoSdkManager.getFidoService().isOfflineAttemptAllowed(AppPreferences.getOnlineConnTimeout());
                return isOnlineConnected != null ? isOnlineConnected : null;
            }

            @Override
            protected void onPostExecute(Boolean isOnlineConnected) {
                // The fragment may have been detached while the check ran; startActivityForResult
                // on a detached fragment throws IllegalStateException, so the result is dropped.
                if (!fragment.isAdded()) {
                    return;
                }
                // Only an explicit true leads to AuthActivity; false or null falls back to offline
                // authentication.
                if (isOnlineConnected != null && isOnlineConnected) {
                    // 在线认证
                    startAuthActivity(requestId, transactionContent, dataIndicator, purpose, showConfirmDialog, showConfirmButton, fidoType, flag, recallDisplay, fragment, requestCode);
                } else {
                    // 离线认证
                    startOfflineAuth(requestId, transactionContent, dataIndicator, purpose, showConfirmDialog, fidoType, flag, recallDisplay, fragment, requestCode);
                }
            }
        }.execute();
    }

    /**
     * 启动注册流程
     */
    public static void startRegistration( String cin,  String channel,
                                              String deviceToken,  String appId,
                                              String fioId, Fragment fragment) {
        // Arguments map by position: deviceToken becomes the "deviceToken" extra, appId becomes
        // "appId", and fioId becomes "fioRequestResponse". The request code is 11.
        startRegistrationActivity(cin, channel, deviceToken, appId, fioId, fragment, 11);
    }

    /**
     * 启动预注册流程
     */
    public static void startPreRegistration(String deviceToken, String channel,  String cin,
                                                String fioId, Fragment fragment) {
        // Extras map by position: "cin" receives deviceToken, "fioId" receives cin, and "authType"
        // receives fioId. The result returns under request code 61.
        Intent intent = new Intent(fragment.getContext(), PreRegistrationActivity.class);
        intent.putExtra("channel", channel);
        intent.putExtra("cin", deviceToken);
        intent.putExtra("fioId", cin);
        intent.putExtra("authType", fioId);
        fragment.startActivityForResult(intent, 61);
    }

    /**
     * 处理注册响应
     */
    public static void processRegistrationResponse(String fioId) {
        // The work is handed to RegistrationResponseTask; nothing is launched here.
        new RegistrationResponseTask(fioId).process();
    }

    /**
     * 启动注册Activity（内部方法）
     */
    private static void startRegistrationActivity( String cin,  String channel,
                                                       String cardNumber,  String payload,
                                                       String requestTimestamp,
                                                       Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), RegistrationActivity.class);
        intent.putExtra("channel", channel);
        intent.putExtra("cin", cin);
        intent.putExtra("deviceToken", cardNumber);
        intent.putExtra("appId", payload);
        intent.putExtra("fioRequestResponse", requestTimestamp);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 检查是否有认证信息
     */
    public static boolean hasAuthInfo(Fragment fragment) {
        // The SDK's app context is set from the fragment if it is missing. The method then
        // requires a non-blank fio key and app id, plus at least one non-blank key id or passcode
        // key id.
        if (FidoSdkManager.getAppContext() == null) {
            FidoSdkManager.setAppContext(fragment.getContext());
        }
        return !AppPreferences.isBlank(AppPreferences.getFioKey()) &&
                !AppPreferences.isBlank(AppPreferences.getAppId()) &&
                (!AppPreferences.isBlank(AppPreferences.getKeyId()) || !AppPreferences.isBlank(AppPreferences.getPasscodeKeyId()));
    }


    /**
     * 启动离线认证
     */
    private static void startOfflineAuth(String requestId, String transactionContent, String dataIndicator, String purpose, boolean showConfirmDialog,
                                         String fidoType, boolean flag, String recallDisplay,
                                         Fragment fragment, int requestCode) {
        // Builds the same extras as startAuthActivity, including the "B" default, except for the
        // SMS-OTP switching flag.
        Intent intent = new Intent(fragment.getContext(), OfflineAuthActivity.class);
        intent.putExtra("deviceToken", requestId);
        intent.putExtra("txnData", transactionContent);
        String type = AppPreferences.isBlank(dataIndicator) ? "B" : dataIndicator;
        intent.putExtra("authType", type);
        intent.putExtra("usageCode", purpose);
        intent.putExtra("displayIndicator", showConfirmDialog);
        intent.putExtra("inAppIndicator", flag);
        intent.putExtra("wordingIndicator", fidoType);
        fragment.startActivityForResult(intent, requestCode);
    }
}
