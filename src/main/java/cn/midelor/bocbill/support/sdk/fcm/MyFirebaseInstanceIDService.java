/*
 * Receives each refreshed Firebase Cloud Messaging registration token, stores it on the
 * UserSessionManager singleton so the session holds the latest one, and logs it.
 */
package cn.midelor.bocbill.support.sdk.fcm;

import androidx.annotation.NonNull;

import cn.midelor.bocbill.support.utils.LogUtils;

import com.google.firebase.messaging.FirebaseMessagingService;

import session.UserSessionManager;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        UserSessionManager.getInstance().setFcmToken(token);
        LogUtils.i("Firebase", "Refreshed token: " + token);

    }


}
