/*
 * Keeps one MID string per AAID in the default SharedPreferences, under the key aaid + "_MID",
 * using the context held by SdkState. putMid writes asynchronously through apply, and getMid
 * returns null when no entry exists. clearMids removes every key ending in "_MID", whatever AAID
 * it belongs to, and leaves other keys untouched.
 */
package app.uaf.embedded;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.sdk.SdkState;

import java.util.Map;

public class MidPreferences implements MidStore {

    public static void clearMids()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SdkState.getInstance().getContext());
        Map<String, ?> map = prefs.getAll();
        SharedPreferences.Editor editor = prefs.edit();
        // The loop reads the snapshot map from getAll, while removals are queued on the editor and
        // committed together by apply.
        for (String key : map.keySet()) {
            if(key.endsWith("_MID")) editor.remove(key);
        }
        editor.apply();
    }

    @Override
    public void putMid(String aaid, String mid) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SdkState.getInstance().getContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(aaid + "_MID", mid);
        edit.apply();
    }

    @Override
    public String getMid(String aaid) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SdkState.getInstance().getContext());
        return prefs.getString(aaid + "_MID", null);
    }
}
