// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid): the real token comes from Google's servers through
// Play services. This one generates an instance id and token once per install, in the real format
// ("<11-char instance id>:APA91b<random>"), and keeps them in the app's SharedPreferences until the app data is cleared;
// handing out the token registers the install with the messaging servers' stand-in (MessagingServer).
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.MessagingServer;
import com.google.firebase.messaging.ServiceStarter;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final String PREFS = "com.google.android.gms.appid";
    private static final String KEY_ID = "|S|id";
    private static final String KEY_TOKEN = "|T|*";

    private static FirebaseInstanceId instance;

    private final SecureRandom random = new SecureRandom();

    private FirebaseInstanceId() {
    }

    /** Like the real one, fails when FirebaseApp.initializeApp has not run. */
    public static synchronized FirebaseInstanceId getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return FirebaseApp.getInstance().getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The instance id of this install (generated on first use). */
    private String getId() {
        SharedPreferences prefs = prefs();
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            byte[] bytes = new byte[8];
            random.nextBytes(bytes);
            // like the real instance ids: 0111 as the top four bits, 11 base64url characters
            bytes[0] = (byte) (0x70 | (bytes[0] & 0x0F));
            id = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING).substring(0, 11);
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }

    /** The push token of this install (generated on first use, then the same until the app data is cleared). */
    public synchronized String getToken() {
        SharedPreferences prefs = prefs();
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[100];
            random.nextBytes(bytes);
            token = getId() + ":APA91b" + Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        // the install is reachable under its token (the real one registers with Google's servers)
        MessagingServer.register(token, new ServiceStarter(FirebaseApp.getInstance().getApplicationContext()));
        return token;
    }
}
