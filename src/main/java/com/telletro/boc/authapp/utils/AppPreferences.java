/*
 * Stores and reads the app's settings and saved identifiers in the default SharedPreferences, one
 * key per value plus per-user keys built by appending a username. Every method except isBlank and
 * getLocaleFrom takes its Context from FidoSdkManager.getAppContext(), so
 * FidoSdkManager.initialise or setAppContext must run before any of them. Each getter returns a
 * fixed default when its key is absent, and each setter opens one editor, applies a single put or
 * remove and commits it. String setters share one rule: a value that isBlank accepts removes the
 * key, so the matching getter falls back to its default.
 */
package com.telletro.boc.authapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

import util.PasscodeCounterStore;

/**
 * Helper class related to the application's SharedPreferences.
 */

public final class AppPreferences {

    /**
     * Key names in the default preferences file; renaming any of these strings leaves values
     * already saved under the old name on installed devices unreachable.
     */
    public final static String PREFS_LOCALE = "pref_locale";
    public final static String PREFS_ONLINE_CONN_TIMEOUT = "pref_onlineConnTimeout";
    public final static String PREFS_OFFLINE_CURRENT_ATTEMPTS = "pref_offlineCurrentAttempts";
    public final static String PREFS_OFFLINE_MAX_ATTEMPTS = "pref_offlineMaxAttempts";
    public final static String PREFS_APPID = "pref_appid";
    public final static String PREFS_FIO_KEY = "pref_fio_key";
    private final static String PREFS_KEY_ID = "pref_key_id";
    public final static String PREFS_PASSCODE_KEY_ID = "pref_passcode_key_id";
    private final static String PREFS_NATIVE_AAID = "pref_native_aaid";
    private final static String PREFS_OFFLINE_FP_ALLOWED = "pref_offlineFpAllowed";
    /**
     * Prefix key: callers append a username, giving one entry per user, e.g.
     * "PREFS_registrationDate_" + "user1" becomes "PREFS_registrationDate_user1"; a null username
     * is concatenated as the text "null".
     */
    private final static String PREFS_REGISTRATION_DATE = "PREFS_registrationDate_";
    private final static String PREFS_BLACK_LIST_AUTHENTICATOR = "pref_black_list_authenticator";
    /**
     * Per-user prefix, combined with a username the same way as PREFS_REGISTRATION_DATE.
     */
    private final static String PREFS_LAST_VIEW_DATE = "PREFS_lastViewDate_";
    private final static String PREFS_DEVICE_ID = "pref_device_id";
    private final static String PREFS_TOKEN_SERIAL = "pref_token_serial";
    private final static String PREFS_TOKEN_COUNTER = "pref_token_counter";
    private final static String PREFS_TOKEN_SEED = "pref_token_seed";
    /**
     * Returns null until setAppId has stored a non-blank value.
     */
    public static String getAppId() {
        return PreferenceManager.getDefaultSharedPreferences(FidoSdkManager.getAppContext()).getString(PREFS_APPID, null);
    }

    public static String getBlackListAuthenticator() {
        return PreferenceManager.getDefaultSharedPreferences(FidoSdkManager.getAppContext()).getString(PREFS_BLACK_LIST_AUTHENTICATOR, null);
    }
    /**
     * Falls back to 20000 whenever the key is absent.
     */
    public static int getOnlineConnTimeout() {
        return PreferenceManager.getDefaultSharedPreferences(FidoSdkManager.getAppContext()).getInt(PREFS_ONLINE_CONN_TIMEOUT, 20000);
    }

    public static String getFioKey() {
        return PreferenceManager.getDefaultSharedPreferences(FidoSdkManager.getAppContext()).getString(PREFS_FIO_KEY, null);
    }

    public static String getKeyId() {
        return PreferenceManager.getDefaultSharedPreferences(FidoSdkManager.getAppContext()).getString(PREFS_KEY_ID, null);
    }

    /**
     * Reads the entry keyed by PREFS_LAST_VIEW_DATE plus username, so the username string must
     * match the one passed to setLastViewDate exactly.
     */
    public static String getLastViewDate(String username) {
        return PreferenceManager.getDefaultSharedPreferences(FidoSdkManager.getAppContext()).getString(PREFS_LAST_VIEW_DATE + username, null);
    }

