/*
 * Each call to recordCheckTime stores the current time, in milliseconds since the epoch, under the
 * revocation.check.time key of the app's default shared preferences. When the context is null, it
 * does nothing.
 */
package certificate.validation;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Date;

/**
 * This implementation of {@link RevocationTimer} stores the revocation check time as a shared
 * preferences value.
 */
public class SharedPrefsRevocationTimer implements RevocationTimer {

    private Context context;

    public SharedPrefsRevocationTimer(Context context) {
        this.context = context;
    }

    @Override
    public void recordCheckTime() {
        if (context != null) {
            final Date lastChecked = new Date();
            Log.d("DAON","Set revocation check time: " + lastChecked.toString());
            final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            final SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putLong("revocation.check.time", lastChecked.getTime());
            // apply writes asynchronously, so the in-memory value is visible at once but the disk
            // write may still be pending.
            editor.apply();
        }
    }
}
