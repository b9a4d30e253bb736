// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging; the real service receives its
// intents from Play services). Dispatches like the real one: an intent with action com.google.firebase.MESSAGING_EVENT
// becomes onMessageReceived(RemoteMessage built from its extras), one with com.google.firebase.messaging.NEW_TOKEN becomes
// onNewToken(extra "token"); each on a background thread, then the service stops itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class FirebaseMessagingService extends Service {

    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
    }

    public void onNewToken(@NonNull String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (intent != null) {
                        if (ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
                            onMessageReceived(new RemoteMessage(intent.getExtras()));
                        } else if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                            String token = intent.getStringExtra("token");
                            if (token != null) {
                                onNewToken(token);
                            }
                        }
                    }
                } finally {
                    stopSelfResult(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
