package com.qualevik.sdk.authenticator;

import android.content.Context;

import app.security.SecurityStoreHelper;
import util.PasscodeCounterStore;

/** Data the embedded authenticators keep on the device. */
public class AuthenticatorStorage {

    /** Hard reset: lock/attempt state of every embedded authenticator and the stored capture extensions. */
    public static void removeAll(Context context) throws Exception {
        for (Authenticator authenticator : AuthenticatorSdk.getAuthenticators()) {
            authenticator.reset();
        }
        SecurityStoreHelper.clearKeys(context, "extensions");
        context.getSharedPreferences(PasscodeCounterStore.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
