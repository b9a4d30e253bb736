// Stand-in for Samsung Pass (com.samsung.android.sdk.pass.SpassFingerprint): the SDK is not in any registry; without
// the Pass service there is no enrolled Samsung fingerprint and identification cannot start.
package com.samsung.android.sdk.pass;

import android.content.Context;
import android.util.SparseArray;

public class SpassFingerprint {

    public interface IdentifyListener {
        void onFinished(int eventStatus);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    public SpassFingerprint(Context context) {
    }

    public boolean hasRegisteredFinger() {
        return false;
    }

    /**
     * @return the unique IDs of the enrolled fingerprints by index, or null when none are enrolled.
     */
    public SparseArray<String> getRegisteredFingerprintUniqueID() {
        return null;
    }

    public void startIdentify(IdentifyListener listener) {
        throw new SpassInvalidStateException("Samsung Pass service not present");
    }

    public void cancelIdentify() {
        throw new SpassInvalidStateException("Samsung Pass service not present");
    }
}
