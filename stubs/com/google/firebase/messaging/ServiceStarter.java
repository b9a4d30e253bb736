// Stand-in for the device side of Firebase messaging (Play services' receiver and the library's ServiceStarter): a
// message sent to this install's token becomes an intent com.google.firebase.MESSAGING_EVENT carrying the data as
// extras, started at the app's service that declares that action in its manifest (resolved as the real library does).
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.Map;

public final class ServiceStarter implements MessagingServer.Device {

    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    private final Context context;

    public ServiceStarter(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void deliver(Map<String, String> data) {
        Intent intent = new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        for (Map.Entry<String, String> e : data.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null) {
            Log.e("FirebaseMessaging", "No service in the manifest handles " + ACTION_MESSAGING_EVENT + "; message dropped");
            return;
        }
        intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
        context.startService(intent);
    }
}
