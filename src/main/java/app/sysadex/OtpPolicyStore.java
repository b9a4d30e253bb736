/*
 * Keeps the OTP policy JSON in the default shared preferences, encrypted by the SDK's secure
 * storage and then Base64-encoded. Reading reverses both steps and returns null when nothing is
 * stored.
 */
package app.sysadex;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.qualevik.sdk.crypto.SecureStorage;
import com.qualevik.sdk.crypto.SecurityFactory;

import app.sdk.SdkState;

public class OtpPolicyStore {

    private static final String KEY_OOTP_POLICY = "ootpPolicy";

    /**
     * Decryption errors propagate to the caller. The text is rebuilt with the platform default
     * charset, which matches getBytes in storePolicy.
     */
    public static String getStoredPolicy() throws Exception {

        String policy = null;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SdkState.getInstance().getContext());
        String ootpPolicyStored = prefs.getString(KEY_OOTP_POLICY, null);

        if (ootpPolicyStored != null) {
            SecureStorage secureStorage = SecurityFactory.getStorage(SdkState.getInstance().getContext());
            byte[] encyptedPolicy = Base64.decode(ootpPolicyStored, Base64.DEFAULT);
            byte[] clearBytes = secureStorage.decryptData(encyptedPolicy);
            policy = new String(clearBytes);
        }

        return policy;
    }

    /**
     * A null policy is ignored and leaves any stored value in place. apply updates the preferences
     * in memory at once and writes them to disk in the background.
     */
    public static void storePolicy(String ootpPolicy) throws Exception {

        if (ootpPolicy != null) {

            SecureStorage secureStorage = SecurityFactory.getStorage(SdkState.getInstance().getContext());
            byte[] encyrptedPolicy = secureStorage.encryptData(ootpPolicy.getBytes());

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SdkState.getInstance().getContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(KEY_OOTP_POLICY, Base64.encodeToString(encyrptedPolicy, Base64.DEFAULT));
            editor.apply();
        }
    }

    /**
     * Removes only the preference entry; nothing is decrypted or checked first.
     */
    public static void clearPolicy() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SdkState.getInstance().getContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(KEY_OOTP_POLICY);
        editor.apply();
    }
}
