/*
 * Remembers availability codes from GoogleApiAvailabilityLight, keyed by a client's minimum APK
 * version, so repeated checks skip the platform query until clear is called.
 */
package playservices;

import android.content.Context;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Caches Google Play services availability results per required version.
 */
public class PlayServicesAvailabilityCache {

    private com.google.android.gms.common.GoogleApiAvailabilityLight availability;
    private final SparseIntArray cache = new SparseIntArray();
    public PlayServicesAvailabilityCache(@NonNull com.google.android.gms.common.GoogleApiAvailabilityLight realAvailability) {
        Preconditions.checkNotNull(realAvailability);
        this.availability = realAvailability;
    }
    /**
     * Clears the last known availability status.
     */
    public void clear() {
        cache.clear();
    }
    /**
     * Returns 0 at once for clients that do not need Play services, and returns a cached code as
     * it is, with -1 marking a missing entry. Otherwise a higher version cached as 0 is reused:
     * with 12000000 -> 0 cached, a client needing 11000000 gets 0 without a query, and that 0 is
     * stored under 11000000. Any other cached code, even for a higher version, leads to a fresh
     * query.
     */
    public int resolveAvailability(@NonNull Context context, @NonNull com.google.android.gms.common.api.Api.Client client) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(client);
        if (!client.requiresGooglePlayServices()) {
            return 0;
        }
        int clientVersion = client.getMinApkVersion();
        int memo = cache.get(clientVersion, -1);
        if (memo != -1) {
            return memo;
        }
        // a newer version already known to be available also satisfies this one
        int result = -1;
        for (int i = 0; i < cache.size(); i++) {
            int key = cache.keyAt(i);
            int value = cache.get(key);
            if (key > clientVersion && value == 0) {
                result = value;
                break;
            }
        }
        if (result == -1) {
            result = availability.isGooglePlayServicesAvailable(context, clientVersion);
        }
        cache.put(clientVersion, result);
        return result;
    }
}