    /**
     * A stored locale code wins; otherwise a default is derived from the configuration locale.
     * Matching uses Locale.equals, so only exactly zh_TW gives "TC" and exactly zh_CN gives "SC",
     * while zh_HK, or zh_TW carrying a script or variant, falls through to "EN".
     */
    public  static  String getLocale(){
        Locale currentLocale = FidoSdkManager.getAppContext().getResources().getConfiguration().locale;

        String defaultStr;

        if (Locale.TAIWAN.equals(currentLocale)){
            defaultStr = "TC";
        } else if (Locale.CHINA.equals(currentLocale)){
            defaultStr = "SC";
        }else{
            //English
            defaultStr = "EN";
        }

        return PreferenceManager.getDefaultSharedPreferences(FidoSdkManager.getAppContext()).getString(PREFS_LOCALE, defaultStr);
    }

    /**
     * Same mapping as getLocale, but the given Context supplies both the configuration and the
     * preferences, so this works before FidoSdkManager holds an app context.
     */
    public  static  String getLocaleFrom(Context context){
        Locale currentLocale = context.getResources().getConfiguration().locale;

        String defaultStr;

        if (Locale.TAIWAN.equals(currentLocale)){
            defaultStr = "TC";
        } else if (Locale.CHINA.equals(currentLocale)){
            defaultStr = "SC";
        }else{
            //English
            defaultStr = "EN";
        }

        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREFS_LOCALE, defaultStr);

    }

    public static String getNativeAaid() {
        return PreferenceManager.getDefaultSharedPreferences(FidoSdkManager.getAppContext()).getString(PREFS_NATIVE_AAID, null);
    }

    /**
     * Defaults to 0 when nothing is stored; setOfflineCurrentAttempts never writes a negative
     * value.
     */
    public static int getOfflineCurrentAttempts() {
        return PreferenceManager.getDefaultSharedPreferences(FidoSdkManager.getAppContext()).getInt(PREFS_OFFLINE_CURRENT_ATTEMPTS, 0);
    }

    /**
     * Defaults to 9 when the key is absent; no bounds are applied on read.
     */
    public static int getOfflineMaxAttempts() {
        return PreferenceManager.getDefaultSharedPreferences(FidoSdkManager.getAppContext()).getInt(PREFS_OFFLINE_MAX_ATTEMPTS, 9);
    }

    public static String getPasscodeKeyId() {
        return PreferenceManager.getDefaultSharedPreferences(FidoSdkManager.getAppContext()).getString(PREFS_PASSCODE_KEY_ID, null);
    }

    public static String getRegistrationDate(String username) {
        return PreferenceManager.getDefaultSharedPreferences(FidoSdkManager.getAppContext()).getString(PREFS_REGISTRATION_DATE + username, null);
    }

    /**
     * Check if a string is considered "blank" for the purposes of the app
     *
     */
    public static boolean isBlank(String str) {
        // trim() strips leading and trailing characters up to the space character, so null, "" and
        // " \t" count as blank, while " a " does not.
        return (str == null || str.trim().isEmpty());
    }

    /**
     * True if offline fingerprint authentication is allowed
     *
     */
    public static boolean isOfflineFpAllowed() {
        // Defaults to false, so offline fingerprint use stays off until setOfflineFpAllowed(true)
        // has been committed.
        return PreferenceManager.getDefaultSharedPreferences(FidoSdkManager.getAppContext()).getBoolean(PREFS_OFFLINE_FP_ALLOWED, false);
    }

    public static void setAppId(String appId) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(FidoSdkManager.getAppContext()).edit();
        // A blank id removes the key instead of storing it, so getAppId then returns its null
        // default.
        if (isBlank(appId)) {
            ed.remove(PREFS_APPID);
        } else {
            ed.putString(PREFS_APPID, appId);
        }
        // commit() writes to storage synchronously on the calling thread, so calling it on the
        // main thread blocks that thread until the write completes.
        ed.commit();
    }

    /**
     * Store the local record of a blacklisted authenticator, or delete it for a blank value.
     *
     */
    public static void setBlackListAuthenticator(String aaid) {

        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(FidoSdkManager.getAppContext()).edit();
        if (isBlank(aaid)) {
            ed.remove(PREFS_BLACK_LIST_AUTHENTICATOR);
        } else {
            ed.putString(PREFS_BLACK_LIST_AUTHENTICATOR, aaid);
        }
        ed.commit();
    }

    /**
     * Clears the stored passcode counter.
     */
    public static void clearPasscodeCounter()
    {
        // Delegates to PasscodeCounterStore with a fixed store name instead of editing the default
        // preferences used by the rest of this class.
        PasscodeCounterStore.clear(FidoSdkManager.getAppContext(), "PREFS_DAON_PasscodeCounter");
    }

    public static void setFioKey(String fioKey) {

        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(FidoSdkManager.getAppContext()).edit();
        if (isBlank(fioKey)) {
            ed.remove(PREFS_FIO_KEY);
        } else {
            ed.putString(PREFS_FIO_KEY, fioKey);
        }
        ed.commit();
    }

    public static void setKeyId(String keyId) {

        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(FidoSdkManager.getAppContext()).edit();
        if (isBlank(keyId)) {
            ed.remove(PREFS_KEY_ID);
        } else {
            ed.putString(PREFS_KEY_ID, keyId);
        }
        ed.commit();
    }

    public static void setLastViewDate(String username, String timestamp) {

        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(FidoSdkManager.getAppContext()).edit();
        // Only the timestamp is tested for blankness; username is concatenated as is, so a null
        // username targets the key ending in "null".
        if (isBlank(timestamp)) {
            ed.remove(PREFS_LAST_VIEW_DATE + username);
        } else {
            ed.putString(PREFS_LAST_VIEW_DATE + username, timestamp);
        }
        ed.commit();
    }

    public static void setNativeAaid(String AAID) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(FidoSdkManager.getAppContext()).edit();
        if (isBlank(AAID)) {
            ed.remove(PREFS_NATIVE_AAID);
        } else {
            ed.putString(PREFS_NATIVE_AAID, AAID);
        }
        ed.commit();
    }


    /**
     * Stores the current offline attempt count; values below 1 are stored as 0.
     * @param attempts the number of attempts
     */
    public static void  setOfflineCurrentAttempts(int attempts) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(FidoSdkManager.getAppContext()).edit();
        // 0 and negatives are stored as 0, e.g. -3 stores 0 and 4 stores 4.
        if (attempts < 1) {
            ed.putInt(PREFS_OFFLINE_CURRENT_ATTEMPTS, 0);
        } else {
            ed.putInt(PREFS_OFFLINE_CURRENT_ATTEMPTS, attempts);
        }
        ed.commit();
    }

    public static void  setOfflineFpAllowed(boolean offlineFpAllowed) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(FidoSdkManager.getAppContext()).edit();
        ed.putBoolean(PREFS_OFFLINE_FP_ALLOWED, offlineFpAllowed);
        ed.commit();
    }

    public static void setPasscodeKeyId(String passcodeKeyId) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(FidoSdkManager.getAppContext()).edit();
        if (isBlank(passcodeKeyId)) {
            ed.remove(PREFS_PASSCODE_KEY_ID);
        } else {
            ed.putString(PREFS_PASSCODE_KEY_ID, passcodeKeyId);
        }
        ed.commit();
    }

    /**
     * Parameters come in the order timestamp then username, the reverse of setLastViewDate;
     * because both are Strings, swapped arguments compile and write under a different key.
     */
    public static void setRegistrationDate(String timestamp, String username) {

        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(FidoSdkManager.getAppContext()).edit();
        if (isBlank(timestamp)) {
            ed.remove(PREFS_REGISTRATION_DATE + username);
        } else {
            ed.putString(PREFS_REGISTRATION_DATE + username, timestamp);
        }
        ed.commit();
    }

    /**
     * A blank id removes the entry through putOrRemove.
     */
    public static void setDeviceId(String deviceId) {
        putOrRemove(PREFS_DEVICE_ID, deviceId);
    }

    public static void setTokenSerial(String tokenSerial) {
        putOrRemove(PREFS_TOKEN_SERIAL, tokenSerial);
    }

    public static void setTokenSeed(String tokenSeed) {
        putOrRemove(PREFS_TOKEN_SEED, tokenSeed);
    }

    /**
     * Stores the soft token counter; a negative value removes it.
     */
    public static void setTokenCounter(int counter) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(FidoSdkManager.getAppContext()).edit();
        // Only negatives remove the key, so -1 clears the counter while 0 is kept as a real value,
        // unlike setOfflineCurrentAttempts, which turns negatives into 0.
        if (counter < 0) {
            ed.remove(PREFS_TOKEN_COUNTER);
        } else {
            ed.putInt(PREFS_TOKEN_COUNTER, counter);
        }
        ed.commit();
    }

    /**
     * Put-or-remove helper for the device and token fields: a blank value deletes the key,
     * anything else is stored unchanged, then the edit is committed synchronously.
     */
    private static void putOrRemove(String key, String value) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(FidoSdkManager.getAppContext()).edit();
        if (isBlank(value)) {
            ed.remove(key);
        } else {
            ed.putString(key, value);
        }
        ed.commit();
    }
}
